package veltanor.launch;

import veltanor.netwiz.NetWizard;
import veltanor.util.DChangeEvent;
import veltanor.util.DProperties;
import veltanor.util.DTools;
import veltanor.util.SnmpManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* The main window: lists the devices that BoxFinder finds on the LAN and
* opens the wizard for the selected one
*/
public final class LaunchPad extends JFrame implements ActionListener, ChangeListener {

	SnmpManager snmpManager;
	BoxFinder boxFinder;
	JButton findButton;
	JButton configureButton;
	// the open wizard, null when there is none
	NetWizard wizard;

	public LaunchPad() {

		String propsStr = System.getProperty("dvl.properties");
		ResourceBundle rb = ResourceBundle.getBundle(propsStr+"LaunchPad");
		// one settings file for BoxFinder and for the top-level SNMP manager
		String settingsFile = propsStr+"LaunchSnmp.properties";

		setTitle(rb.getString("title"));
		// closing the launcher ends the program
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		snmpManager = new SnmpManager(settingsFile);
		snmpManager.setParentFrame(this);
		boxFinder = new BoxFinder(snmpManager, new Hosts(), rb, new DProperties(settingsFile));

		// the device sends its traps here once NetWizard has registered this PC
		snmpManager.createTrapSession("GUI_Trap");

		findButton = new JButton(rb.getString("findButton"));
		findButton.addActionListener(this);
		configureButton = new JButton(rb.getString("configureButton"));
		configureButton.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(findButton);
		buttons.add(configureButton);

		getContentPane().add(new JScrollPane(boxFinder), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		DTools.centerScreen(this);
		setVisible(true);

		boxFinder.startLooking();
	}

	private void doConfigure() {

		// one wizard at a time
		if (wizard != null) {
			wizard.toFront();
			return;
		}
		if (boxFinder.getSelectedRow() < 0) return;

		wizard = new NetWizard(snmpManager);
		wizard.setName(boxFinder.getSelectedName());
		wizard.setMac(boxFinder.getSelectedMac());
		wizard.setSnmpMac(boxFinder.getSelectedOMac());
		wizard.setIP(boxFinder.getSelectedIP());
		wizard.setBroadcast(boxFinder.getBroadcast());
		wizard.setOldVersion(boxFinder.isSelectedOldVersion());
		wizard.addChangeListener(this);
		wizard.start();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == findButton) boxFinder.doFind();
		else doConfigure();
	}

	// the wizard tells us of a new name or address, or that it has quit
	public void stateChanged(ChangeEvent e) {

		if (!(e instanceof DChangeEvent) || (wizard == null)) return;
		DChangeEvent d = (DChangeEvent)e;

		if (d.valueType.equals("NAME")) {
			boxFinder.updateName(d.value, wizard.getMac());
		}
		else if (d.valueType.equals("IP")) {
			boxFinder.updateIP(d.value, wizard.getMac());
		}
		else if (d.valueType.equals("QUIT")) {
			wizard.dispose();
			wizard = null;
		}
	}

	public static void main(String[] args) {

		// where the resources are, unless the command line says otherwise
		if (System.getProperty("dvl.properties") == null) System.setProperty("dvl.properties", "resource/");
		if (System.getProperty("dvl.images") == null) System.setProperty("dvl.images", "resource/help/images/");
		if (System.getProperty("dvl.help") == null) System.setProperty("dvl.help", "resource/help/");

		new LaunchPad();
	}
}
