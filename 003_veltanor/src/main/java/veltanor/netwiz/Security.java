/*
 * Shows a wizard page for the device's telnet password, its telnet on/off switch and its SNMP
 * access choice. On entry it reads these from the device, and on exit it writes back only what
 * changed. enterPanel fills the widgets once: a single Get fetches the two telnet values, and a
 * lookup in communityDB sets the SNMP choice. exitPanel calls saveValues, which runs the telnet
 * save and then the SNMP save. getSnmpValues sets communityIndex, which saveSnmpValues reuses, so
 * the page must be entered before it is left.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpPDU;
import Snmp.SnmpString;

import veltanor.util.DCheckBox;
import veltanor.util.DIF;
import veltanor.util.DPasswordField;
import veltanor.util.DRadioButton;
import veltanor.util.SnmpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public final class Security extends NWPanel 
{
  private DPasswordField passwordTF;
  private DCheckBox telnetEnable;
  private DRadioButton closeSNMP;
  private DRadioButton openSNMP;
  /**
   * Device integers for on and off, read from the manager's properties in init. A device value
   * equal to snmpEnabled checks the telnet box, and any other value clears it.
   */
  private int snmpEnabled;
  private int snmpDisabled;
  /**
   * Index of the session community in communityDB. getSnmpValues sets it and saveSnmpValues uses
   * it when adding an address.
   */
  private int communityIndex;

  public void init() {
	title = rb.getString("security.title");
	helpFiles.addElement(rb.getString("security.helpFile"));
	setHelpFileIndex(0);
	
	// the device password
	passwordTF = new DPasswordField(sm.getProperty("devicePasswordOid"),8, DIF.TEXT_UNRESTRICTED);
	passwordTF.getDocument().addDocumentListener(this);

	// telnet access enabled
	telnetEnable = new DCheckBox(rb.getString("security.telnetEnable"));
	telnetEnable.setOidExpr(sm.getProperty("telnetEnabledOid"));
	
	// parseInt throws NumberFormatException if either property is not a decimal integer, so init
	// stops before any layout is built.
	snmpEnabled = Integer.parseInt(sm.getProperty("snmpEnabled"));
	snmpDisabled = Integer.parseInt(sm.getProperty("snmpDisabled"));
	
	////
	//// Construct the telnet panel
	JPanel telnetPanel = new JPanel(new GridBagLayout());
	telnetPanel.setBorder(new TitledBorder(new EtchedBorder(),
				       rb.getString("security.telnetTitle")));
	GridBagConstraints gc = new GridBagConstraints();

	gc.gridwidth = GridBagConstraints.REMAINDER;
	gc.fill	= GridBagConstraints.BOTH;
	gc.weightx = 1.0;
	gc.insets = new Insets(10,10,10,10);
	telnetPanel.add(new JLabel(rb.getString("security.telnetText")), gc);
	gc.gridwidth = GridBagConstraints.RELATIVE;
	gc.insets = new Insets(0,10,0,0);
	telnetPanel.add(new JLabel(rb.getString("security.telnetPassword")), gc);
	gc.gridwidth = GridBagConstraints.REMAINDER;
	gc.insets = new Insets(0,0,0,10);
	gc.fill	= GridBagConstraints.HORIZONTAL;
	telnetPanel.add(passwordTF, gc);
	gc.insets = new Insets(0,10,10,0);
	telnetPanel.add(telnetEnable, gc);
	
	////
	//// Now construct the snmp panel
	ButtonGroup bgroup = new ButtonGroup();
	// Both radios share one ButtonGroup, so selecting one clears the other. The restricted choice
	// starts selected until getSnmpValues runs.
	closeSNMP = new DRadioButton(rb.getString("security.snmpRestrict"), true);
	bgroup.add(closeSNMP);
	openSNMP = new DRadioButton(rb.getString("security.snmpOpen"), false);
	bgroup.add(openSNMP);
	
	JPanel snmpPanel = new JPanel(new GridBagLayout());
	snmpPanel.setBorder(new TitledBorder(new EtchedBorder(),
				       rb.getString("security.snmpTitle")));
	gc = new GridBagConstraints();

	gc.gridwidth = GridBagConstraints.REMAINDER;
	gc.fill	= GridBagConstraints.BOTH;
	gc.weightx = 1.0;
	gc.insets = new Insets(10,10,10,10);
	snmpPanel.add(new JLabel(rb.getString("security.snmpText")), gc);
	gc.insets = new Insets(0,10,0,0);
	snmpPanel.add(closeSNMP, gc);
	gc.insets = new Insets(0,10,10,0);
	snmpPanel.add(openSNMP, gc);
	
	//
	// Construct main panel
	this.setLayout(new GridBagLayout());
	GridBagConstraints	mainGC = new GridBagConstraints();
	mainGC.gridwidth = GridBagConstraints.REMAINDER;
	mainGC.fill	= GridBagConstraints.BOTH;
	mainGC.weighty = 1.0;
	mainGC.weightx = 1.0;
	this.add(telnetPanel, mainGC);
	this.add(snmpPanel, mainGC);
  }

  private void getTelnetValues() {
	// construct an SNMP Get request

	SnmpPDU toSend = sm.getNewPDU((byte) -96);
	SnmpManager.addToPDU(toSend, passwordTF.getOidExpr());
	SnmpManager.addToPDU(toSend, telnetEnable.getOidExpr());

	SnmpPDU reply = sm.syncSend(toSend);
	// With no reply the fields fall back to blank and unchecked rather than keeping old values.
	if (reply == null) {
	  passwordTF.setSnmpText("");
	  telnetEnable.setSnmpSelected(false);
	  return;
	} else {
	  // Reply values are read by position in the order the OIDs were added: 0 is the password and
	  // 1 is the telnet flag. The device reports no password as the text NONE, which is shown here
	  // as an empty field.
	  String passwordVal = SnmpManager.getVariable(reply, 0).toString();
	  if (passwordVal.equals("NONE")) passwordVal = "";
	  passwordTF.setSnmpText(passwordVal);
	  
	  int telnetEnabled = ((SnmpInt) SnmpManager.getVariable(reply, 1)).intValue();

	  telnetEnable.setSnmpSelected((telnetEnabled == snmpEnabled));
	}
  }
  
  private void getSnmpValues() {
	//
	// The question of "which" addresses to filter from the snmp
	// community is a little bit tricky.
	// For the purposes of the Netwiz, we consider an address "open"
	// if we have the address 255.255.255.255 set in the community.
        //
	// First, get the index of the current community.

	communityIndex = communityDB.getCommunityIndex(sm.session.community);
	//
	// Now, we check to see if we already have the 255.255.255.255 address
	// in the address table.
	
	if (communityDB.getAddressIndex(communityIndex, "255.255.255.255") != -1) {
	  // we DO have an open address
	  openSNMP.setSnmpSelected(true);
	} else 	closeSNMP.setSnmpSelected(true);
  }

  public void enterPanel(boolean forward) {

	// The isUpdated flag keeps a return visit from reloading the device and overwriting edits made
	// earlier.
	if (!isUpdated()) {
	  getTelnetValues();
	  getSnmpValues();
	  setUpdated(true);
	}

	passwordTF.requestFocus();
  }
	
  private boolean saveTelnetValues() {
	// Set up to send
	SnmpPDU toSend = sm.getNewPDU((byte) -93);
	int numPut = 0;
	
	String passwordVal = String.valueOf(passwordTF.getPassword());
	// An empty field goes to the device as NONE, which is the inverse of the mapping in
	// getTelnetValues.
	if (passwordVal.equals("")) passwordVal = "NONE";
	
	if (passwordTF.isAltered()) {
	  SnmpManager.addToPDU(toSend, passwordTF.getOidExpr(), new SnmpString(passwordVal));
	  System.out.println("Telnet Password has changed");
	  numPut++;
	}
	
	if (telnetEnable.isAltered()) {
	  SnmpManager.addToPDU(toSend, telnetEnable.getOidExpr(), 
		      new SnmpInt(telnetEnable.isSelected() ? 
				  snmpEnabled : snmpDisabled));
	  System.out.println("Telnet Enabled changed to " + telnetEnable.isSelected());	
	  numPut++;
	}

	// When neither widget is altered, no request is sent and the save counts as successful.
	if (numPut == 0) return true;
	SnmpPDU reply = sm.syncSend(toSend);
	// A missing reply reverts both widgets. A reply marks both as updated, so their current values
	// become the baseline for isAltered.
	if (reply == null) {
		  passwordTF.revert();
		  telnetEnable.revert();
		  return false;
	} else {
	  passwordTF.setUpdated();
	  telnetEnable.setUpdated();
	  return true;
	}
  }

  private boolean saveSnmpValues() {

	// Only a change of radio choice leads to a write.
	if (!closeSNMP.isAltered() && !openSNMP.isAltered()) return true;
	// we need to update something; the open address by default
	String addressVal = "255.255.255.255";
	// Choosing restricted adds this machine's own address to the community and then removes
	// 255.255.255.255. Choosing open only adds 255.255.255.255.
	if (closeSNMP.isSelected()) {
	  // restrict snmp to this host's address
	  try {
	    addressVal = InetAddress.getLocalHost().getHostAddress();
	  } catch (UnknownHostException e) {
	    System.out.println("Could not read host IP address!");
	    return false;
	  }
	}
	// addAddress reports failure as -1. The open address is removed only after the add has
	// succeeded.
	boolean ok = communityDB.addAddress(communityIndex, addressVal, 
								   communityDB.NO_TRAP) != -1;
	// Restricting also takes the open address out of the community.
	if (ok && closeSNMP.isSelected())
	  ok = communityDB.removeAddress(sm.session.community, "255.255.255.255");
	if (ok) {
	  openSNMP.setUpdated();
	  closeSNMP.setUpdated();
	} else {
	  openSNMP.revert();
	  closeSNMP.revert();
	}
	return ok;
  }  
  
  private boolean saveValues() {
	// Both saves run even if the first one fails, so a telnet error does not block the SNMP
	// change. The page reports success only when both saves succeed.
	boolean telOk = saveTelnetValues();
	boolean snmpOk = saveSnmpValues();
	
	if (telOk && snmpOk) return true;

	return false;
  }

  public boolean exitPanel(boolean forward) {

	return saveValues();
  }
}
