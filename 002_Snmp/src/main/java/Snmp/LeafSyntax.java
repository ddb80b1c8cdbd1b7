package Snmp;

import java.util.Hashtable;
import java.util.Vector;

/** This is the LeafSyntax class, the syntax of a MIB leaf.<P>
    It holds the ASN.1 tag of the values and, for an INTEGER enumeration,
    the numbers of its labels, and turns a value written as text into an
    SnmpVar.
*/

public class LeafSyntax extends Object {
    /** the name of this syntax */
    public String name;
    /** the ASN.1 tag of the values of this syntax */
    public byte type;
    /** an INTEGER enumeration: label to Integer; null when there is none */
    public Hashtable enums;

    /** create a built-in syntax.
	@param n the name of the syntax.
	@param t the ASN.1 tag of its values.
    */
    public LeafSyntax(String n, byte t) {
	name = n;
	type = t;
    }

    /** create a syntax refined from another one.
	@param n the name of the syntax.
	@param tokens the tokens of the syntax from MibModule.parseSyntax,
		e.g. [INTEGER, {, up, (, 1, ), ",", down, (, 2, ), }].
	@param base the syntax named by the first token.
    */
    public LeafSyntax(String n, Vector tokens, LeafSyntax base) {
	name = n;
	type = base.type;

	// Only an enumeration is kept. A range or SIZE is not: '.' is a number character for the
	// tokenizer, so "(0..255)" arrives as "0" "0" and its bounds are lost.
	if (tokens.size() < 2 || ! tokens.elementAt(1).equals("{")) {
	    return;
	}
	enums = new Hashtable();
	// Each "label ( n )"; commas are word characters, so a label may arrive as ",down".
	for (int i = 2; i + 3 < tokens.size(); i++) {
	    if (tokens.elementAt(i+1).equals("(") && tokens.elementAt(i+3).equals(")")) {
		String label = (String) tokens.elementAt(i);
		if (label.startsWith(",")) {
		    label = label.substring(1);
		}
		enums.put(label, Integer.valueOf((String) tokens.elementAt(i+2)));
		i += 3;
	    }
	}
    }

    /** create a variable of this syntax from text.
	@param value the value; for an enumeration its label or its number.
	@return the SnmpVar holding the value.
	@exception SnmpException Thrown if the text is no value of this syntax.
    */
    public SnmpVar createVariable(String value) throws SnmpException {
	if (type == ASNTypes.INTEGER && enums != null && enums.get(value) != null) {
	    return new SnmpInt(((Integer) enums.get(value)).intValue());
	}
	try {
	    switch (type) {
	    case ASNTypes.INTEGER:
		return new SnmpInt(Integer.parseInt(value));
	    case ASNTypes.OCTETSTRING:
		return new SnmpString(value);
	    case ASNTypes.OBJID:
		SnmpOID oid = new SnmpOID(value);
		if (oid.toValue() == null) {
		    break;
		}
		return oid;
	    case ASNTypes.IPADDRESS:
		return new SnmpIpAddress(value);
	    case ASNTypes.COUNTER:
		return new SnmpCounter(Long.parseLong(value));
	    case ASNTypes.GAUGE:
		return new SnmpGauge(Long.parseLong(value));
	    case ASNTypes.TIMETICKS:
		return new SnmpTimeticks(Long.parseLong(value));
	    }
	} catch (NumberFormatException e) {
	    // reported below
	}
	throw new SnmpException("Invalid value for " + name + ": " + value);
    }
}
