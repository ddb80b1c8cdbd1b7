/*
 * Starts an EventList on the agent's event log and reads the same sequence and text columns
 * directly as the expected rows. It waits for the JTable to fill, then clicks the localized clear
 * button on the event thread. It checks that the agent's first entry and the table's rows are
 * gone.
 */
package veltanor.util;

import static org.junit.Assert.assertEquals;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An EventList as StatusFrame makes it, on the device's event log.
 */
public class EventListTest {

	private TestDevice device;

	@Before
	public void start() throws Exception {
		device = new TestDevice();
	}

	@After
	public void stop() {
		device.close();
	}

	@Test
	public void showsTheLogAndClearsIt() throws Exception {
		SnmpManager sm = device.sm;
		String seqOid = sm.getProperty("eventLogSeqOid");
		String stringOid = sm.getProperty("eventLogStringOid");
		String clearOid = sm.getProperty("eventLogClearOid");
		Vector entries = new Vector();
		sm.getTable(new String[] {seqOid, stringOid}, entries);

		EventList log = new EventList(sm, seqOid, stringOid, clearOid);
		log.start();
		// find walks the component tree depth first and returns the first JTable.
		JTable table = (JTable) TestDevice.find(log, c -> c instanceof JTable);
		// The table fills after start, so this waits up to 50 × 100 ms = 5 s and stops early once
		// the row count is reached.
		for (int i = 0; i < 50 && table.getRowCount() < entries.size(); i++)
			Thread.sleep(100);
		assertEquals(entries.size(), table.getRowCount());
		Object[] first = (Object[]) entries.elementAt(0);
		// Column 0 holds the sequence number as a string, so the raw value is compared via
		// toString.
		assertEquals(first[0].toString(), table.getValueAt(0, 0));
		assertEquals(first[1], table.getValueAt(0, 1));

		String clear = ResourceBundle.getBundle("resource/StatusFrame").getString("eventList.clear");
		// The button is matched by its localized eventList.clear label.
		JButton button = (JButton) TestDevice.find(log, c -> c instanceof JButton && ((JButton) c).getText().equals(clear));
		// invokeAndWait returns only after the click has run on the event thread, so the asserts
		// below see what the click handler did.
		SwingUtilities.invokeAndWait(button::doClick);
		// A null value for the first sequence OID means the agent dropped the entry.
		assertEquals(null, device.agent.getValue(seqOid + "." + first[0]));
		assertEquals(0, table.getRowCount());
	}
}
