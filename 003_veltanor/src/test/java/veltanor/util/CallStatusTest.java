/*
 * Drives CallStatus against a fresh TestDevice agent for each test. It checks the learned port
 * table against the rows read straight through SnmpManager.getTable. It then connects port 1 on
 * the agent and waits for the DWanEvent that the running table fires.
 */
package veltanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CallStatus as StatusFrame and the panels drive it, against the device stand-in.
 */
public class CallStatusTest {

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
	public void learnsThePortsAndFiresWhenOneConnects() throws Exception {
		SnmpManager sm = device.sm;
		CallStatus table = new CallStatus(sm);
		table.learnPortTable();
		table.updateAll();
		Vector ports = new Vector();
		sm.getTable(new String[] {sm.getProperty("wanPortIfIndexOid")}, ports);
		assertEquals(ports.size(), table.getRowCount());
		assertTrue(table.isPureISDN());
		// Port index 1 is table row 0, the first row of ports, and starts idle in the default
		// data.
		assertEquals(Integer.parseInt(sm.getProperty("isdnIdle")), table.getPortState(1));

		// port 1 connects to the first remote site
		BlockingQueue<DWanEvent> events = new LinkedBlockingQueue<>();
		// The queue takes events from whatever thread fires them, and poll below blocks for them.
		// The listener is added before start so no change goes unheard.
		table.addChangeListener(e -> events.add((DWanEvent) e));
		sm.addClient(table);
		table.start();
		Vector sites = new Vector();
		sm.getTable(new String[] {sm.getProperty("rmsIndexOid"), sm.getProperty("rmsAliasOid")}, sites);
		Object[] site = (Object[]) sites.elementAt(0);
		// Suffix for the port's column OIDs, for example a first ifIndex value of 7 gives ".7".
		String ifIndex = "." + ((Object[]) ports.elementAt(0))[0];
		device.agent.setValue(sm.getProperty("wanPortConnectedRmsOid") + ifIndex, "INTEGER", site[0].toString());
		device.agent.setValue(sm.getProperty("wanPortCallStateOid") + ifIndex, "INTEGER", sm.getProperty("isdnConnected"));

		// poll returns null after 10 seconds without an event, which fails assertNotNull.
		DWanEvent event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(event);
		assertEquals(1, event.portIndex);
		assertEquals(Integer.parseInt(sm.getProperty("isdnConnected")), event.portState);
		// Column 1 shows the localized StatusFrame text for the state rather than its number, and
		// column 2 shows the connected site's alias.
		assertEquals(ResourceBundle.getBundle("resource/StatusFrame").getString("callStatus.connected"),
			table.getValueAt(0, 1));
		assertEquals(site[1], table.getValueAt(0, 2));
	}
}
