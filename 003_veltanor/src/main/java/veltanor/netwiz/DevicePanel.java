package veltanor.netwiz;

import veltanor.util.DChangeEvent;
import veltanor.util.DIF;
import veltanor.util.DLabeledTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.border.EtchedBorder;

/**
 * Wizard panel that names the device (sysName). The name is one word, letters and digits, because
 * the launcher writes it into the hosts file.
 */
public final class DevicePanel extends NWPanel {
	private DLabeledTextField deviceName;

	public void init() {
		title = rb.getString("devicePanel.title");
		helpFiles.addElement(rb.getString("devicePanel.helpFile"));
		setHelpFileIndex(0);

		deviceName = new DLabeledTextField
			(rb.getString("devicePanel.name"), sm.getProperty("sysNameOid"), 32, DIF.TEXT_ALPHA_NUMERIC_2);
		deviceName.getDocument().addDocumentListener(this);

		setBorder(new EtchedBorder());
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		add(deviceName.getTheLabel(), constraints);
		add(deviceName, constraints);
	}

	/**
	 * NetWizard hands over the device's name before the panel is entered; it is the unchanged
	 * value.
	 */
	public void setName(String name) {
		deviceName.setSnmpText(name);
	}

	public void enterPanel(boolean forward) {
		deviceName.requestFocus();
	}

	/**
	 * Next stays disabled while the name field is empty.
	 */
	public boolean getForwardAllowed() {
		return !deviceName.getText().equals("");
	}

	/**
	 * An altered name is set on the device, and the wizard and the launcher hear of it as NAME.
	 */
	public boolean exitPanel(boolean forward) {
		// An unchanged name needs no SNMP traffic.
		if (!deviceName.isAltered())
			return true;
		if (deviceName.setSnmp(sm) == DIF.SET_OK) {
			deviceName.setUpdated();
			fireChangeEvent(new DChangeEvent(parentFrame, "NAME", deviceName.getText()));
			return true;
		}
		// setSnmp has shown the error and put the old name back. Only a forward move is held up.
		return !forward;
	}
}
