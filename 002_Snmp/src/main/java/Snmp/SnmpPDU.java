package Snmp;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

// -----------------------------------------------------------
//  class SnmpPDU
//
// An SNMPv1 message: the PDU fields, its variable bindings and
// where it goes to or came from. encode() turns the fields into the
// BER bytes in data; decode() parses data back into the fields.
//
// command is the PDU tag as a byte: GET -96, GETNEXT -95,
// RESPONSE -94, SET -93, TRAP -92. A v1 trap has no request id,
// error status or index; its own fields are kept in enterprise,
// agentAddr, genericTrap, specificTrap and timestamp.

public class SnmpPDU {

  public byte command;
  public int reqid;
  public int errstat;
  public int errindex;
  public Vector variables = new Vector();   // of SnmpVarBind

  public String community;
  public String remoteHost;
  public int remotePort;
  public InetAddress address;

  // The encoded message.
  public byte[] data;

  public long time_sent;
  public long time_expires;
  public long time_received;
  public int retries;

  // Trap-PDU fields
  public SnmpOID enterprise;
  public SnmpIpAddress agentAddr;
  public int genericTrap;
  public int specificTrap;
  public long timestamp;

  SnmpAPI API;


  public SnmpPDU(SnmpAPI api) {
    API = api;
  }


  // Appends a binding of oid to the NULL value, as requests carry it.
  public void addNull(SnmpOID oid) {
    SnmpVarBind vb = new SnmpVarBind();
    vb.oid = oid;
    vb.variable = new SnmpNull();
    variables.addElement(vb);
  }


  // encode()
  //
  // Builds the message into data:
  //   SEQUENCE { version 0, community, PDU tagged by command
  //     { reqid, errstat, errindex, SEQUENCE OF { oid, value } } }
  // Returns false if a binding lacks a valid OID or a value.

  public boolean encode() {
    ByteArrayOutputStream binds = new ByteArrayOutputStream();
    Enumeration e = variables.elements();
    while (e.hasMoreElements()) {
      SnmpVarBind vb = (SnmpVarBind) e.nextElement();
      if (vb.oid == null || vb.oid.toValue() == null || vb.variable == null)
        return false;
      ByteArrayOutputStream one = new ByteArrayOutputStream();
      ASNTypes.encode(one, ASNTypes.OBJID, vb.oid.encodeValue());
      ASNTypes.encode(one, vb.variable.Type, vb.variable.encodeValue());
      ASNTypes.encode(binds, ASNTypes.SEQUENCE, one.toByteArray());
    }

    ByteArrayOutputStream pdu = new ByteArrayOutputStream();
    ASNTypes.encode(pdu, ASNTypes.INTEGER, ASNTypes.encodeInt(reqid));
    ASNTypes.encode(pdu, ASNTypes.INTEGER, ASNTypes.encodeInt(errstat));
    ASNTypes.encode(pdu, ASNTypes.INTEGER, ASNTypes.encodeInt(errindex));
    ASNTypes.encode(pdu, ASNTypes.SEQUENCE, binds.toByteArray());

    ByteArrayOutputStream msg = new ByteArrayOutputStream();
    ASNTypes.encode(msg, ASNTypes.INTEGER, ASNTypes.encodeInt(0));
    ASNTypes.encode(msg, ASNTypes.OCTETSTRING,
                    community.getBytes(StandardCharsets.ISO_8859_1));
    ASNTypes.encode(msg, command, pdu.toByteArray());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ASNTypes.encode(out, ASNTypes.SEQUENCE, msg.toByteArray());
    data = out.toByteArray();
    return true;
  }


  // decode()
  //
  // Parses data by its BER lengths: data may be a whole receive
  // buffer, longer than the message. Afterwards data holds just the
  // message.

  public void decode() throws SnmpException {
    int[] pos = new int[1];
    try {
      int len = ASNTypes.decodeHeader(data, pos, ASNTypes.SEQUENCE);
      int end = pos[0] + len;

      decodeVar(pos, ASNTypes.INTEGER);   // version
      community = decodeVar(pos, ASNTypes.OCTETSTRING).toString();

      command = data[pos[0]];
      ASNTypes.decodeHeader(data, pos, command);

      if (command == ASNTypes.TRP_REQ_MSG) {
        enterprise = (SnmpOID) decodeVar(pos, ASNTypes.OBJID);
        agentAddr = (SnmpIpAddress) decodeVar(pos, ASNTypes.IPADDRESS);
        genericTrap = ((SnmpInt) decodeVar(pos, ASNTypes.INTEGER)).intValue();
        specificTrap = ((SnmpInt) decodeVar(pos, ASNTypes.INTEGER)).intValue();
        timestamp = ((SnmpUnsignedInt) decodeVar(pos, ASNTypes.TIMETICKS)).longValue();
      } else {
        reqid = ((SnmpInt) decodeVar(pos, ASNTypes.INTEGER)).intValue();
        errstat = ((SnmpInt) decodeVar(pos, ASNTypes.INTEGER)).intValue();
        errindex = ((SnmpInt) decodeVar(pos, ASNTypes.INTEGER)).intValue();
      }

      variables.removeAllElements();
      len = ASNTypes.decodeHeader(data, pos, ASNTypes.SEQUENCE);
      int bindsEnd = pos[0] + len;
      while (pos[0] < bindsEnd) {
        ASNTypes.decodeHeader(data, pos, ASNTypes.SEQUENCE);
        SnmpVarBind vb = new SnmpVarBind();
        vb.oid = (SnmpOID) decodeVar(pos, ASNTypes.OBJID);
        vb.variable = decodeVar(pos, data[pos[0]]);
        variables.addElement(vb);
      }

      byte[] msg = new byte[end];
      System.arraycopy(data, 0, msg, 0, end);
      data = msg;
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new SnmpException("Packet ends too early");
    }
  }

  // Reads the value at pos[0], which must carry the given tag.
  SnmpVar decodeVar(int[] pos, byte tag) throws SnmpException {
    int len = ASNTypes.decodeHeader(data, pos, tag);
    pos[0] += len;
    return SnmpVar.decodeValue(tag, data, pos[0] - len, len);
  }


  // copy()
  //
  // A copy with its own binding list (the bindings themselves are
  // shared) and the same encoded bytes.

  public SnmpPDU copy() {
    SnmpPDU p = new SnmpPDU(API);
    p.command = command;
    p.reqid = reqid;
    p.errstat = errstat;
    p.errindex = errindex;
    p.variables = (Vector) variables.clone();
    p.community = community;
    p.remoteHost = remoteHost;
    p.remotePort = remotePort;
    p.address = address;
    p.data = data;
    p.time_sent = time_sent;
    p.time_expires = time_expires;
    p.time_received = time_received;
    p.retries = retries;
    p.enterprise = enterprise;
    p.agentAddr = agentAddr;
    p.genericTrap = genericTrap;
    p.specificTrap = specificTrap;
    p.timestamp = timestamp;
    return p;
  }


  // One line "oid: value" per binding.
  public String printVarBinds() {
    StringBuffer sb = new StringBuffer();
    Enumeration e = variables.elements();
    while (e.hasMoreElements()) {
      SnmpVarBind vb = (SnmpVarBind) e.nextElement();
      sb.append(vb.oid).append(": ").append(vb.variable).append('\n');
    }
    return sb.toString();
  }
}
