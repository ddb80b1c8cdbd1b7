package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import veltanor.launch.TestLaunch;
import veltanor.util.EventList;
import veltanor.util.SnmpManager;
import veltanor.util.TestDevice;

/**
 * The status window, opened with the wizard's Status button, against the device stand-in; and a
 * device trap reaching its call status table through the launcher's trap session.
 */
public class StatusFrameTest {

	private static final ResourceBundle RB = ResourceBundle.getBundle("resource/StatusFrame");
	private static final long INTERVAL = Long.parseLong(RB.getString("pollingInterval"));

	private StatusFrame status;

	@Before
	public void start() throws Exception {
		TestLaunch.start();
	}

	@After
	public void stop() throws Exception {
		// The window-closing event runs the frame's own close handling, then dispose releases it;
		// this is skipped when openStatus found no frame.
		if (status != null)
			SwingUtilities.invokeAndWait(() -> {
				status.dispatchEvent(new WindowEvent(status, WindowEvent.WINDOW_CLOSING));
				status.dispose();
			});
		TestLaunch.quit();
	}

	/**
	 * Scans every frame for a showing StatusFrame; if none is showing, the field stays null and
	 * null is returned.
	 */
	private StatusFrame openStatus() throws Exception {
		TestLaunch.click(TestLaunch.configure(), "status");
		for (Frame f : Frame.getFrames())
			if (f instanceof StatusFrame && f.isShowing())
				status = (StatusFrame) f;
		return status;
	}

	/**
	 * Sleeps in 50 ms steps until done holds or millis pass, and never fails by itself, so the
	 * assertion after each wait reports a timeout.
	 */
	private static void waitFor(long millis, java.util.function.BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; )
			Thread.sleep(50);
	}

	@Test
	public void showsPortsCountersAndLogsAndClearsThem() throws Exception {
		String lan = ".1.3.6.1.4.1.32473.1.5.";
		// Counter 1 holds 4242, so octetsInTF must show that number if it really reads the device.
		TestLaunch.agent.setValue(lan + "1.0", "COUNTER", "4242");
		// port 2 (ifIndex 2) inactive, port 1 idle as the device starts
		TestLaunch.agent.setValue(".1.3.6.1.4.1.32473.3.1.1.4.2", "INTEGER", "1");
		StatusFrame sf = openStatus();
		SnmpManager sm = sf.sm;

		JTable ports = (JTable) TestDevice.find(sf.getContentPane(), c -> c instanceof JTable);
		assertEquals(2, ports.getRowCount());
		assertEquals(RB.getString("callStatus.idle"), ports.getValueAt(0, 1));
		assertEquals(RB.getString("callStatus.inactive"), ports.getValueAt(1, 1));

		JTextField[] counters = {sf.octetsInTF, sf.octetsOutTF, sf.octetsFwdTF,
								 sf.framesFwdTF, sf.framesFilteredTF, sf.framesOutCgtDiscTF};
		// Counters arrive by polling; the last field filling up means a full poll has landed,
		// allowing up to two intervals.
		waitFor(2 * INTERVAL, () -> !sf.framesOutCgtDiscTF.getText().isEmpty());
		// Field i reads lan + (i + 1) + ".0"; for example octetsInTF is compared with ...1.5.1.0,
		// which holds 4242.
		for (int i = 0; i < 6; i++)
			assertEquals(TestLaunch.agent.getValue(lan + (i + 1) + ".0"), counters[i].getText());

		String[] logs = {"eventLog", "securityLog", "activationLog"};
		EventList[] tabs = {sf.normalEvents, sf.securityEvents, sf.activationEvents};
		for (int i = 0; i < 3; i++) {
			// Each log is read straight from the device as rows of sequence number and text, so
			// entries gives the expected row count and last[0] the sequence key.
			String seqOid = sm.getProperty(logs[i] + "SeqOid");
			Vector entries = new Vector();
			sm.getTable(new String[] {seqOid, sm.getProperty(logs[i] + "StringOid")}, entries);
			JTable log = (JTable) TestDevice.find(tabs[i], c -> c instanceof JTable);
			waitFor(5000, () -> log.getRowCount() == entries.size());
			assertEquals(entries.size(), log.getRowCount());
			Object[] last = (Object[]) entries.lastElement();
			assertEquals(last[1], log.getValueAt(entries.size() - 1, 1));

			JButton clear = (JButton) TestDevice.find(tabs[i], c -> c instanceof JButton
				&& RB.getString("eventList.clear").equals(((JButton) c).getText()));
			SwingUtilities.invokeAndWait(clear::doClick);
			assertEquals(0, log.getRowCount());
			// Clear also removes the log's rows on the device, shown by the last entry's sequence
			// row being gone.
			assertNull(TestLaunch.agent.getValue(seqOid + "." + last[0]));
		}
	}

	@Test
	public void aGuiTrapMakesTheOpenCallStatusPollAtOnce() throws Exception {
		StatusFrame sf = openStatus();
		JTable ports = (JTable) TestDevice.find(sf.getContentPane(), c -> c instanceof JTable);
		assertEquals(RB.getString("callStatus.idle"), ports.getValueAt(0, 1));

		// port 1 connects to site 1; StatusFrame's table does not poll by itself
		TestLaunch.agent.setValue(".1.3.6.1.4.1.32473.3.1.1.5.1", "INTEGER", "1");
		// Status 3 on port 1 should show as connected once the table is read again.
		TestLaunch.agent.setValue(".1.3.6.1.4.1.32473.3.1.1.4.1", "INTEGER", "3");
		PDUv1 trap = new PDUv1();
		trap.setType(PDU.V1TRAP);
		trap.setEnterprise(new OID("1.3.6.1.4.1.32473"));
		trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		trap.setAgentAddress(new IpAddress("127.0.0.1"));
		CommunityTarget<UdpAddress> launcher = new CommunityTarget<>(new UdpAddress("127.0.0.1/162"), new OctetString("GUI_Trap"));
		launcher.setVersion(SnmpConstants.version1);
		// The sending session is closed in finally, so its UDP port is freed even if send throws.
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		try {
			snmp.send(trap, launcher);
		} finally {
			snmp.close();
		}

		// sooner than a poll of its own would come
		waitFor(INTERVAL, () -> RB.getString("callStatus.connected").equals(ports.getValueAt(0, 1)));
		// The wait is at most one interval, so passing means the trap triggered the read and not
		// the regular poll.
		assertEquals(RB.getString("callStatus.connected"), ports.getValueAt(0, 1));
		// Column 2 shows the connected site's alias, read from the rmsAliasOid column at site
		// index 1.
		assertEquals(TestLaunch.agent.getValue(sf.sm.getProperty("rmsAliasOid") + ".1"), ports.getValueAt(0, 2));
	}
}
