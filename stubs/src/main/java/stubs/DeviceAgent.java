/*
 * STAND-IN for the ISDN router device that the launcher finds and the wizard configures.
 * A plain SNMPv1 agent built on org.snmp4j (deliberately not on the project's package Snmp),
 * holding the device's state as a table of OID values loaded from a data file.
 *
 * Data file: one "OID TYPE VALUE" per line, OIDs with a leading dot; '#' comments and blank
 * lines ignored. TYPE is one of INTEGER STRING HEX NULL OID IPADDRESS COUNTER GAUGE TIMETICKS
 * OPAQUE; VALUE is the rest of the line (HEX and OPAQUE: hex bytes separated by spaces).
 * Lines that give tables a device's behaviour (an entry is a column OID minus its last sub-id):
 *   ROWSTATUS <columnOid>: a row-status column; a Set of createAndGo (4) there stores active (1),
 *     destroy (6) removes every column of that row.
 *   INDEX <columnOid> <TYPE>: the index column of its entry; createAndGo of a row of that entry
 *     stores <columnOid>.<instance> = the instance's last sub-id, of TYPE (INTEGER, GAUGE...).
 *   TEMPLATE <rowStatusColumnOid> <templateIndex> <entryOid>...: createAndGo at instance I copies
 *     each stored <entry>.<col>.<templateIndex>[.<rest>] to <entry>.<col>.<I>[.<rest>] where
 *     absent (so values set in the same request win); destroy at I removes <entry>.<col>.<I>[.<rest>]
 *     of the listed entries too.
 *   CLEAR <switchOid> <columnOid>...: a Set of the switch to true (1) removes every instance of the
 *     listed columns; the switch keeps its stored value.
 *
 * Start: java -cp <classes>:<snmp4j.jar> stubs.DeviceAgent [bindAddress [port [dataFile]]]
 * (defaults 127.0.0.1, 161 and the class-path resource /device.txt).
 */
package stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class DeviceAgent implements CommandResponder {

    /** A stored value: its type as written in the data file and its SNMP value. */
    private static final class Value {
        final String type;
        final Variable var;

        Value(String type, Variable var) {
            this.type = type;
            this.var = var;
        }
    }

    private final TreeMap<OID, Value> values = new TreeMap<>();
    private final Set<OID> rowStatusColumns = new HashSet<>();
    /** INDEX lines: index column -> type of the values stored there. */
    private final Map<OID, String> indexColumns = new HashMap<>();
    /** TEMPLATE lines: row-status column -> template index followed by the entries. */
    private final Map<OID, List<OID>> templates = new HashMap<>();
    /** CLEAR lines: switch -> the columns it empties. */
    private final Map<OID, List<OID>> clearSwitches = new HashMap<>();
    private final Snmp snmp;
    private final int port;

    public DeviceAgent(String bindAddress, int port, InputStream data) throws IOException {
        load(data);
        DefaultUdpTransportMapping transport =
                new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(bindAddress), port));
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(this);
        snmp.listen();
        this.port = transport.getListenAddress().getPort();
    }

    public int getPort() {
        return port;
    }

    public void close() {
        try {
            snmp.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }

    /** The stored value as text in the data file's form, or null when absent. */
    public synchronized String getValue(String oid) {
        Value v = values.get(parseOid(oid));
        return v == null ? null : text(v);
    }

    /** Sets or creates a value, given as in the data file. */
    public synchronized void setValue(String oid, String type, String value) {
        String t = type.toUpperCase();
        values.put(parseOid(oid), new Value(t, parseValue(t, value == null ? "" : value)));
    }

    private void load(InputStream data) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
        String line;
        int n = 0;
        while ((line = in.readLine()) != null) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\s+", 3);
            String[] w = line.split("\\s+");
            try {
                if (p[0].equals("ROWSTATUS") && w.length == 2) {
                    rowStatusColumns.add(parseOid(w[1]));
                } else if (p[0].equals("INDEX") && w.length == 3) {
                    String t = w[2].toUpperCase();
                    parseValue(t, "1"); // a numeric type
                    indexColumns.put(parseOid(w[1]), t);
                } else if (p[0].equals("TEMPLATE") && w.length >= 4) {
                    rowStatusColumns.add(parseOid(w[1]));
                    templates.put(parseOid(w[1]), oids(w, 2));
                } else if (p[0].equals("CLEAR") && w.length >= 3) {
                    clearSwitches.put(parseOid(w[1]), oids(w, 2));
                } else if (p.length >= 2) {
                    setValue(p[0], p[1], p.length == 3 ? p[2] : "");
                } else {
                    throw new IllegalArgumentException("expected OID TYPE VALUE");
                }
            } catch (RuntimeException e) {
                throw new IOException("data line " + n + ": " + e.getMessage() + ": " + line);
            }
        }
    }

    private static List<OID> oids(String[] words, int from) {
        List<OID> l = new ArrayList<>();
        for (int i = from; i < words.length; i++) {
            l.add(parseOid(words[i]));
        }
        return l;
    }

    private static OID parseOid(String s) {
        String t = s.trim();
        if (t.startsWith(".")) {
            t = t.substring(1);
        }
        String[] parts = t.split("\\.");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            long id = Long.parseLong(parts[i]);
            if (id < 0 || id > 0xffffffffL) {
                throw new IllegalArgumentException("bad OID " + s);
            }
            ids[i] = (int) id;
        }
        return new OID(ids);
    }

    private static Variable parseValue(String type, String value) {
        String v = value.trim();
        switch (type) {
            case "INTEGER": return new Integer32(Integer.parseInt(v));
            case "STRING": return new OctetString(value.getBytes(StandardCharsets.UTF_8));
            case "HEX": return new OctetString(hexBytes(v));
            case "NULL": return new Null();
            case "OID": return parseOid(v);
            case "IPADDRESS": return new IpAddress(v);
            case "COUNTER": return new Counter32(Long.parseLong(v));
            case "GAUGE": return new Gauge32(Long.parseLong(v));
            case "TIMETICKS": return new TimeTicks(Long.parseLong(v));
            case "OPAQUE": return new Opaque(hexBytes(v));
            default: throw new IllegalArgumentException("unknown type " + type);
        }
    }

    private static byte[] hexBytes(String v) {
        if (v.isEmpty()) {
            return new byte[0];
        }
        String[] parts = v.split("\\s+");
        byte[] b = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int x = Integer.parseInt(parts[i], 16);
            if (x < 0 || x > 255) {
                throw new IllegalArgumentException("bad hex byte " + parts[i]);
            }
            b[i] = (byte) x;
        }
        return b;
    }

    private static String hexText(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", b[i] & 0xff));
        }
        return sb.toString();
    }

    private static String text(Value v) {
        switch (v.type) {
            case "INTEGER": return String.valueOf(v.var.toInt());
            case "STRING": return new String(((OctetString) v.var).getValue(), StandardCharsets.UTF_8);
            case "HEX":
            case "OPAQUE": return hexText(((OctetString) v.var).getValue());
            case "NULL": return "";
            case "OID": return "." + ((OID) v.var).toDottedString();
            case "IPADDRESS": return ((IpAddress) v.var).getInetAddress().getHostAddress();
            default: return String.valueOf(v.var.toLong()); // COUNTER GAUGE TIMETICKS
        }
    }

    /** The data file's type for a value received in a Set, null when it has none. */
    private String typeOf(OID oid, Variable var) {
        switch (var.getSyntax()) {
            case SMIConstants.SYNTAX_INTEGER: return "INTEGER";
            case SMIConstants.SYNTAX_OCTET_STRING:
                Value old = values.get(oid);
                return old != null && old.type.equals("HEX") ? "HEX" : "STRING";
            case SMIConstants.SYNTAX_NULL: return "NULL";
            case SMIConstants.SYNTAX_OBJECT_IDENTIFIER: return "OID";
            case SMIConstants.SYNTAX_IPADDRESS: return "IPADDRESS";
            case SMIConstants.SYNTAX_COUNTER32: return "COUNTER";
            case SMIConstants.SYNTAX_GAUGE32: return "GAUGE";
            case SMIConstants.SYNTAX_TIMETICKS: return "TIMETICKS";
            case SMIConstants.SYNTAX_OPAQUE: return "OPAQUE";
            default: return null;
        }
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        if (request == null) {
            return;
        }
        int type = request.getType();
        if (type != PDU.GET && type != PDU.GETNEXT && type != PDU.SET) {
            return;
        }
        try {
            PDU response = (PDU) request.clone();
            response.setType(PDU.RESPONSE);
            synchronized (this) {
                answer(type, request, response);
            }
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                    response, event.getMaxSizeResponsePDU(), event.getStateReference(),
                    new StatusInformation());
            event.setProcessed(true);
        } catch (Exception e) {
            System.err.println("DeviceAgent: " + e);
        }
    }

    /** Fills the response; on an error it keeps the request's bindings. Caller holds the lock. */
    private void answer(int type, PDU request, PDU response) {
        List<? extends VariableBinding> in = request.getVariableBindings();
        List<VariableBinding> out = new ArrayList<>();
        if (type == PDU.SET) {
            String[] types = new String[in.size()];
            for (int i = 0; i < in.size(); i++) {
                types[i] = typeOf(in.get(i).getOid(), in.get(i).getVariable());
                if (types[i] == null) {
                    error(response, PDU.badValue, i);
                    return;
                }
            }
            for (int i = 0; i < in.size(); i++) {
                set(in.get(i).getOid(), types[i], in.get(i).getVariable());
            }
            return; // the response echoes the request's bindings
        }
        for (int i = 0; i < in.size(); i++) {
            OID oid = in.get(i).getOid();
            Map.Entry<OID, Value> e;
            if (type == PDU.GET) {
                Value v = values.get(oid);
                e = v == null ? null : Map.entry(oid, v);
            } else {
                e = values.higherEntry(oid);
            }
            if (e == null) {
                error(response, PDU.noSuchName, i);
                return;
            }
            out.add(new VariableBinding(new OID(e.getKey()), e.getValue().var));
        }
        response.setVariableBindings(out);
    }

    private static void error(PDU response, int status, int index) {
        response.setErrorStatus(status);
        response.setErrorIndex(index + 1);
    }

    private void set(OID oid, String type, Variable var) {
        OID oidCopy = new OID(oid);
        List<OID> cleared = clearSwitches.get(oid);
        if (cleared != null && type.equals("INTEGER") && var.toInt() == 1) { // clear: empty the log
            for (OID column : cleared) {
                values.keySet().removeIf(k -> k.size() > column.size() && k.startsWith(column));
            }
            return;
        }
        for (OID column : rowStatusColumns) {
            if (oid.size() > column.size() && oid.startsWith(column) && type.equals("INTEGER")) {
                OID entry = new OID(column.getValue(), 0, column.size() - 1);
                OID index = new OID(oid.getValue(), column.size(), oid.size() - column.size());
                List<OID> template = templates.get(column);
                if (var.toInt() == 4) { // createAndGo: template copy, index column, active
                    if (template != null) {
                        copyRow(template.subList(1, template.size()), template.get(0), index);
                    }
                    for (Map.Entry<OID, String> ic : indexColumns.entrySet()) {
                        OID col = ic.getKey();
                        if (col.size() == column.size() && col.startsWith(entry)) {
                            values.put(append(col, index), new Value(ic.getValue(), parseValue(
                                    ic.getValue(), String.valueOf(index.last() & 0xffffffffL))));
                        }
                    }
                    values.put(oidCopy, new Value(type, new Integer32(1)));
                    return;
                }
                if (var.toInt() == 6) { // destroy: every column of this row
                    values.keySet().removeIf(k -> k.size() == column.size() + index.size()
                            && k.startsWith(entry) && rowIs(k, entry, index));
                    if (template != null) {
                        for (OID e : template.subList(1, template.size())) {
                            values.keySet().removeIf(k -> rowIs(k, e, index));
                        }
                    }
                    return;
                }
            }
        }
        values.put(oidCopy, new Value(type, (Variable) var.clone()));
    }

    /** Whether key is entry.column.index[.rest]. */
    private static boolean rowIs(OID key, OID entry, OID index) {
        int at = entry.size() + 1;
        return key.size() >= at + index.size() && key.startsWith(entry)
                && index.equals(new OID(key.getValue(), at, index.size()));
    }

    private static OID append(OID a, OID b) {
        OID r = new OID(a);
        r.append(b);
        return r;
    }

    /** Copies each row `entry.col.from[.rest]` of the entries to `entry.col.to[.rest]` where absent. */
    private void copyRow(List<OID> entries, OID from, OID to) {
        Map<OID, Value> copies = new TreeMap<>();
        for (OID entry : entries) {
            for (Map.Entry<OID, Value> e : values.tailMap(entry, false).entrySet()) {
                OID k = e.getKey();
                if (!k.startsWith(entry)) {
                    break;
                }
                if (rowIs(k, entry, from)) {
                    int at = entry.size() + 1;
                    OID target = append(append(new OID(k.getValue(), 0, at), to),
                            new OID(k.getValue(), at + from.size(), k.size() - at - from.size()));
                    Value v = e.getValue();
                    copies.put(target, new Value(v.type, (Variable) v.var.clone()));
                }
            }
        }
        copies.forEach(values::putIfAbsent);
    }

    public static void main(String[] args) throws Exception {
        String bind = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 161;
        InputStream data = args.length > 2 ? new FileInputStream(args[2])
                : DeviceAgent.class.getResourceAsStream("/device.txt");
        if (data == null) {
            System.err.println("DeviceAgent: no data file (resource /device.txt missing)");
            System.exit(1);
        }
        DeviceAgent agent;
        try (InputStream d = data) {
            agent = new DeviceAgent(bind, port, d);
        }
        System.out.println("DeviceAgent: SNMPv1 on " + bind + ":" + agent.getPort());
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
