/*
 * Drives the ISDN panel of the launcher's wizard against the device agent. One test picks a switch
 * type and a country, fills the port table and checks that Next writes them to the agent and sets
 * its soft reset; the other keeps the agent from answering and checks that the port table stays
 * empty. Each test quits the wizard afterwards.
 */
package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltanor.launch.TestLaunch;
import veltanor.util.DComboBox;
import veltanor.util.TestDevice;

/**
 * ISDNPanel in the wizard of the launcher, against the device stand-in.
 */
public class ISDNPanelTest {

	private static final String SWITCH_TYPE = ".1.3.6.1.4.1.32473.3.5.0";
	private static final String COUNTRY = ".1.3.6.1.4.1.32473.3.6.0";
	private static final String SOFT_RESET = ".1.3.6.1.4.1.32473.2.3.0";
	private static final String PORT = ".1.3.6.1.4.1.32473.3.2.1.";

	@Before
	public void start() throws Exception {
		TestLaunch.start();
	}

	@After
	public void stop() throws Exception {
		TestLaunch.quit();
	}

	@Test
	public void switchCountryAndPortNumbersReachTheDeviceWhichIsReset() throws Exception {
		TestLaunch.agent.setValue(SWITCH_TYPE, "INTEGER", "6"); // Euro ISDN: no SPIDs
		TestDevice.answer = "OK";
		NetWizard w = TestLaunch.configure();
		ISDNPanel p = (ISDNPanel) TestLaunch.nextTo(w, ISDNPanel.class);
		// With a switch that needs no SPIDs the table has one row and three columns.
		assertEquals(1, p.portTable.getRowCount());
		assertEquals(3, p.portTable.getColumnCount());

		DComboBox switchType = (DComboBox) TestDevice.find(p, c -> c instanceof DComboBox);
		// The first DComboBox found is the switch type; the country is the other one.
		DComboBox country = (DComboBox) TestDevice.find(p, c -> c instanceof DComboBox && c != switchType);
		SwingUtilities.invokeAndWait(() -> switchType.setSelectedItem("DMS-100"));
		// a SPID switch: the even port's row and the SPID column, the numbers to fill in again
		assertEquals(2, p.portTable.getRowCount());
		assertEquals("2", p.portTable.getValueAt(1, 0));
		assertEquals(4, p.portTable.getColumnCount());
		assertFalse(p.getForwardAllowed());
		SwingUtilities.invokeAndWait(() -> {
			country.setSelectedItem("Germany");
			p.portTable.setValueAt("7", 0, 1);
			p.portTable.setValueAt("5550111", 0, 2);
			p.portTable.setValueAt("01555011100", 0, 3);
			p.portTable.setValueAt("5550112", 1, 2);
			p.portTable.setValueAt("01555011200", 1, 3);
		});
		TestLaunch.click(w, "next");

		assertTrue(TestLaunch.current(w) instanceof ITestPanel);
		// Each row's values land under PORT with .1 for the first row and .2 for the second.
		assertEquals("3", TestLaunch.agent.getValue(SWITCH_TYPE));
		assertEquals("7", TestLaunch.agent.getValue(COUNTRY));
		assertEquals("7", TestLaunch.agent.getValue(PORT + "4.1"));
		assertEquals("5550111", TestLaunch.agent.getValue(PORT + "2.1"));
		assertEquals("01555011100", TestLaunch.agent.getValue(PORT + "3.1"));
		assertEquals("5550112", TestLaunch.agent.getValue(PORT + "2.2"));
		assertEquals("01555011200", TestLaunch.agent.getValue(PORT + "3.2"));
		// the reset thread (its progress dialog held Next until the device answered) sent the soft reset
		assertNotNull(p.resetThread);
		// The reset is sent from its own thread, so the agent is checked up to 50 times, 100 ms
		// apart.
		for (int i = 0; i < 50 && !"1".equals(TestLaunch.agent.getValue(SOFT_RESET)); i++)
			Thread.sleep(100);
		assertEquals("1", TestLaunch.agent.getValue(SOFT_RESET));
	}

	/**
	 * The timeout ends the test if entering the panel never returns.
	 */
	@Test(timeout = 60000)
	public void aDeviceThatDoesNotAnswerTheWalkLeavesThePortTableEmpty() throws Exception {
		TestDevice.answer = "OK";
		NetWizard w = TestLaunch.configure();
		TestLaunch.nextTo(w, DevicePanel.class);
		// the device answers nothing while the panel is entered
		synchronized (TestLaunch.agent) {
			// The agent's lock is released only after the click returns, so the whole entry into
			// the panel gets no reply.
			TestLaunch.click(w, "next");
		}
		// The panel is read after the lock is released, once it shows.
		ISDNPanel p = (ISDNPanel) TestLaunch.current(w);
		assertEquals(0, p.portTable.getRowCount());
	}
}
