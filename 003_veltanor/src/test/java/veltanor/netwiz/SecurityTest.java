package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltanor.launch.TestLaunch;
import veltanor.util.DCheckBox;
import veltanor.util.DPasswordField;
import veltanor.util.DRadioButton;
import veltanor.util.TestDevice;

/**
 * Security in the wizard the launcher opens, against the device stand-in (community 1 is public).
 */
public class SecurityTest {

	private static final String PASSWORD = ".1.3.6.1.4.1.32473.2.1.0";
	private static final String TELNET = ".1.3.6.1.4.1.32473.2.2.0";
	private static final String COMMUNITY_NAME = ".1.3.6.1.4.1.32473.6.1.1.2.";
	private static final String WRITE_ACCESS = ".1.3.6.1.4.1.32473.6.1.1.3.";
	private static final String ADDRESS = ".1.3.6.1.4.1.32473.6.2.1.2.";
	private static final String TRAP_FORMAT = ".1.3.6.1.4.1.32473.6.2.1.3.";

	@Before
	public void start() throws Exception {
		TestLaunch.start();
		TestDevice.answer = "OK";
		TestDevice.titles.clear();
	}

	@After
	public void stop() throws Exception {
		TestLaunch.quit();
	}

	@Test
	public void telnetAndSnmpAccessReachTheDeviceAndThisPcGetsTrapsWhileOpen() throws Exception {
		String thisPc = InetAddress.getLocalHost().getHostAddress();
		// public open to another PC only, so this PC's address shows when added
		TestLaunch.agent.setValue(ADDRESS + "1.1", "IPADDRESS", "127.0.0.9");
		NetWizard w = TestLaunch.configure();
		NWPanel panel = TestLaunch.nextTo(w, Security.class);
		// GUI_Trap is made as community 2, this PC in it for v1 traps (2)
		assertEquals("GUI_Trap", TestLaunch.agent.getValue(COMMUNITY_NAME + "2"));
		assertEquals(thisPc, TestLaunch.agent.getValue(ADDRESS + "2.1"));
		assertEquals("2", TestLaunch.agent.getValue(TRAP_FORMAT + "2.1"));

		DPasswordField password = (DPasswordField) TestDevice.find(panel, c -> c instanceof DPasswordField);
		DCheckBox telnet = (DCheckBox) TestDevice.find(panel, c -> c instanceof DCheckBox);
		// "only this computer" and "any computer", in the panel's order (the search collects them)
		List<DRadioButton> restrictOpen = new ArrayList<>();
		// ArrayList.add returns true, so the predicate is always false and find visits every radio
		// button, collecting each one in panel order.
		TestDevice.find(panel, c -> c instanceof DRadioButton && !restrictOpen.add((DRadioButton) c));
		// the device's NONE shows as no password
		assertEquals("", new String(password.getPassword()));
		assertTrue(telnet.isSelected());
		assertTrue(restrictOpen.get(0).isSelected());

		SwingUtilities.invokeAndWait(() -> {
			password.setText("s3cret");
			telnet.setSelected(false);
			restrictOpen.get(1).setSelected(true);
		});
		TestLaunch.click(w, "next");
		assertEquals("s3cret", TestLaunch.agent.getValue(PASSWORD));
		assertEquals("2", TestLaunch.agent.getValue(TELNET));
		assertEquals("255.255.255.255", TestLaunch.agent.getValue(ADDRESS + "1.2"));

		TestLaunch.click(w, "previous");
		SwingUtilities.invokeAndWait(() -> {
			password.setText("");
			restrictOpen.get(0).setSelected(true);
		});
		// An empty password is written as NONE, the same value the panel shows as empty on entry;
		// restricting again puts this PC in row 3 and removes row 2.
		TestLaunch.click(w, "next");
		assertEquals("NONE", TestLaunch.agent.getValue(PASSWORD));
		assertEquals(thisPc, TestLaunch.agent.getValue(ADDRESS + "1.3"));
		assertNull(TestLaunch.agent.getValue(ADDRESS + "1.2"));

		// Quitting unregisters this PC as a trap receiver, so GUI_Trap's address row disappears.
		TestLaunch.quit();
		assertNull(TestLaunch.agent.getValue(ADDRESS + "2.1"));
	}

	@Test(timeout = 60000)
	public void aDeviceThatDoesNotAnswerTheAddressWalkStillLetsThePanelShow() throws Exception {
		NetWizard w = TestLaunch.configure();
		TestLaunch.nextTo(w, LocalPanel.class);
		// the device answers nothing while the panel is entered
		synchronized (TestLaunch.agent) {
			TestLaunch.click(w, "next");
		}
		assertTrue(TestLaunch.current(w) instanceof Security);
	}

	@Test
	public void aReadOnlyCommunityGetsTheWarningAndNoTraps() throws Exception {
		// Write access 2 on community 1 is the read-only case, which brings the warning and leaves
		// GUI_Trap uncreated.
		TestLaunch.agent.setValue(WRITE_ACCESS + "1", "INTEGER", "2");
		NetWizard w = TestLaunch.configure();
		TestLaunch.nextTo(w, Security.class);
		assertTrue(TestDevice.titles.contains(ResourceBundle.getBundle("resource/NetWizard").getString("readOnly.title")));
		assertNull(TestLaunch.agent.getValue(COMMUNITY_NAME + "2"));
	}
}
