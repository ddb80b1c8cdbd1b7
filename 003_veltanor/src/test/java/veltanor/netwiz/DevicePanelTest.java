package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltanor.util.DChangeEvent;
import veltanor.util.DLabeledTextField;
import veltanor.util.TestDevice;

/**
 * DevicePanel made and filled as NetWizard does it, against the device stand-in.
 */
public class DevicePanelTest {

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
	public void leavingWithANewNameSetsSysNameAndFiresName() {
		String sysName = device.sm.getProperty("sysNameOid");
		DevicePanel panel = new DevicePanel();
		panel.setResourceBundle(ResourceBundle.getBundle("resource/NetWizard"));
		panel.setSnmpManager(device.sm);
		panel.init();
		JFrame wizard = new JFrame();
		panel.setParentFrame(wizard);
		List<ChangeEvent> events = new ArrayList<>();
		panel.addChangeListener(events::add);
		panel.setName(device.agent.getValue(sysName));

		((DLabeledTextField) TestDevice.find(panel, c -> c instanceof DLabeledTextField)).setText("lab2");
		assertTrue(panel.exitPanel(true));
		assertEquals("lab2", device.agent.getValue(sysName));
		DChangeEvent last = (DChangeEvent) events.get(events.size() - 1);
		assertEquals(wizard, last.getSource());
		assertEquals("NAME", last.valueType);
		assertEquals("lab2", last.value);
	}
}
