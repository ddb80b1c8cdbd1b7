/*
 * Builds a tabbed status window for the device, fed over SNMP through the shared SnmpManager: an
 * ISDN call table, LAN octet and frame counters, and three event logs. The constructor lays out
 * the tabs, starts the three event lists and a polling thread, then suspends them at once, so the
 * logs and counters stay paused until resumeAll is called. The MyPoller thread repeats one Get of
 * six LAN counters every pollingInterval milliseconds and writes the results into read-only text
 * fields. suspendAll, closeAction and the window listener all pause every reader. Hiding the
 * window leaves the threads alive, so they can be resumed later.
 */
package veltanor.netwiz;

import Snmp.SnmpPDU;

import veltanor.util.CallStatus;
import veltanor.util.EventList;
import veltanor.util.SnmpManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

final public class StatusFrame extends JFrame
{
	// our connection to SNMP
        SnmpManager sm;
	ResourceBundle rb;
	JTabbedPane tabbedPane;
	// time between polls, in milliseconds
	private long pollingInterval = 10000L;

	// the ISDN call status table and its scroller
	private CallStatus portTable;
	private JScrollPane scroller;

	// stuff for LAN stats
	JTextField octetsInTF;
	JTextField octetsOutTF;
	JTextField octetsFwdTF;

	JTextField framesFwdTF;
	JTextField framesFilteredTF;
	JTextField framesOutCgtDiscTF;

	// the event logs
	EventList normalEvents;
	EventList securityEvents;
	EventList activationEvents;

	/**
	 * Started once in the constructor, then paused and resumed through setSuspended. Its run loop
	 * has no exit.
	 */
	MyPoller myPoller;

	/**
	 * myPoller pauses through setSuspended, so it never stops inside a send. The event lists follow
	 * the same pause and resume pairing.
	 */
	public void resumeAll() {
	 normalEvents.resume();
	 activationEvents.resume();
	 securityEvents.resume();
	 myPoller.setSuspended(false);
	}

	/**
	 * The poller flag takes effect only at the poller's next check. A send already under way still
	 * completes and updates the fields.
	 */
	public void suspendAll() {
	  normalEvents.suspend();
	  activationEvents.suspend();
	  securityEvents.suspend();
	  myPoller.setSuspended(true);
	}

	/**
	 * Pauses the readers the same way suspendAll does, then hides the frame. The threads stay
	 * alive, so the frame can be shown and resumed again.
	 */
	protected void closeAction() {
	  normalEvents.suspend();
	  activationEvents.suspend();
	  securityEvents.suspend();
	  myPoller.setSuspended(true);

	  setVisible(false);
	}
	
	private JPanel initISDNPanel() {
	  // The call table gets the manager so it can query the device itself. Its port list is
	  // learned only at the end of the constructor.
	  portTable = new CallStatus(sm);

	  // create scrollers
	  scroller = new JScrollPane(portTable);

	  JPanel isdnPanel = new JPanel();
	  isdnPanel.setLayout(new BoxLayout(isdnPanel, BoxLayout.X_AXIS));

	  isdnPanel.add(Box.createHorizontalGlue());
	  isdnPanel.add(scroller);
	  isdnPanel.add(Box.createHorizontalGlue());
	  return isdnPanel;
	}
	
        /**
         * Each counter row is a right-anchored label with gridwidth RELATIVE, followed by a
         * read-only field with REMAINDER, which ends the row. The poller fills the six fields.
         */
        private JPanel initLanPanel() {
	  // octets
	  JLabel octetsInLabel = new JLabel(rb.getString("in"));
	  octetsInTF = new JTextField(20);
	  octetsInTF.setEditable(false);

	  JLabel octetsOutLabel = new JLabel(rb.getString("out"));
	  octetsOutTF = new JTextField(20);
	  octetsOutTF.setEditable(false);

	  JLabel octetsFwdLabel = new JLabel(rb.getString("forwarded"));
	  octetsFwdTF = new JTextField(20);
	  octetsFwdTF.setEditable(false);

	  JPanel octetsPanel = new JPanel(new GridBagLayout());
	  octetsPanel.setBorder(new TitledBorder(new EtchedBorder(),
				       rb.getString("octets")));
	  GridBagConstraints gc = new GridBagConstraints();
	  gc.weightx = 1.0;
	  gc.fill = GridBagConstraints.HORIZONTAL;
	  gc.gridwidth = GridBagConstraints.RELATIVE;
	  gc.anchor = GridBagConstraints.EAST;
	  octetsPanel.add(octetsInLabel, gc);

	  gc.gridwidth = GridBagConstraints.REMAINDER;
	  gc.anchor = GridBagConstraints.WEST;
	  octetsPanel.add(octetsInTF, gc);

	  gc.gridwidth = GridBagConstraints.RELATIVE;
	  gc.anchor = GridBagConstraints.EAST;
	  octetsPanel.add(octetsOutLabel, gc);

	  gc.gridwidth = GridBagConstraints.REMAINDER;
	  gc.anchor = GridBagConstraints.WEST;
	  octetsPanel.add(octetsOutTF, gc);

	  gc.gridwidth = GridBagConstraints.RELATIVE;
	  gc.anchor = GridBagConstraints.EAST;
	  octetsPanel.add(octetsFwdLabel, gc);

	  gc.gridwidth = GridBagConstraints.REMAINDER;
	  gc.anchor = GridBagConstraints.WEST;
	  octetsPanel.add(octetsFwdTF, gc);

	  //frames
	  JLabel framesFwdLabel = new JLabel(rb.getString("forwarded"));
	  framesFwdTF = new JTextField(20);
	  framesFwdTF.setEditable(false);

	  JLabel framesFilteredLabel = new JLabel(rb.getString("filtered"));
	  framesFilteredTF = new JTextField(20);
	  framesFilteredTF.setEditable(false);

	  JLabel framesOutCgtDiscLabel = new JLabel(rb.getString("cgtdsc"));
	  framesOutCgtDiscTF = new JTextField(20);
	  framesOutCgtDiscTF.setEditable(false);

	  JPanel framesPanel = new JPanel(new GridBagLayout());
	  framesPanel.setBorder(new TitledBorder(new EtchedBorder(),
					       rb.getString("frames")));
	  gc = new GridBagConstraints();
	  gc.weightx = 1.0;
	  gc.fill = GridBagConstraints.HORIZONTAL;
	  gc.gridwidth = GridBagConstraints.RELATIVE;
	  gc.anchor = GridBagConstraints.EAST;
	  framesPanel.add(framesFwdLabel, gc);
	  
	  gc.gridwidth = GridBagConstraints.REMAINDER;
	  gc.anchor = GridBagConstraints.WEST;
	  framesPanel.add(framesFwdTF, gc);
	  
	  gc.gridwidth = GridBagConstraints.RELATIVE;
	  gc.anchor = GridBagConstraints.EAST;
	  framesPanel.add(framesFilteredLabel, gc);
	  
	  gc.gridwidth = GridBagConstraints.REMAINDER;
	  gc.anchor = GridBagConstraints.WEST;
	  framesPanel.add(framesFilteredTF, gc);
	  
	  gc.gridwidth = GridBagConstraints.RELATIVE;
	  gc.anchor = GridBagConstraints.EAST;
	  framesPanel.add(framesOutCgtDiscLabel, gc);
	  
	  gc.gridwidth = GridBagConstraints.REMAINDER;
	  gc.anchor = GridBagConstraints.WEST;
	  framesPanel.add(framesOutCgtDiscTF, gc);

	  JPanel lanPanel = new JPanel(new GridBagLayout());
	  GridBagConstraints lanGC = new GridBagConstraints();
	  // RELATIVE and then REMAINDER place the octets and frames panels side by side in one row,
	  // with equal weights sharing the extra space.
	  lanGC.gridwidth = GridBagConstraints.RELATIVE;
	  lanGC.weighty = 1.0;
	  lanGC.weightx = 1.0;
	  lanGC.fill = GridBagConstraints.BOTH;
	  lanPanel.add(octetsPanel, lanGC);
	  lanGC.gridwidth = GridBagConstraints.REMAINDER;
	  lanPanel.add(framesPanel, lanGC);
	  return lanPanel;
	}

  private JPanel initEventsPanel() {
	// Each log is an EventList given three OIDs from the manager's properties: a sequence entry, a
	// text entry and a clear entry.
	normalEvents = new EventList(sm, 
			       sm.getProperty("eventLogSeqOid"),
			       sm.getProperty("eventLogStringOid"),
			       sm.getProperty("eventLogClearOid"));
	return normalEvents;
  }

  private JPanel initSecurityPanel() {
	securityEvents = new EventList(sm, 
			       sm.getProperty("securityLogSeqOid"),
			       sm.getProperty("securityLogStringOid"),
			       sm.getProperty("securityClearOid"));
	return securityEvents;
  }
  
	private JPanel initActivationPanel() {
		activationEvents = new EventList(sm, 
			 sm.getProperty("activationLogSeqOid"),
			 sm.getProperty("activationLogStringOid"),
			 sm.getProperty("activationLogClearOid"));
		return activationEvents;
	}
	
  public StatusFrame(SnmpManager sm) {

	// get the connection to SNMP
	this.sm = sm;
	rb = ResourceBundle.getBundle(System.getProperty("dvl.properties") + "StatusFrame");

	tabbedPane = new JTabbedPane();

	// set poller interval
	pollingInterval = Integer.parseInt(rb.getString("pollingInterval"));

	// create and arm the poller
	myPoller = new MyPoller(this);

	// tabs
	tabbedPane.addTab(rb.getString("isdn"), initISDNPanel());
	tabbedPane.addTab(rb.getString("lan"), initLanPanel());
	tabbedPane.addTab(rb.getString("events"), initEventsPanel());
	tabbedPane.addTab(rb.getString("security"), initSecurityPanel());
	tabbedPane.addTab(rb.getString("activation"), initActivationPanel());

	// install the panel
	Container c = getContentPane();
	c.setLayout(new BorderLayout());
	c.add("Center", tabbedPane);

	// Closing the window is left to WinExitAdapter, which pauses the readers and hides the frame
	// instead of disposing of it.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	addWindowListener(new WinExitAdapter(this));

	// Start the event readers and the poller, then suspend them
	// until the frame is shown.
	normalEvents.start();
	activationEvents.start();
	securityEvents.start();
	myPoller.start();

	// The poller sleeps a full pollingInterval before it first checks its flag, so the suspension
	// set here normally takes hold before any send.
	normalEvents.suspend();
	activationEvents.suspend();
	securityEvents.suspend();
	myPoller.setSuspended(true);

	// The call table learns its ports and fills itself once. Only then is it registered with the
	// manager as a client.
	portTable.learnPortTable();
	portTable.updateAll();
	sm.addClient(portTable);
  }
	
  static private class WinExitAdapter extends WindowAdapter {
	private StatusFrame statusFrame = null;
	
	/**
	 * Repeats the pausing in closeAction directly on the frame's fields, then hides the frame.
	 */
	public void windowClosing(WindowEvent e) {
	  statusFrame.normalEvents.suspend();
	  statusFrame.activationEvents.suspend();
	  statusFrame.securityEvents.suspend();
	  statusFrame.myPoller.setSuspended(true);
	  statusFrame.setVisible(false);
	}

	WinExitAdapter(StatusFrame sf) {
	  super();
	  statusFrame = sf;
	}
  }

  /**
   * Background thread that keeps a reference to the frame, through which it reads sm and
   * pollingInterval and writes the LAN fields.
   */
  static private class MyPoller extends Thread {
	private StatusFrame statusFrame = null;
	private boolean suspended;

	/**
	 * Synchronized so that the flag write and notifyAll use the same lock the run loop waits on.
	 * notifyAll wakes a waiting poller so it rechecks the flag.
	 */
	synchronized void setSuspended(boolean suspended) {
	  this.suspended = suspended;
	  notifyAll();
	}
	
	public void run() {
	  System.out.println("Starting polling thread at " +new Date() +
						 ", time zone " +TimeZone.getDefault().getID());

	  // create the get request
	  SnmpPDU toSend = statusFrame.sm.getNewPDU((byte) -96);

	  // LAN Statistics
		statusFrame.sm.addToPDU(toSend, statusFrame.sm.getProperty("lanStatsCntrInOctets"));

		statusFrame.sm.addToPDU(toSend, statusFrame.sm.getProperty("lanStatsCntrOutOctets"));

		statusFrame.sm.addToPDU(toSend, statusFrame.sm.getProperty("lanStatsCntrFwdOctets"));

		statusFrame.sm.addToPDU(toSend, statusFrame.sm.getProperty("lanStatsCntrFwdFrames"));

		statusFrame.sm.addToPDU(toSend, statusFrame.sm.getProperty("lanStatsCntrFiltFrames"));

		statusFrame.sm.addToPDU(toSend, statusFrame.sm.getProperty("lanStatsCntrOutCgtDscs"));


	  // The loop has no exit. Polling stops only while the poller is suspended.
	  while (true) {
		// refresh the peer name and community from the current session; send resolves the name
		// again only while address is null
		toSend.remoteHost = statusFrame.sm.session.peername;
		toSend.address = null;
		toSend.community = statusFrame.sm.session.community;
		try {
		  // The sleep comes before the send, and a suspended poller then waits, holding no lock,
		  // until it is resumed. An interrupt just ends the wait early.
		  sleep(statusFrame.pollingInterval);
		  synchronized (this) {
			while (suspended)
			  wait();
		  }
		} catch (InterruptedException ie) {
		  // do nothing...
		}

		  // send our request and show the results.
		  SnmpPDU reply = statusFrame.sm.syncSend(toSend);
		  // A failed send skips the update and leaves the previous counter values on screen. The
		  // loop then goes back to sleeping.
		  if (reply == null) {
			System.out.println("SNMP Get of Status Info Failed!");
			continue;
		  }

		  // The values come in the add order: the three octet counters, then the three frame
		  // counters.
		  // LAN Stats	
		  statusFrame.octetsInTF.setText(statusFrame.sm.getVariable(reply, 0).toString());
		  statusFrame.octetsOutTF.setText(statusFrame.sm.getVariable(reply, 1).toString());
		  statusFrame.octetsFwdTF.setText(statusFrame.sm.getVariable(reply, 2).toString());

		  statusFrame.framesFwdTF.setText(statusFrame.sm.getVariable(reply, 3).toString());
		  statusFrame.framesFilteredTF.setText(statusFrame.sm.getVariable(reply, 4).toString());
		  statusFrame.framesOutCgtDiscTF.setText(statusFrame.sm.getVariable(reply, 5).toString());
	  }
	}
	MyPoller(StatusFrame statusFrame) {
	  super();
	  this.statusFrame = statusFrame;
	}
  }
}
