/*
 * Collects the outgoing user name and CHAP password for a site and, for remote sites only, the
 * incoming CHAP password, and stores them on the device by SNMP under the site's index. init
 * builds both field groups, but the incoming group is only shown while setSiteType has chosen
 * "remote". enterPanel points each field's OID at the site index and reads the current values
 * once, until the panel is marked updated. exitPanel writes the altered fields in a single set,
 * copying each CHAP password to the matching PAP OID as well.
 */
package veltanor.netwiz;

import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpString;
import Snmp.SnmpVar;

import veltanor.util.DIF;
import veltanor.util.DLabeledTextField;
import veltanor.util.DPasswordField;
import veltanor.util.SnmpManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Gather the names and passwords required when configuring RMS with ISDN
 * devices.  For a remote site the incoming password is also required.
 * Otherwise (it is not a remote RMS), only the outgoing name and passwords
 * are required.
 */
public final class IdRMS extends NWPanel {

	private DLabeledTextField outUserName;
	private DPasswordField outCHAPPassword, inCHAPPassword;
	private String outUserNameOid, outPapOid, outChapOid,
					inPapOid, inChapOid;
	// Panel titles depending on whether or not this is a remote site.
	private String ispTitle, remoteTitle;
	// type of site this configuration will be for.  This can be either
	// isp or remote (isp has only outgoing user name and passwords).
	private String siteType;
	// Default for the outgoing user name
	String deviceName = "";
	/**
	 * Appended after a dot to every base OID; setIndex must be called before enterPanel or
	 * saveValues.
	 */
	private String siteIndex;

	private JPanel outPanel, inPanel;

	/**
	 * Set the type of site we are setting up for.
	 */
	public void setSiteType(String siteType) {
		// Needs init to have run first, since siteType starts null until then; calling again with
		// the current type changes nothing.
		if (!(this.siteType.equals(siteType))) {
System.out.println("Change type to " + siteType);
			// siteType is changing
			if (siteType.equals("isp")) {
				title = ispTitle;
				setHelpFileIndex(0);
				// Turning off focus requests keeps the removed password field from taking focus
				// while it is hidden.
				remove(inPanel);
				inCHAPPassword.setRequestFocusEnabled(false);
			} else {
				title = remoteTitle;
				setHelpFileIndex(1);
				add(inPanel);
				inCHAPPassword.setRequestFocusEnabled(true);
			}
			this.siteType = siteType;
		}
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setIndex(String index) {
		this.siteIndex = index;
	}

	public void init() {

		siteType = "isp";
		ispTitle = rb.getString("idRMS.isp.title");
		remoteTitle = rb.getString("idRMS.remote.title");
		helpFiles.addElement(rb.getString("idRMS.isp.helpFile"));
		helpFiles.addElement(rb.getString("idRMS.remote.helpFile"));
		setHelpFileIndex(0);
		title = ispTitle;
		
		outUserNameOid = sm.getProperty("outUserNameOid");
		outUserName = new DLabeledTextField(rb.getString("idRMS.out.name"), outUserNameOid, 32,
											DIF.TEXT_UNRESTRICTED);
		outUserName.setColumns(0);
		outChapOid = sm.getProperty("outCHAPPasswordOid");
		outCHAPPassword = new DPasswordField(outChapOid, 16, DIF.TEXT_UNRESTRICTED);
		outPapOid = sm.getProperty("outPAPPasswordOid");
		outPanel = new JPanel();
		outPanel.setBorder(new TitledBorder(new EtchedBorder(), rb.getString("idRMS.out.title")));
		outPanel.setLayout(new BoxLayout(outPanel, BoxLayout.Y_AXIS));
		Dimension theDim;
		// Every field is given the password field's preferred size, so all three have the same
		// fixed width and line up.
		theDim = outCHAPPassword.getPreferredSize();
		outUserName.setPreferredSize(theDim);
		outUserName.setMinimumSize(theDim);
		outUserName.setMaximumSize(theDim);
		outCHAPPassword.setPreferredSize(theDim);
		outCHAPPassword.setMinimumSize(theDim);
		outCHAPPassword.setMaximumSize(theDim);
		outUserName.getTheLabel().setAlignmentX(0.1f);
		outUserName.setAlignmentX(0.1f);
		JComponent comp = new JLabel(rb.getString("idRMS.out.password"));
		comp.setAlignmentX(0.1f);
		outCHAPPassword.setAlignmentX(0.1f);
		outPanel.add(Box.createVerticalGlue());
		outPanel.add(outUserName.getTheLabel());
		outPanel.add(outUserName);
		outPanel.add(Box.createVerticalGlue());
		outPanel.add(comp);
		outPanel.add(outCHAPPassword);
		outPanel.add(Box.createVerticalGlue());

		inChapOid = sm.getProperty("inCHAPPasswordOid");
		inCHAPPassword = new DPasswordField(inChapOid, 16, DIF.TEXT_UNRESTRICTED);
		inCHAPPassword.setColumns(0);
		inPapOid = sm.getProperty("inPAPPasswordOid");
		inPanel = new JPanel();
		inPanel.setBorder(new TitledBorder(new EtchedBorder(), rb.getString("idRMS.in.title")));
		inPanel.setLayout(new BoxLayout(inPanel, BoxLayout.Y_AXIS));
		inCHAPPassword.setPreferredSize(theDim);
		inCHAPPassword.setMinimumSize(theDim);
		inCHAPPassword.setMaximumSize(theDim);
		comp = new JLabel(rb.getString("idRMS.in.password"));
		comp.setAlignmentX(0.1f);
		inCHAPPassword.setAlignmentX(0.1f);
		inPanel.add(Box.createVerticalGlue());
		inPanel.add(comp);
		inPanel.add(inCHAPPassword);
		inPanel.add(Box.createVerticalGlue());

		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		// All panels share one constraint set: each takes a full row and shares the spare space.
		add(outPanel, constraints);
		// inPanel is only added for remote sites (see setSiteType).
		layout.setConstraints(inPanel, constraints);
	}

	private void getValues(boolean doInName) {
		SnmpPDU pdu = sm.getNewPDU((byte) -96);

		// Results come back in request order: 0 user name, 1 outgoing password, and 2 incoming
		// password when asked for.
		pdu.addNull(new SnmpOID(outUserName.getOidExpr()));
		pdu.addNull(new SnmpOID(outCHAPPassword.getOidExpr()));
		if (doInName) {
			pdu.addNull(new SnmpOID(inCHAPPassword.getOidExpr()));
		}
		// On a failed get the fields keep their current text, and enterPanel still marks the panel
		// as updated.
		if ((pdu = sm.syncSend(pdu)) == null) {
			System.out.println("SNMP Get of RMS Parameters Failed!");
			return;
		}
		SnmpVar variable = SnmpManager.getVariable(pdu, 0);
		outUserName.setSnmpText(variable.toString());
		variable = SnmpManager.getVariable(pdu, 1);
		outCHAPPassword.setSnmpText(variable.toString());
		if (doInName) {
			variable = SnmpManager.getVariable(pdu, 2);
			inCHAPPassword.setSnmpText(variable.toString());
		}
	}

	/**
	 * Until the values have been fetched, point the fields at the
	 * site index and read their current values.
	 */
	public void enterPanel(boolean forward) {
		if (!isUpdated()) {
			String indexStr = '.' + siteIndex;
			outUserName.setOidExpr(outUserNameOid + indexStr);
			// Start each new account with a blank user name.
			outUserName.setSnmpText("");
			outUserName.setText(deviceName);
			outCHAPPassword.setOidExpr(outChapOid + indexStr);
			// The incoming password's OID is only pointed at this site for remote sites; for ISP
			// sites it is neither read nor written.
			boolean doInName = siteType.equals("remote");
			if (doInName) {
				inCHAPPassword.setOidExpr(inChapOid + indexStr);
			}

			getValues(doInName);
			setUpdated(true);
		}

		outUserName.requestFocus();
	}

	private boolean saveValues() {
System.out.println("Saving ISDNRMS Values");
		boolean doInName = siteType.equals("remote");
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		// Counts altered fields, not variables; a password adds two variables (CHAP and PAP) but
		// only one count.
		int varCtr = 0;
		String indexStr = '.' + siteIndex;

		if (outUserName.isAltered()) {
			SnmpManager.addToPDU(pdu, outUserName.getOidExpr(),
									new SnmpString(outUserName.getText()));
			++varCtr;
		}
		if (outCHAPPassword.isAltered()) {
			// The CHAP password is also used as the PAP password.
			SnmpString theValue
				= new SnmpString(String.valueOf(outCHAPPassword.getPassword()));
			SnmpManager.addToPDU(pdu, outCHAPPassword.getOidExpr(), theValue);
			SnmpManager.addToPDU(pdu, outPapOid + indexStr, theValue);
			++varCtr;
		}
		if (doInName) {
			if (inCHAPPassword.isAltered()) {
				SnmpString theValue
					= new SnmpString(String.valueOf(inCHAPPassword.getPassword()));
				SnmpManager.addToPDU(pdu, inCHAPPassword.getOidExpr(), theValue);
				SnmpManager.addToPDU(pdu, inPapOid + indexStr, theValue);
				++varCtr;
			}
		}
		// With nothing altered, no request is sent and the save counts as successful.
		if (varCtr == 0)
			return true;
		if ((pdu = sm.syncSend(pdu)) == null)
			return false;
		// Altered flags are cleared only after a successful send, so a failed save is retried on
		// the next exit.
		outUserName.setUpdated();
		outCHAPPassword.setUpdated();
		if (doInName)
			inCHAPPassword.setUpdated();
		return true;
	}

	public boolean exitPanel(boolean forward) {
		// A failed save blocks moving forward only; going back always succeeds and leaves the
		// values unsaved.
		if ((saveValues() == false) && forward) {
			return false; // Prevent leaving forward.
		}
		return true;
	}
}
