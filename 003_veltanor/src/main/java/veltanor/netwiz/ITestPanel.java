/*
 * Drives a live ISDN call test from a wizard page: the user picks an ISDN port in a status table,
 * enters a number, and the panel creates a temporary site on that port, calls it, and reports
 * success or failure as port-state change events arrive. On entry it records each WAN link's group
 * and regroups links so each tested link stands alone; on exit it deletes the temporary sites and
 * writes the recorded groups back. The port table polls only between enterPanel and exitPanel:
 * checkPortTable resumes it and registers listeners, and exitPanel removes them and suspends it.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpPDU;

import veltanor.util.CallStatus;
import veltanor.util.DChangeEvent;
import veltanor.util.DIF;
import veltanor.util.DTextField;
import veltanor.util.DWanEvent;
import veltanor.util.RMSList;
import veltanor.util.SnmpManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ITestPanel extends NWPanel
							implements ActionListener, ChangeListener,
										ListSelectionListener {
	private DTextField dialPrefix;
	private DTextField destPhone;
	private JButton callButton;
	private JButton disconnectButton;
	private CallStatus portTable;
	private JScrollPane scroller;

	// When a site is created temporarily for selected ISDN port tests,
	// the site name is this name followed by the port number.
	private String tempSiteName;

	/**
	 * Numeric codes read from manager properties in init; the state comparisons below treat states
	 * up to isdnIdle as not connected and states above it as busy.
	 */
	private int wpltIsdn, wpstIsdnu, isdnInactive, isdnIdle, isdnConnected;
	private int firstWanPortIndex;
	/**
	 * testing spans one call attempt; callSuccess and callFail make sure each outcome dialog is
	 * shown at most once per attempt.
	 */
	private boolean testing, callSuccess, callFail, useSPID;
	/**
	 * Set once the user chooses to quit from the exit dialog, so a second exitPanel call skips the
	 * teardown that has already run.
	 */
	private boolean quittingAlready = false;
	// Vector to hold the original WAN groups by link number to restore them
	// when done.
	private Vector originalGroups;

	// Start of the WAN part of the ifTable.
	public void setFirstWanPortIndex(int firstWanPortIndex) {
		// Used by getDialPrefix to turn a 1-based port number into an ifTable index.
		this.firstWanPortIndex = firstWanPortIndex;
	}

	public void setDestPhone(String phone) {
		destPhone.setText(phone);
	}

	public void init() {
		int maxDnLength;

		// The site list is built and loaded only on the first init; later inits reuse it.
		if (rmsList == null) {
			rmsList = new RMSList(sm);
			rmsList.getValues();
		}
		// The same port table is kept alive; its listeners are reset
		// when we reenter.
		portTable = new CallStatus(sm, rmsList);
		portTable.getSelectionModel().addListSelectionListener(this);
		scroller = new JScrollPane(portTable);
		title = rb.getString("iTestPanel.title");
		helpFiles.addElement(rb.getString("iTestPanel.helpFile"));
		setHelpFileIndex(0);

		// Integer.parseInt throws NumberFormatException if any of these properties is missing or
		// not numeric, so init fails before any component is built.
		maxDnLength = Integer.parseInt(sm.getProperty("rmsMaxDNLength"));
		wpltIsdn = Integer.parseInt(sm.getProperty("wpltIsdn"));
		wpstIsdnu = Integer.parseInt(sm.getProperty("wpstIsdnu"));
		isdnInactive = Integer.parseInt(sm.getProperty("isdnInactive"));
		isdnIdle = Integer.parseInt(sm.getProperty("isdnIdle"));
		isdnConnected = Integer.parseInt(sm.getProperty("isdnConnected"));

		dialPrefix = new DTextField(sm.getProperty("wanIsdnConfigPortDialPrefixOid"),
										Integer.parseInt(sm.getProperty("isdnMaxDPLength")),
										DIF.TEXT_PHONE_NUMBER);
		dialPrefix.setColumns(Integer.parseInt(rb.getString("dialPrefixDisplayLength")));
		// The prefix is shown read-only; it is filled from the device in getDialPrefix whenever an
		// ISDN port is selected.
		dialPrefix.setEditable(false);
		dialPrefix.setOpaque(false);
		dialPrefix.setBorder(LineBorder.createBlackLineBorder());
		dialPrefix.setHorizontalAlignment(JTextField.RIGHT);

		destPhone = new DTextField(sm.getProperty("destPhoneOid"), maxDnLength,
									DIF.TEXT_PHONE_NUMBER);
		destPhone.setMaximumNumbers(Integer.parseInt(sm.getProperty("isdnMaxNumericDNLength")));

		callButton = new JButton(rb.getString("iTestPanel.call"));
		callButton.addActionListener(this);
		// Both buttons stay disabled until a port selection or state change enables them through
		// adjustButtons.
		callButton.setEnabled(false);
		disconnectButton = new JButton(rb.getString("iTestPanel.disconnect"));
		disconnectButton.addActionListener(this);
		disconnectButton.setEnabled(false);

		tempSiteName = rb.getString("iTestPanel.tempSiteName");

		setBorder(new EtchedBorder());
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(Box.createVerticalGlue());
		add(new JLabel(rb.getString("iTestPanel.destPhone")));
		JPanel phonePanel = new JPanel();
		phonePanel.add(dialPrefix);
		phonePanel.add(new JLabel("-"));
		phonePanel.add(destPhone);
		add(phonePanel);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(callButton);
		buttonPanel.add(disconnectButton);
		add(buttonPanel);
		add(Box.createVerticalGlue());
		add(scroller);

		// The table is loaded and its thread started, then suspended at once; checkPortTable
		// resumes it when the panel is entered.
		portTable.learnPortTable();
		portTable.start();
		portTable.suspend();
	}

	public void setUseSPID(boolean useSPID) {
		this.useSPID = useSPID;
	}

	private void checkPortTable() {
		System.out.println("Update port table");
		portTable.updateAll();
		portTable.clearSelection();

		// Pre-select the first ISDN port.
		int rowCount = portTable.getRowCount();
		// Table ports are numbered from 1 while rows start at 0, so port n sits in row n-1.
		for (int portNum = 1; portNum <= rowCount; ++portNum)
			if (portTable.getPortLogicalType(portNum) == wpltIsdn) {
System.out.println("Pre-select port " + portNum);
				portTable.setRowSelectionInterval(portNum - 1, portNum - 1);
				break;
			}

		// From here on the ISDN ports will be changing, so we must tell
		// the portTable.
		portTable.addChangeListener(this);
		// The listener and manager client are added only after the pre-selection, and exitPanel
		// removes them in the same pairing.
		sm.addClient(portTable);
		portTable.resume();
	}

	public void enterPanel(boolean forw) {
		// Every entry resets the call state and buttons, so nothing from an earlier visit carries
		// over.
		quittingAlready = false;
		callButton.setEnabled(false);
		disconnectButton.setEnabled(false);
		callFail = callSuccess = testing = false;

		checkPortTable();

		// Get the original group settings
		getOriginalGroups();
		// Changed group settings to isolate the links.
		isolateLinks();

		destPhone.requestFocus();
	}

	/**
	 * Get the site name from the base tempSiteName and the port index.
	 * If the site exists, disconnect and delete it.
	 * @param	portIndex	Index of the port (beginning with 0) which
	 *						identifies the site.
	 * @return	true if the delete was successful.  If the site did
	 *			not exist, that should count as successful (return
	 *			true).
	 */
	private boolean removeTempSite(int portIndex) {
		// Site names use the port number from the table, not the row index; row 0 holding port 1
		// gives tempSiteName followed by 1.
		int portNum = portTable.getPortNumber(portIndex);
		String siteName = tempSiteName + portNum;
		String instStr = rmsList.getInstanceStr(siteName);

		if (instStr != null) {
			// A failed disconnect is only logged; success depends on the delete alone.
			if (rmsList.disconnectSite(instStr))
				System.out.println("Disconnected " + siteName);
			if (rmsList.deleteSite(instStr))
				System.out.println("Deleted " + siteName);
			else {
System.out.println("Could not delete " + siteName);
				return false;
			}
		}
		return true;
	}

	/**
	 * Look for the temp sites of all the ISDN ports and remove them.
	 */
	private void removeTempSites() {
		// Return values are ignored here, so one failed delete does not stop the remaining ports
		// from being cleaned up.
		int portCount = portTable.getRowCount();

		for (int idx = 0; idx < portCount; ++idx)
			if (portTable.getPortLogicalType(idx+1) == wpltIsdn) {
				removeTempSite(idx);
			}
	}

	public boolean exitPanel(boolean canAbort) {
		if (quittingAlready)
			return true;

		// Cleanup runs in this order: temporary sites first, then stop listening, then restore
		// link groups, then pause polling.
		removeTempSites();
		portTable.removeChangeListener(this);
		sm.removeClient(portTable);
		restoreGroups();
		portTable.suspend();
		// The quit prompt is offered only when leaving is abortable and the device has more than
		// two ports or is not purely ISDN.
		if (canAbort
			&& (portTable.getRowCount() > 2 || !portTable.isPureISDN())) {
			Object options[] = {rb.getString("iTestPanel.quitNow"), rb.getString("iTestPanel.keepGoing")};
			// Option index 0 is the quit-now button; picking keep-going, or closing the dialog,
			// just leaves the panel.
			if (JOptionPane.showOptionDialog(parentFrame, rb.getString("iTestPanel.noSupportMsg"),
										rb.getString("iTestPanel.noSupportTitle"),
										JOptionPane.DEFAULT_OPTION,
										JOptionPane.QUESTION_MESSAGE,
										null, options, options[0])
				== 0) {
				// Ended the wizard
				quittingAlready = true;
				fireChangeEvent(new DChangeEvent(this, "QUIT", null));
			}
		}
		return true;
	}

	private void getOriginalGroups() {
		originalGroups = new Vector();
		// Walks the group-links column: each reply's OID becomes the next request, and the loop
		// ends on a failed send or when the reply leaves the column's prefix.
		SnmpPDU request = sm.getNewPDU((byte) -95);
		SnmpPDU pdu;
		String groupLinksOid = sm.getProperty("wanGroupLinksOid");
		int groupId;
		SnmpManager.addToPDU(request, groupLinksOid);
		while ((pdu = sm.syncSend(request)) != null) {
			if (!SnmpManager.getOidStr(pdu, 0).startsWith(groupLinksOid))
				break;
			// Groups are stored in walk order, so restoreGroups assumes entry idx belongs to link
			// idx+1.
			groupId = ((SnmpInt)SnmpManager.getVariable(pdu, 0)).intValue();
System.out.println("Remember group with links " + groupId);
			// group id is the same as link number.
			originalGroups.addElement(new Integer(groupId));
			SnmpManager.clearPDU(request);
			SnmpManager.addToPDU(request, SnmpManager.getOid(pdu, 0));
		}
	}

	private void isolateLinks() {
		int step = 1;

		// Without SPIDs links are handled in pairs, so only odd links are put in their own group;
		// with four links, links 1 and 3 get groups 1 and 3 and links 2 and 4 stay as they were.
		if (!useSPID)
			step = 2;
		for (int idx = 0, maxIdx = originalGroups.size(); idx < maxIdx;
				idx += step) {
System.out.println("Isolate link " + (idx+1));
			setGroup(idx+1, idx + 1);
		}
	}

	private void restoreGroups() {
		for (int idx = 0, maxIdx = originalGroups.size(); idx < maxIdx; ++idx) {
System.out.println("Set group " + (idx+1) + " back to " +
					originalGroups.elementAt(idx));
			// Every recorded link gets its original group back, including links isolateLinks did
			// not change.
			setGroup(idx+1, ((Integer)originalGroups.elementAt(idx)).intValue());
		}
	}

	private int getGroup(String link) {
		SnmpPDU pdu = sm.getNewPDU((byte) -96);
		SnmpManager.addToPDU(pdu, sm.getProperty("wanGroupLinksOid")
								+ '.' + link);
		if ((pdu = sm.syncSend(pdu)) == null) {
System.out.println("SNMP Get of GroupLinks Failed for " + link);
			return 0;
		} else
			return ((SnmpInt)SnmpManager.getVariable(pdu, 0)).intValue();
	}

	private void setGroup(int link, int group) {
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		SnmpManager.addToPDU(pdu,
								sm.getProperty("wanGroupLinksOid") + '.' + link,
								new SnmpInt(group));
		// Send failures and SNMP error statuses are only logged; callers go on regardless.
		if (((pdu = sm.syncSend(pdu, false)) == null)
			|| (pdu.errstat != 0))
System.out.println("Set of GroupLinks failed for " + link);
	}

	public void actionPerformed(ActionEvent ev) {
		JButton source = (JButton)ev.getSource();

		if (source == callButton) {
			// A second Call press during a test is allowed and restarts the attempt state.
			if (testing)
System.out.println("Test already in progress, but continue...");
			testing = true;
			callFail = callSuccess = false;
			int portIndex = portTable.getSelectedRow();
			// Any leftover temporary site on this port is deleted first; if it cannot be deleted,
			// no new call is tried.
			if (!removeTempSite(portIndex)) {
				testing = false;
				return;
			}
			int portNum = portTable.getPortNumber(portIndex);
			String siteName = tempSiteName + portNum;
			// When getAvailableInstance returns an empty string, a warning is shown and no site is
			// created.
			if (rmsList.getAvailableInstance().equals("")) {
				JOptionPane.showMessageDialog(parentFrame,
										rb.getString("iTestPanel.siteError"),
										rb.getString("iTestPanel.errorTitle"),
										JOptionPane.WARNING_MESSAGE);
				testing = false;
				return;
			}
			int assignedPort = portNum;
			// Without SPIDs, an even port number is assigned to the
			// preceding odd port.
			if (!useSPID && (assignedPort % 2 == 0))
				--assignedPort;
			String instStr = rmsList.createNewSite(siteName, destPhone.getText(),
													assignedPort);
			// On a failed create or call, the half-made site is removed so the next attempt starts
			// clean.
			if ((instStr == null) || !rmsList.callSite(instStr)) {
System.out.println("Problem calling " + destPhone.getText());
				removeTempSite(portIndex);
				testing = false;
				return;
			}
		} else if (source == disconnectButton) {
			String instStr = rmsList.getInstanceStr(tempSiteName
								+ (portTable.getSelectedRow() + 1));
System.out.println("Disconnect Site " + instStr);
			// When the disconnect cannot be sent, the row is re-read so the table and buttons show
			// the port's real state.
			if ((instStr == null) || !rmsList.disconnectSite(instStr)) {
System.out.println("Problem with the disconnect");
				portTable.updateRow(portTable.getSelectedRow());
			}
			testing = false;
		}
	}

	private void getDialPrefix(int portNum) {
		String indexStr;

		// The ifIndex is portNum + firstWanPortIndex - 1; with firstWanPortIndex 10, port 3 reads
		// index .12.
		indexStr = '.' + Integer.toString(portNum + firstWanPortIndex - 1);
System.out.println("Get Dial Prefix for port " + portNum + " ifIndex " + indexStr);
		SnmpPDU pdu = sm.getNewPDU((byte) -96);
		SnmpManager.addToPDU(pdu, dialPrefix.getOidExpr() + indexStr);
		// On a failed get the previously shown prefix is left in place.
		if ((pdu = sm.syncSend(pdu)) == null)
			return;
		dialPrefix.setText(SnmpManager.getVariable(pdu, 0).toString());
	}

	private void adjustButtons(int portState) {
		// With SPIDs a call needs the port exactly idle; without them any state up to idle is
		// enough. Disconnect is enabled for any state above idle, whether or not a test is
		// running.
		if (useSPID)
			callButton.setEnabled((portState == isdnIdle) && !testing);
		else
			callButton.setEnabled((portState <= isdnIdle) && !testing);
		disconnectButton.setEnabled(portState > isdnIdle);
	}

	public void stateChanged(ChangeEvent ev) {
		if (ev instanceof DWanEvent) {
			DWanEvent wanEv = (DWanEvent)ev;
			// The event's portIndex is compared with selected row + 1, so it is treated as a
			// 1-based port number.
			int portNum = wanEv.portIndex;

System.out.println("Heard Port Change " + wanEv.portIndex + " " + wanEv.portState);
			if (portTable.getPortLogicalType(portNum) != wpltIsdn)
				// Not interested in changes to non-ISDN ports.
				return;
			if (portNum != (portTable.getSelectedRow() + 1))
				// Not interested in changes to ports other than the
				// one selected.
				return;
			if (!testing) {
				// No test currently in progress
				adjustButtons(wanEv.portState);
				return;
			}
			// Reaching connected ends the test as a success; dropping to idle or below before that
			// counts as a failure, and both end the test.
			if ((wanEv.portState == isdnConnected) && !callSuccess) {
				callSuccess = true;
				JOptionPane.showMessageDialog(parentFrame,
											rb.getString("iTestPanel.worksMsg"),
											rb.getString("iTestPanel.worksTitle"),
											JOptionPane.INFORMATION_MESSAGE);
				testing = false;
			} else if ((wanEv.portState <= isdnIdle) && !callSuccess && !callFail) {
				callFail = true;
				JOptionPane.showMessageDialog(parentFrame,
											rb.getString("iTestPanel.failMsg"),
											rb.getString("iTestPanel.errorTitle"),
											JOptionPane.WARNING_MESSAGE);
				testing = false;
			}
			adjustButtons(wanEv.portState);
		}
	}

	public void valueChanged(ListSelectionEvent ev) {
		// Intermediate events while the selection is still being dragged are ignored.
		if (ev.getValueIsAdjusting())
			return; // Wait for user to release mouse.
		int portNum = portTable.getSelectedRow() + 1;
		// getSelectedRow returns -1 with no selection, giving portNum 0.
		if (portNum < 1) {
			// Nothin' selected, so no port to call or disconnect
			callButton.setEnabled(false);
			disconnectButton.setEnabled(false);
			return;
		}
		int logicalType = portTable.getPortLogicalType(portNum);
		int subType = portTable.getPortSubType(portNum);
		int portState = portTable.getPortState(portNum);
System.out.println("Select Port " + portNum + " logical type "
					+ logicalType + " subtype " + subType + " state "
					+ portState);

		// The dialogs only advise the user; whatever the state, an ISDN port still gets its dial
		// prefix read and its buttons set by state.
		if (logicalType == wpltIsdn) {
			if (useSPID) {
				if (portState == isdnInactive) {
					if (subType == wpstIsdnu)
						JOptionPane.showMessageDialog(parentFrame,
											rb.getString("iTestPanel.uInterface"),
											rb.getString("iTestPanel.infoTitle"),
											JOptionPane.INFORMATION_MESSAGE);
					else
						JOptionPane.showMessageDialog(parentFrame,
											rb.getString("iTestPanel.inactive"),
											rb.getString("iTestPanel.errorTitle"),
											JOptionPane.WARNING_MESSAGE);
				} else if (portState < isdnIdle)
					JOptionPane.showMessageDialog(parentFrame,
										rb.getString("iTestPanel.checkSPIDs"),
										rb.getString("iTestPanel.infoTitle"),
										JOptionPane.INFORMATION_MESSAGE);
			} else if (portState < isdnIdle) {
				JOptionPane.showMessageDialog(parentFrame,
									rb.getString("iTestPanel.inactiveOK"),
									rb.getString("iTestPanel.infoTitle"),
									JOptionPane.INFORMATION_MESSAGE);
			}
			getDialPrefix(portNum);
			adjustButtons(portState);
		} else {
			dialPrefix.setText("");
			callButton.setEnabled(false);
			disconnectButton.setEnabled(false);
			JOptionPane.showMessageDialog(parentFrame,
										rb.getString("iTestPanel.notIsdn"),
										rb.getString("iTestPanel.errorTitle"),
										JOptionPane.WARNING_MESSAGE);
		}
	}
}
