/*
 * Wraps an SNMP library API in one manager object whose constructor reads defaults from a
 * properties file, registers itself as the API's client and starts it. Callers open a request
 * session with newSession, build PDUs with getNewPDU and the static addToPDU helpers, then send
 * them with syncSend, which turns timeouts and agent error statuses into localized messages and
 * can show them in a dialog. Incoming PDUs reach callback, which offers each one to the registered
 * SnmpClient objects in turn until one claims it. getTable chains get-next requests to read whole
 * table rows into a vector. The session field starts null, so newSession must run before set, send
 * or syncSend.
 */
package veltanor.util;

import Snmp.ASNTypes;
import Snmp.SnmpAPI;
import Snmp.SnmpClient;
import Snmp.SnmpCounter;
import Snmp.SnmpException;
import Snmp.SnmpGauge;
import Snmp.SnmpInt;
import Snmp.SnmpIpAddress;
import Snmp.SnmpOID;
import Snmp.SnmpOpaque;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;
import Snmp.SnmpString;
import Snmp.SnmpTimeticks;
import Snmp.SnmpVar;
import Snmp.SnmpVarBind;

import java.io.DataInputStream;
import java.io.File;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SnmpManager extends SnmpAPI {
	 /**
	  * Request session used by set, send and syncSend; each newSession call replaces it with a
	  * fresh one.
	  */
	 public SnmpSession	session;
	 /**
	  * Separate session for receiving traps, bound to the local port named by the trapPort
	  * property.
	  */
	 private SnmpSession	trapSession;

    private Properties props;

    private ResourceBundle rb;
    /**
     * SnmpClient objects that callback consults in registration order; addClient and removeClient
     * are synchronized on this manager.
     */
    private Vector clients;
    private JFrame parentFrame = null;
    
    private boolean showErrors = true;
    
    /**
     * Filled from the properties file and used by the shorter newSession overloads; setCommunity
     * also overwrites defaultCommunity.
     */
    private String defaultPeer;
    private String defaultCommunity;
    private int defaultTimeout;
    private int defaultRetries;
    
    public void setParentFrame (JFrame jf) {
    	 parentFrame = jf;
    }
    
    public void showErrors (boolean show) {
    	 showErrors = show;
    }
    
    public void setDebug (boolean b) {
    	 super.DEBUG = b;
    }
    
    public SnmpManager (String propertiesFile) {
    	 clients = new Vector();
    	 // The bundle name is the dvl.properties system property as a prefix plus SnmpText; it
    	 // supplies the title.* and message.* strings used for error reports.
    	 rb = ResourceBundle.getBundle (System.getProperty ("dvl.properties") + "SnmpText");
    	 String propsName = "";
    	 try {
    		  propsName = new File (propertiesFile).getAbsolutePath ();
    		  System.out.println ("Reading  " + propsName);
    		  // The path is made absolute first so the file URL resolves regardless of how the
    		  // caller wrote it.
    		  URL u = new URL ("file:///" + propsName);
    		  DataInputStream dis = new DataInputStream(u.openStream ());
    		  props = new Properties ();
    		  try {
    				props.load (dis);
    		  } finally {
    				dis.close ();
    		  }
    		  // Registers this object with the API so that incoming PDUs reach the callback and
    		  // authenticate overrides below.
    		  super.client = this;
    		  // A missing key here or a non-numeric timeout or retries value throws, skips start,
    		  // and lands in the catch, which only prints a message.
    		  super.DEBUG = props.getProperty ("snmp.debug").equals ("true");
    		  
    		  defaultPeer = props.getProperty ("snmp.defaultBcAddr");
    		  defaultCommunity = props.getProperty ("snmp.defaultCommunity");
    		  defaultTimeout = Integer.parseInt (props.getProperty ("snmp.defaultTimeout"));
    		  defaultRetries = Integer.parseInt (props.getProperty ("snmp.defaultRetries"));
    		  System.out.println ("Starting SNMP Manager");
    		  this.start ();
    		  System.out.println ("Done creating SNMP Manager");
    	 } catch (Exception e) {
    		  System.out.println ("Cannot open SNMP property file " + propsName);
    	 }
    }

    /* Session and PDU routines */
    public SnmpPDU getNewPDU (String peer, String comm, byte cmd) {
    	 // A null peer or community leaves whatever value the new SnmpPDU already holds.
    	 SnmpPDU p = new SnmpPDU (this);
    	 if (peer != null) {
    		  p.remoteHost = peer;
    	 }
    	 if (comm != null) {
    		  p.community = comm;
    	 }
    	 p.command = cmd;
    	 return p;
    }

    public SnmpPDU getNewPDU (byte cmd) {
    	 return getNewPDU (null, null, cmd);
    }

    /**
     * Reuses an existing trap session object and returns true only when open succeeds.
     */
    public boolean createTrapSession (String comm) {
    	 if (trapSession == null) {
    		  trapSession = new SnmpSession (this);
    	 }
    	 // A missing trapPort property makes parseInt throw NumberFormatException, which this
    	 // method does not catch.
    	 trapSession.local_port = Integer.parseInt (props.getProperty ("trapPort"));
    	 trapSession.community = comm;
    	 try {
    		  trapSession.open ();
    		  return true;
    	 } catch (SnmpException e) {
    		  System.out.println ("SNMP Trap Session Open: " + e);
    	 }
    	 return false;
    }

    public void setTrapSessionCommunity (String comm) {
    	 if (trapSession != null) {
    		  trapSession.community =  comm;
    	 }
    }

    public SnmpSession getTrapSession () {
    	 return trapSession;
    }

    public void setTrapSession (SnmpSession ts) {
    	 trapSession = ts;
    }

    /**
     * A failed open is only printed, and session still refers to the unopened object.
     */
    public void newSession (String peer, String comm, int timeout, int retries, int port, int rport) {
    	 System.out.println ("Construct new Session");
    	 session = new SnmpSession (this);
    	 session.peername = peer;
    	 session.community = comm;
    	 session.timeout = timeout;
    	 session.retries = retries;
    	 session.local_port = port;
    	 // An rport of 0 keeps the session's own default remote port.
    	 if (rport != 0) {
    		  session.remote_port = rport;
    	 }
    	 System.out.println ("Open new Session");
    	 try {
    		  session.open ();
    	 } catch (SnmpException e) {
    		  System.out.println ("Could not Open SNMP Session: " + e);
    	 }
    }

    /**
     * Each shorter overload fills the omitted arguments from the property defaults and passes 0
     * for both ports.
     */
    public void newSession (String peer, String comm, int timeout, int retries) {
    	 newSession (peer, comm, timeout, retries, 0, 0);
    }

    public void newSession (String peer, String comm) {
    	 newSession (peer, comm, defaultTimeout, defaultRetries, 0, 0);
    }

    public void newSession (String peer) {
    	 newSession (peer, defaultCommunity, defaultTimeout, defaultRetries, 0, 0);
    }

    public void newSession () {
    	 newSession (defaultPeer, defaultCommunity, defaultTimeout, defaultRetries, 0, 0);
    }

    /**
     * Also updates the default, so a later newSession(peer) picks up the same community.
     */
    public void setCommunity (String comm) {
    	 if (session != null) {
    		  session.community = comm;
    	 }
    	 defaultCommunity = comm;
    }

    public String getCommunity () {
    	 if (session != null) {
    		  return session.community;
    	 } else {
    		  return defaultCommunity;
    	 }
    }

    /**
     * Returns null for a missing name after logging it.
     */
    public String getProperty (String name) {
    	 String value = props.getProperty (name);
    	 if (value == null) {
          System.out.println ("Could not find SNMP Property: " + name);
    	 }
    	 return value;
    }

    /**
     * Sends a single integer set; any exception or a null result yields false. For example,
     * set("1.3.6.1.2.1.1.5.0", 3) returns true only if session.set returns a value.
     */
    public boolean set (String oidStr, int value) {
    	 SnmpVar var;
    	 try {
    		  var = session.set (new SnmpOID (oidStr), new SnmpInt (value));
    	 } catch (Exception e) {
    		  var = null;
    	 }
    	 if (var == null) {
          return false;
    	 }
    	 return true;
    }

    public int send (SnmpPDU pdu) throws SnmpException {
    	 return session.send (pdu);
    }
    
    /**
     * A null response is reported as a timeout. Otherwise errindex is 1-based, so an errindex of 2
     * names the request's second varbind, at position 1.
     */
    private void handleError (SnmpPDU request, SnmpPDU response, String[] varNames,
                              String[] varHeadings,SnmpException e, boolean showDialog) {
    	 String title = getErrorTitle (request.command);
    	 String errString;
    	 String varErrString;
    	 
    	 if (response == null) {
    		  errString = "<p>" + rb.getString ("message.timeout") + "</p>";
    		  varErrString = "";
    	 } else {
    		  errString = "<p>" + getErrorMessage (response.errstat) + "</p>";
    		  if (response.errindex > 0) {
    				int index = response.errindex - 1;
    				varErrString = "<p>" + ((SnmpVarBind) request.variables.elementAt(index)).variable.toString ()  + "</p>";
    		  	} else {
    				varErrString = "";
    		  	}
    	 	}
    	 	// Wrapped in html so JOptionPane renders the paragraphs and the smaller font.
    	 	String msgString = "<html>" + "<font size=-1>" + errString + varErrString + "</html>";
    	 	if (showDialog) {
    		  	JOptionPane.showMessageDialog (parentFrame, msgString, title, JOptionPane.WARNING_MESSAGE);
    	 	}
    	 	// The console log covers only agent errors; timeouts are reported solely through the
    	 	// dialog.
    	 	if ((response != null) && (response.errstat != 0)) {
    		  	System.out.println ("Snmp Error was: " + errString + " Index " + response.errindex +
    									  " Erred PDU:\n" + request.printVarBinds ());
    	 	}
    	 	if (e != null) {
          System.out.println ("Snmp Exception was:\n" + e);
    	 	}
    }
     
    /**
     * With showDialog true, a timeout, error status or exception returns null. With false, the
     * erred response, or null on timeout, is returned so the caller can inspect errstat itself.
     */
    public SnmpPDU syncSend (SnmpPDU pdu, String[] varNames, String[] varHeadings, boolean showDialog) {
    	 SnmpPDU response = null;
    	 
    	 try {
    		  response = session.syncSend (pdu);
    		  if ((response == null) || (response.errstat != 0)) {
    				handleError (pdu, response, varNames, varHeadings, null, showDialog);
    				if (showDialog) {
    					 return null;
    				}
    		  }
    		  
    	 } catch (SnmpException e) {
    		  // response may still be null here if syncSend threw before returning.
    		  handleError (pdu, response, varNames, varHeadings, e, showDialog);
    		  if (showDialog) {
    				return null;
    		  }
    	 }
    	 return response;
    }

    /**
     * Overloads without showDialog default it to true, so their errors both raise a dialog and
     * return null.
     */
    public SnmpPDU syncSend (SnmpPDU pdu, String[] varNames) {
    	 return syncSend (pdu, varNames, null, true);
    }
     
    public SnmpPDU syncSend (SnmpPDU pdu, String[] varNames, boolean showDialog) {
    	 return syncSend (pdu, varNames, null, showDialog);
    }
     
    public SnmpPDU syncSend (SnmpPDU pdu) {
    	 return syncSend (pdu, null, null, true);
    }
     
    public SnmpPDU syncSend (SnmpPDU pdu, boolean showDialog) {
    	 return syncSend (pdu, null, null, showDialog);
    }

    /**
     * addNull appends a varbind with a null value, as a get request needs.
     */
    public static void addToPDU (SnmpPDU pdu, String oidStr) {
    	 pdu.addNull (new SnmpOID (oidStr));
    }
    
    public static void addToPDU (SnmpPDU pdu, SnmpOID oid) {
    	 pdu.addNull (oid);
    }
    
    public static void addToPDU (SnmpPDU pdu, SnmpOID oid, SnmpVar var) {
    	 // The value of the varbind just appended is then replaced, which suits set requests.
    	 pdu.addNull (oid);
    	 ((SnmpVarBind)pdu.variables.lastElement ()).variable = var;
    }
    
    public static void addToPDU (SnmpPDU pdu, String oidStr, SnmpVar var) {
    	 pdu.addNull (new SnmpOID (oidStr));
    	 ((SnmpVarBind)pdu.variables.lastElement ()).variable = var;
    }
    
    /**
     * The index is 0-based into the PDU's varbind list.
     */
    public static SnmpOID getOid (SnmpPDU pdu, int index) {
    	 return ((SnmpVarBind)pdu.variables.elementAt (index)).oid;
    }
    
    public static String getOidStr (SnmpPDU pdu, int index) {
    	 return ((SnmpVarBind)pdu.variables.elementAt (index)).oid.toString ();
    }
    
    public static SnmpVar getVariable (SnmpPDU pdu, int index) {
    	 return ((SnmpVarBind)pdu.variables.elementAt (index)).variable;
    }
    
    public static void clearPDU (SnmpPDU pdu) {
    	 pdu.variables.removeAllElements ();
    }
     
    public String getErrorTitle (byte cmd) {
    	 switch (cmd) {
    	 // The PDU tag bytes 0xA0, 0xA1 and 0xA3 are signed in Java, hence -96, -95 and -93.
    	 case -96: // get request
    	 case -95: // get-next request
    		  return rb.getString ("title.getError");
    	 case -93: // set request
    		  return rb.getString ("title.setError");
    	 case ASNTypes.TRP_REQ_MSG: // trap
    		  return rb.getString ("title.trapError");
    	 default:
    		  return "";
    	 }
    }
    
    /**
     * Codes 0 to 5 are the SNMPv1 error-status values; any other code yields an empty string.
     */
    public String getErrorMessage (int err) {
    	 switch (err) {
    	 case 0:
    		  return rb.getString ("message.noError");
    	 case 1:
    		  return rb.getString ("message.tooBig");
    	 case 2:
    		  return rb.getString ("message.noSuchName");
    	 case 3:
    		  return rb.getString ("message.badValue");
    	 case 4:
    		  return rb.getString ("message.readOnly");
    	 case 5:
    		  return rb.getString ("message.general");
    	 default:
    		  return "";
    	 }
    }
    
    public void showErrorDialog (SnmpPDU pdu) {
    	 String title = getErrorTitle (pdu.command);
    	 String errString = getErrorMessage (pdu.errstat);
    }
    
    /**
     * Adding the same client twice keeps a single entry.
     */
    public synchronized void addClient (SnmpClient client) {
    	 if (! clients.contains (client)) {
    		  clients.addElement (client);
    	 }
    }
    
    public synchronized void removeClient (SnmpClient client) {
    	 clients.removeElement (client);
    }

    public boolean authenticate (SnmpPDU pdu, String comm) {
    	 boolean b = super.authenticate (pdu, comm);
    	 debugPrint ("Super Authenticate returns " + b);
    	 return b;
    }
    
    /**
     * Null or erred PDUs return false without consulting any client. Otherwise the first client
     * that both authenticates the PDU and returns true from its own callback claims it, and later
     * clients are not called. An exception from one client is logged and the next is tried.
     */
    public boolean callback (SnmpSession session, SnmpPDU pdu, int id) {
    	 if (pdu == null) {
    		  debugPrint ("Snmp Manager received null PDU " + session + " " + id);
    		  return false;
    	 }
    	 if (pdu.errstat != 0) {
    		  debugPrint ("Snmp Manager received erred PDU: " + pdu.errstat + " " + pdu.printVarBinds ());
    		  return false;
    	 } else {
    		  debugPrint ("Snmp Manager received PDU: " + pdu.printVarBinds ());
    	 }
    	 // A copy, so a client added or removed meanwhile does not shift the others.
    	 Vector list = (Vector) clients.clone ();
    	 int sz = list.size ();
    	 SnmpClient client;
    	 for (int i=0; i<sz; i++) {
    		  try {
					  client = (SnmpClient) list.elementAt (i);
					  if (client.authenticate (pdu, pdu.community)) {
							if (client.callback (session, pdu, id)) {
								 return true;
							}
					  }
    		  } catch (Exception e) {
				 System.out.println("SnmpManager callback exception " + e);
    		  }
    	 }
    	 return false;
    }
    
    public void debugPrint (String message) {
    	 if (super.DEBUG) {
    		  System.out.println (message);
    	 }
    }
    
    /* Fill in vector of Object arrays from a table in the SNMP Agent.
     * Each entry in the vector 'vec' will be an array of objects, possibly of different
     * classes
     */
    
    public void getTable (String[] oids, Vector vec) {
		// Walks a table column-wise. For oids {"1.3.6.1.2.1.2.2.1.1", "1.3.6.1.2.1.2.2.1.2"}, a
		// first response OID of "1.3.6.1.2.1.2.2.1.1.3" adds a row, while "1.3.6.1.2.1.2.2.1.2.1"
		// no longer has the first column as a prefix and ends the walk.
		int nvar = oids.length;
    	 SnmpPDU resp;
    	 SnmpVar var;
    	 
    	 // Cleared first so the vector holds only the rows from this walk.
    	 if (! vec.isEmpty ()) {
    		  vec.removeAllElements ();
    	 }
    	 // Every column OID goes into one get-next request, so each response carries exactly one
    	 // row.
    	 SnmpPDU request = getNewPDU ((byte) -95); // get-next request
    	 for (int i=0; i<nvar; i++) {
    		  addToPDU (request, oids[i]);
    	 }
    	 
    	 /* a request without response ends the walk with the rows read so far */
    	 
    	 while (true) {
    		  // This overload shows a dialog on error or timeout and returns null, which ends the
    		  // loop with the rows gathered so far.
    		  resp = syncSend (request);
    		  if (resp != null) {
    				/* check to make sure response starts with this OID,
					 * if not we are out of the table and we're done!  
					 */
    				if (! getOidStr (resp, 0).startsWith (oids[0]))
    					 break;
    				
                // Column i of the row comes from varbind i of the response.
                Object[] rec = new Object[nvar];
                for (int i=0; i<nvar; i++) {
						 var = getVariable (resp, i);
						 // Any other type leaves its column null.
						 switch (var.Type) {
						 case ASNTypes.INTEGER:
							 rec[i] = new Integer (((SnmpInt) var).toValue ());
							 break;  
						 case ASNTypes.OCTETSTRING:
							 rec[i] = ((SnmpString) var).toValue ();
							 break;  
						 case ASNTypes.OPAQUE:
							 rec[i] = ((SnmpOpaque) var).toValue ();
							 break;  
						 case ASNTypes.IPADDRESS:
							 rec[i] = ((SnmpIpAddress) var).toString ();
							 break;  
						 case ASNTypes.COUNTER:
							 rec[i] = ((SnmpCounter) var).toValue ();
							 break;  
						 case ASNTypes.GAUGE:
							 rec[i] = ((SnmpGauge) var).toValue ();
							 break;  
						 case ASNTypes.TIMETICKS:
							 rec[i] = ((SnmpTimeticks) var).toValue ();
							 break;  
						 default:
							 rec[i] = null;
							 break;  
						 }
						 
                }
                vec.addElement (rec);
                // The next request reuses the OIDs just returned, so each get-next advances
                // exactly one row.
                request.variables.removeAllElements ();
                for (int i=0; i<nvar; i++) {
						 addToPDU (request, getOid (resp, i));
                }
    		  }
    		  else break;
    	 }
    }
}
