package veltanor.netwiz;

import Snmp.SnmpClient;
import Snmp.SnmpException;
import Snmp.SnmpInt;
import Snmp.SnmpIpAddress;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;
import Snmp.SnmpString;

import veltanor.util.DChangeEvent;
import veltanor.util.DIF;
import veltanor.util.DLabeledTextField;
import veltanor.util.DNetTools;
import veltanor.util.DSlider;
import veltanor.util.SnmpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel allows the user to change the IP address for network
 * diagnostics.
 * <p>
 * Whenever the user makes a change, we keep the altered value.
 * When we leave this panel, we set the IP Address to that value.
 *
 * <p>
 */


public final class LocalPanel extends NWPanel
  implements SnmpClient, DocumentListener {

  /*
   * Contains ip address of network diagnostic.
   */
  private DLabeledTextField deviceIPTF;

  /*
   * Slider used for the subnet size.
   */
  private DSlider subnetSlider;
  /*
   * Subnet mask
   */
  private JTextField subnetMask;

  /*
   * Request id of the pending set request.
   */
  private int sendReqId;
  private String noIPText;
  private String hasIPText;
  private JLabel ipText;

  /**
   * Null when the local host lookup failed; enterPanel() and isAddressUsed() check for null before
   * using these.
   */
  private InetAddress localHostIP;
  private String localHostIPString;
  /**
   * Set by setBroadcast() and used as the set request's peer only for an unconfigured device.
   */
  private String broadcastIP;
  /**
   * Written to the device only when it is unconfigured, as the first binding of the set request.
   */
  private SnmpString snmpMac;

  /**
   * Recomputed on every enterPanel(); setSnmpIP() uses it to decide whether to switch to broadcast
   * and include the MAC binding.
   */
  private boolean virgin;
  /**
   * A side result of validIP(), read right after a true result by guessSubnet() and the document
   * handlers.
   */
  private int minSubnetSize;
  /**
   * Cleared before the set is sent and made true only by callback() for the matching request id;
   * read after the second wait.
   */
  private boolean setOK;
  /**
   * The current wait thread, replaced for each wait; callback() interrupts it to end the response
   * wait early.
   */
  private WaitThread wt;

  LocalPanel () {
  }


  public void init () {
    title = rb.getString ("localPanel.title");
    helpFiles.addElement
      (rb.getString ("localPanel.helpFile"));
    setHelpFileIndex (0);
    hasIPText =
      rb.getString ("localPanel.has.ipText");
    // Holds the single value substituted into the no-IP message.
    Object [] args = new Object [1];
    try {
      localHostIP = InetAddress.getLocalHost();
      localHostIPString = localHostIP.getHostAddress();
      args[0] = localHostIPString;
    } catch (UnknownHostException uhe) {
      // When the local address is unknown, the user is warned once and the message shows the
      // localized "unknown" text instead.
      JOptionPane.showMessageDialog
        (parentFrame,
         rb.getString ("localPanel.noHostIP"),
         rb.getString ("localPanel.noHostIPTitle"),
         JOptionPane.WARNING_MESSAGE);
      localHostIP = null;
      localHostIPString = null;
      args[0] = rb.getString ("localPanel.unknown");
    }

    // Formatted once here, so the text keeps the local address found at init time.
    noIPText = MessageFormat.format
      (rb.getString ("localPanel.no.ipText"), args);
    ipText = new JLabel (noIPText);
    // Create the panel for the interface.
    deviceIPTF =
      new DLabeledTextField
      (rb.getString ("localPanel.ipAddr"),
       oldVersion ?
       sm.getProperty ("old.ipAddressOid") :
       sm.getProperty ("ipRouterLanIpAddressOid") + ".1",
       15,
       DIF.TEXT_IP_ADDRESS);

    // Row 0 holds the status text across both columns; row 1 puts the field's label in column 0
    // and the field in column 1, which takes the extra width.
    JPanel ipPanel = new JPanel (new GridBagLayout());
    ipPanel.setBorder
      (new TitledBorder
       (new EtchedBorder(), rb.getString ("localPanel.ipTitle")));
    GridBagConstraints c = new GridBagConstraints ();
    c.gridwidth = 2;
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.insets = new Insets (10, 10, 10, 10);
    ipPanel.add (ipText, c);
    c.gridwidth = 1;
    c.gridy++;
    c.weightx = 0.0;
    c.insets = new Insets (0, 30, 0, 10);
    ipPanel.add (deviceIPTF.getTheLabel(), c);
    c.gridx = 1;
    c.weightx = 1.0;
    c.insets = new Insets (0, 30, 10, 10);
    ipPanel.add (deviceIPTF, c);

    // Create the panel for the subnet mask
    subnetSlider = new DSlider ();
    subnetSlider.setOrientation (JSlider.HORIZONTAL);
    // The range is 0 to 32, with major ticks every 8 and snapping at every integer step, so the
    // value is always a whole number.
    subnetSlider.setMinimum (0);
    subnetSlider.setMaximum (32);
    subnetSlider.setValue (0);
    subnetSlider.setMajorTickSpacing (8);
    subnetSlider.setMinorTickSpacing (1);
    subnetSlider.setPaintTicks (true);
    subnetSlider.setSnapToTicks (true);
    subnetSlider.putClientProperty ("JSlider.isFilled", Boolean.TRUE);
    subnetSlider.setEnabled (true);
    // As for the address field, old devices use the property as is, while newer ones append the
    // ".1" instance suffix: a property value P becomes P + ".1".
    subnetSlider.setOidExpr
      (oldVersion ? sm.getProperty ("old.ipSubnetSizeOid") :
       sm.getProperty ("ipSubnetSizeOid") + ".1");
    // The listener fires on programmatic setValue() calls too, so the mask field follows
    // enterPanel() and the document handlers as well as user drags.
    subnetSlider.addChangeListener (new SliderListener ());
    // The mask is only a display of the slider's value; it cannot be edited or focused.
    subnetMask = new JTextField (15);
    subnetMask.setEditable (false);
    subnetMask.setOpaque(true);
    subnetMask.setRequestFocusEnabled(false);
    JPanel subnetPanel = new JPanel (new GridBagLayout());
    subnetPanel.setBorder
      (new TitledBorder
       (new EtchedBorder(),
        rb.getString ("localPanel.subnetMask")));
    // Fresh constraints: the text spans row 0, the slider sits in column 1 of row 1, and the
    // mask's label and field share row 2.
    c = new GridBagConstraints ();
    c.gridwidth = 2;
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 3.0;
    c.insets = new Insets (10, 10, 10, 10);
    subnetPanel.add (new JLabel (rb.getString ("localPanel.subnetText")), c);

    c.gridwidth = 1;
    c.gridx = 1;
    c.gridy++;
    c.insets = new Insets (0, 10, 0, 10);
    subnetPanel.add (subnetSlider, c);

    // Put subnet mask on next line...
    c.gridy++;
    c.gridx = 0;
    c.insets = new Insets (0, 10, 10, 0);
    c.weightx = 2.0;
    subnetPanel.add (new JLabel (rb.getString ("localPanel.subnetMask")), c);
    c.gridx = 1;
    c.insets = new Insets (0, 10, 10, 10);
    c.weightx = 3.0;
    subnetPanel.add (subnetMask, c);

    // Stacks the address panel above the subnet panel in two equal rows.
    setLayout (new GridLayout (2, 1));
    add (ipPanel);
    add (subnetPanel);
    // From here on, every edit to the address re-guesses the subnet size and fires a change event
    // to the wizard.
    deviceIPTF.getDocument ().addDocumentListener (this);
    System.out.println ("Done creating LocalPanel");
  }

  /**
   * Sends one get request (0xa0) with null bindings for both OIDs and blocks for the reply. The
   * reply is read by position, address at index 0 and subnet size at 1, matching the order of
   * addNull(). With no response, a warning is shown and both fields keep their values.
   */
  private void getValues () {
    SnmpPDU theVariables = sm.getNewPDU ((byte) 0xa0);
    theVariables.addNull (new SnmpOID (deviceIPTF.getOidExpr ()));
    theVariables.addNull (new SnmpOID (subnetSlider.getOidExpr ()));
    SnmpPDU response = sm.syncSend (theVariables);
    if (response == null) {
      JOptionPane.showMessageDialog
	(parentFrame,
	 rb.getString ("localPanel.checkNetwork"),
	 "Error!",
	 JOptionPane.WARNING_MESSAGE);
      return;
    }

    deviceIPTF.setSnmpText (SnmpManager.getVariable (response, 0).toString());
    subnetSlider.setSnmpValue (((SnmpInt) SnmpManager.getVariable (response, 1)).intValue());
  }

  public String getIP () {
    return (deviceIPTF.getText ());
  }

  public void setSubnetSize (int subnetSize) {
    subnetSlider.setValue (subnetSize);
  }

  public int getSubnetSize () {
    return (subnetSlider.getValue());
  }

  public void setBroadcast (String broadcast) {
    broadcastIP = broadcast;
  }

  public void setSnmpMac (SnmpString snmpMac) {
    this.snmpMac = snmpMac;
  }

  /**
   * Values are loaded only on the first entry, while isUpdated() is false, so coming back to this
   * panel keeps the user's edits; virgin and the status text are refreshed every time.
   */
  public void enterPanel (boolean forward) {
    virgin = sm.session.peername.equals ("0.0.0.0");
    ipText.setText (virgin ? noIPText : hasIPText);
    if (! isUpdated()) {
      // If the network diagnostics isn't
      // available, we need to enter it
      // manually.
      // Otherwise, use SNMP get's to get the
      // IP address and subnet size.
      if (virgin) {
	// For an unconfigured device the address starts blank, and the slider is set from this
	// computer's address when it is known.
	deviceIPTF.setSnmpText ("");
        if(localHostIP != null) subnetSlider.setValue
          (DNetTools.getMinimumSubnetSize(localHostIP));
      }
      else getValues();

      setUpdated (true);
    }
    // Request focus.
    deviceIPTF.requestFocus();
  }

  /**
   * Rejects malformed addresses and 0.0.0.0. As a side effect, stores the minimum subnet size for
   * the entered address; a lookup failure counts as invalid.
   */
  private boolean validIP () {
    // Can only send to valid IP address and mask.
    if (! deviceIPTF.isValidIP()) return false;
    if (deviceIPTF.getText().equals ("0.0.0.0")) {
      return false;
    } else {
      try {
        minSubnetSize = DNetTools.getMinimumSubnetSize
          (InetAddress.getByName (deviceIPTF.getText()));
        return true;
      } catch (UnknownHostException uhe) {
        return false;
      }
    }
  }

  /**
   * The wizard's forward action is allowed only while the field holds a usable address.
   */
  public boolean getForwardAllowed () {
    return validIP();
  }

  /**
   * Suppresses manager errors and saves the peer name, then waits snmp.waitTimeout ms before
   * sending a set request (0xa3). It then waits up to snmp.defaultTimeout ms for callback(). For
   * example, with 1000 and 5000, the set goes out after about 1 s and the result is known within 5
   * s, sooner if the response interrupts the wait.
   */
  private boolean setSnmpIP () {
    System.out.println ("Peername is "+sm.session.peername);
    String previousPeername = sm.session.peername;
    System.out.println ("Saving virgin "+virgin);
    sm.showErrors (false);

    // An unconfigured device is reached through the broadcast address, since it has no usable
    // address yet.
    if (virgin) {
      sm.session.peername = broadcastIP;
      System.out.println ("Peername is "+sm.session.peername);
    }

    String oid;
    SnmpPDU theVariables;

    // WaitThread only sleeps; join() blocks here for the whole pause, because nothing interrupts
    // this first thread.
    wt = new WaitThread (this);
    wt.sleepTime =
      Long.parseLong (sm.getProperty ("snmp.waitTimeout"));
    wt.start();

    // Pause before sending the set request.
    System.out.println ("Wait before setting IP address");
    try {
      wt.join();
    } catch (InterruptedException ie) {
    }
    System.out.println ("Now set IP address");

    theVariables = sm.getNewPDU
      (sm.session.peername,
       sm.session.community,
       (byte) 0xa3);

    // The MAC binding is sent first only for an unconfigured device, ahead of the address and
    // subnet bindings.
    if (virgin) {
      // Pick lanDiagMacAddressOid.0 if oldVersion
      // lanDiagMacAddressOid.1 if not oldVersion
      oid = sm.getProperty ("lanDiagMacAddressOid") + 
            (oldVersion ? ".0" : ".1");

      SnmpManager.addToPDU
	(theVariables,
	 oid,
	 snmpMac);
    }
    SnmpManager.addToPDU
      (theVariables,
       deviceIPTF.getOidExpr(),
       new SnmpIpAddress (deviceIPTF.getText()));
    SnmpManager.addToPDU
      (theVariables,
       subnetSlider.getOidExpr(),
       new SnmpInt (subnetSlider.getValue()));

    // Cleared before sending, so a true left over from an earlier set cannot count as success for
    // this one.
    setOK = false;
    try {
      // The id is known before the send, so callback() also matches a response that comes back
      // before send() returns.
      theVariables.reqid = sendReqId = sm.genReqID ();
      sm.send (theVariables);
      // Change peername to new ip address.
      // If not successful, previous peername is
      // changed back later on.
      sm.session.peername = deviceIPTF.getText();
    } catch (SnmpException se) {
	System.out.println ("Error setting IP Address: "+se);
      // With the id cleared, later responses don't match this failed request; error display and
      // the saved peer are restored before returning.
      sendReqId = 0;
      sm.showErrors (true);
      sm.session.peername = previousPeername;
      System.out.println ("Peername is "+sm.session.peername);
      return false;
    }

    // Wait for the response; callback() stops the wait early.
    wt = new WaitThread (this);
    // If no matching response arrives before this timeout, setOK stays false and the set is
    // treated as failed.
    wt.sleepTime =
      Long.parseLong (sm.getProperty ("snmp.defaultTimeout"));
    wt.start();
    System.out.println ("Waiting");
    try {
      wt.join();
    } catch (InterruptedException ie) {
    }
    System.out.println ("Done Waiting "+setOK);

    sm.showErrors (true);

    // Evaluate response.
    if (! setOK) {
      // On failure the session goes back to the peer saved before any broadcast switch; on success
      // it targets the new address.
      sm.session.peername = previousPeername;
    } else {
      sm.session.peername = deviceIPTF.getText();
    }

    System.out.println ("Peername is "+sm.session.peername);
    return setOK;
  }

  /**
   * Sends a one-byte UDP datagram to the echo port 7 with a 2000 ms receive timeout. It returns
   * true only when a reply arrives whose byte matches the one sent; a lookup error, timeout or
   * other exception returns false.
   */
  private boolean doPing (String testIP) {
    System.out.println ("Attempting to ping "+testIP);
    DatagramSocket ds = null;
    try {
      // Only resolves the name so that a bad address fails fast into the catch.
      InetAddress.getByName (testIP);
      // Just so we can see what is going on.
      byte [] theData = new byte [1];
      theData[0] = (byte) 0x45;
      System.out.println ("Create ping packet");
      DatagramPacket dp = new DatagramPacket
	(theData,
	 theData.length,
	 InetAddress.getByName (testIP),
	 7);
      byte [] sinkData = new byte [1];
      DatagramPacket sinkPacket = new DatagramPacket
        (sinkData,
         sinkData.length);
      System.out.println ("Open ping socket");
      ds = new DatagramSocket();
      ds.setSoTimeout (2000);
      System.out.println ("Send ping packet");
      ds.send (dp);
      System.out.println ("Wait for response");
      ds.receive (sinkPacket);
      System.out.println ("Close socket");
      ds.close();
      if (sinkData[0] == (byte) 0x45) {
	// Received the data that we sent.
	// Seems to be okay.
	System.out.println ("Ping Received from "+testIP);
	return true;
      }
    } catch (Exception e) {
      System.out.println ("Could not ping to this address: "+testIP+
			  "\n "+e);
    }
    // Closes the socket on the exception path or after a non-matching reply; closing an already
    // closed DatagramSocket has no effect.
    if (ds != null) {
      ds.close();
    }
    return false;
  }

  /**
   * Counts as used when the field's text equals this computer's address, without pinging;
   * otherwise the answer is the ping result. The only caller passes the same field text.
   */
  private boolean isAddressUsed (String testIP) {
    System.out.println ("Testing if "+testIP+" same as this computer");
    if (localHostIPString != null &&
        localHostIPString.equals (deviceIPTF.getText())) {
      // If this is a pc, don't ping ourselves.
      // There may be a problem for PC's with more than one
      // service (i.e. various microsoft services) so that
      // you might not catch another service using the same
      // IP address.
      return true;
    } else {
      return doPing (testIP);
    }
  }

  /**
   * Unchanged values let the user leave at once. A changed address is checked for validity and for
   * conflicts, and either failure reverts both controls and keeps the panel. A subnet-only change
   * skips those checks and goes straight to confirmation before the set is sent.
   */
  public boolean exitPanel (boolean forward) {
    // Test if anything has been altered.
    if (! deviceIPTF.isAltered()
        && ! subnetSlider.isAltered()) {
      return true;
    }

    if (deviceIPTF.isAltered ()) {
      // Test if valid IP address.
      System.out.println ("Testing if valid IP Address...");
      if (! validIP()) {
	Object [] args = { deviceIPTF.getText() };
	String invalidMsg =
	  rb.getString ("localPanel.invalidIP");
	JOptionPane.showMessageDialog
	  (parentFrame, MessageFormat.format (invalidMsg, args),
	   rb.getString ("localPanel.invalidTitle"),
	   JOptionPane.WARNING_MESSAGE);
	deviceIPTF.revert();
	subnetSlider.revert();
	return false;
      }
      // Test if this is the same as one of the computer's IP.
      if (isAddressUsed (deviceIPTF.getText())) {
	Object [] args = { deviceIPTF.getText() };
	String sameMsg =
	  rb.getString ("localPanel.sameText");
	JOptionPane.showMessageDialog
	  (parentFrame, MessageFormat.format (sameMsg, args),
	   rb.getString ("localPanel.sameTitle"),
	   JOptionPane.WARNING_MESSAGE);
	deviceIPTF.revert();
	subnetSlider.revert();
	return false;
      }
    }

    Object [] args = { deviceIPTF.getText() };
    String saveMsg =
      rb.getString ("localPanel.saveText");
    int response = JOptionPane.showConfirmDialog
      (parentFrame, MessageFormat.format (saveMsg, args),
       rb.getString ("localPanel.saveTitle"),
       JOptionPane.OK_CANCEL_OPTION,
       JOptionPane.QUESTION_MESSAGE);
    // Closing the question is no OK either.
    if (response != JOptionPane.OK_OPTION) {
      deviceIPTF.revert();
      subnetSlider.revert();
      // After a cancel, an empty reverted address keeps the user here; otherwise leaving is
      // allowed without sending anything.
      if (deviceIPTF.getText().equals ("")) return false;
      return true;
    }

    // Notify listeners of the new IP address before setting it.
    fireChangeEvent
      (new DChangeEvent (parentFrame, "IP", deviceIPTF.getText()));

    // The panel is registered as a client only while the set runs, so callback() can see its
    // response, and it is removed on both outcomes.
    sm.addClient (this);
    if (setSnmpIP ()) {
      // Remove any altered status.
      deviceIPTF.setUpdated ();
      subnetSlider.setUpdated();
      sm.removeClient (this);
      return true;
    } else {
      // On failure the field is reverted and listeners are told the old address again, undoing the
      // earlier "IP" event.
      deviceIPTF.revert ();
      fireChangeEvent
	(new DChangeEvent
	 (parentFrame, "IP", deviceIPTF.getText()));
      subnetSlider.revert ();
      sm.removeClient (this);
      return false;
    }
  }

  /**
   * Accepts every PDU.
   */
  public boolean authenticate (SnmpPDU pdu, String host) {
    // Not used here, but required to implement interface.
    return true;
  }

  /**
   * Ignores responses for any other request id. For the pending set it records success before
   * interrupting the wait, so setSnmpIP() reads true after join() returns.
   */
  public boolean callback (SnmpSession session, SnmpPDU pdu, int requestId) {
    if (requestId != sendReqId) {
      return false;
    }
    System.out.println ("Snmp Manager received PDU: "+
			pdu.printVarBinds());
    // Set before ending the wait so setSnmpIP() sees true after join().
    setOK = true;
    System.out.println ("Stop the Wait");
    wt.interrupt();
    return true;
  }

  /**
   * A plain timed sleep of sleepTime ms; an interrupt ends it quietly, which is how callback()
   * shortens the response wait.
   */
  private static class WaitThread extends Thread {
    private LocalPanel outer;
    public long sleepTime;
    public void run() {
      try {
	Thread.sleep (sleepTime);
	System.out.println ("Waking up");
      } catch (InterruptedException ie) {
      }
    }
    WaitThread (LocalPanel lp) {
      outer = lp;
    }
  }

  /**
   * Passes debug text on to the SNMP manager.
   */
  public void debugPrint (String s) {
    sm.debugPrint (s);
  }

  /**
   * Rewrites the mask text from the slider's current value on every change.
   */
  private class SliderListener implements ChangeListener {
    public SliderListener () {
    }
    public void stateChanged (ChangeEvent e) {
      JSlider slider = (JSlider) e.getSource();
      // SnapToTicks will handle serious discontinuities.
      subnetMask.setText (DNetTools.getSubnetMask (slider.getValue()));
    }
  }

  /**
   * Applies the subnet guess only when the current text is a valid address.
   */
  private void guessSubnet () {
    if (validIP()) subnetSlider.setValue (minSubnetSize);
  }

  /**
   * For each document change, a now-valid address resets the slider to its minimum subnet size;
   * super then fires a change event so the wizard rechecks getForwardAllowed().
   */
  public void changedUpdate (DocumentEvent de) {
    if(validIP()) subnetSlider.setValue (minSubnetSize);
    super.changedUpdate (de);
  }

  public void insertUpdate (DocumentEvent de) {
    if(validIP()) subnetSlider.setValue (minSubnetSize);
    super.insertUpdate (de);
  }
  public void removeUpdate (DocumentEvent de) {
    if(validIP()) subnetSlider.setValue (minSubnetSize);
    super.removeUpdate (de);
  }

}
