package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * One of the device's logs: the sequence number and text of each entry, oldest first, with a
 * button that clears the log. A reader thread appends the new entries each interval.
 */
public class EventList extends JPanel {

	private SnmpManager sm;
	private String seqOid, clearOid;
	private DefaultTableModel model;
	private JTable table;

	/**
	 * Where the next walk starts: the OIDs of the last entry read, the columns themselves before
	 * the first. A clear keeps them, so the cleared entries are not read again.
	 */
	private SnmpOID lastSeq, lastString;
	private CallStatus.Poller reader;

	public EventList(SnmpManager sm, String seqOid, String stringOid, String clearOid) {
		this.sm = sm;
		this.seqOid = seqOid;
		this.clearOid = clearOid;
		lastSeq = new SnmpOID(seqOid);
		lastString = new SnmpOID(stringOid);

		ResourceBundle rb = ResourceBundle.getBundle(System.getProperty("dvl.properties") + "StatusFrame");
		Object[] headers = {rb.getString("eventList.seq"), rb.getString("eventList.text")};
		model = new DefaultTableModel(headers, 0) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		table = new JTable(model);
		JButton clearButton = new JButton(rb.getString("eventList.clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});

		setLayout(new BorderLayout());
		add("Center", new JScrollPane(table));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(clearButton);
		add("South", buttonPanel);

		reader = new CallStatus.Poller(new Runnable() {
			public void run() {
				readNewEntries();
			}
		}, Long.parseLong(rb.getString("pollingInterval")));
	}

	/**
	 * Walks the log with GetNext from the last entry read and appends the new entries. No
	 * dialogs here: a failed walk just ends and the next interval tries again.
	 */
	private void readNewEntries() {
		SnmpPDU request = sm.getNewPDU((byte) -95);
		SnmpManager.addToPDU(request, lastSeq);
		SnmpManager.addToPDU(request, lastString);
		SnmpPDU pdu;
		while ((pdu = sm.syncSend(request, false)) != null && pdu.errstat == 0) {
			if (!SnmpManager.getOidStr(pdu, 0).startsWith(seqOid))
				break;
			lastSeq = SnmpManager.getOid(pdu, 0);
			lastString = SnmpManager.getOid(pdu, 1);
			final Object[] row = {SnmpManager.getVariable(pdu, 0).toString(),
								  SnmpManager.getVariable(pdu, 1).toString()};
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					model.addRow(row);
					table.scrollRectToVisible(table.getCellRect(model.getRowCount() - 1, 0, true));
				}
			});
			SnmpManager.clearPDU(request);
			SnmpManager.addToPDU(request, lastSeq);
			SnmpManager.addToPDU(request, lastString);
		}
	}

	/**
	 * The clear button: sets clearOid to snmpTrue and empties the list.
	 */
	private void clear() {
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		SnmpManager.addToPDU(pdu, clearOid, new SnmpInt(Integer.parseInt(sm.getProperty("snmpTrue"))));
		if (sm.syncSend(pdu) != null)
			model.setRowCount(0);
	}

	/**
	 * Starts the reader thread. Call it once; suspend and resume pause and restart the reading.
	 */
	public void start() {
		reader.start();
	}

	public void suspend() {
		reader.setSuspended(true);
	}

	public void resume() {
		reader.setSuspended(false);
	}
}
