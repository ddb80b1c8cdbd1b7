package Snmp;

// -----------------------------------------------------------
//  class SnmpNull
//
// The ASN.1 NULL value, as requests carry it.

public class SnmpNull extends SnmpVar {

  public SnmpNull() {
    Type = ASNTypes.NULL;
  }

  public Object toValue() {
    return null;
  }

  byte[] encodeValue() {
    return new byte[0];
  }

  public String toString() {
    return "NULL";
  }
}
