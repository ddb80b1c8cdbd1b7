/*
 * Tests SnmpSession against a local DeviceAgent whose data file is built from ROWS. One shared
 * session, opened once with community public, a two-second timeout and one retry, serves the get,
 * getnext, set and error tests, and it is closed only after all of them have run. Other tests open
 * their own sessions: one against a silent UDP socket to time the retries, and two on a second
 * SnmpAPI whose client is a Taker, to see an asynchronous response and an snmp4j trap arrive
 * through its callback. Those sessions point remote_port at the agent before close.
 */
package Snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import stubs.DeviceAgent;

// SnmpSession used as veltanor's SnmpManager uses it, against the
// device stand-in on 127.0.0.1.
public class SnmpSessionTest {

  /**
   * All ROWS OIDs lie under BASE, and the walk expects them to be everything the agent holds from
   * BASE on.
   */
  static final String BASE = ".1.3.6.1.4.1.32473.1";

  // OID suffix, data-file type and value, the expected Type tag and
  // the expected toString() of the value read back.
  static final Object[][] ROWS = {
    {".21.0", "INTEGER",   "-300",                (byte) 2,  "-300"},
    {".22.0", "STRING",    "router one",          (byte) 4,  "router one"},
    {".23.0", "HEX",       "00 a0 c9 01 02 03",   (byte) 4,  "\0\u00a0\u00c9\1\2\3"},
    {".24.0", "NULL",      "",                    (byte) 5,  "NULL"},
    {".25.0", "OID",       ".1.3.6.1.4.1.32473",  (byte) 6,  ".1.3.6.1.4.1.32473"},
    {".26.0", "IPADDRESS", "10.1.2.3",            (byte) 64, "10.1.2.3"},
    {".27.0", "COUNTER",   "4294967295",          (byte) 65, "4294967295"},
    {".28.0", "GAUGE",     "7",                   (byte) 66, "7"},
    {".29.0", "TIMETICKS", "360000",              (byte) 67, "360000"},
    {".30.0", "OPAQUE",    "9f 78 04",            (byte) 68, "9f 78 4"},
  };

  static DeviceAgent agent;
  static SnmpAPI api;
  static SnmpSession session;

  @BeforeClass
  public static void start() throws Exception {
    StringBuffer data = new StringBuffer();
    for (int i = 0; i < ROWS.length; i++)
      data.append(BASE + ROWS[i][0] + " " + ROWS[i][1] + " " + ROWS[i][2] + "\n");
    agent = new DeviceAgent("127.0.0.1", 0,
                            new ByteArrayInputStream(data.toString().getBytes()));
    api = new SnmpAPI();
    api.client = api;
    api.start();
    // Opened once here and closed in stop(), so no test may close it.
    session = open(api, agent.getPort(), 2000, 1);
  }

  @AfterClass
  public static void stop() {
    session.close();
    agent.close();
  }

  static SnmpSession open(SnmpAPI api, int port, int timeout, int retries)
                          throws SnmpException {
    SnmpSession s = new SnmpSession(api);
    s.peername = "127.0.0.1";
    s.remote_port = port;
    s.community = "public";
    s.timeout = timeout;
    s.retries = retries;
    s.open();
    return s;
  }

  @Test
  public void getReadsEachType() throws Exception {
    for (int i = 0; i < ROWS.length; i++) {
      SnmpVar v = session.get(BASE + ROWS[i][0]);
      // The row's type name is the assertion message, so a failure names the type that went wrong.
      assertEquals((String) ROWS[i][1], ROWS[i][3], Byte.valueOf(v.Type));
      assertEquals((String) ROWS[i][1], ROWS[i][4], v.toString());
    }
    // The HEX row comes back as an OCTET STRING whose toString maps each byte to one char;
    // toByteString shows the same bytes as unpadded hex, so 01 becomes 1.
    SnmpString mac = (SnmpString) session.get(BASE + ".23.0");
    assertEquals("0 a0 c9 1 2 3", mac.toByteString());
    // A Gauge's toValue is a Long, so the int 7 would not compare equal; Long.valueOf(7) is
    // needed.
    assertEquals(Long.valueOf(7), ((SnmpUnsignedInt) session.get(BASE + ".28.0")).toValue());
  }

  @Test
  public void getnextWalksInOrderToTheEnd() throws Exception {
    // GetNext on BASE itself answers with the first row, .21.0.
    assertEquals("-300", session.getnext(BASE).toString());

    SnmpPDU pdu = new SnmpPDU(api);
    pdu.command = -95;
    pdu.addNull(new SnmpOID(BASE));
    for (int i = 0; i < ROWS.length; i++) {
      // Each answer's OID becomes the next request's only binding, so the loop steps through ROWS
      // in order.
      SnmpPDU resp = session.syncSend(pdu);
      SnmpVarBind vb = (SnmpVarBind) resp.variables.elementAt(0);
      assertEquals(BASE + ROWS[i][0], vb.oid.toString());
      assertEquals(ROWS[i][4], vb.variable.toString());
      // The same SnmpPDU is reused, so its binding and reqid are reset before each send.
      pdu.variables.removeAllElements();
      pdu.reqid = 0;
      pdu.addNull(vb.oid);
    }
    // Past the last row the agent answers errstat 2, noSuchName in SNMPv1, with errindex 1 naming
    // the only binding.
    SnmpPDU end = session.syncSend(pdu);
    assertEquals(2, end.errstat);
    assertEquals(1, end.errindex);
  }

  @Test
  public void setWritesEachType() throws Exception {
    String oid = ".1.3.6.1.4.1.32473.0.";   // before BASE, out of the walk
    SnmpVar[] vars = {
      new SnmpInt(-70000), new SnmpString("site b"), new SnmpNull(),
      new SnmpOID(".1.3.6.1.4.1.32473.200.1"), new SnmpIpAddress("192.168.10.254"),
      new SnmpCounter(3000000000L), new SnmpGauge(128), new SnmpTimeticks(1),
      new SnmpOpaque(new byte[] {(byte) 0xde, 0, 1})
    };
    // What the agent's getValue shows after each set: NULL is stored as the empty string and
    // Opaque as zero-padded hex, unlike "de 0 1" from SnmpOpaque.toString.
    String[] stored = {"-70000", "site b", "", ".1.3.6.1.4.1.32473.200.1",
      "192.168.10.254", "3000000000", "128", "1", "de 00 01"};
    for (int i = 0; i < vars.length; i++) {
      // Each value goes to its own OID, .0.1 to .0.9, and set returns the agent's echo, which must
      // print like the value sent.
      SnmpVar echo = session.set(new SnmpOID(oid + (i + 1)), vars[i]);
      assertEquals(vars[i].toString(), echo.toString());
      assertEquals(stored[i], agent.getValue(oid + (i + 1)));
    }
  }

  @Test
  public void getOfAbsentOidThrows() {
    try {
      session.get(BASE + ".99.0");
      fail();
    } catch (SnmpException e) {
      // errstat 2 surfaces as an SnmpException whose message is exceptionString of that status.
      assertEquals(SnmpException.exceptionString((byte) 2), e.getMessage());
    }
  }

  @Test
  public void setRefusedByAgentThrows() {
    // noSuchObject (0x80) is no SNMPv1 value: the agent answers badValue.
    SnmpVar bad = new SnmpNull();
    bad.Type = (byte) 0x80;
    try {
      session.set(new SnmpOID(BASE + ".21.0"), bad);
      fail();
    } catch (SnmpException e) {
      assertEquals(SnmpException.exceptionString((byte) 3), e.getMessage());
    }
    // The refused set left .21.0 unchanged, so getReadsEachType still sees -300 whatever order the
    // tests run in.
    assertEquals("-300", agent.getValue(BASE + ".21.0"));
  }

  @Test
  public void syncSendGivesNullAfterRetries() throws Exception {
    // A bound socket that receives the requests but never answers them.
    DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    SnmpSession s = open(api, silent.getLocalPort(), 200, 2);
    try {
      SnmpPDU pdu = new SnmpPDU(api);
      pdu.command = -96;
      pdu.addNull(new SnmpOID(BASE + ".21.0"));
      long t0 = System.currentTimeMillis();
      // syncSend gives null, not an exception, once the request and both retries have timed out.
      assertNull(s.syncSend(pdu));
      // 200 ms, then doubled twice: 200 + 400 + 800
      assertTrue(System.currentTimeMillis() - t0 >= 1400);

      // With a 500 ms timeout, receive throws if fewer than three datagrams reached the socket,
      // which fails the test.
      silent.setSoTimeout(500);
      for (int i = 0; i < 3; i++)       // the request and two resends
        silent.receive(new DatagramPacket(new byte[1500], 1500));
    } finally {
      silent.close();
      s.remote_port = agent.getPort();  // its answer lets close() stop the receiver
      s.close();
    }
  }

  // A client that takes every PDU handed to it.
  static class Taker implements SnmpClient {
    /**
     * With capacity 10, add throws IllegalStateException if more than ten PDUs are taken before
     * any are polled.
     */
    BlockingQueue taken = new ArrayBlockingQueue(10);

    public boolean authenticate(SnmpPDU pdu, String community) {
      return true;
    }

    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid) {
      taken.add(pdu);
      // Returning true marks the PDU as taken; callbackClientTakesAsyncResponse then expects
      // receive(reqid) to find nothing.
      return true;
    }

    public void debugPrint(String s) { }
  }

  @Test
  public void callbackClientTakesAsyncResponse() throws Exception {
    // A second SnmpAPI with its own client, so the shared api keeps itself as client for the other
    // tests.
    SnmpAPI api2 = new SnmpAPI();
    Taker taker = new Taker();
    api2.client = taker;
    api2.start();
    SnmpSession s = open(api2, agent.getPort(), 2000, 1);
    try {
      SnmpPDU pdu = new SnmpPDU(api2);
      pdu.command = -96;
      pdu.addNull(new SnmpOID(BASE + ".22.0"));
      // send returns the request id without waiting, and the answer reaches the Taker through
      // callback.
      int reqid = s.send(pdu);
      // poll waits up to five seconds and gives null if nothing arrives, which then fails at
      // resp.reqid.
      SnmpPDU resp = (SnmpPDU) taker.taken.poll(5, TimeUnit.SECONDS);
      assertEquals(reqid, resp.reqid);
      assertEquals("router one", ((SnmpVarBind) resp.variables.elementAt(0)).variable.toString());
      assertNull(s.receive(reqid));
    } finally {
      s.close();
    }
  }

  @Test
  public void trapReachesCallbackClient() throws Exception {
    int trapPort;
    // Binding to port 0 and closing finds a free port, which the session then takes as local_port
    // to receive the trap.
    DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    trapPort = free.getLocalPort();
    free.close();

    SnmpAPI api2 = new SnmpAPI();
    Taker taker = new Taker();
    api2.client = taker;
    api2.start();
    SnmpSession s = new SnmpSession(api2);
    s.local_port = trapPort;
    s.open();
    try {
      // a v1 trap from an independent encoder
      Snmp sender = new Snmp(new DefaultUdpTransportMapping());
      PDUv1 trap = new PDUv1();
      trap.setType(PDUv1.V1TRAP);
      trap.setEnterprise(new OID("1.3.6.1.4.1.32473"));
      trap.setAgentAddress(new IpAddress("127.0.0.1"));
      // ENTERPRISE_SPECIFIC is generic trap 6, as asserted below.
      trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
      trap.setSpecificTrap(3);
      trap.setTimestamp(4200);
      trap.add(new VariableBinding(new OID("1.3.6.1.4.1.32473.1.22.0"), new OctetString("port 5")));
      CommunityTarget target = new CommunityTarget(
          new UdpAddress("127.0.0.1/" + trapPort), new OctetString("public"));
      // version1 makes snmp4j send an SNMPv1 Trap-PDU, which SnmpPDU.decode reads into enterprise,
      // agentAddr and the other trap fields.
      target.setVersion(SnmpConstants.version1);
      sender.send(trap, target);
      sender.close();

      SnmpPDU got = (SnmpPDU) taker.taken.poll(5, TimeUnit.SECONDS);
      // -92 is the TRAP tag; no reqid is compared because a v1 trap carries none.
      assertEquals(-92, got.command);
      assertEquals(".1.3.6.1.4.1.32473", got.enterprise.toString());
      assertEquals("127.0.0.1", got.agentAddr.toString());
      assertEquals(6, got.genericTrap);
      assertEquals(3, got.specificTrap);
      assertEquals(4200, got.timestamp);
      // printVarBinds ends each binding with a newline, so the one binding gives one terminated
      // line.
      assertEquals(".1.3.6.1.4.1.32473.1.22.0: port 5\n", got.printVarBinds());
    } finally {
      s.peername = "127.0.0.1";          // the agent's answer lets close() stop the receiver
      s.remote_port = agent.getPort();
      s.close();
    }
  }
}
