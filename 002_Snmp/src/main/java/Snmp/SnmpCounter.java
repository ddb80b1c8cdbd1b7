package Snmp;

// -----------------------------------------------------------
//  class SnmpCounter
//
// A Counter value.

public class SnmpCounter extends SnmpUnsignedInt {

  public SnmpCounter(long value) {
    super(value, ASNTypes.COUNTER);
  }
}
