package Snmp;

import java.nio.charset.StandardCharsets;

// -----------------------------------------------------------
//  class SnmpString
//
// An OCTET STRING value. Text is turned into bytes one char to
// one byte (ISO-8859-1), so any octets survive a round trip.

public class SnmpString extends SnmpVar {

  byte[] value;

  public SnmpString(String s) {
    this(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  SnmpString(byte[] b) {
    Type = ASNTypes.OCTETSTRING;
    value = b;
  }

  public String toValue() {
    return toString();
  }

  byte[] encodeValue() {
    return value;
  }

  public String toString() {
    return new String(value, StandardCharsets.ISO_8859_1);
  }

  // toByteString()
  //
  // Each byte in lower-case hex without zero padding, one space
  // between: "0 a0 c9 1 2 3".

  public String toByteString() {
    return toByteString(value);
  }

  static String toByteString(byte[] b) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < b.length; i++) {
      if (i > 0)
        sb.append(' ');
      sb.append(Integer.toHexString(ASNTypes.byteToInt(b[i])));
    }
    return sb.toString();
  }
}
