package Snmp;

import java.io.ByteArrayOutputStream;

// -----------------------------------------------------------
//  class ASNTypes
//
// The ASN.1 tags SNMPv1 uses and the BER helpers that encode and
// decode them. Decoding works on a buffer and a cursor, pos[0],
// which each helper moves past what it has read.

public class ASNTypes {

  public static final byte INTEGER = 0x02;
  public static final byte OCTETSTRING = 0x04;
  public static final byte NULL = 0x05;
  public static final byte OBJID = 0x06;
  public static final byte SEQUENCE = 0x30;
  public static final byte IPADDRESS = 0x40;
  public static final byte COUNTER = 0x41;
  public static final byte GAUGE = 0x42;
  public static final byte TIMETICKS = 0x43;
  public static final byte OPAQUE = 0x44;

  // The v1 Trap-PDU tag (command -92).
  public static final byte TRP_REQ_MSG = (byte) 0xA4;


  // The unsigned value of a byte.
  public static int byteToInt(byte b) {
    return b & 0xff;
  }


  // encode()
  //
  // Appends tag, length and contents to out.

  static void encode(ByteArrayOutputStream out, byte tag, byte[] contents) {
    int len = contents.length;
    out.write(tag);
    if (len < 128)
      out.write(len);
    else {
      int n = 0;
      for (int l = len; l != 0; l >>>= 8)
        n++;
      out.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--)
        out.write(len >>> (8 * i));
    }
    out.write(contents, 0, len);
  }


  // The shortest two's complement contents of an INTEGER. An
  // unsigned value in a long comes out right too (0xffffffff
  // gives 00 ff ff ff ff).

  static byte[] encodeInt(long v) {
    byte[] b = new byte[8];
    for (int i = 0; i < 8; i++)
      b[7 - i] = (byte) (v >> (8 * i));
    int start = 0;
    while (start < 7 && ((b[start] == 0 && b[start + 1] >= 0)
                         || (b[start] == -1 && b[start + 1] < 0)))
      start++;
    byte[] r = new byte[8 - start];
    System.arraycopy(b, start, r, 0, r.length);
    return r;
  }


  // The contents of an OBJECT IDENTIFIER: the first two sub-ids
  // share one number (40 * first + second), each number in base
  // 128 with the high bit set on all but its last byte.

  static byte[] encodeOID(long[] ids) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] tmp = new byte[10];
    for (int i = 1; i < ids.length; i++) {
      long v = (i == 1) ? ids[0] * 40 + ids[1] : ids[i];
      int n = 0;
      do {
        tmp[n++] = (byte) (v & 0x7f);
        v >>>= 7;
      } while (v != 0);
      while (n > 1)
        out.write(tmp[--n] | 0x80);
      out.write(tmp[0]);
    }
    return out.toByteArray();
  }


  // decodeHeader()
  //
  // Reads the tag and length at pos[0], checks the tag, and leaves
  // pos[0] at the contents. Returns the length of the contents.

  static int decodeHeader(byte[] buf, int[] pos, byte tag)
                          throws SnmpException {
    if (buf[pos[0]] != tag)
      throw new SnmpException("Expected tag " + byteToInt(tag)
                              + ", found " + byteToInt(buf[pos[0]]));
    pos[0]++;
    int len = byteToInt(buf[pos[0]++]);
    if (len > 127) {
      int n = len & 0x7f;
      if (n > 3)
        throw new SnmpException("Length too long");
      len = 0;
      while (n-- > 0)
        len = (len << 8) | byteToInt(buf[pos[0]++]);
    }
    if (pos[0] + len > buf.length)
      throw new SnmpException("Length beyond end of data");
    return len;
  }


  // A signed INTEGER of len bytes at off.
  static long decodeInt(byte[] buf, int off, int len) {
    long v = (len > 0) ? buf[off] : 0;
    for (int i = 1; i < len; i++)
      v = (v << 8) | byteToInt(buf[off + i]);
    return v;
  }


  // An unsigned number (Counter, Gauge, TimeTicks) of len bytes.
  static long decodeUnsigned(byte[] buf, int off, int len) {
    long v = 0;
    for (int i = 0; i < len; i++)
      v = (v << 8) | byteToInt(buf[off + i]);
    return v & 0xffffffffL;
  }


  static long[] decodeOID(byte[] buf, int off, int len) {
    long[] ids = new long[len + 1];
    int n = 0;
    long v = 0;
    for (int i = 0; i < len; i++) {
      v = (v << 7) | (buf[off + i] & 0x7f);
      if ((buf[off + i] & 0x80) != 0)
        continue;
      if (n == 0) {
        long first = (v < 80) ? v / 40 : 2;
        ids[n++] = first;
        ids[n++] = v - 40 * first;
      } else
        ids[n++] = v;
      v = 0;
    }
    long[] r = new long[n];
    System.arraycopy(ids, 0, r, 0, n);
    return r;
  }
}
