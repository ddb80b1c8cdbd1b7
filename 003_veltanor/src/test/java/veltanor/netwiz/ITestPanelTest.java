package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltanor.launch.TestLaunch;
import veltanor.util.TestDevice;

/**
 * ITestPanel in the wizard of the launcher, against the device stand-in; the test plays the ISDN
 * line by setting the port's call state on the device.
 */
public class ITestPanelTest {

	private static final String SWITCH_TYPE = ".1.3.6.1.4.1.32473.3.5.0";
	private static final String GROUP = ".1.3.6.1.4.1.32473.3.3.1.1.";
	private static final String PORT1_STATE = ".1.3.6.1.4.1.32473.3.1.1.4.1";
	private static final String SITE = ".1.3.6.1.4.1.32473.4.1.1.";
	private static final String SITE_NUMBER = ".1.3.6.1.4.1.32473.3.4.1.1.";

	private final ResourceBundle rb = ResourceBundle.getBundle("resource/NetWizard");
	/** The messages of the dialogs opened. */
	private final List<Object> messages = new CopyOnWriteArrayList<>();
	private final AWTEventListener dialogs = e -> {
		Object o = e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog
				? TestDevice.find((JDialog) e.getSource(), c -> c instanceof JOptionPane) : null;
		if (o != null)
			messages.add(((JOptionPane) o).getMessage());
	};
	private NetWizard w;
	private JButton call, disconnect;

	@Before
	public void start() throws Exception {
		TestLaunch.start();
		Toolkit.getDefaultToolkit().addAWTEventListener(dialogs, AWTEvent.WINDOW_EVENT_MASK);
		TestDevice.answer = "OK";
	}

	@After
	public void stop() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(dialogs);
		TestLaunch.quit();
	}

	private void enter() throws Exception {
		w = TestLaunch.configure();
		ITestPanel p = (ITestPanel) TestLaunch.nextTo(w, ITestPanel.class);
		call = (JButton) TestDevice.find(p, c -> c instanceof JButton && rb.getString("iTestPanel.call").equals(((JButton) c).getText()));
		disconnect = (JButton) TestDevice.find(p, c -> c instanceof JButton && rb.getString("iTestPanel.disconnect").equals(((JButton) c).getText()));
	}

	private static void waitFor(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 100 && !b.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(b.getAsBoolean());
	}

	private String device(String oid) {
		return TestLaunch.agent.getValue(oid);
	}

	@Test
	public void callWorksFailsAndDisconnectsThroughATemporarySite() throws Exception {
		// Euro ISDN (no SPIDs: only the odd links get a group of their own), both links in group 2,
		// port 1 not active yet
		TestLaunch.agent.setValue(SWITCH_TYPE, "INTEGER", "6");
		TestLaunch.agent.setValue(GROUP + "1", "INTEGER", "2");
		TestLaunch.agent.setValue(GROUP + "2", "INTEGER", "2");
		TestLaunch.agent.setValue(PORT1_STATE, "INTEGER", "1");
		enter();
		assertEquals("1", device(GROUP + "1"));
		assertEquals("2", device(GROUP + "2"));
		waitFor(() -> messages.contains(rb.getString("iTestPanel.inactiveOK")));

		// the port turns idle without a connection: the call failed
		SwingUtilities.invokeAndWait(call::doClick);
		assertEquals("Test1", device(SITE + "12.3"));
		assertEquals("1", device(SITE + "14.3"));
		assertEquals("5550101", device(SITE_NUMBER + "3.1"));
		TestLaunch.agent.setValue(PORT1_STATE, "INTEGER", "2");
		waitFor(() -> messages.contains(rb.getString("iTestPanel.failMsg")));

		// again: the port connects, the call works; then Disconnect
		waitFor(call::isEnabled);
		SwingUtilities.invokeAndWait(call::doClick);
		assertEquals("1", device(SITE + "14.3"));
		TestLaunch.agent.setValue(PORT1_STATE, "INTEGER", "3");
		waitFor(() -> messages.contains(rb.getString("iTestPanel.worksMsg")));
		waitFor(disconnect::isEnabled);
		SwingUtilities.invokeAndWait(disconnect::doClick);
		assertEquals("1", device(SITE + "15.3"));

		// leaving: the temporary site removed, the groups back
		TestLaunch.click(w, "next");
		assertTrue(TestLaunch.current(w) instanceof ChooseRMS);
		assertNull(device(SITE + "12.3"));
		assertEquals("2", device(GROUP + "1"));
		assertEquals("2", device(GROUP + "2"));
	}

	@Test
	public void callWithoutAFreeSiteSaysSo() throws Exception {
		// the template row at 3: sites 1 and 2 are all the device can hold
		TestLaunch.agent.setValue(SITE + "11.3", "INTEGER", "3");
		TestLaunch.agent.setValue(SITE + "12.3", "STRING", "SITE_TEMPLATE");
		enter();
		SwingUtilities.invokeAndWait(call::doClick);
		waitFor(() -> messages.contains(rb.getString("iTestPanel.siteError")));
		assertNull(device(SITE + "14.3"));
	}
}
