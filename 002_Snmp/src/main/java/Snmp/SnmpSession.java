package Snmp;

import java.applet.Applet;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

// -----------------------------------------------------------
//  class SnmpSession
//
// The SnmpSession class implements an SNMP session which
// receives packets and queues them into the receive queue.
//
// An SnmpSession uses a DatagramSocket (or, for applets, an
// SASClient) to communicate with remote hosts. It services packets
// received on its connection by putting them into an inbound
// message queue. It keeps pending requests in a separate queue and
// retries them if there is no response within the Session Timeout
// interval. The defaults can be overriden by filling in the
// appropriate fields of the PDU object passed to the session.

public class SnmpSession extends Thread {


// method run()
//
// overrides Thread.run() method.
//
  public void run () {
    // The session joins the API list only once its thread runs, not at construction.
    API.sessionList.addElement(this);
    receiver();
  }

// method open()
//
   public void open() throws SnmpException {
   // create sock.
   try {
    // Port 0 lets the system choose any free local port.
    if (local_port == 0)
     sock = new DatagramSocket();
    else
     sock = new DatagramSocket(local_port);
   } catch (SocketException e) {
      if (API.DEBUG)
        API.client.debugPrint(e.toString());
      throw new SnmpException(e.toString());
   }

   start();

   try {
    // Gives the receiver thread a moment to start before the caller sends.
    sleep(50);
   } catch (InterruptedException e) { }
  }



  public void open(Applet applet) throws SnmpException {

   // first try to open a socket to the remote host via
   // the server port on the applet's host.

   try {
     sasclient = new SASClient(applet, API.DEBUG );
   } catch (SnmpException e) {
     sasclient = null;
   }
   // connected to remote socket server.

   if (sasclient != null && sasclient.connected == true) {
     System.err.println("Connected to remote socket on applet host.");
     // On this path no DatagramSocket is created. Sends and receives go through the SASClient.
     sasclient.open(local_port);
     start();
     return;
   }

   sasclient = null;

   // create sock.
   try {
    if (local_port == 0)
     sock = new DatagramSocket();
    else
     sock = new DatagramSocket(local_port);
   } catch (SocketException e) {
      if (API.DEBUG)
        API.client.debugPrint(e.toString());
      throw new SnmpException(e.toString());
   }
   // Reset so a reopened session is not closed by the first packet it receives.
   closeSocket = false;
   start();
  }


  boolean closeSocket = false;

// Closes the session and stops its receiver thread.
  public void close() {
    // Remove ourselves from the API list of sessions.
    API.sessionList.removeElement(this);

    if ( sasclient != null ) {
      // The SASClient path stops the thread directly, because there is no local socket to wake.
      stop();
      sasclient.close();
    }
    else {
      closeSocket = true;
      SnmpPDU pdu = new SnmpPDU(API);

      // The receiver thread is blocked in receive(), so it has to be
      // woken by an incoming packet:  Send a request to the remote
      // host; its reply makes the receiver close the socket and stop.
      // If the receiver is still alive afterwards, send a PDU to
      // ourself instead.
      if (peername != null) {
        if (API.DEBUG)
          API.client.debugPrint("Sending get request to close socket.");
        try {
         pdu.command = -96;   // GET request
         pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0"));   // base: sysDescr
         send(pdu);
        } catch (Exception e) { }
      }
      // Gives the remote reply up to 2 s to arrive and stop the receiver before falling back to
      // the loopback PDU.
      if (peername != null)
        try {sleep(2000);} catch (InterruptedException e) { }
      if (!isAlive())
       return;

      if (API.DEBUG)
        API.client.debugPrint("Sending dummy loop PDU to close socket.");
      try {
        // The dummy PDU is addressed to this session's own local port, so our blocked receive()
        // gets a datagram even if the remote host never answers.
        pdu.remotePort = sock.getLocalPort();
        pdu.address = InetAddress.getLocalHost();
        send(pdu);
      } catch (Exception e) {
       stop();
       System.err.println("Stopped session thread.  Close socket failed.");
      }
    }
    API.sessionList.removeElement(this);
  }




  // The community string for this session.

   public String community = "public";



   // send()
   //
   // This method returns the request ID of the PDU.  After
   // this method, the PDU will be modified with a PDU ID.
   // A copy of a GET, GETNEXT or SET request is placed in the
   // request queue for retries.

   public int send(SnmpPDU pdu) throws SnmpException {
     // check for REQ id.
     if (pdu.reqid == 0)
        pdu.reqid = API.genReqID();

     if (pdu.address == null) {
       if (pdu.remoteHost == null && peername == null)
          throw new SnmpException("No remote IP address specified.");
       else if (pdu.remoteHost == null)
          pdu.remoteHost = peername;

       // Only the datagram path needs a resolved address. SASClient sends by host name.
       if (sasclient == null) {
         try {
           pdu.address = InetAddress.getByName(pdu.remoteHost);
         } catch (UnknownHostException e) {
            throw new SnmpException("Session Remote Host Unknown.");
         }
       }
     } else if (sasclient != null) {
       // SASClient addresses by string, so a caller-supplied address is turned into dotted form.
       pdu.remoteHost = SnmpIpAddress.netbToString(pdu.address.getAddress());
     }

     // check community string
     if (pdu.community == null)
       pdu.community = community;

     // The default agent port is written back to the session, so later sends reuse it.
     if (remote_port == 0)
        remote_port = API.SNMP_PORT;

     if (pdu.remotePort == 0)
       pdu.remotePort = remote_port;

     if (!pdu.encode()) {
        if (API.DEBUG)
          System.err.println("Unable to encode PDU.");
      throw new SnmpException("Unable to encode PDU.");
     }

    if (API.DEBUG)
      API.client.debugPrint("Sent Type:"+pdu.command+" Request ID:"
     +pdu.reqid+" to "+pdu.address+"  : "+pdu.remotePort+"\nDATA\n"
     +printOctets(pdu.data, pdu.data.length));

     // GET, GETNEXT and SET requests
     if (pdu.command == -96 ||
         pdu.command == -95 ||
         pdu.command == -93) {
        // The queued copy keeps the encoded bytes, so monitorRequests can resend them without
        // encoding again. The caller's PDU is left free for reuse.
        SnmpPDU pduCopy = pdu.copy();

        if (pduCopy == null)
          throw new SnmpException("Cannot clone PDU");
              pduCopy.time_sent = System.currentTimeMillis();
              // With the default timeout of 5000, a request sent at t is first resent after t +
              // 5000.
              pduCopy.time_expires = pduCopy.time_sent + timeout;
              pduCopy.retries = retries;
              // add this PDU to the request queue.
        enQ(requestList, pduCopy);
        if (API.DEBUG)
         API.client.debugPrint("Placed PDU in request queue.");
     }

     try {
       if ( sasclient != null )
         sasclient.send(pdu.remoteHost, pdu.remotePort, pdu.data);
       else
         sock.send(new DatagramPacket(pdu.data, pdu.data.length,
            pdu.address, pdu.remotePort));

     } catch (IOException e) {
        throw new SnmpException("IO error sending PDU.");
     }
     return pdu.reqid;
   }



   // syncSend()
   //
   // This method sends the PDU and waits for a reply.  It
   // returns the reply PDU from the remote host.  In the case
   // of a timeout (no response), it returns null.

   public SnmpPDU syncSend(SnmpPDU pdu) throws SnmpException {
     // send it synchronously

     send(pdu );
     int[] idList;
     int i;

     while (true) {
        // suspend ourselves regularly and check responses

        Thread.yield();
        // Polls every 10 ms. A response is found through a snapshot of queued IDs and then removed
        // by its ID.
        try { sleep(10); } catch (InterruptedException e) { }
        idList = checkResponses();
        if (idList != null)
          for (i = 0; i < idList.length; i ++)
            if (pdu.reqid == idList[i])
               return deQ(responseList, pdu.reqid);

        // check for timeout
        if (checkTimeout(pdu.reqid)) {
           return null;
        }
     }
   }




   // get() and getnext()
   //
   // Exception handling for these methods: the call attempts to
   // retrieve the value from the remote SNMP agent.  An SnmpException
   // is thrown for an invalid OID string or when the agent reports
   // an error status; null is returned on a timeout.


   public SnmpVar get(String oid) throws SnmpException {

     SnmpOID oidObj = new SnmpOID(oid, API);
     if (oidObj.toValue() == null)
     throw new SnmpException("Invalid OID String: "+oid);

     return snmpRequest((byte) -96, oidObj, null);
   }



   public SnmpVar get(SnmpOID oid) throws SnmpException {
      return snmpRequest((byte) -96, oid, null);
   }



   public SnmpVar getnext(String oid) throws SnmpException {


     SnmpOID oidObj = new SnmpOID(oid, API);
     if (oidObj.toValue() == null)
      throw new SnmpException("Invalid OID String: "+oid);

     return snmpRequest((byte) -95, oidObj, null);
   }



   public SnmpVar getnext(SnmpOID oid) throws SnmpException {
      return snmpRequest((byte) -95, oid, null);
   }



   public SnmpVar set(String oid, String value) throws SnmpException {
      SnmpOID oidObj = new SnmpOID(oid, API);
      if (oidObj.toValue() == null)
       throw new SnmpException("Invalid OID String: "+oid);

      // A string value can only be converted through the MIB node's syntax, so the OID must
      // resolve to a node.
      if (oidObj.node == null)
        throw new SnmpException(
      "No MIB node for OID. Cannot convert set value string to SnmpVar");

      // A node without a syntax is not a leaf and cannot hold a value.
      if (oidObj.node.syntax == null)
        throw new SnmpException("Not leaf node. Cannot perform set operation");

      SnmpVar var = oidObj.node.syntax.createVariable(value);
      return snmpRequest((byte) -93, oidObj, var);
   }



   public SnmpVar set(SnmpOID oid, SnmpVar var) throws SnmpException {
      return snmpRequest((byte) -93, oid, var);
   }




   SnmpVar snmpRequest(byte reqtype, SnmpOID oid, SnmpVar var)
                      throws SnmpException {

     SnmpPDU pdu = new SnmpPDU(API);
     pdu.command = reqtype;

     // SET request
     if (reqtype == -93) {
       SnmpVarBind vbind = new SnmpVarBind();
       vbind.oid = oid;
       vbind.variable = var;
       pdu.variables.addElement(vbind);
     } else
       pdu.addNull(oid);


     SnmpPDU responsePDU = syncSend(pdu);
     if (responsePDU == null)
       return null;  // timed out

     // A nonzero error status from the agent becomes an exception rather than a returned value.
     if (responsePDU.errstat != 0)
       throw new SnmpException(
     SnmpException.exceptionString((byte) responsePDU.errstat));

     try {
     // Only the first variable binding is returned. A response with none yields null.
     SnmpVarBind rvbind = (SnmpVarBind) responsePDU.variables.firstElement();
     return rvbind.variable;
     } catch (NoSuchElementException e) {
       return null;
     }
   }






   // receive()
   //
   // receive(int ID) method.  Responses for asynchronous
   // get,getnext, or set ops are delivered here.  Returns null
   // if no response with this ID is queued.

   public SnmpPDU receive(int reqid) {
       Thread.yield();
       return deQ(responseList, reqid);
   }



   public boolean checkTimeout(int reqid) {
   Enumeration enumeration = timeouts.elements();
   Integer to_id;

   while (enumeration.hasMoreElements()) {
     // this method is not synchronized thus there is a slight
     // chance that the requestor may check for the timeout before
     // the receiver places the timeout into the queue.  somebody
     // else can wait synchronously for a request that timed out
     // asynchronously.  This should be a very narrow window, but to
     // prevent this an operation like "if (to_id exists) {delete it;
     // return true;} else { return false; }" should be made atomic.

   if (reqid == (to_id = (Integer) enumeration.nextElement()).intValue()) {
     // Removing the entry means each timeout is reported only once.
     timeouts.removeElement(to_id);
     return true;
    }
   }
   return false;
  }


   public synchronized int[] checkResponses() {

     int i, cnt = responseList.size();
     // Returns null rather than an empty array when no responses are queued.
     if (cnt == 0)
      return null;

     int[] idList = new int[cnt];
     for (i = 0; i < idList.length; i ++)
       idList[i] = ((SnmpPDU) responseList.elementAt(i)).reqid;

     return idList;
  }

   synchronized void enQ(Vector vector, SnmpPDU pdu) {
     vector.addElement(pdu);
   }

   // Removes and returns the PDU with the given request ID, or the
   // first PDU in the queue if reqid is 0.
   synchronized SnmpPDU deQ(Vector vector, int reqid) {
     if (vector == null)
       return null;
     SnmpPDU pdu;
     Enumeration enumeration = vector.elements();
     while (enumeration.hasMoreElements()) {
       pdu = (SnmpPDU) enumeration.nextElement();
       // A reqid of 0 takes the oldest queued PDU. monitorRequests uses this to trim the response
       // queue.
       if (reqid == 0 || pdu.reqid == reqid) {
          // Removing during the enumeration is fine here because the method returns straight away.
          vector.removeElement(pdu);
          return pdu;
       }
     }
     return null;
   }



   synchronized void monitorRequests() {
   Date now = new Date();

   // Check for timeouts first.

   SnmpPDU pdu;
   Enumeration enumeration = requestList.elements();
   while (enumeration.hasMoreElements()) {
     pdu = (SnmpPDU) enumeration.nextElement();
     // Strictly greater: a request is not resent at the exact expiry instant.
     if (now.getTime() > pdu.time_expires) {
         // Once retries are used up, the request leaves the queue and its ID becomes a timeout
         // that checkTimeout will report.
         if (pdu.retries <= 0) {
             deQ(requestList, pdu.reqid);
             timeouts.addElement(new Integer(pdu.reqid));
        if (API.DEBUG) {
               String tostr = (pdu.remoteHost == null) ?
                     pdu.address.toString() : pdu.remoteHost;
               API.client.debugPrint("Timed out: no more retries to "
                     +tostr+"  : "+pdu.remotePort+"  ReqID: "+pdu.reqid);
        }
     } else {
       pdu.retries --;
             try {
               if ( sasclient != null )
                 sasclient.send(pdu.remoteHost, pdu.remotePort, pdu.data);
               else
                 sock.send(new DatagramPacket(pdu.data, pdu.data.length,
               pdu.address, pdu.remotePort));
             } catch (IOException e) {
               if ( sasclient != null )
                 System.err.println("IO error resending to "+pdu.remoteHost+"  : "+Integer.toString(pdu.remotePort));
               else
                 System.err.println("IO error resending to "+pdu.address.toString()+"  : "+Integer.toString(pdu.remotePort));
             }
             if (API.DEBUG) {
               String tostr = (pdu.address == null) ?
                     pdu.remoteHost : pdu.address.toString();
          API.client.debugPrint("Timed out: Resent to "+tostr+"  : "+
                pdu.remotePort+"  ReqID: "+pdu.reqid);
             }
                 // The current interval is rebuilt from the stored send and expiry times, because
                 // the PDU keeps no separate timeout field.
                 long timeout = pdu.time_expires - pdu.time_sent;
                 pdu.time_sent = now.getTime();
                 // Each resend doubles the wait. With the 5000 ms default the first expiry comes 5
                 // s after sending, the next 10 s after the first resend, then 20 s.
                 pdu.time_expires = pdu.time_sent + 2*timeout;
           }
       }
    }

    // Only responses beyond RESP_QUEUE_SIZE are dropped. For example, 103 queued responses drop
    // the 3 oldest.
    int i, cnt = responseList.size() - RESP_QUEUE_SIZE;
    for (i = 0; i < cnt; i ++) {
        pdu = deQ(responseList, 0); // dequeue oldest PDU.
        // A dropped response's ID is recorded as a timeout, so a syncSend waiting on it returns
        // null instead of polling forever.
        timeouts.addElement(new Integer(pdu.reqid));
        if (API.DEBUG)
            API.client.debugPrint("Resp Queue full: bumped reqid "+pdu.reqid);
    }
  }


  private Vector requestList = new Vector();
  private Vector responseList = new Vector();

  Vector timeouts = new Vector();
  int RESP_QUEUE_SIZE = 100;


  public SnmpSession(SnmpAPI api) {
   API = api;
   //  wait till API references client
      while (API.client == null)
          Thread.yield();
  }




// thread: receiver.  receive packets and apply to the
// session's message queue.
//
// If neither sock nor sasclient is set, yield to other threads
// until one of them becomes available.

  private void receiver() {
  if (API.DEBUG)
        API.client.debugPrint("Starting Receiver on this session");

  // Datagrams longer than 8000 bytes are cut to fit. The same buffer is reused for every packet,
  // so only the first len bytes belong to the current one.
  byte buf[] = new byte[8000];
  SnmpPDU pdu;
  int len;
  Date now;

  while (true) {
    // wait for sock or sasclient to come back online
    while (sock == null && sasclient == null)
        Thread.yield();

        DatagramPacket packet = new DatagramPacket(buf, buf.length);

        try {

          if (sasclient != null) {
            sasclient.receive();
          } else
            sock.receive(packet);

        }
        catch (IOException e) {
          System.err.println("Error receiving datagrams: "+e);
           System.err.println("Trying to carry on.");
          // An I/O error skips only this packet. The receiver keeps running.
          continue;
        } catch (SnmpException se) {
            System.err.println("Receive error: Aborting session receiver");
            stop();
            return;
        }

        // Any packet that wakes receive() while closing is discarded. Its only job is to unblock
        // the thread so the socket can be closed here.
        if ( closeSocket ) {
            sock.close();
            if ( API.DEBUG ) API.client.debugPrint("Closed socket and stopping SnmpSession Receiver.");
            stop();
          return;
        }

        len = 0;
        now = new Date();
        pdu = new SnmpPDU(API);
        pdu.time_received = now.getTime();

        if ( sasclient != null ) {
          pdu.data = sasclient.data;
          pdu.remoteHost = sasclient.remoteHost;
          pdu.remotePort = sasclient.port;
          len = sasclient.data.length;

        } else {
          // getData() returns buf itself. The packet's size is len, not data.length.
          pdu.data = packet.getData();
          pdu.address = packet.getAddress();
          pdu.remotePort = packet.getPort();
          // InetAddress.toString() gives the "hostname/address" form, not a bare address.
          pdu.remoteHost = pdu.address.toString();
          len = packet.getLength();
        }

        if (API.DEBUG) {
          String octets = printOctets(pdu.data, len);
          API.client.debugPrint("Packet from: "+pdu.remoteHost+"  : "+pdu.remotePort
          +"\n"+"DATA:\n"
          +octets+"\n");
        }

        try {
          pdu.decode();
        } catch (SnmpException se) {
          String octets = printOctets(pdu.data, len);
          System.err.println("Error decoding Packet: "+se);
          System.err.println("Packet from: "+pdu.remoteHost+"  : "+pdu.remotePort
          +"\n"+"DATA:\n"
          +octets+"\n");
          continue;
        }

        if (API.DEBUG)
           API.client.debugPrint("Packet ReqID: "+pdu.reqid);

        // check community
        if (community != null && API.client != null)
          if (API.client.authenticate(pdu, community) == false) {
            API.client.debugPrint("Authentication failure: Our Community: "+community+", Received: "+pdu.community );
            continue;  // drop packet
          }

        // Removing the matching request stops further resends. Its send time is copied so the
        // reply carries the round-trip start.
        SnmpPDU reqPDU = deQ(requestList, pdu.reqid);

        if (reqPDU != null)
          pdu.time_sent = reqPDU.time_sent;

        // A callback returning true takes ownership of the packet, and it is not queued for
        // receive() or syncSend.
        if (API.client != null)
           if (API.client.callback(this, pdu, pdu.reqid) == true)
        continue;

        // The PDU has passed all the retrieval filters
        // and now we can apply it to the message queue.
        enQ(responseList,  pdu );
      // no call back function for packet: insert into message queue.
    } //loop
  }


  String printOctets(byte[] buf, int len) {
  String txt, octets = "";
  int i = 0, j = 0;

  // Clamps len so a length larger than the buffer cannot index past its end.
  if ( buf.length < len ) len = buf.length;

  while ( i < len ) {
     // Breaks lines after 20 bytes. For example, 45 bytes print as lines of 20, 20 and 5.
     if (j++ > 19) { j = 1; octets += "\n";}
     txt = Integer.toString(ASNTypes.byteToInt(buf[i]), 16);
     // Pads to two hex digits so every byte takes the same width.
     if (txt.length() < 2)
     txt = "0"+txt;
     octets += txt+" ";
     i ++;
  }

  return octets;
  }




   private SnmpAPI API;
   public SASClient sasclient;

   // socket
   private DatagramSocket sock;

   private InetAddress address;

   // Default remote host for requests.
   public String peername;
   public int remote_port;  // default port of the remote agent
   public int local_port;   // port of local UDP socket

  // Session timeouts.

  public int retries;
  public int timeout = 5000; // 5 second default

}
