package Snmp;

import java.util.Enumeration;
import java.util.Vector;

// -----------------------------------------------------------
//  class SnmpAPI
//
// The shared state of an application's SNMP sessions: the client
// told about received PDUs, the loaded MIB modules, the open
// sessions and the request ids.
//
// Its thread (a daemon; the application starts it) calls
// monitorRequests() on every session in sessionList at short
// intervals, which resends requests whose timeout has passed and
// turns those out of retries into timeouts.
//
// As an SnmpClient of its own, it accepts a PDU whose community
// equals the session's, takes no PDU in callback() and prints debug
// text.

public class SnmpAPI extends Thread implements SnmpClient {

  public static final int SNMP_PORT = 161;

  // How often the sessions' requests are checked, in ms.
  static final int MONITOR_INTERVAL = 100;

  // Stays null until the application sets it.
  public SnmpClient client;
  public boolean DEBUG = false;

  // Loaded MibModules; a MibModule adds itself.
  public Vector modules = new Vector();
  // Open SnmpSessions; a session adds itself when its thread runs.
  public Vector sessionList = new Vector();

  private int reqid = 0;


  public SnmpAPI() {
    setDaemon(true);
  }


  public void run() {
    while (true) {
      Enumeration e = ((Vector) sessionList.clone()).elements();
      while (e.hasMoreElements())
        ((SnmpSession) e.nextElement()).monitorRequests();
      try {
        sleep(MONITOR_INTERVAL);
      } catch (InterruptedException ie) { }
    }
  }


  // A request id not given out before; never 0, which SnmpSession
  // takes to mean "none yet".
  public synchronized int genReqID() {
    reqid++;
    if (reqid <= 0)
      reqid = 1;
    return reqid;
  }


  public boolean authenticate(SnmpPDU pdu, String community) {
    return community.equals(pdu.community);
  }

  public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid) {
    return false;
  }

  public void debugPrint(String s) {
    System.out.println(s);
  }
}
