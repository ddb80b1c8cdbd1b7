package Snmp;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** This is the MibModule class, that represents a portion of the MIB 
    that resided in a single MIB file.<P>
    This contains the internal representation of one MIB module, after it
    is loaded from a MIB file.
*/

public class MibModule extends Object {
    /** a Hashtable containing all MIB Macros  */
    public Hashtable macroList;
    /** a Hashtable containing all MIB Nodes, by label */
    public Hashtable nodeList;
    /** a Hashtable containing all Syntax definitions */
    public Hashtable syntaxList;
    /** a Hashtable containing Trap definitions */
    public Hashtable trapList;
    
    /** the name of this MIB module */
    public String name;
    /** the top of the Mib Tree */
    public MibNode root;
    /** the initial OID sub-nodes of the Mib Tree */
    public String[] rootOIDString;
    /** the initial OID numbers of the Mib Tree */
    public long[] rootOID;

    String filename;
    boolean inModule;
    InputStream fstr;
    boolean DEBUG;
    SnmpAPI API;

    /** create a MibModule stream.
	@param f the filename to read the MIB module from.
	@param a a reference to SnmpAPI object for this application.
	@param D a boolean for debug infomation.
	@exception MibException Thrown when a Mib SMI error occurs.
	@exception IOException  Thrown if an IO error occurs.
	@exception FileNotFoundException Thrown if the file is not found.
    */
    public MibModule(String f, SnmpAPI a, boolean D) 
	throws MibException, IOException, FileNotFoundException {
	
	macroList = new Hashtable();
	nodeList = new Hashtable();
	syntaxList = new Hashtable();
	trapList = new Hashtable();
	inModule = false;
	DEBUG = D;
	API = a;
	filename = f;

	fstr = new FileInputStream(filename);
	fstr = new BufferedInputStream(fstr);

	try {
	    parseMibModule(new StreamTokenizer(fstr));
	} finally {
	    fstr.close();
	}
    }

    /** create a MibModule from an InputStream.
	@param f the InputStream to read the MIB module from.
	@param a a reference to SnmpAPI object for this application.
	@param D a boolean for debug infomation.
	@exception MibException Thrown when a Mib SMI error occurs.
	@exception IOException  Thrown if an IO error occurs.
    */
    public MibModule(InputStream f, SnmpAPI a, boolean D) 
	throws MibException, IOException {
	
	macroList = new Hashtable();
	nodeList = new Hashtable();
	syntaxList = new Hashtable();
	trapList = new Hashtable();
	inModule = false;
	DEBUG = D;
	API = a;

	fstr = new BufferedInputStream(f);

	parseMibModule(new StreamTokenizer(fstr));
    }

    /** Parse a MIB module.  This function parses the token stream
	to create the internal representation of a MIB module.
	@exception MibException Thrown when a Mib SMI error occurs.
	@exception IOException  Thrown if an IO error occurs.
	@exception FileNotFoundException Thrown if the file is not found.
    */
    void parseMibModule(StreamTokenizer st) 
	throws MibException, IOException, FileNotFoundException {
	String s;

	// Debug output goes through API.client, so DEBUG must be off when there is no client.
	if (API.client == null) { 
	    DEBUG = false;              // Make the parser quiet in stand-alone mode.
	}

	// Every character from '#' to 'z' joins words, so "::=", "mib-2" and a trailing comma as in
	// "INTEGER," each come through as one token. The lines below split '"', ';', '(' and ')' out
	// again. '{' and '}' lie above 'z' and stay single-character tokens, and digits still start
	// numbers.
	st.wordChars('#','z');		// make keywords and symbols symbols
	st.ordinaryChar('\"');		// except string chars and.. 
	st.ordinaryChar(';');
	st.ordinaryChar('(');
	st.ordinaryChar(')');

	// Built-ins go in before the first token is read, because label checks, macro lookup, OID
	// parents and the root test all use them.
	initSyntaxes();
	initMacros();
	initNodes();

	s = getToken(st);		// module name
	if (s == null) {
	    errorToken("No valid data", st);
	}
	name = s;

	s = getToken(st);
	if (s == null) {
	    errorToken("Module: Unexpected end of data", st);
	}
	
	if (s.equals("{")) {				// Optional OID before DEFINITION
	    st.pushBack();
	    if (parseOID(st) == null) {
		errorToken("Unable to parse OBJECT IDENTIFIER.", st);
	    }

	    s = getToken(st);
	    if (s == null) {
		errorToken("Module: Unexpected end of data", st);
	    }
	}

	if (! s.equals("DEFINITIONS")) {		// require DEFINITION
	    errorToken("Module: Bad parse, expected DEFINITIONS", st);
	}
	
	s = getToken(st);
	if (s == null) {
	    errorToken("Module: Unexpected end of data", st);
	}
	
	if (! s.equals("::=")) {			// require ::=
	    errorToken("Module: Bad parse, expected ::=", st);
	}
	
	s = getToken(st);
	if (s == null) {
	    errorToken("Module: Unexpected end of data", st);
	}
	
	if (! s.equals("BEGIN")) {			// require BEGIN
	    errorToken("Module: Bad parse, expected BEGIN", st);
	}
	
	inModule = true;

	// The module ends at END or at end of input; both leave the loop normally.
	while ((s = getToken(st)) != null && ! s.equals("END")) {	// get label

	    if (s.equals("IMPORTS")) {		// Imports: Parse 'til ';'

		s = getToken(st);
		if (s == null) {
		    errorToken("IMPORTS: Unexpected end of data", st);
		}

		// Each group is a run of symbols ended by FROM and a module name, repeated until ';'.
		// Symbols keep attached commas here, which parseImports strips.
		while (! s.equals(";")) {	// do a set of imports
		    Vector v = new Vector();
		    while (! s.equals("FROM")) {
			v.addElement(s);
			s = getToken(st);
			if (s == null) {
			    errorToken("IMPORTS: Unexpected end of data", st);
			}
		    }
		    s = getToken(st);
		    if (s == null) {
			errorToken("IMPORTS: Unexpected end of data", st);
		    }
		    parseImports(v, s);

		    s = getToken(st);		// either ';' or the next import
		    if (s == null) {
			errorToken("IMPORTS: Unexpected end of data", st);
		    }
		}
		continue;
	    }
	    
	    if (DEBUG) {
		API.client.debugPrint("Current Name: " + s);
	    }

	    String label = s;
	    s = getToken(st);
	    if (s == null) {
		errorToken("Unexpected end of data", st);
		return; // not reached
	    }
	    if (DEBUG) {
		API.client.debugPrint("Next Token: " + s);
	    }
	    if (! s.equals("MACRO")) {	// a MACRO defines a name that is already reserved
		isLabel(label, st);
	    }
	    if (s.equals("MACRO")) {		// Macro Definition
		while (! s.equals("END")) {
		    s = getToken(st);
		    if (s == null) {
			errorToken("MACRO: Unexpected end of data", st);
		    }
		}
		// The body is skipped up to the first END; only macro names already built in or imported
		// are accepted.
		if (macroList.get(label) == null) {
		    errorToken("Unable to parse MACRO definition.", st);
		}
	    }

	    else if (s.equals("OBJECT IDENTIFIER")) { // OID Definition
		s = getToken(st);
		if (s == null) {
		    errorToken("OID: Unexpected end of data", st);
		}

		if (! s.equals("::=")) {
		    errorToken("OID: Bad parse, expecting ::= ", st);
		}

		Vector v = parseOID(st);
		if (v == null) {
		    errorToken("Unable to parse OBJECT IDENTIFIER.", st);
		}

		if (DEBUG) {
		    API.client.debugPrint("OID: " + v);
		}

		MibNode n = new MibNode();
		try {
		    n.subid = new Long((String)v.lastElement());
		} catch (NumberFormatException e) {
		    errorToken("OID: Cannot parse Sub-ID", st);
		}
		n.label = label;
		v.removeElement(v.lastElement());	// remove subid
		// The parent comes from the remaining prefix, so it must be defined earlier or be built
		// in.
		n.parent = getNode(v);
		if (n.parent == null) {
		    errorToken("MIB node has no parent", st);
		} else {
		    n.parent.childList.addElement(n);
		}

		// root still points at the built-in iso node until the first "OBJECT IDENTIFIER ::="
		// definition. Only that first definition resets root, rootOID and rootOIDString, and the
		// numeric getNode lookups then require that prefix.
		if (root == nodeList.get("iso")) {	// first OID definition becomes the root
		    root = n;
		    rootOID = n.getOID();
		    int i = 0;
		    Vector vs = n.getOIDVector();
		    if (vs == null) {
			errorToken("MIB root string returns null", st);
		    }
		    rootOIDString = new String[vs.size()];
		    Enumeration es = vs.elements();
		    while (es.hasMoreElements()) {
			rootOIDString[i++] = (String) es.nextElement();
		    }
		}

		nodeList.put(label, n);
	    }

	    else {				// Other definition

		MibMacro macro;
		if ((macro = (MibMacro) macroList.get(s)) != null) {
		    
		    Object rv = macro.parseMacro(label, s, this, st);
		    if (rv == null) {
			errorToken("Unable to parse MACRO: ", st);
		    }
		    // Exact class-name checks, so a subclass of MibNode or MibTrap returned by a macro is
		    // rejected.
		    if (rv.getClass().getName().equals("Snmp.MibNode")) {
			MibNode n = (MibNode) rv;
			nodeList.put(label, n);
		    } else if (rv.getClass().getName().equals("Snmp.MibTrap")) {
			MibTrap t = (MibTrap) rv;
			trapList.put(label, t);
		    } else {
			errorToken("Incorrect return from MACRO: Type:" + rv.getClass().getName(), st);
		    }
		}

		else {			// not a Macro -- type def
		
		    LeafSyntax syntax;
		    if (s.equals("::=")) {
			s = getToken(st);
			if (s == null) {
			    errorToken("MACRO: Unexpected end of data", st);
			}
			if (DEBUG) {
			    API.client.debugPrint("Parsing: label ::=  " + s);
			}

			if (s.equals("SEQUENCE")) {	// SEQUENCE (SNMP Tables)
			    Vector sq = parseSequence(st);

			    // The items go to the first node, in Hashtable order, whose tableSequence names
			    // this label. That node must be defined earlier in the file; otherwise the item
			    // list is dropped.
			    MibNode n = null;
			    Enumeration e = nodeList.elements();
			    while (e.hasMoreElements()) {
				n = (MibNode) e.nextElement();
				if (label.equals(n.tableSequence)) {
				    break;
				}
				n = null;
			    }
			    if (n != null) {
				n.tableItems = sq;
			    }

			}
			else if ((syntax = (LeafSyntax)syntaxList.get(s))!=null) {
			    // Pushed back so parseSyntax reads the base syntax name again as its first
			    // element; of a two-word name only the last word comes back, so s is put there.
			    st.pushBack();
			    Vector sv = parseSyntax(st);
			    sv.setElementAt(s, 0);
			    LeafSyntax lsyntax =
				new LeafSyntax(label, sv, syntax);
			    if (lsyntax != null) {
				syntaxList.put(label, lsyntax);
			    }
			}
			else {
			    errorToken("label ::= ?: Dont know how to parse.", st);
			}
		    }

		    else {			// Invalid construct
			errorToken("label ?: Dont know how to parse.", st);
		    }
		}
	    }
	}

	// Registered only after a complete parse, so a MibException leaves the module out of
	// API.modules. Modules importing from it must be loaded after it succeeds.
	inModule = false;
	API.modules.addElement(this);
    }

    /** convert the numbered OID to a text OID.
	@param s the OID to translate.
	@return the text representation of the OID, if found, 
		otherwise return null.
     */
    public String translateToNames(String s) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(s, "., \t\n\r");
	String symbol;
	while (st.hasMoreTokens()) {
	    symbol = st.nextToken();
	    v.addElement(symbol);
	}
	MibNode n = getNode(v);
	if (n == null) {
	    return null;
	}
	Vector vs = n.getOIDVector(); 
	StringBuffer os = new StringBuffer();
	Enumeration e = vs.elements();
	while (e.hasMoreElements()) {
	    os.append("."+e.nextElement());
	}
	// Elements past the length of the found node's path are copied as given, so an instance suffix
	// survives; the result starts with '.'.
	for (int i = vs.size(); i < v.size(); i++) {
	    symbol = (String)v.elementAt(i);
	    os.append("."+symbol);
	}
	return os.toString();
    }

    /** convert the text OID to a numbered OID.
	@param s the OID to translate.
	@return the numbered representation of the OID, if found, 
		otherwise return null.
     */
    public String translateToNumbers(String s) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(s, "., \t\n\r");
 	String symbol;
	while (st.hasMoreTokens()) {
	    symbol = st.nextToken();
	    v.addElement(symbol);
	}
	MibNode n = getNode(v);
	if (n == null) {
	    return null;
	}
	Vector vs = n.getOIDVectorIds(); 
	StringBuffer os = new StringBuffer();
	Enumeration e = vs.elements();
	while (e.hasMoreElements()) {
	    os.append("."+e.nextElement());
	}
	for (int i = vs.size(); i < v.size(); i++) {
	    symbol = (String)v.elementAt(i);
	    os.append("."+symbol);
	}
	return os.toString();
    }

    /** a utility routine to find the MibNode from an OID string.
	@param wholeOID a String of the OID (dotted numbers or names).
	@return the MibNode if found, otherwise return null.
    */
    public MibNode getNode(String wholeOID) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(wholeOID, "., \t\n\r");
 	String symbol;
	while (st.hasMoreTokens()) {
	    symbol = st.nextToken();
	    v.addElement(symbol);
	}
	return getNode(v);
    }

    /** a utility routine to find the MibNode from an OID vector.
	@param wholeOID Vector OID (dotted numbers or names).
	@return the MibNode if found, otherwise return null.
      */
	public MibNode getNode(Vector wholeOID) {
		MibNode n = null;
		// An empty vector, e.g. from an empty OID string, throws NoSuchElementException here.
		String symbol = (String)wholeOID.lastElement();

		// Get node by label, validating the OID.
		if (! Character.isDigit(symbol.charAt(0))) {
			n = (MibNode) nodeList.get(symbol);
			if (n != null) {
				Vector labels = n.getOIDVector();
				Vector subids = n.getOIDVectorIds();
				int pathLen = labels.size();
				int givenLen = wholeOID.size();
				// The given elements are compared from the end against the node's path, each by
				// name or by number, so a partial path ending in a label can match.
				for (int i = 1; i < givenLen + 1; i++) {
					if (!labels.elementAt(pathLen - i).equals(wholeOID.elementAt(givenLen - i)) &&
						!subids.elementAt(pathLen - i).toString().equals(wholeOID.elementAt(givenLen - i))) {
						return null;
					}
				}
				return n;
			}
		}

		// Get node from OID vector, walking the OID chain.
		if (root == null) {
			return null;
		}

		int i = 0;
		long[] singleOID = new long[wholeOID.size()];
		Enumeration e = wholeOID.elements();
		while (e.hasMoreElements()) {
			symbol = (String)e.nextElement();
			// Names are marked -1 so that they match by label in the walk below.
			if (Character.isDigit(symbol.charAt(0)) == false) {
				singleOID[i++] = -1;
				continue;
			}
			try {
				singleOID[i++] = new Long(symbol).longValue();
			} catch (NumberFormatException ex) {
				System.err.println("Invalid sub-id: " + symbol);
				return null;
			}
		}

		if (wholeOID.size() < rootOID.length) {
			return null;
		}

		for (i=0; i<rootOID.length; i++) {
			if (singleOID[i] != rootOID[i] && rootOIDString[i].equals(wholeOID.elementAt(i)) == false) {
				break;
			}
		}
		if (i < rootOID.length) {
			return null;
		}

		MibNode parent = root;
		n = root;
	
		for (i=rootOID.length; i<wholeOID.size() && n != null; i++) {
			parent = n;
			e = parent.childList.elements();
			while (e.hasMoreElements()) {
				n = (MibNode) e.nextElement();
				if (singleOID[i] == n.subid || n.label.equals(wholeOID.elementAt(i))) {
					break;
				}
				n = null;
			}
		}
	    
		if (n != null) {
			 return n;
		}

		// When an element finds no child, the walk stops and its parent is returned if it has a
		// syntax, so an instance suffix such as .0 after a leaf resolves to that leaf.
		if (parent.syntax != null) {
			return parent;
		}
		return n;
	}

    /** a utility routine to find the MibNode from an OID object.
	@param s OID (dotted numbers).
	@return the MibNode if found, otherwise return null.
      */
	public MibNode getNode(long[] s) {
		MibNode n = null;

		// An empty array, or one shorter than rootOID, gives null.
		if (s.length < rootOID.length) {
			return null;
		}

		int i =0;
		for (i=0; i<rootOID.length && s[i] == rootOID[i]; i++);
		if (i < rootOID.length) {
			return null;
		}

		n = root;
		for (i=rootOID.length; i<s.length; i++) {
			// Descent stops at the first node with a syntax, so any number of trailing sub-ids
			// after a leaf resolve to that leaf.
			if (n == null) {
				return null;
			} else if (n.syntax != null) {
				return n;
			}

			Enumeration e = n.childList.elements();
			while (e.hasMoreElements()) {
				n = (MibNode) e.nextElement();
				if (s[i] == n.subid) {
					break;
				}
				n = null;
			}
		}
    
		return n;
	}

    /**
	Create a few built-in Syntax Definitions.
     */
    void initSyntaxes() {

	LeafSyntax s;

	s = new LeafSyntax("INTEGER", ASNTypes.INTEGER);
	syntaxList.put("INTEGER", s);

	s = new LeafSyntax("OCTET STRING", ASNTypes.OCTETSTRING);
	syntaxList.put("OCTET STRING", s);

	s = new LeafSyntax("OBJECT IDENTIFIER", ASNTypes.OBJID);
	syntaxList.put("OBJECT IDENTIFIER", s);

	// NetworkAddress is an alias with the IpAddress name and code. DisplayString and PhysAddress
	// share the OCTET STRING code, and ObjectName shares that of OBJECT IDENTIFIER.
	s = new LeafSyntax("IpAddress", ASNTypes.IPADDRESS);
	syntaxList.put("NetworkAddress", s);

	s = new LeafSyntax("IpAddress", ASNTypes.IPADDRESS);
	syntaxList.put("IpAddress", s);

	s = new LeafSyntax("Counter", ASNTypes.COUNTER);
	syntaxList.put("Counter", s);

	s = new LeafSyntax("Gauge", ASNTypes.GAUGE);
	syntaxList.put("Gauge", s);

	s = new LeafSyntax("TimeTicks", ASNTypes.TIMETICKS);
	syntaxList.put("TimeTicks", s);

	s = new LeafSyntax("Opaque", ASNTypes.OPAQUE);
	syntaxList.put("Opaque", s);

	s = new LeafSyntax("ObjectName", ASNTypes.OBJID);
	syntaxList.put("ObjectName", s);

	s = new LeafSyntax("DisplayString", ASNTypes.OCTETSTRING);
	syntaxList.put("DisplayString", s);

	s = new LeafSyntax("PhysAddress", ASNTypes.OCTETSTRING);
	syntaxList.put("PhysAddress", s);
    }

    /**
	Create a few built-in Macro Definitions.
     */
    void initMacros() {

	MibMacro m;

	m = new MibMacro("OBJECT-TYPE", null);
	macroList.put("OBJECT-TYPE", m);

	m = new MibMacro("TRAP-TYPE", null);
	macroList.put("TRAP-TYPE", m);
    }

    /**
	Build the top level of the MIB.
    */
    void initNodes() {
	
	MibNode n;

	// Parallel arrays; a parent must come earlier in the list because it is looked up as each node
	// is added, and "" finds nothing, so ccitt and iso have no parent.
	String label[] = {"ccitt","iso","org","dod","internet","directory","mgmt","experimental","private","enterprises"};
	String parent[] = {"","","iso","org","dod","internet","internet","internet","internet","private"};
	long val[]   = {0,1,3,6,1,1,2,3,4,1};

	for (int i=0; i<label.length; i++) {
	    n = new MibNode();
	    n.label = label[i];
	    n.parent = (MibNode) nodeList.get(parent[i]);
	    if (n.parent != null) {
		n.parent.childList.addElement(n);
	    }
	    n.subid = val[i];
	    nodeList.put(label[i], n);
	}

	// Until the first OID definition, lookups are rooted at iso with prefix {1}.
	root = (MibNode) nodeList.get("iso");
	rootOID = new long[1];
	rootOID[0] = 1;
	rootOIDString = new String[1];
	rootOIDString[0] = "iso";
    }

    /* Parse an OID into a Vector of sub-ids
     */
    Vector parseOID(StreamTokenizer st) throws MibException, IOException {
	String s = null, last = null;

	Vector v = new Vector();

	s = getToken(st);
	if (s == null) {
	    errorToken("OID: Unexpected end of data", st);
	}

	if (! s.equals("{")) {
	    errorToken("OID: Bad parse, expecting { ", st);
	}

	s = getToken(st);
	if (s == null) {
	    errorToken("OID: Unexpected end of data", st);
	}
	// Dotted form: each token after the first one with a '.' is appended minus its first
	// character, so the closing "}" adds nothing. The joined text is then split on dots and
	// whitespace.
	if (s.indexOf('.') != -1) {		// adjacent sub-ids
	    StringBuffer sb = new StringBuffer();
	    sb.append(s);
	    while (! s.equals("}")) {
		s = getToken(st);
		if (s == null) {
		    errorToken("OID: Unexpected end of data", st);
		}
		sb.append(s.substring(1));
	    }
	    StringTokenizer sst = new StringTokenizer(sb.toString(), "., \t\n\r");
	    while (sst.hasMoreTokens()) {
		v.addElement(sst.nextToken());
	    }
	    return v;
	}

	while (! s.equals("}")) {

	    if (s.equals("(")) {		// alternate sub-id exists
		while (! s.equals(")")) {
		    last = s;
		    s = getToken(st);
		    if (s == null) {
			errorToken("OID: Unexpected end of data", st);
		    }
		}
	    } else {
		v.addElement(s);
	    }

	    s = getToken(st);
	    if (s == null) {
		errorToken("OID: Unexpected end of data", st);
	    }
	}
	// When the last component is a name, it is replaced by the number from the final parenthesis:
	// { iso org(3) dod(6) } collects [iso, org, dod] and ends as [iso, org, 6].
	if (! Character.isDigit(((String)v.lastElement()).charAt(0))) {
	    v.setElementAt(last, v.size()-1);
	}
	return v;
    }

    /* Parse an SNMP table SEQUENCE 
     */
    Vector parseSequence(StreamTokenizer st) 
					throws MibException, IOException {
	String s = null;

	Vector v = new Vector();

	s = getToken(st);
	if (s == null) {
	    errorToken("Sequence: Unexpected end of data", st);
	}

	if (! s.equals("{")) {
	    errorToken("Sequence: Bad parse, expecting { ", st);
	}

	s = getToken(st);
	if (s == null) {
	    errorToken("Sequence: Unexpected end of data", st);
	}

	// Only item labels are collected; their syntaxes are read and discarded.
	while (! s.equals("}")) {
	    isLabel(s, st);			// get item label
	    v.addElement(s);			// add to array

	    Vector sn = parseSyntax(st);
	    // Because ',' is a word character, a comma written straight after the syntax word arrives
	    // inside that token, e.g. "INTEGER,". No separate separator follows in that case; only a
	    // spaced-out "," is read below.
	    if (((String) sn.firstElement()).endsWith(",")) {
		// Not a syntax -- a misparse b/c SEQUENCE items are optional
		// 	or not delimited properly in this MIB.
	    } else {
		s = getToken(st);		// get ',' or '}'
		if (s == null) {
		    errorToken("Sequence: Unexpected end of data", st);
		}
		if (s.equals("}")) {
		    break;
		}
		if (! s.equals(",")) {
		    errorToken("Sequence: Bad parse, expecting , ", st);
		}
	    }
	    s = getToken(st);
	    if (s == null) {
		errorToken("Sequence: Unexpected end of data", st);
	    }
	}
	return v;
    }

    /* Parse SYNTAX
     */
    Vector parseSyntax(StreamTokenizer st) 
					throws MibException, IOException {
	String sa = null;

	// Returns the first token plus, when a '{' or '(' follows, every token through the matching
	// close: "INTEGER { up(1) }" gives [INTEGER, {, up, (, 1, ), }].
	sa = getToken(st);
	if (sa == null) {
	    errorToken("SYNTAX: Unexpected end of data", st);
	}

	Vector v = new Vector();

	v.addElement(sa);

	int doParen, doBrace;
	doParen = doBrace = 0;

	sa = getToken(st);
	try {
	    if (sa.equals("{")) {
		doBrace++;
		v.addElement(sa);
	    } else if (sa.equals("(")) {
		doParen++;
		v.addElement(sa);
	    } else {
		st.pushBack();
	    }
	} catch (NullPointerException e) {
	    // Dont fail -- sa == null
	}

	while (doParen > 0 || doBrace > 0) {
	    sa = getToken(st);
	    if (sa == null) {
		errorToken("Syntax: Unexpected end of data", st);
		continue;
	    }
	    v.addElement(sa);
	    
	    if (sa.equals("{")) {
		doBrace++;
	    } else if (sa.equals("(")) {
		doParen++;
	    } else if (sa.equals(")")) {
		doParen--;
	    } else if (sa.equals("}")) {
		doBrace--;
	    }
	}

	return v;
    }


    /* Validate a label
     */
    boolean isLabel(String s, StreamTokenizer st) 
	throws MibException, IOException {

	if (s.equals("DisplayString") || s.equals("PhysAddress")) {
	    return true;		// these may be redefined as labels
	}

	// Returns true or throws; a name already used as a syntax or macro cannot be a label.
	if (syntaxList.get(s) != null || macroList.get(s) != null) {
	    errorToken(s + " is a reserved word.", st);
	}
	return true;
    }

    /* Parse IMPORTS statements
     */
    void parseImports(Vector v, String module)
	throws MibException {
	
	Object m;
	MibModule f = null;

	// Symbols already known here, built in or imported earlier, are dropped first; if none remain,
	// the source module need not be loaded.
	Vector del = new Vector();		// existing definitions

	Enumeration e = v.elements();
	while (e.hasMoreElements()) {		// check what is/is not imported
	    String o = (String)e.nextElement(), n = o;
	    if (o.endsWith(",")) {
		n = o.substring(0,o.length()-1);
	    }
	    m = syntaxList.get(n);
	    if (m == null) {
		m = nodeList.get(n);
		if (m == null) {
		    m = trapList.get(n);
		    if (m == null) {
			m = macroList.get(n);
			if (m == null) {
			    continue;
			}
		    }
		}
	    }
	    del.addElement(o);
	}
	e = del.elements();
	while (e.hasMoreElements()) {		// delete already known objects
	    v.removeElement(e.nextElement());
	}
	if (v.size() == 0) {
	    return;
	}

	e = API.modules.elements();		// Find imported module
	while (e.hasMoreElements()) {
	    f = (MibModule) e.nextElement();
	    if (f.name.equals(module)) {
		break;
	    }
	    f = null;
	}

	if (f == null) {
	    throw new MibException("IMPORTS: Cannot find module: " + 
				   module);
	}

	e = v.elements();			// Import symbols
	while (e.hasMoreElements()) {
	    String n = (String)e.nextElement();
	    if (n.endsWith(",")) {
		n = n.substring(0,n.length()-1);
	    }
	    // The same objects are stored in both modules' tables, taken from the first table in this
	    // order that has the symbol.
	    m = f.syntaxList.get(n);		// Import syntax
	    if (m != null) {
		syntaxList.put(n, m);
		continue;
	    }
	    m = f.nodeList.get(n);		// Import node
	    if (m != null) {
		nodeList.put(n, m);
		continue;
	    }
	    m = f.trapList.get(n);		// Import trap
	    if (m != null) {
		trapList.put(n, m);
		continue;
	    }
	    m = f.macroList.get(n);		// Import macro
	    if (m != null) {
		macroList.put(n, m);
		continue;
	    }
	    throw new MibException("IMPORTS: Cannot find " + n + 
				   " in " + module);
	}
    }

    /* Parse tokens & implement 2 token stream look-ahead
     */
    String getToken(StreamTokenizer st) throws MibException, IOException {
	// Two-word type names become single tokens with one space ("OBJECT IDENTIFIER", "OCTET
	// STRING", "SEQUENCE OF"), matching the syntaxList keys. OBJECT or OCTET followed by anything
	// else is an error.
	String s = nextToken(st);

	if (s == null) {
	    return null;
	}

	if (s.equals("OBJECT")) {
	    String next = nextToken(st);
	    if (next == null) {
		return errorToken("Unexpected EOF", st);
	    }
	    // startsWith rather than equals keeps an attached comma, so "OBJECT IDENTIFIER," stays one
	    // token that the SEQUENCE parser can recognise.
	    if (next.startsWith("IDENTIFIER")) {
		return new String(s + " " + next);
	    }
	    errorToken("OBJECT cannot be a label.", st);
	}

	if (s.equals("OCTET")) {
	    String next = nextToken(st);
	    if (next == null) {
		errorToken("Unexpected EOF", st);
	    }
	    if (next.startsWith("STRING")) {
		return new String(s + " " + next);
	    }
	    errorToken("OCTET cannot be a label.", st);
	}

	if (s.equals("SEQUENCE")) {
	    String next = nextToken(st);
	    if (next == null) {
		errorToken("Unexpected EOF", st);
	    }
	    if (next.equals("OF")) {
		return new String(s + " " + next);
	    }
	    // A SEQUENCE not followed by OF stays a token of its own; the word after it is pushed
	    // back.
	    st.pushBack();
	}

	// inModule is true between BEGIN and the end of the body loop, so a second DEFINITIONS there
	// throws.
	if (s.equals("DEFINITIONS") && inModule == true) {
	    errorToken("Unexpected start of new MODULE", st);
	}

	return s;
    }

    /* get the next token: parse strings, comments, homogenise whitespace.
     */
    String nextToken(StreamTokenizer st) throws MibException, IOException {
	while (true) {
	    if (st.nextToken() == st.TT_EOF) {
		return null;
	    }
	    if (st.ttype == '\"') {			// Strings
		StringBuffer sb = new StringBuffer("\"");
		int line = st.lineno();
		// Space and tab become word characters so the quoted text arrives as words. Line breaks
		// are still whitespace and are put back by counting lineno. Digits, '.' and '-' are made
		// ordinary first, since wordChars alone leaves them starting numbers.
		st.wordChars(' ', ' ');
		st.wordChars('\t', '\t');
		st.ordinaryChars('-', '.');
		st.ordinaryChars('0', '9');
		st.wordChars('.', '.');
		st.wordChars('-', '-');
		st.wordChars('0', '9');
		while (st.nextToken() != st.TT_EOF) {
		    while (line < st.lineno()) {
			line++;
			sb.append('\n');
		    }
		    if (st.ttype == st.TT_WORD) {
			sb.append(st.sval);
		    } else {
			sb.append(new Character((char) st.ttype).toString());
		    }
		    if (st.ttype == '\"') {
			break;
		    }
		}
		// Restores number parsing and whitespace 0..32. The result keeps both quote marks; if
		// input ends first, the text read so far is returned without a closing quote.
		st.parseNumbers();
		st.whitespaceChars(0, 32);
		return new String(sb);
	    }
	    // '-' reaches here as an ordinary token only when no digit follows it.
	    if (st.ttype != '-') {
		break;
	    }
	    // Comments: skip the rest of the line after "--", then read on
	    int line = st.lineno();
	    // After "--" the rest of the line is skipped, and the first token on a later line is
	    // pushed back and read again. A lone '-' is dropped, since the token after it is the one
	    // pushed back.
	    st.nextToken();
	    if (st.ttype == '-') {
		while (st.nextToken() != st.TT_EOF && st.lineno() <= line)
		    ;
	    }
	    st.pushBack();
	}
	if (st.ttype == st.TT_WORD) { 		// Symbols
	    return st.sval;
	} else if (st.ttype == st.TT_NUMBER) {	// Numbers
	    // The int cast saturates and truncates: 4294967295 comes back as "2147483647" and 1.5 as
	    // "1".
	    return Integer.toString((int) st.nval);
	} else {
	    return new Character((char) st.ttype).toString();
	}
    }

    /* Generate useful parser errors
     */
    String errorToken(String emsg, StreamTokenizer st) throws MibException {
	// Always throws; the String return only lets callers write "return errorToken(...)", so code
	// after a call is never reached. With the InputStream constructor filename is null and the
	// message shows "File: null".
	throw new MibException("Error reading MIB: " + emsg + "\n" +
			       "File: " + filename + 
			       " Line: " + (st.lineno()));
    }
}
