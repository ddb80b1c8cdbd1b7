package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpIpAddress;
import Snmp.SnmpPDU;

import veltanor.util.DIF;
import veltanor.util.DLabeledTextField;
import veltanor.util.DNetTools;
import veltanor.util.DSlider;
import veltanor.util.SnmpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

/**
   Class to handle IPRMS values
*/
public final class IPRMS extends NWPanel implements ItemListener
{
    private JRadioButton autoIP, manualIP;
    private DLabeledTextField ipAddress;
    private DSlider subnetSlider;
    private JTextField subnetMask;
    private JLabel subnetLabel;
    private String ispTitle, remoteTitle, ispAutoIP, remoteAutoIP, ispManualIP, remoteManualIP;
    private String ipAddressOid;
    private String subnetOid;
    private String linkTypeOid;
    private int numbered, unNumbered;
    private String siteType, siteIndex;
    private int minSubnetSize;

    private JPanel thisPanel = this;

    public void setSiteType(String siteType)
    {
	// Needs init to have run first: siteType is null until then, so this equals call would throw.
	if(this.siteType.equals(siteType)) return;

	System.out.println("Change type to " + siteType);

	// Any value other than "isp" takes the remote branch, including null-safe-looking typos.
	if(siteType.equals("isp")) // Setting the siteType to isp so its not a remote
	{
	    title = ispTitle;
	    setHelpFileIndex(0);
	    autoIP.setText(ispAutoIP);
	    manualIP.setText(ispManualIP);
	}
	else // Setting the siteType to remote so its not an isp
	{
	    title = remoteTitle;
	    setHelpFileIndex(1);
	    autoIP.setText(remoteAutoIP);
	    manualIP.setText(remoteManualIP);
	}

	this.siteType = siteType;
    }

    public void setIndex(String siteIndex)
    {
	this.siteIndex = siteIndex;
    }

    public void init()
    {
	// Starts as "isp" so the initial title, help index and button labels set below all agree with
	// siteType.
	siteType = "isp";

	ispTitle = rb.getString("ipRMS.isp.title");
	remoteTitle = rb.getString("ipRMS.remote.title");

	helpFiles.addElement(rb.getString("ipRMS.isp.helpFile"));
	helpFiles.addElement(rb.getString("ipRMS.remote.helpFile"));
	setHelpFileIndex(0);

	title = ispTitle;

	linkTypeOid = sm.getProperty("ipcpLinkType");
	ipAddressOid = sm.getProperty("ipcpLocalIPaddrOid");
	subnetOid = sm.getProperty("ipcpLocalSubnetOid");
	// Both codes must be present and numeric in sm's properties, or parseInt throws
	// NumberFormatException and init stops here.
	numbered = Integer.parseInt(sm.getProperty("snmpNumbered"));
	unNumbered = Integer.parseInt(sm.getProperty("snmpUnNumbered"));

	ButtonGroup buttonGroup = new ButtonGroup();

	ispAutoIP = rb.getString("ipRMS.isp.autoIP");
	remoteAutoIP = rb.getString("ipRMS.remote.autoIP");
	autoIP = new JRadioButton(ispAutoIP);
	autoIP.addItemListener(this);
	buttonGroup.add(autoIP);      

	ispManualIP = rb.getString("ipRMS.isp.manualIP");
	remoteManualIP = rb.getString("ipRMS.remote.manualIP");
	manualIP = new JRadioButton(ispManualIP);
	manualIP.addItemListener(this);
	buttonGroup.add(manualIP);

	ipAddress = new DLabeledTextField(rb.getString("ipRMS.ipAddress"), ipAddressOid, 15, DIF.TEXT_IP_ADDRESS);
	ipAddress.getDocument().addDocumentListener(this);

	subnetLabel = new JLabel(rb.getString("ipRMS.subnet"));

	// The slider runs from 8 to 32 and snaps to the minor ticks, so it can hold any whole value in
	// that range; getValues and setValues use it directly as the SNMP subnet value.
	subnetSlider = new DSlider();
	subnetSlider.setOrientation(JSlider.HORIZONTAL);
	subnetSlider.setMinimum(8);
	subnetSlider.setMaximum(32);
	subnetSlider.setMajorTickSpacing(8);
	subnetSlider.setMinorTickSpacing(1);
	subnetSlider.setPaintTicks(true);
	subnetSlider.setSnapToTicks(true);
	subnetSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);

	subnetMask = new JTextField(15);
	subnetMask.setEditable(false);
	subnetMask.setOpaque(true);

	// The listener is registered before the initial setValue so that change can fill the mask
	// field.
	subnetSlider.addChangeListener(new SliderListener());

	subnetSlider.setValue(8);

	setBorder(new EtchedBorder());

	setLayout(new GridBagLayout());

	GridBagConstraints gb = new GridBagConstraints();

	gb.gridwidth = 2;
	gb.gridy = 0;
	gb.gridx = 0;
	gb.fill = GridBagConstraints.HORIZONTAL;
	gb.weightx = 1.0;
	gb.insets = new Insets(0, 10, 40, 0);
	add(autoIP, gb);
	gb.gridy++;
	gb.insets = new Insets(0, 10, 20, 0);
	add(manualIP, gb);
	gb.gridy++;
	gb.gridwidth = 1;
	gb.weightx = 0.0;
	gb.insets = new Insets(0, 30, 20, 0);
	add(ipAddress.getTheLabel(), gb);
	gb.gridx = 1;
	gb.weightx = 1.0;
	gb.insets = new Insets(0, 30, 20, 10);
	add(ipAddress, gb);
	gb.gridy++;
	gb.insets = new Insets(0, 30, 10, 10);
	add(subnetSlider, gb);
	gb.gridy++;
	gb.gridx = 0;
	gb.weightx = 0.0;
	gb.insets = new Insets(0, 30, 10, 0);
	add(subnetLabel, gb);
	gb.gridx = 1;
	gb.weightx = 1.0;
	gb.insets = new Insets(0, 30, 10, 10);
	add(subnetMask, gb);

	// Selecting Auto on a fresh ButtonGroup fires itemStateChanged, which hides the manual fields,
	// so the panel opens in Auto layout.
	autoIP.setSelected(true);
    }

    private void getValues()
    {
	SnmpPDU pdu;
	SnmpPDU response;
	// Defaults to numbered so ISP sites skip the link-type query and go straight to reading the
	// address.
	int linkType = numbered;


	pdu = sm.getNewPDU((byte) -96); // get request
	String localIndex = "." + siteIndex;

	// Get LinkType for remote only
	if(siteType.equals("remote"))
	{
	    String oid = linkTypeOid + localIndex;
	    SnmpManager.addToPDU(pdu, oid);
	    response = sm.syncSend(pdu);
	    if(response == null)
	    {
		System.out.println("SNMP Get of IPRMS Link Type Failed!");
		return;
	    }
	    // Variable 0 is cast to SnmpInt; a reply holding another type would throw
	    // ClassCastException here.
	    linkType = ((SnmpInt)SnmpManager.getVariable(response, 0)).intValue();
	}
	// An unnumbered link means Auto, so the address and subnet are not read at all.
	if(linkType == unNumbered)
	{
	    autoIP.setSelected(true);
	    return;
	}

	// The same PDU is reused, so the link-type OID is cleared to avoid requesting it again.
	SnmpManager.clearPDU(pdu);

	String oid = ipAddressOid + localIndex;
	SnmpManager.addToPDU(pdu, oid);

	oid = subnetOid + localIndex;
	SnmpManager.addToPDU(pdu, oid);
	response = sm.syncSend(pdu);
	if(response == null)
	{
	    System.out.println("SNMP Get of IPRMS IP Address Failed!");
	    autoIP.setSelected(true); // Cannot get address so fall back to Auto
	    return;
	}

	// if isp then 0.0.0.0 means Auto
	String ipValue = SnmpManager.getVariable(response, 0).toString();
	if(siteType.equals("isp") && ipValue.equals("0.0.0.0"))
	{
	    autoIP.setSelected(true);
	    return;
	}

	ipAddress.setText(ipValue);
	// The subnet OID was added second, so it is variable 1. It is set after the address so the
	// stored value, not a computed minimum, ends up on the slider.
	subnetSlider.setValue(((SnmpInt)SnmpManager.getVariable(response, 1)).intValue());
	// Fires itemStateChanged with Manual selected, which shows the fields without clearing the
	// text just loaded.
	manualIP.setSelected(true);
    }

    public void enterPanel(boolean forward)
    {
	if(!isUpdated())
	{
	    // Detaching the listener keeps the load, including any address clearing on Auto, from
	    // running the document handlers, which would move the slider and fire change events.
	    ipAddress.getDocument().removeDocumentListener(this);
	    getValues();
	    ipAddress.getDocument().addDocumentListener(this);
	    // Values are fetched only while the panel is not marked updated, so re-entering keeps the
	    // user's edits.
	    setUpdated(true);
	}
	autoIP.requestFocus();
    }

    private boolean validIP()
    {
	if(!ipAddress.isValidIP()) return false;

	try
	{
	    // Besides validating, this stores minSubnetSize as a side effect for the document handlers
	    // to read.
	    minSubnetSize = DNetTools.getMinimumSubnetSize(InetAddress.getByName(ipAddress.getText()));
	}
	catch(UnknownHostException uhe)
	{
	    return false;
	}

	return true;
    }

    public boolean getForwardAllowed()
    {
        // Auto always allows moving forward; Manual needs an address that passes validIP.
        if(!autoIP.isSelected() && !validIP()) return false;
        return true;
    }

    private boolean setValues()
    {
	SnmpPDU pdu;

	pdu = sm.getNewPDU((byte) -93); // set request
	String localIndex = "." + siteIndex;
	if(autoIP.isSelected())
	{
	    if(siteType.equals("isp")) // Auto for ISP is a local IP address of 0.0.0.0
	    {
		String oid = ipAddressOid + localIndex;
		SnmpManager.addToPDU(pdu, oid, new SnmpIpAddress("0.0.0.0"));
	    }
	    else // Auto for remote is the unnumbered link type
	    {
		String oid = linkTypeOid + localIndex;
		SnmpManager.addToPDU(pdu, oid, new SnmpInt(unNumbered));
	    }
	}
	else // Manual IP
	{
	    if(siteType.equals("remote"))
	    {
		String oid = linkTypeOid + localIndex;
		SnmpManager.addToPDU(pdu, oid, new SnmpInt(numbered));
		if(sm.syncSend(pdu) == null)
		{
		    System.out.println("Error setting IPRMS Link Type");
		    return false;
		}
		pdu.variables.removeAllElements();
	    }
	    String oid = ipAddressOid + localIndex;
	    SnmpManager.addToPDU(pdu, oid, new SnmpIpAddress(ipAddress.getText()));
	    oid = subnetOid + localIndex;
	    SnmpManager.addToPDU(pdu, oid, new SnmpInt(subnetSlider.getValue()));
	}
	if(sm.syncSend(pdu) == null)
	{
	    System.out.println("Error setting IPRMS values");
	    return false;
	}

	return true;
    }

    public boolean exitPanel(boolean forward)
    {
	// A failed write blocks only forward navigation; going back still succeeds.
	if(!setValues() && forward) return false;

	return true;
    }

    public void itemStateChanged(ItemEvent e)
    {
	// Each switch also fires DESELECTED on the other button; only the SELECTED event is handled,
	// so the work runs once.
	if(e.getStateChange() != ItemEvent.SELECTED) return;

	boolean showManual = (e.getSource() == manualIP);

	ipAddress.getTheLabel().setVisible(showManual);
	ipAddress.setVisible(showManual);
	ipAddress.setRequestFocusEnabled(showManual);
	if(!showManual)
	{
	    // Leaving Manual discards the typed address and resets the slider to 8, so no stale manual
	    // values show if the user switches back.
	    ipAddress.setText("");
	    subnetSlider.setValue(8);
	}
	subnetSlider.setVisible(showManual);
	subnetSlider.setRequestFocusEnabled(showManual);
	subnetLabel.setVisible(showManual);
	subnetMask.setVisible(showManual);
	subnetMask.setRequestFocusEnabled(showManual);

	fireChangeEvent(new ChangeEvent(this));
    }

    private void testIP()
    {
	if(validIP()) subnetSlider.setValue(minSubnetSize);
    }

    // Document Listener Methods
    public void changedUpdate(DocumentEvent e)
    {
	// A valid address overrides any subnet the user picked by hand, because each edit resets the
	// slider to that address's minimum size.
	if(validIP()) subnetSlider.setValue(minSubnetSize);
	fireChangeEvent(new ChangeEvent(this));
    }

    public void insertUpdate(DocumentEvent e)
    {
	if(validIP()) subnetSlider.setValue(minSubnetSize);
	fireChangeEvent(new ChangeEvent(this));
    }

    public void removeUpdate(DocumentEvent e)
    {
	if(validIP()) subnetSlider.setValue(minSubnetSize);
	fireChangeEvent(new ChangeEvent(this));
    }

    //----------------------------------- SliderListener ---------------------------------------------
    private class SliderListener implements ChangeListener
    {
	public SliderListener()
	{
	}

	public void stateChanged(ChangeEvent e)
	{
	    JSlider slider = (JSlider)e.getSource();
	    // Runs on every slider change, including programmatic setValue calls from the document
	    // handlers and from getValues, so the mask text always follows the slider.
	    subnetMask.setText(DNetTools.getSubnetMask(slider.getValue()));
	}
    }
}
