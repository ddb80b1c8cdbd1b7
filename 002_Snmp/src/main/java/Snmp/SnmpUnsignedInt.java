package Snmp;

// -----------------------------------------------------------
//  class SnmpUnsignedInt
//
// An unsigned 32-bit value, the base of SnmpCounter, SnmpGauge
// (also Unsigned32, which shares its tag) and SnmpTimeticks.

public class SnmpUnsignedInt extends SnmpVar {

  long value;

  SnmpUnsignedInt(long value, byte type) {
    Type = type;
    this.value = value;
  }

  public long longValue() {
    return value;
  }

  public Long toValue() {
    return Long.valueOf(value);
  }

  byte[] encodeValue() {
    return ASNTypes.encodeInt(value);
  }

  public String toString() {
    return Long.toString(value);
  }
}
