/*
 * An SNMP INTEGER held as an int, tagged INTEGER, and encoded through ASNTypes.encodeInt.
 */
package Snmp;

// -----------------------------------------------------------
//  class SnmpInt
//
// An INTEGER value.

public class SnmpInt extends SnmpVar {

  int value;

  public SnmpInt(int value) {
    Type = ASNTypes.INTEGER;
    this.value = value;
  }

  public int intValue() {
    return value;
  }

  public Integer toValue() {
    return Integer.valueOf(value);
  }

  byte[] encodeValue() {
    // The int is sign-extended to long, so -1 encodes as one byte, ff.
    return ASNTypes.encodeInt(value);
  }

  public String toString() {
    return Integer.toString(value);
  }
}
