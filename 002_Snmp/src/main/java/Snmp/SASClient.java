package Snmp;

import java.applet.Applet;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

// -----------------------------------------------------------
//  class SASClient
//
// An applet may only open connections to the host it came from, so
// in applet mode a session reaches SNMP agents through a socket
// server on that host, which sends and receives the datagrams for
// it. SASClient is the applet's side of that link.
//
// The client connects by TCP to the applet's code-base host on
// SAS_PORT (the system property "sas.port" overrides it). Both
// sides then exchange frames written with DataOutputStream: a
// command name (writeUTF) followed by its arguments.
//
//   client -> server
//     "OPEN"  localPort (int)
//         The server opens a UDP socket on localPort (0: any free
//         port) for this client.
//     "SEND"  host (UTF)  port (int)  length (int)  bytes
//         The server sends the bytes as one datagram to host:port.
//     "CLOSE"
//         The server closes the UDP socket and the connection.
//
//   server -> client
//     "DATA"  host (UTF)  port (int)  length (int)  bytes
//         A datagram the UDP socket received, with its sender's
//         dotted address and port.
//
// A closed connection ends the link.

public class SASClient {

  public static final int SAS_PORT = 8161;

  public boolean connected = false;

  // The last datagram receive() got, and where it came from.
  public byte[] data;
  public String remoteHost;
  public int port;

  boolean debug;
  Socket socket;
  DataInputStream in;
  DataOutputStream out;


  public SASClient(Applet applet, boolean debug) throws SnmpException {
    this.debug = debug;
    String host = applet.getCodeBase().getHost();
    int sasPort = Integer.getInteger("sas.port", SAS_PORT).intValue();
    try {
      socket = new Socket(host, sasPort);
      in = new DataInputStream(socket.getInputStream());
      out = new DataOutputStream(socket.getOutputStream());
    } catch (IOException e) {
      throw new SnmpException("Cannot connect to socket server " + host
                              + " : " + sasPort + ": " + e);
    }
    connected = true;
    if (debug)
      System.err.println("SASClient connected to " + host + " : " + sasPort);
  }


  public synchronized void open(int localPort) throws SnmpException {
    try {
      out.writeUTF("OPEN");
      out.writeInt(localPort);
      out.flush();
    } catch (IOException e) {
      throw new SnmpException("Socket server open failed: " + e);
    }
  }


  public synchronized void send(String host, int port, byte[] data)
                                throws IOException {
    out.writeUTF("SEND");
    out.writeUTF(host);
    out.writeInt(port);
    out.writeInt(data.length);
    out.write(data);
    out.flush();
    if (debug)
      System.err.println("SASClient sent " + data.length + " bytes to "
                         + host + " : " + port);
  }


  // receive()
  //
  // Blocks until the server relays a datagram, then fills data,
  // remoteHost and port.

  public void receive() throws SnmpException {
    try {
      String frame = in.readUTF();
      if (! frame.equals("DATA"))
        throw new IOException("unexpected frame " + frame);
      remoteHost = in.readUTF();
      port = in.readInt();
      byte[] b = new byte[in.readInt()];
      in.readFully(b);
      data = b;
    } catch (IOException e) {
      connected = false;
      throw new SnmpException("Socket server link lost: " + e);
    }
  }


  public synchronized void close() {
    try {
      out.writeUTF("CLOSE");
      out.flush();
      socket.close();
    } catch (IOException e) { }
    connected = false;
  }
}
