package Snmp;

// -----------------------------------------------------------
//  class SnmpException
//
// Thrown for errors of the SNMP library: bad OIDs, packets that
// cannot be encoded or decoded, and error statuses from agents.

public class SnmpException extends Exception {

  public SnmpException(String s) {
    super(s);
  }

  // exceptionString()
  //
  // The text for an SNMPv1 error status (0 to 5).

  public static String exceptionString(byte errstat) {
    switch (errstat) {
    case 0:
      return "No error";
    case 1:
      return "Response too big";
    case 2:
      return "No such variable name";
    case 3:
      return "Bad value";
    case 4:
      return "Variable is read-only";
    case 5:
      return "General error";
    default:
      return "Unknown error status " + errstat;
    }
  }
}
