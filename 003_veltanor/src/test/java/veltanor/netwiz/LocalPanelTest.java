package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.DeviceAgent;
import veltanor.launch.BoxFinder;
import veltanor.launch.LaunchPad;
import veltanor.launch.TestLaunch;
import veltanor.util.DLabeledTextField;
import veltanor.util.DSlider;
import veltanor.util.TestDevice;

/**
 * LocalPanel in the wizard the launcher opens, against the device stand-in. The new address is
 * 127.0.0.2, which the loopback answers; the device stays on 127.0.0.1, so a second stand-in there
 * plays the device at its new address for the panels that follow.
 */
public class LocalPanelTest {

	private static final String IP = ".1.3.6.1.4.1.32473.1.2.1.1.1";
	private static final String SUBNET = ".1.3.6.1.4.1.32473.1.2.1.2.1";
	private static final String MAC = ".1.3.6.1.4.1.32473.1.1.1.1.1";
	private static final String SECOND_COMMUNITY = ".1.3.6.1.4.1.32473.6.1.1.2.2";

	private LaunchPad pad;
	private DeviceAgent moved;

	@Before
	public void start() throws Exception {
		pad = TestLaunch.start();
		moved = new DeviceAgent("127.0.0.2", 161, DeviceAgent.class.getResourceAsStream("/device.txt"));
		TestDevice.answer = "OK";
		TestDevice.titles.clear();
	}

	@After
	public void stop() throws Exception {
		TestLaunch.quit();
		moved.close();
	}

	private static void enter(DLabeledTextField ip, DSlider subnet, String address, int size) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ip.setText(address);
			subnet.setValue(size);
		});
	}

	@Test
	public void invalidAddressIsRevertedAndANewOneReachesTheDeviceAndTheSession() throws Exception {
		ResourceBundle rb = ResourceBundle.getBundle("resource/NetWizard");
		BoxFinder finder = (BoxFinder) TestDevice.find(pad.getContentPane(), c -> c instanceof BoxFinder);
		// the finder's polls would put the device's answer (from 127.0.0.1) back in its row
		Thread poller = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("BoxFinder$MyPoller")).findFirst().get();
		finder.setPollingInterval(600000);
		poller.interrupt();
		try {
			NetWizard w = TestLaunch.configure();
			NWPanel panel = TestLaunch.nextTo(w, LocalPanel.class);
			DLabeledTextField ip = (DLabeledTextField) TestDevice.find(panel, c -> c instanceof DLabeledTextField);
			DSlider subnet = (DSlider) TestDevice.find(panel, c -> c instanceof DSlider);
			JButton next = (JButton) TestDevice.find(w.getContentPane(), c -> "next".equals(c.getName()));
			assertEquals("127.0.0.1", ip.getText());
			assertEquals(8, subnet.getValue());

			// an invalid address: Next is off, leaving backwards is refused and the field reverted
			enter(ip, subnet, "300.1.1.1", 16);
			assertFalse(next.isEnabled());
			TestLaunch.click(w, "previous");
			assertTrue(TestDevice.titles.contains(rb.getString("localPanel.invalidTitle")));
			assertTrue(TestLaunch.current(w) instanceof LocalPanel);
			assertEquals("127.0.0.1", ip.getText());
			assertEquals(8, subnet.getValue());

			enter(ip, subnet, "127.0.0.2", 16);
			Thread.sleep(500); // the finder's last poll answered
			TestLaunch.click(w, "next");
			assertTrue(TestDevice.titles.contains(rb.getString("localPanel.saveTitle")));
			assertTrue(TestLaunch.current(w) instanceof Security);
			assertEquals("127.0.0.2", TestLaunch.agent.getValue(IP));
			assertEquals("16", TestLaunch.agent.getValue(SUBNET));
			// the session follows: the wizard registers for traps at the new address only
			assertEquals("127.0.0.2", w.getIP());
			assertEquals("GUI_Trap", moved.getValue(SECOND_COMMUNITY));
			assertNull(TestLaunch.agent.getValue(SECOND_COMMUNITY));
			assertEquals("127.0.0.2", finder.getValueAt(0, 1));
			assertTrue(w.toString(), w.toString().contains("  127.0.0.2  "));
		} finally {
			finder.setPollingInterval(10000);
			poller.interrupt();
		}
	}

	@Test
	public void aDeviceWithoutAddressIsSetThroughTheBroadcastAddressWithItsMac() throws Exception {
		NetWizard w = TestLaunch.configure();
		// as BoxFinder lists a device without address; its MAC on the device first cleared, so the
		// set request's MAC shows
		SwingUtilities.invokeAndWait(() -> w.setIP("0.0.0.0"));
		TestLaunch.agent.setValue(MAC, "HEX", "00 00 00 00 00 00");
		NWPanel panel = TestLaunch.nextTo(w, LocalPanel.class);
		DLabeledTextField ip = (DLabeledTextField) TestDevice.find(panel, c -> c instanceof DLabeledTextField);
		DSlider subnet = (DSlider) TestDevice.find(panel, c -> c instanceof DSlider);
		assertEquals("", ip.getText());

		// the save question closed by its window: nothing is sent
		TestDevice.answer = null;
		enter(ip, subnet, "127.0.0.2", 24);
		TestLaunch.click(w, "next");
		assertTrue(TestLaunch.current(w) instanceof LocalPanel);
		assertEquals("127.0.0.1", TestLaunch.agent.getValue(IP));
		TestDevice.answer = "OK";

		enter(ip, subnet, "127.0.0.2", 24);
		TestLaunch.click(w, "next");
		assertTrue(TestLaunch.current(w) instanceof Security);
		assertEquals("00 a0 c9 01 02 03", TestLaunch.agent.getValue(MAC));
		assertEquals("127.0.0.2", TestLaunch.agent.getValue(IP));
		assertEquals("24", TestLaunch.agent.getValue(SUBNET));
		assertEquals("127.0.0.2", w.getIP());
	}
}
