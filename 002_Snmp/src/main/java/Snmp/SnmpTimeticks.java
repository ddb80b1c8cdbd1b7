package Snmp;

// -----------------------------------------------------------
//  class SnmpTimeticks
//
// A TimeTicks value (hundredths of a second).

public class SnmpTimeticks extends SnmpUnsignedInt {

  public SnmpTimeticks(long value) {
    super(value, ASNTypes.TIMETICKS);
  }
}
