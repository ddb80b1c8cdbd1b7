package Snmp;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

/** This is the MibMacro class, a macro that MIB definitions are written
    with.<P>
    It parses the OBJECT-TYPE and TRAP-TYPE macros of SMIv1, reading the
    token stream through the MibModule that is being loaded.
*/

public class MibMacro extends Object {
    /** the name of this macro */
    public String name;

    /** create a MibMacro.
	@param n the name of the macro.
	@param body the definition of the macro; not used, since MACRO bodies
		in a file are skipped and parseMacro knows the macros by name.
    */
    public MibMacro(String n, Vector body) {
	name = n;
    }

    /** Parse a definition written with this macro.
	@param label the label being defined.
	@param macroName the name of the macro, as written after the label.
	@param module the MibModule being loaded.
	@param st the token stream, positioned after the macro name.
	@return a MibNode for an OBJECT-TYPE, a MibTrap for a TRAP-TYPE, or
		null for any other macro.
	@exception MibException Thrown when a Mib SMI error occurs.
	@exception IOException  Thrown if an IO error occurs.
    */
    public Object parseMacro(String label, String macroName, MibModule module, 
			     StreamTokenizer st) throws MibException, IOException {
	if (macroName.equals("OBJECT-TYPE")) {
	    return parseObjectType(label, module, st);
	}
	if (macroName.equals("TRAP-TYPE")) {
	    return parseTrapType(label, module, st);
	}
	return null;
    }

    /* Parse an OBJECT-TYPE into a MibNode linked under its parent
     */
    MibNode parseObjectType(String label, MibModule module, StreamTokenizer st)
	throws MibException, IOException {
	String s;
	MibNode n = new MibNode();
	n.label = label;

	while (! (s = token(module, st)).equals("::=")) {
	    if (s.equals("SYNTAX")) {
		Vector sv = module.parseSyntax(st);
		String sn = (String) sv.firstElement();
		LeafSyntax base = (LeafSyntax) module.syntaxList.get(sn);
		if (sn.equals("SEQUENCE OF")) {	// a table: no syntax
		    token(module, st);			// the entry type
		} else if (base == null) {		// a table entry: its row type
		    n.tableSequence = sn;
		} else if (sv.size() > 1) {		// enumeration, range or size
		    n.syntax = new LeafSyntax(base.name, sv, base);
		} else {
		    n.syntax = base;
		}
	    }
	    else if (s.equals("ACCESS") || s.equals("STATUS") || 
		     s.equals("DESCRIPTION") || s.equals("REFERENCE")) {
		token(module, st);			// a word or a string
	    }
	    else if (s.equals("INDEX") || s.equals("DEFVAL")) {
		parseList(module, st);
	    }
	    else {
		module.errorToken("OBJECT-TYPE: Unexpected " + s, st);
	    }
	}

	Vector v = module.parseOID(st);
	try {
	    n.subid = Long.parseLong((String) v.lastElement());
	} catch (NumberFormatException e) {
	    module.errorToken("OBJECT-TYPE: Cannot parse Sub-ID", st);
	}
	v.removeElement(v.lastElement());	// remove subid
	n.parent = module.getNode(v);
	if (n.parent == null) {
	    module.errorToken("MIB node has no parent", st);
	}
	n.parent.childList.addElement(n);
	return n;
    }

    /* Parse a TRAP-TYPE into a MibTrap
     */
    MibTrap parseTrapType(String label, MibModule module, StreamTokenizer st)
	throws MibException, IOException {
	String s;
	MibTrap t = new MibTrap();
	t.name = label;

	while (! (s = token(module, st)).equals("::=")) {
	    if (s.equals("ENTERPRISE")) {
		t.enterprise = token(module, st);
	    }
	    else if (s.equals("VARIABLES")) {
		t.variables = parseList(module, st);
	    }
	    else if (s.equals("DESCRIPTION") || s.equals("REFERENCE")) {
		token(module, st);
	    }
	    else {
		module.errorToken("TRAP-TYPE: Unexpected " + s, st);
	    }
	}

	try {
	    t.specificType = Integer.parseInt(token(module, st));
	} catch (NumberFormatException e) {
	    module.errorToken("TRAP-TYPE: Cannot parse trap number", st);
	}
	return t;
    }

    /* Parse "{ a, b }" into the Vector of its items, without commas;
       nested braces are read through.
     */
    Vector parseList(MibModule module, StreamTokenizer st) 
	throws MibException, IOException {
	Vector v = new Vector();
	String s = token(module, st);
	if (! s.equals("{")) {
	    module.errorToken("Bad parse, expecting { ", st);
	}
	int depth = 1;
	while (depth > 0) {
	    s = token(module, st);
	    if (s.equals("{")) {
		depth++;
	    } else if (s.equals("}")) {
		depth--;
	    } else {
		// commas are word characters: "a," ",b" and "," all occur
		if (s.startsWith(",")) {
		    s = s.substring(1);
		}
		if (s.endsWith(",")) {
		    s = s.substring(0, s.length()-1);
		}
		if (s.length() > 0) {
		    v.addElement(s);
		}
	    }
	}
	return v;
    }

    /* the next token; the end of data is an error inside a macro
     */
    String token(MibModule module, StreamTokenizer st) 
	throws MibException, IOException {
	String s = module.getToken(st);
	if (s == null) {
	    module.errorToken(name + ": Unexpected end of data", st);
	}
	return s;
    }
}
