package Snmp;

// -----------------------------------------------------------
//  class SnmpVar
//
// The value of a variable binding. Type holds its ASN.1 tag
// (see ASNTypes); toString() gives the value as text.

public abstract class SnmpVar {

  public byte Type;

  public abstract Object toValue();

  // The BER contents of the value, without tag and length.
  abstract byte[] encodeValue();


  // decodeValue()
  //
  // Builds the SnmpVar for a value with the given tag whose
  // contents are len bytes at off.

  static SnmpVar decodeValue(byte tag, byte[] buf, int off, int len)
                             throws SnmpException {
    byte[] b;
    switch (tag) {
    case ASNTypes.INTEGER:
      return new SnmpInt((int) ASNTypes.decodeInt(buf, off, len));
    case ASNTypes.OCTETSTRING:
    case ASNTypes.OPAQUE:
    case ASNTypes.IPADDRESS:
      b = new byte[len];
      System.arraycopy(buf, off, b, 0, len);
      if (tag == ASNTypes.OCTETSTRING)
        return new SnmpString(b);
      if (tag == ASNTypes.OPAQUE)
        return new SnmpOpaque(b);
      return new SnmpIpAddress(b);
    case ASNTypes.NULL:
      return new SnmpNull();
    case (byte) 0x80:   // noSuchObject, noSuchInstance, endOfMibView:
    case (byte) 0x81:   // SNMPv2 values, NULL-like, that an agent may
    case (byte) 0x82:   // echo in an error response
      SnmpNull n = new SnmpNull();
      n.Type = tag;
      return n;
    case ASNTypes.OBJID:
      return new SnmpOID(ASNTypes.decodeOID(buf, off, len));
    case ASNTypes.COUNTER:
      return new SnmpCounter(ASNTypes.decodeUnsigned(buf, off, len));
    case ASNTypes.GAUGE:
      return new SnmpGauge(ASNTypes.decodeUnsigned(buf, off, len));
    case ASNTypes.TIMETICKS:
      return new SnmpTimeticks(ASNTypes.decodeUnsigned(buf, off, len));
    default:
      throw new SnmpException("Unknown value type " + ASNTypes.byteToInt(tag));
    }
  }
}
