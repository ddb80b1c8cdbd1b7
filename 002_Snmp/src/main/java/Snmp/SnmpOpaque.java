package Snmp;

// -----------------------------------------------------------
//  class SnmpOpaque
//
// An Opaque value: octets the agent wraps as they are. toString()
// shows them as SnmpString.toByteString() does.

public class SnmpOpaque extends SnmpVar {

  byte[] value;

  public SnmpOpaque(byte[] b) {
    Type = ASNTypes.OPAQUE;
    value = b;
  }

  public byte[] toValue() {
    return value;
  }

  byte[] encodeValue() {
    return value;
  }

  public String toString() {
    return SnmpString.toByteString(value);
  }
}
