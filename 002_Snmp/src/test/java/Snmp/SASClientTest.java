/*
 * Tests SnmpSession.open(Applet) against one agent that holds a single string, using one started
 * SnmpAPI for both tests. open() points sas.port either at a live SASServer or at a port that was
 * freed just before. stop() clears the property so that later test classes do not see it.
 */
package Snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.DeviceAgent;
import stubs.SASServer;

// SnmpSession.open(Applet): through the applet host's socket server
// (its stand-in) when one answers, else over its own UDP socket.
public class SASClientTest {

  static final String OID = ".1.3.6.1.4.1.32473.1.22.0";

  static DeviceAgent agent;
  static SnmpAPI api;

  @BeforeClass
  public static void start() throws Exception {
    agent = new DeviceAgent("127.0.0.1", 0,
        new ByteArrayInputStream((OID + " STRING router one\n").getBytes()));
    api = new SnmpAPI();
    api.client = api;
    api.start();
  }

  @AfterClass
  public static void stop() {
    agent.close();
    System.clearProperty("sas.port");
  }

  // An applet loaded from http://127.0.0.1/.
  static Applet applet() throws Exception {
    final URL base = new URL("http://127.0.0.1/applet/");
    Applet a = new Applet();
    a.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String name) { return null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    return a;
  }

  static SnmpSession open(int sasPort) throws Exception {
    // Set before each open, so this call and not an earlier one decides which port the session
    // tries.
    System.setProperty("sas.port", Integer.toString(sasPort));
    SnmpSession s = new SnmpSession(api);
    s.peername = "127.0.0.1";
    s.remote_port = agent.getPort();
    // A two-second timeout and one retry limit how long a get with no answer can hold up the test.
    s.timeout = 2000;
    s.retries = 1;
    s.open(applet());
    return s;
  }

  @Test
  public void getThroughSocketServer() throws Exception {
    SASServer server = new SASServer(0);
    SnmpSession s = open(server.getPort());
    try {
      assertNotNull(s.sasclient);
      assertEquals("router one", s.get(OID).toString());
      assertEquals("127.0.0.1", s.sasclient.remoteHost);   // the relayed answer's source
      // port is expected to be the agent's port, not the socket server's.
      assertEquals(agent.getPort(), s.sasclient.port);
    } finally {
      s.close();
      server.close();
    }
  }

  @Test
  public void getOverUdpWhenNoServerAnswers() throws Exception {
    // Binding to port 0 and closing at once yields a port with nothing listening, so no socket
    // server answers there.
    ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = free.getLocalPort();
    free.close();
    SnmpSession s = open(port);
    try {
      // With no server answering, open still succeeds and leaves sasclient null instead of
      // failing.
      assertNull(s.sasclient);
      assertEquals("router one", s.get(OID).toString());
    } finally {
      s.close();
    }
  }
}
