/*
 * Shows, in a single-selection table, the devices that answer a periodic SNMP broadcast, one row
 * per MAC address. A background thread calls sendBroadcastPDU at each polling interval. Each reply
 * reaches callback, which checks the request id and first OID, formats the MAC with colons and two
 * characters per octet, and passes the sender's address to the Hosts updater and the row to
 * addDevice. Rows live in deviceVector through an anonymous table model, while macVector and
 * tipVector hold the raw MAC and version text at the same indexes, so all three must be added to
 * and cleared together. The selected MAC is remembered across a clear, so that row is selected
 * again when its device replies.
 */
package veltanor.launch;

import Snmp.ASNTypes;
import Snmp.SnmpClient;
import Snmp.SnmpException;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;
import Snmp.SnmpString;
import Snmp.SnmpVarBind;

import veltanor.util.DProperties;
import veltanor.util.SnmpManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;


public final class BoxFinder extends JTable implements SnmpClient {

	private SnmpManager snmpManager;
	private Hosts hostUpdater;
	/**
	 * Request id of the latest broadcast; callback drops replies carrying any other id.
	 */
	private int currentReqId;
	
	// columns in table
	private static final int NAME_INDEX=0;
	private static final int IP_INDEX=1;
	private static final int MAC_INDEX=2;
	private static final int SYSD_INDEX=3;

	// get from resource bundle
	private int numColumns;
    /**
     * Sent as null-valued varbinds in the order of the *_OID constants; the NAME_OID entry is also
     * the prefix a reply's first varbind must start with.
     */
    private String[] oids;
	private static final int NAME_OID=0;
	private static final int MAC_OID=1;
	private static final int SYSD_OID=2;

	Object[] columnHeaders;
	/**
	 * Sample strings from the resource bundle; their rendered widths set each column's preferred
	 * width.
	 */
	private String[] sizeStr;
	/**
	 * One Object[] per table row, sized to the header count, read and written only through the
	 * table model.
	 */
	Vector deviceVector;
	// the SnmpString form of each device's MAC
    private Vector macVector;
	// version part of each device description, shown as tooltip
    private Vector tipVector;
    /**
     * MAC that was selected before the last clearTable; while it is empty, the first device added
     * becomes the default selection.
     */
    private String previousMac = "";

	/**
	 * Milliseconds the poller sleeps between broadcasts; the constructor replaces this with
	 * snmp.pollingInterval.
	 */
	private long pollingInterval=20000;
	private MyPoller myPoller;

	/**
	 * Linear search of the MAC column, returning the first matching row or -1.
	 */
	private int getDeviceRow(String mac) {

		int nrows=getRowCount();
		for(int i=0; i<nrows; i++) {
    		if (((String)getValueAt(i,MAC_INDEX)).equals(mac)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A MAC not in the table is ignored here rather than adding a new row.
	 */
	private synchronized void updateHelper(Object value, int col, String mac) {

		int row = getDeviceRow(mac);
		if (row == -1) return;

		setValueAt(value, row, col);
	} 

	public void updateName(String name, String mac) {
		updateHelper(name, NAME_INDEX, mac);
	}

	public void updateIP(String ip, String mac) {
		updateHelper(ip, IP_INDEX, mac);
	}


	/**
	 * Inserts or overwrites the row for row[MAC_INDEX], keeps tipVector and macVector aligned with
	 * it, then restores the selection.
	 */
	private synchronized void addDevice(String[] row, SnmpString oMac) {

		int i,insertRow;

		String theMac = row[MAC_INDEX];

		// check if the mac exist, if so then overwrite
		insertRow = getDeviceRow(theMac);
		// A new MAC goes at getRowCount(), which is the index at which the model's setValueAt
		// appends a fresh row.
		if (insertRow == -1) insertRow = getRowCount();

		snmpManager.debugPrint("add "+row[NAME_INDEX]+" ("+theMac+")");

		// Only the name, IP and MAC columns are written; the description's version part goes to
		// tipVector instead of a cell.
		for (i=0; i < 3; i++) setValueAt(row[i], insertRow, i);
	
		// Example: the description "Box V 4.2.1" gives the tip " V 4.2.1", which isOldVersion
		// parses later.
		int vIndex = row[SYSD_INDEX].indexOf(" V ");
		// a description without the version marker gives no version
		String tip = vIndex == -1 ? "" : row[SYSD_INDEX].substring(vIndex);
		// An overwritten row replaces its entries and a new row appends, so each vector index
		// stays equal to its table row.
		if (insertRow < tipVector.size()) {
			tipVector.setElementAt(tip, insertRow);
			macVector.setElementAt(oMac, insertRow);
		}
		else {
			tipVector.addElement(tip);
			macVector.addElement(oMac);
		}

		// Selects this row if nothing was remembered and nothing is selected, or if it is the
		// device that was selected before the last clear.
		if ((previousMac.equals("")) && (getSelectedRow() < 0)) {
			snmpManager.debugPrint(theMac + " is now default selection");
			setRowSelectionInterval(insertRow,insertRow);
		}
		else if (theMac.equals(previousMac)) {
			snmpManager.debugPrint(theMac + " was previously selected");
			setRowSelectionInterval(insertRow,insertRow);
		}
	}

	/**
	 * Skipping an empty table keeps previousMac from being overwritten with the empty selection.
	 */
	private synchronized void clearTable() {
		if (getRowCount() > 0) {
			// the selected device is selected again when it answers
			previousMac = getSelectedMac();
			clearSelection();
			deviceVector.removeAllElements();
			revalidate();
			macVector.removeAllElements();
			tipVector.removeAllElements();
		}
	}

	public synchronized String getToolTipText(MouseEvent e) {

		int r = rowAtPoint(e.getPoint());

		// Outside any row a fixed text is shown; over a row, that row's version tip.
		if (r<0) return("howdy!");

		return (String)tipVector.elementAt(r);
	}

	/**
	 * Returns the given column of the selected row, or the empty string when nothing is selected.
	 */
	private synchronized String getSelectedThingie(int col) {

		int row = getSelectedRow();
		if (row >= 0) return (String)getValueAt(row, col);
		else return "";
	}
		

	public String getSelectedName() {
		return getSelectedThingie(NAME_INDEX);
	}

	public String getSelectedIP() {
		return getSelectedThingie(IP_INDEX);
	}

	public String getSelectedMac() {
		return getSelectedThingie(MAC_INDEX);
	}

	/**
	 * Requires a selected row: with none, getSelectedRow() is -1 and elementAt throws.
	 */
	public SnmpString getSelectedOMac() {
		return (SnmpString)macVector.elementAt(getSelectedRow());
	}

	public boolean isSelectedOldVersion() {
		return isOldVersion(getSelectedRow());
	}

	/**
	 * Old means a negative row, a tip with fewer than two dots, a major version below 4, or major
	 * 4 with minor 1 or less. Example: " V 4.2.1" gives major 4 and minor 2, so false; " V 4.1.7"
	 * gives true.
	 */
	public boolean isOldVersion(int row) {
		if (row < 0)
			return true;

		String tip = (String)tipVector.elementAt(row);

		int index = tip.indexOf('.');
		if (index == -1) {
			return true;
		}
		int index2 = tip.indexOf('.',index+1);
		if (index2  == -1) {
			return true;
		}

		// find the start of the major version number
		int start = index-1;
		while ((start >= 0) && Character.isDigit(tip.charAt(start))) {
			start--;
		} 
		start++;

		try {
			int major = Integer.parseInt(tip.substring(start,index));
			int minor= Integer.parseInt(tip.substring(index+1,index2));
			if (major < 4) {
				return true;
			}
			else if (major == 4) {
				if (minor <= 1) return true;
				else return false;
			}
			else {
				return false;
			}
		} catch(Exception e) {
			System.out.println("Trouble parsing version string: "+ tip);
			return true;
		}
	}
	
    /**
     * These accessors act directly on the manager's shared session, the one sendBroadcastPDU sends
     * through.
     */
    public void setCommunity(String c) {
       snmpManager.session.community = c; 
    }

    public String getCommunity() {
        return snmpManager.session.community;
    }

    public void setBroadcast(String addr) {
        snmpManager.session.peername = addr;
    }

    public String getBroadcast() {
        return snmpManager.session.peername;
    }


	/**
	 * Reads headers, width samples and the three OIDs from the bundle, installs the row model,
	 * sizes the viewport, hands the snmp.* settings to the manager and registers for replies;
	 * polling waits for startLooking.
	 */
	public BoxFinder (  SnmpManager manager, Hosts updater, ResourceBundle rb, DProperties DP )
    {
		super();

        snmpManager = manager;
        hostUpdater = updater;

		numColumns = Integer.parseInt(rb.getString("finder.numColumns"));
		columnHeaders = new Object[numColumns];
		sizeStr = new String[numColumns];
		// Bundle keys are numbered from 1, so column 0 uses finder.header1 and finder.max1.
		for (int i=0; i<numColumns; i++) {
			String prefix = Integer.toString(i+1);
			String headerKey = "finder.header"+prefix;
			String sizeKey = "finder.max"+prefix;
			columnHeaders[i] = rb.getObject(headerKey);
			sizeStr[i] = rb.getString(sizeKey);
		}
		
		oids = new String[3];
		oids[NAME_OID] = rb.getString("finder.oid1");
		oids[MAC_OID] = rb.getString("finder.oid2");
		oids[SYSD_OID] = rb.getString("finder.oid3");

    	deviceVector = new Vector();
    	macVector = new Vector();
    	tipVector = new Vector();

	    setModel(new AbstractTableModel() {
	        public int getColumnCount() { return columnHeaders.length; }
	        public int getRowCount() { 
				return deviceVector.size();
			}

	        public Object getValueAt(int row, int col) { 
				// handle possible oversized columns
				if ((row < deviceVector.size()) && (col <= columnHeaders.length)) 
					return ((Object[])deviceVector.elementAt(row))[col];
				else {
					return "";
				}
					
			}
	        public String getColumnName(int col) { 
				return (String)columnHeaders[col]; 
			}
	        public boolean isCellEditable(int row, int col) { return false; }
			// Any row at or beyond the current size appends exactly one row, so callers must add
			// new rows at getRowCount() to keep indexes aligned.
			public void setValueAt(Object obj, int row, int col) {
				Object[] rowObj;
				// new entry
				if (row >= deviceVector.size()) {
					// handle oversized columns
					rowObj = new Object[columnHeaders.length];
					deviceVector.addElement(rowObj);
				}
				// an update of existing row
				else {
					rowObj =(Object[])deviceVector.elementAt(row);
				}
				rowObj[col] = obj;
				revalidate();
				repaint ();
			}
	 	});

		setShowVerticalLines(false);


		// Example: two columns 100 and 60 pixels wide give 104 + 64 + 3 = 171, before the
		// scrollbar width is added.
		int maxWidth = 0;
		for (int i=0; i < sizeStr.length; i++) {
			TableColumn nextCol = getColumnModel().getColumn(i);
			DefaultTableCellRenderer rend = 
				(DefaultTableCellRenderer)getCellRenderer(0,i);
			FontMetrics fm = rend.getFontMetrics(rend.getFont());
			int sWidth = fm.stringWidth(sizeStr[i]);
			rend.setBorder(null);
			nextCol.setPreferredWidth(sWidth);
			maxWidth += (sWidth + 4);
		}
		maxWidth += 3;

		// leave room for the vertical scrollbar
		maxWidth += (new JScrollBar()).getPreferredSize().width;

		// The viewport shows five rows, plus one pixel.
		int maxHeight=5*getRowHeight()+1;
		setPreferredScrollableViewportSize(new Dimension(maxWidth,maxHeight));

		getTableHeader().setReorderingAllowed(false); 
		getTableHeader().setResizingAllowed(false); 
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 
		System.out.println("Creating Session to find devices");
		manager.newSession (
				DP.getProperty("snmp.broadcastAddr"),
				DP.getProperty("snmp.community"), DP.getInt("snmp.timeout"), DP.getInt("snmp.retries"),
				DP.getInt("snmp.local_port"), DP.getInt("snmp.remote_port")
				);
		
		pollingInterval = Long.parseLong(DP.getProperty("snmp.pollingInterval"));

		System.out.println("Creating Poller to find devices");
		// The poller is only created here; startLooking starts it.
		myPoller = new MyPoller(this);

		System.out.println("Now listening for devices");
		// Registration comes last, after the model and OIDs that callback uses are set up.
		manager.addClient(this);
		

	}

	/**
	 * Clearing first means only devices that answer this new request are listed.
	 */
	public void doFind() {
		snmpManager.debugPrint("asking for an update now");
		clearTable();
		sendBroadcastPDU();
	}

	/**
	 * Asks for all three OIDs in one request; a send failure is only logged, and currentReqId
	 * keeps the new id.
	 */
	public synchronized void sendBroadcastPDU() {
		// GetNext request
		SnmpPDU pdu = snmpManager.getNewPDU((byte) -95);

		// callback reads reply varbinds by these same indexes.
		for (int i=0; i<oids.length; i++) pdu.addNull(new SnmpOID(oids[i]));

		try {
			snmpManager.debugPrint("Calling all Orbitors at "+pdu.remoteHost+" "+pdu.community);
			// the id is known before the send, so callback() also takes an answer that comes
			// back before send() returns
			pdu.reqid = currentReqId = snmpManager.genReqID();
			snmpManager.session.send(pdu);
			snmpManager.debugPrint("PDU sent reqid "+currentReqId);
		} catch (SnmpException e) {

			snmpManager.debugPrint("Error sending find devices PDU: "+e);
		}
	}
	
	public void setPollingInterval(long pi) {
		pollingInterval = pi; 
	}

	public void startLooking() {
		myPoller.start();
	}
	
	/**
	 * Accepts every PDU whatever its community, after logging it.
	 */
	public boolean authenticate(SnmpPDU pdu, String community) {	
		String s = "BoxFinder authenticate community ";
		s += community + " pdu ";
		s += pdu.printVarBinds();
		snmpManager.debugPrint(s);
		return true;
	}

	/**
	 * Rejects null, error, trap, wrong-id and wrong-OID replies in that order with false; an
	 * accepted reply becomes a row and returns true.
	 */
	public boolean callback(SnmpSession session, SnmpPDU pdu, int reqId) {
		if (pdu == null) {
			snmpManager.debugPrint("BoxFinder Received null PDU "+session+" "+reqId);
			return false;
		}

		// is this is an error pdu?
		if (pdu.errstat != 0) {
			snmpManager.debugPrint("BoxFinder Received erred PDU: "+pdu.errstat+" "+pdu.printVarBinds());
			return false;
		}
		
		// trap
		if (pdu.command == ASNTypes.TRP_REQ_MSG) {
			snmpManager.debugPrint("BoxFinder This is a Trap: "+pdu.printVarBinds());
			return false;
		}

		// is the request id right?
		if (reqId != currentReqId) {
			snmpManager.debugPrint("BoxFinder Received this wrong reqid PDU: got "+reqId+" want "+currentReqId+" "+pdu.printVarBinds());
			return false;
		}
		
		// is the PDU the right sort?
		if (!(((SnmpVarBind)pdu.variables.elementAt(NAME_OID)).oid.toString().startsWith(oids[NAME_OID]))) {
			snmpManager.debugPrint("Received this nasty PDU: "+pdu.printVarBinds());
			return false;
		}
		
		// One slot per table column: the three varbinds fill name, MAC and description, and the
		// sender address fills IP.
		String newRow[] = new String[4];
		SnmpString macObj = null;
		for (int i=0; i < oids.length; i++) {
			if (i==MAC_OID) {
				macObj = (SnmpString)((SnmpVarBind)pdu.variables.elementAt(i)).variable;
				// Spaces become colons; then a colon at offset 1, 4, 7, 10 or 13 marks a
				// one-character octet, which gets a leading 0. Example: "0:a:1b:2c:3d:4e" becomes
				// "00:0a:1b:2c:3d:4e".
				StringBuffer s = new StringBuffer(macObj.toByteString().trim().replace(' ',':'));
				// pad single-digit octets with a leading 0
				for (int j=1; j<14; j+=3)
					if (s.charAt(j) == ':') {
						s.insert(j-1,'0');
					}
				// The loop never checks the last octet; a result one character short means it had
				// one character, so its 0 goes at offset 15.
				if (s.length() < 17) {
					s.insert(15,'0');
				}
				newRow[MAC_INDEX] = s.toString();
			}
			else {
				newRow[i==NAME_OID?NAME_INDEX:SYSD_INDEX] = ((SnmpVarBind)pdu.variables.elementAt(i)).variable.toString();
			}
		}
		// The IP comes from the reply's source address, and Hosts is given that raw address even
		// when the table shows 0.0.0.0.
		String hostStr = pdu.address.getHostAddress();
		// kludge for Windowz
		if (hostStr.equals("0.0.0.1")) newRow[IP_INDEX]="0.0.0.0";
		else newRow[IP_INDEX] = hostStr;

		hostUpdater.update(hostStr,newRow[NAME_INDEX]);	

		addDevice(newRow,macObj);
		return true;
	}
	
	public void debugPrint(String s) {
		snmpManager.debugPrint(s);
	}


    /**
     * Background thread that repeats the broadcast for one table.
     */
    static class MyPoller extends Thread {

        private BoxFinder boxFinder;

        MyPoller(BoxFinder bf) {
            boxFinder=bf;
        }


        public void run() {
        
        	System.out.println("Starting looking for devices at "+(new Date())+
        		", time zone "+TimeZone.getDefault().getID());

            // pollingInterval is read on every pass, so setPollingInterval applies after the
            // current sleep; an interrupt only cuts a sleep short.
            for (;;) {

				boxFinder.sendBroadcastPDU();

				try {
				    Thread.sleep(boxFinder.pollingInterval);
				    System.out.println("Waking up");
				} catch ( InterruptedException e) {};
            }
    
        }

    }
	
}
