package Snmp;

import java.util.StringTokenizer;

// -----------------------------------------------------------
//  class SnmpIpAddress
//
// An IpAddress value: four octets, written as dotted numbers.

public class SnmpIpAddress extends SnmpVar {

  byte[] value;

  public SnmpIpAddress(String s) {
    Type = ASNTypes.IPADDRESS;
    value = new byte[4];
    StringTokenizer st = new StringTokenizer(s, ".");
    for (int i = 0; i < 4; i++)
      value[i] = (byte) Integer.parseInt(st.nextToken());
  }

  SnmpIpAddress(byte[] b) {
    Type = ASNTypes.IPADDRESS;
    value = b;
  }

  public String toValue() {
    return toString();
  }

  byte[] encodeValue() {
    return value;
  }

  public String toString() {
    return netbToString(value);
  }

  // netbToString()
  //
  // Address bytes in network order as dotted numbers.

  public static String netbToString(byte[] b) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < b.length; i++) {
      if (i > 0)
        sb.append('.');
      sb.append(ASNTypes.byteToInt(b[i]));
    }
    return sb.toString();
  }
}
