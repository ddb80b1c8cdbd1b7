package Snmp;

// -----------------------------------------------------------
//  class SnmpGauge
//
// A Gauge value.

public class SnmpGauge extends SnmpUnsignedInt {

  public SnmpGauge(long value) {
    super(value, ASNTypes.GAUGE);
  }
}
