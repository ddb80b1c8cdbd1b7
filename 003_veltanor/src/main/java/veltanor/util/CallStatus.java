package veltanor.util;

import Snmp.ASNTypes;
import Snmp.SnmpClient;
import Snmp.SnmpInt;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The table of the device's WAN ports and their ISDN call state: port number, call state and the
 * remote site the port is connected to. A polling thread asks the device for the states each
 * interval, and a port whose state changed fires a DWanEvent to the change listeners.
 * <p>
 * The table reads responses and traps only while it is a client of the manager
 * (sm.addClient), which its users add and remove as they show and hide it.
 */
public class CallStatus extends JTable implements SnmpClient {

	/**
	 * One Object[3] row per port, as CallStatusTableModel shows it: port number, state text, site
	 * name.
	 */
	Vector portVector = new Vector();

	/**
	 * Parallel to portVector: {ifIndex, logical type, sub type, call state} of each port. The state
	 * is -1 until it is first read.
	 */
	private Vector portInfo = new Vector();
	private static final int IF_INDEX = 0;
	private static final int LOGICAL_TYPE = 1;
	private static final int SUB_TYPE = 2;
	private static final int STATE = 3;

	private SnmpManager sm;
	private RMSList rmsList;
	private ResourceBundle rb;
	private CallStatusTableModel model;
	private EventListenerList mChangeListeners = new EventListenerList();

	// the port table's columns; the port's ifIndex is appended
	private String ifIndexOid, logicalTypeOid, subTypeOid, stateOid, connectedRmsOid;
	private int isdnConnected, isdnIdle, isdnInactive, wpltIsdn;

	// where the polls go; null means the manager's session
	private String peerName, community;
	// request id of the last poll, 0 before the first
	private volatile int pollId;
	private Poller poller;

	public CallStatus(SnmpManager sm) {
		this(sm, null);
	}

	/**
	 * Without a list of remote sites the table makes and loads its own.
	 */
	public CallStatus(SnmpManager sm, RMSList rmsList) {
		this.sm = sm;
		if (rmsList == null) {
			rmsList = new RMSList(sm);
			rmsList.getValues();
		}
		this.rmsList = rmsList;
		rb = ResourceBundle.getBundle(System.getProperty("dvl.properties") + "StatusFrame");

		ifIndexOid = sm.getProperty("wanPortIfIndexOid");
		logicalTypeOid = sm.getProperty("wanPortLogicalTypeOid");
		subTypeOid = sm.getProperty("wanPortSubTypeOid");
		stateOid = sm.getProperty("wanPortCallStateOid");
		connectedRmsOid = sm.getProperty("wanPortConnectedRmsOid");
		isdnConnected = Integer.parseInt(sm.getProperty("isdnConnected"));
		isdnIdle = Integer.parseInt(sm.getProperty("isdnIdle"));
		isdnInactive = Integer.parseInt(sm.getProperty("isdnInactive"));
		wpltIsdn = Integer.parseInt(sm.getProperty("wpltIsdn"));

		Object[] headers = {rb.getString("callStatus.port"),
							rb.getString("callStatus.state"),
							rb.getString("callStatus.site")};
		model = new CallStatusTableModel(headers, this);
		setModel(model);
		poller = new Poller(new Runnable() {
			public void run() {
				poll();
			}
		}, Long.parseLong(rb.getString("pollingInterval")));
	}

	/**
	 * Walks the WAN port table (ifIndex, logical type, sub type) and makes one row per port,
	 * numbering the ports 1..n in table order.
	 */
	public void learnPortTable() {
		portVector.removeAllElements();
		portInfo.removeAllElements();
		SnmpPDU request = sm.getNewPDU((byte) -95);
		SnmpManager.addToPDU(request, ifIndexOid);
		SnmpManager.addToPDU(request, logicalTypeOid);
		SnmpManager.addToPDU(request, subTypeOid);
		SnmpPDU pdu;
		// Each reply's OIDs become the next request, until there is no reply or the OID leaves the
		// ifIndex column.
		while ((pdu = sm.syncSend(request)) != null) {
			if (!SnmpManager.getOidStr(pdu, 0).startsWith(ifIndexOid))
				break;
			int[] port = new int[4];
			port[IF_INDEX] = ((SnmpInt) SnmpManager.getVariable(pdu, 0)).intValue();
			port[LOGICAL_TYPE] = ((SnmpInt) SnmpManager.getVariable(pdu, 1)).intValue();
			port[SUB_TYPE] = ((SnmpInt) SnmpManager.getVariable(pdu, 2)).intValue();
			port[STATE] = -1;
			portInfo.addElement(port);
			portVector.addElement(new Object[] {new Integer(portInfo.size()), "", ""});
			SnmpManager.clearPDU(request);
			for (int i = 0; i < 3; i++)
				SnmpManager.addToPDU(request, SnmpManager.getOid(pdu, i));
		}
		model.fireTableDataChanged();
	}

	/**
	 * A Get of the state and the connected site of every port, the first two bindings for port 1.
	 */
	private SnmpPDU newStateRequest(String peer, String comm) {
		SnmpPDU pdu = sm.getNewPDU(peer, comm, (byte) -96);
		for (int i = 0; i < portInfo.size(); i++)
			addStateOids(pdu, i);
		return pdu;
	}

	private void addStateOids(SnmpPDU pdu, int row) {
		int ifIndex = ((int[]) portInfo.elementAt(row))[IF_INDEX];
		SnmpManager.addToPDU(pdu, stateOid + "." + ifIndex);
		SnmpManager.addToPDU(pdu, connectedRmsOid + "." + ifIndex);
	}

	public void updateAll() {
		if (portInfo.size() == 0)
			return;
		SnmpPDU pdu = sm.syncSend(newStateRequest(null, null));
		if (pdu != null)
			applyStates(pdu);
	}

	public void updateRow(int row) {
		SnmpPDU pdu = sm.getNewPDU((byte) -96);
		addStateOids(pdu, row);
		pdu = sm.syncSend(pdu);
		if (pdu != null)
			applyState(pdu, 0, row);
	}

	/**
	 * Applies a response of newStateRequest.
	 */
	private void applyStates(SnmpPDU pdu) {
		for (int row = 0; 2 * row + 1 < pdu.variables.size(); row++)
			applyState(pdu, 2 * row, row);
	}

	/**
	 * Shows the state and the site at bindings at and at+1 in the row, and fires a DWanEvent when
	 * the port's state changed.
	 */
	private void applyState(SnmpPDU pdu, int at, int row) {
		if (row >= portInfo.size())
			return;
		int state = ((SnmpInt) SnmpManager.getVariable(pdu, at)).intValue();
		int site = ((SnmpInt) SnmpManager.getVariable(pdu, at + 1)).intValue();
		model.setValueAt(stateText(state), row, 1);
		model.setValueAt(rmsList.getName(site), row, 2);
		int[] port = (int[]) portInfo.elementAt(row);
		if (port[STATE] != state) {
			port[STATE] = state;
			fireChangeEvent(new DWanEvent(this, row + 1, state));
		}
	}

	private String stateText(int state) {
		if (state == isdnConnected)
			return rb.getString("callStatus.connected");
		if (state == isdnIdle)
			return rb.getString("callStatus.idle");
		if (state == isdnInactive)
			return rb.getString("callStatus.inactive");
		return Integer.toString(state);
	}

	public int getPortNumber(int row) {
		return row + 1;
	}

	public int getPortLogicalType(int port) {
		return ((int[]) portInfo.elementAt(port - 1))[LOGICAL_TYPE];
	}

	public int getPortSubType(int port) {
		return ((int[]) portInfo.elementAt(port - 1))[SUB_TYPE];
	}

	public int getPortState(int port) {
		return ((int[]) portInfo.elementAt(port - 1))[STATE];
	}

	/**
	 * Is every port an ISDN port?
	 */
	public boolean isPureISDN() {
		for (int i = 0; i < portInfo.size(); i++)
			if (((int[]) portInfo.elementAt(i))[LOGICAL_TYPE] != wpltIsdn)
				return false;
		return true;
	}

	public void setPeerName(String peerName) {
		this.peerName = peerName;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * Sends one asynchronous Get of every port's state; callback takes the response.
	 */
	private void poll() {
		if (portInfo.size() == 0)
			return;
		SnmpPDU pdu = newStateRequest(peerName, community);
		// The id is known before the send, so a quick response is not missed.
		pdu.reqid = sm.genReqID();
		pollId = pdu.reqid;
		try {
			sm.send(pdu);
		} catch (Exception e) {
			System.out.println("Call status poll failed: " + e);
		}
	}

	/**
	 * Starts the polling thread. Call it once; suspend and resume pause and restart the polls.
	 */
	public void start() {
		poller.start();
	}

	public void suspend() {
		poller.setSuspended(true);
	}

	public void resume() {
		poller.setSuspended(false);
	}

	public void addChangeListener(ChangeListener cl) {
		mChangeListeners.add(ChangeListener.class, cl);
	}

	public void removeChangeListener(ChangeListener cl) {
		mChangeListeners.remove(ChangeListener.class, cl);
	}

	private void fireChangeEvent(ChangeEvent ce) {
		Object[] listeners = mChangeListeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(ce);
			}
		}
	}

	/* SnmpClient */

	public boolean authenticate(SnmpPDU pdu, String community) {
		return true;
	}

	/**
	 * Takes the response to the last poll and shows it on the Swing thread. A trap makes the table
	 * poll at once and is left to the other clients, as is every other PDU.
	 */
	public boolean callback(SnmpSession session, final SnmpPDU pdu, int reqid) {
		if (pdu.command == ASNTypes.TRP_REQ_MSG) {
			poll();
			return false;
		}
		if (reqid != pollId)
			return false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				applyStates(pdu);
			}
		});
		return true;
	}

	public void debugPrint(String s) {
		sm.debugPrint(s);
	}

	/**
	 * Runs its task once each interval while not suspended; EventList reads its log with it too.
	 * It waits instead of being stopped by Thread.suspend, so it never stops while holding a lock.
	 */
	static class Poller extends Thread {
		private Runnable task;
		private long interval;
		private boolean suspended;

		Poller(Runnable task, long interval) {
			setDaemon(true);
			this.task = task;
			this.interval = interval;
		}

		synchronized void setSuspended(boolean suspended) {
			this.suspended = suspended;
			notifyAll();
		}

		public void run() {
			while (true) {
				try {
					synchronized (this) {
						while (suspended)
							wait();
					}
					task.run();
					sleep(interval);
				} catch (InterruptedException e) {
					// run again now
				}
			}
		}
	}
}
