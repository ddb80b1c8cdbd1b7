/*
 * STAND-IN for the socket server on an applet's host, through which an applet (which may only
 * connect back to the host it came from) sends and receives SNMP datagrams. The project holds only
 * the applet's side, Snmp.SASClient, whose class comment documents the protocol spoken here:
 * TCP frames written with DataOutputStream, a command name (writeUTF) and its arguments.
 *
 *   client -> server  "OPEN" localPort        open a UDP socket on localPort (0: any free port)
 *                     "SEND" host port len bytes   send the bytes as one datagram to host:port
 *                     "CLOSE"                 close the UDP socket and the connection
 *   server -> client  "DATA" host port len bytes   a datagram the UDP socket received, with its
 *                                             sender's dotted address and port
 *
 * Plain relay, no answers of its own. Listens, and opens its UDP sockets, on 127.0.0.1 only.
 *
 * Start: java -cp <classes> stubs.SASServer [port]   (default 8161, SASClient's SAS_PORT)
 */
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SASServer {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final ServerSocket server;

    /** Listens on 127.0.0.1:port (0: any free port) and serves each client in its own thread. */
    public SASServer(int port) throws IOException {
        server = new ServerSocket(port, 50, LOOPBACK);
        Thread t = new Thread(this::accept, "SASServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() {
        try {
            server.close();
        } catch (IOException e) { }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "SASServer client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Reads the client's frames until CLOSE or the end of the connection. */
    private void serve(Socket client) {
        DatagramSocket udp = null;
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            DataOutputStream out = new DataOutputStream(c.getOutputStream());
            while (true) {
                String frame = in.readUTF();
                if (frame.equals("OPEN")) {
                    int localPort = in.readInt();
                    if (udp != null)
                        udp.close();
                    udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, localPort));
                    DatagramSocket s = udp;
                    Thread t = new Thread(() -> relay(s, out), "SASServer relay");
                    t.setDaemon(true);
                    t.start();
                } else if (frame.equals("SEND")) {
                    String host = in.readUTF();
                    int port = in.readInt();
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    if (udp == null)
                        throw new IOException("SEND before OPEN");
                    udp.send(new DatagramPacket(b, b.length, InetAddress.getByName(host), port));
                } else if (frame.equals("CLOSE")) {
                    return;
                } else {
                    throw new IOException("unknown frame " + frame);
                }
            }
        } catch (IOException e) {
            // link ended
        } finally {
            if (udp != null)
                udp.close();
        }
    }

    /** Hands each datagram the UDP socket receives to the client as a DATA frame. */
    private static void relay(DatagramSocket udp, DataOutputStream out) {
        byte[] buf = new byte[65535];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                synchronized (out) {
                    out.writeUTF("DATA");
                    out.writeUTF(p.getAddress().getHostAddress());
                    out.writeInt(p.getPort());
                    out.writeInt(p.getLength());
                    out.write(p.getData(), p.getOffset(), p.getLength());
                    out.flush();
                }
            }
        } catch (IOException e) {
            // socket closed
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8161;
        SASServer s = new SASServer(port);
        System.out.println("SASServer listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}
