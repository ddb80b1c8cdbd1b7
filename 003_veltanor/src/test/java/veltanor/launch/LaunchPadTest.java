package veltanor.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import veltanor.netwiz.NetWizard;

/**
 * LaunchPad, started through main, against the device stand-in.
 */
public class LaunchPadTest {

	private static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";
	private static final String MAC = "00:a0:c9:01:02:03";

	private LaunchPad pad;
	private String name;

	@Before
	public void start() throws Exception {
		pad = TestLaunch.start();
		name = TestLaunch.agent.getValue(SYS_NAME);
	}

	@Test
	public void findsTheDeviceAndAppendsItToTheHostsFile() throws Exception {
		assertEquals(name, pad.boxFinder.getValueAt(0, 0));
		assertEquals("127.0.0.1", pad.boxFinder.getValueAt(0, 1));
		assertEquals(MAC, pad.boxFinder.getValueAt(0, 2));
		assertTrue(new String(Files.readAllBytes(TestLaunch.hostFile.toPath())).contains("127.0.0.1 " + name));
	}

	@Test
	public void wizardOpensForTheRowAndQuits() throws Exception {
		NetWizard w = TestLaunch.configure();
		assertTrue(w.isShowing());
		// NetWizard's getTitle gives the bare title; the frame's own title shows in toString
		assertTrue(w.toString(), w.toString().contains("title=" + w.getTitle() + ":  " + name + "  127.0.0.1  " + MAC + ","));

		TestLaunch.quit();
		assertFalse(w.isDisplayable());
	}
}
