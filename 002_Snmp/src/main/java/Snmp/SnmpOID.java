package Snmp;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

// -----------------------------------------------------------
//  class SnmpOID
//
// An OBJECT IDENTIFIER, as the OID of a variable binding or as a
// value. toString() gives dotted numbers with a leading dot
// (".1.3.6.1.2.1.1.1.0"); toValue() gives the sub-ids, or null if
// the string given was no valid OID.

public class SnmpOID extends SnmpVar {

  // The MIB node of this OID, when it was made with an SnmpAPI
  // whose modules know it.
  public MibNode node;

  long[] value;
  String text;   // the string given, shown when it is no valid OID


  // Dotted numbers, the leading dot optional.
  public SnmpOID(String s) {
    Type = ASNTypes.OBJID;
    text = s;
    value = parse(s);
  }


  // Dotted numbers or MIB names ("sysDescr.0",
  // ".iso.org.dod.internet.mgmt.mib-2.system.sysDescr.0"), resolved
  // through the modules loaded in api.

  public SnmpOID(String s, SnmpAPI api) {
    this(s);
    if (value == null)
      value = parse(resolve(s, api));
    if (value == null)
      return;
    Enumeration e = api.modules.elements();
    while (node == null && e.hasMoreElements())
      node = ((MibModule) e.nextElement()).getNode(value);
  }


  SnmpOID(long[] ids) {
    Type = ASNTypes.OBJID;
    value = ids;
  }


  public long[] toValue() {
    return value;
  }

  byte[] encodeValue() {
    return ASNTypes.encodeOID(value);
  }

  public String toString() {
    if (value == null)
      return text;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++)
      sb.append('.').append(value[i]);
    return sb.toString();
  }


  static long[] parse(String s) {
    if (s == null)
      return null;
    StringTokenizer st = new StringTokenizer(s, ".");
    long[] ids = new long[st.countTokens()];
    if (ids.length == 0)
      return null;
    try {
      for (int i = 0; i < ids.length; i++) {
        ids[i] = Long.parseLong(st.nextToken());
        if (ids[i] < 0)
          return null;
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return ids;
  }


  // resolve()
  //
  // Translates the part up to the last name with the first module
  // that knows it, then appends the numbers after that name (the
  // instance). Returns null if no module knows it.

  static String resolve(String s, SnmpAPI api) {
    Vector v = new Vector();
    StringTokenizer st = new StringTokenizer(s, ".");
    while (st.hasMoreTokens())
      v.addElement(st.nextToken());

    int last = -1;
    for (int i = 0; i < v.size(); i++)
      if (! Character.isDigit(((String) v.elementAt(i)).charAt(0)))
        last = i;
    if (last < 0)
      return null;

    StringBuffer prefix = new StringBuffer();
    StringBuffer suffix = new StringBuffer();
    for (int i = 0; i < v.size(); i++)
      if (i <= last)
        prefix.append('.').append(v.elementAt(i));
      else
        suffix.append('.').append(v.elementAt(i));

    Enumeration e = api.modules.elements();
    while (e.hasMoreElements()) {
      String n = ((MibModule) e.nextElement()).translateToNumbers(prefix.toString());
      if (n != null)
        return n + suffix;
    }
    return null;
  }
}
