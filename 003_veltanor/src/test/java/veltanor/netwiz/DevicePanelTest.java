/*
 * Opens the wizard from the launcher, goes to the device panel, enters a new name and presses
 * Next, then checks the name on the agent, in the wizard's title and in the launcher's table.
 */
package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltanor.launch.LaunchPad;
import veltanor.launch.TestLaunch;
import veltanor.util.TestDevice;

/**
 * DevicePanel in the wizard opened from the launcher, against the device stand-in.
 */
public class DevicePanelTest {

	private static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";

	private LaunchPad pad;

	@Before
	public void start() throws Exception {
		pad = TestLaunch.start();
	}

	@After
	public void quit() throws Exception {
		TestLaunch.quit();
	}

	@Test
	public void nextWithANewNameRenamesTheDeviceTheWindowAndTheRow() throws Exception {
		NetWizard w = TestLaunch.configure();
		NWPanel panel = TestLaunch.nextTo(w, DevicePanel.class);
		// The panel's first text field holds the name and starts with the device's own.
		JTextField name = (JTextField) TestDevice.find(panel, c -> c instanceof JTextField);
		assertEquals(TestLaunch.agent.getValue(SYS_NAME), name.getText());

		// The edit is made on the Swing thread, as a typed one would be.
		SwingUtilities.invokeAndWait(() -> name.setText("lab2"));
		TestLaunch.click(w, "next");
		assertTrue(TestLaunch.current(w) instanceof ISDNPanel);
		assertEquals("lab2", TestLaunch.agent.getValue(SYS_NAME));
		// NetWizard's getTitle gives the bare title; the frame's own title shows in toString
		assertTrue(w.toString(), w.toString().contains("title=" + w.getTitle() + ":  lab2  127.0.0.1  "));
		// The launcher's device table is the first JTable in its content pane.
		JTable rows = (JTable) TestDevice.find(pad.getContentPane(), c -> c instanceof JTable);
		assertEquals("lab2", rows.getValueAt(0, 0));
	}
}
