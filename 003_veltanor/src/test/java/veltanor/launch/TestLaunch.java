package veltanor.launch;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import stubs.DeviceAgent;
import veltanor.netwiz.NWPanel;
import veltanor.netwiz.NetWizard;
import veltanor.util.DChangeEvent;
import veltanor.util.TestDevice;

/**
 * For the tests that use the program as a person does: the device stand-in with its default data
 * on 127.0.0.1:161, where the launcher and the wizard look for it, and one LaunchPad for the whole
 * run (its trap session holds port 162), its hosts file a temporary file. The tests run in
 * target/run, on a copy of the resource folder (see the pom).
 */
public class TestLaunch {
	public static DeviceAgent agent;
	public static File hostFile;
	static LaunchPad pad;

	/**
	 * A fresh device, and the launcher listing it.
	 */
	public static LaunchPad start() throws Exception {
		if (agent != null)
			agent.close();
		agent = new DeviceAgent("127.0.0.1", 161, DeviceAgent.class.getResourceAsStream("/device.txt"));
		if (pad == null) {
			TestDevice.properties();
			hostFile = File.createTempFile("hosts", null);
			hostFile.deleteOnExit();
			Files.write(Paths.get("resource/HF.properties"), ("hostFile=" + hostFile.getAbsolutePath() + "\n").getBytes());
			LaunchPad.main(new String[0]);
			for (Frame f : Frame.getFrames())
				if (f instanceof LaunchPad)
					pad = (LaunchPad) f;
		}
		else
			pad.boxFinder.doFind();
		for (int i = 0; i < 100 && pad.boxFinder.getRowCount() == 0; i++)
			Thread.sleep(100);
		return pad;
	}

	/**
	 * Configure for the selected device: the wizard on its first panel.
	 */
	public static NetWizard configure() throws Exception {
		SwingUtilities.invokeAndWait(pad.configureButton::doClick);
		return pad.wizard;
	}

	/**
	 * Clicks the wizard's button of that name: "next", "previous" or "status".
	 */
	public static void click(NetWizard w, String name) throws Exception {
		Component b = TestDevice.find(w.getContentPane(), c -> c instanceof JButton && name.equals(c.getName()));
		SwingUtilities.invokeAndWait(((JButton) b)::doClick);
	}

	/**
	 * The panel the wizard shows.
	 */
	public static NWPanel current(NetWizard w) {
		return (NWPanel) TestDevice.find(w.getContentPane(), c -> c instanceof NWPanel && c.isVisible());
	}

	/**
	 * Next until the panel of that class shows.
	 */
	public static NWPanel nextTo(NetWizard w, Class<?> panel) throws Exception {
		for (int i = 0; i < 14 && !panel.isInstance(current(w)); i++)
			click(w, "next");
		return current(w);
	}

	/**
	 * Quits the wizard as its status QUIT does, if the launcher still has one open.
	 */
	public static void quit() throws Exception {
		NetWizard w = pad.wizard;
		if (w != null)
			SwingUtilities.invokeAndWait(() -> w.stateChanged(new DChangeEvent(w, "QUIT", null)));
	}
}
