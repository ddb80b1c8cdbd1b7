package veltanor.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import veltanor.netwiz.NetWizard;

/**
 * LaunchPad, started through main, against the device stand-in.
 */
public class LaunchPadTest {

	private static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";
	private static final String SYS_DESCR = ".1.3.6.1.2.1.1.1.0";
	private static final String MAC = "00:a0:c9:01:02:03";

	private LaunchPad pad;
	private String name;

	@Before
	public void start() throws Exception {
		pad = TestLaunch.start();
		// The expected name is read from the agent, so the assertions follow whatever its default
		// data holds.
		name = TestLaunch.agent.getValue(SYS_NAME);
	}

	@Test
	public void findsTheDeviceAndAppendsItToTheHostsFile() throws Exception {
		// Columns 0, 1 and 2 of the first row hold the name, the address and the MAC.
		assertEquals(name, pad.boxFinder.getValueAt(0, 0));
		assertEquals("127.0.0.1", pad.boxFinder.getValueAt(0, 1));
		assertEquals(MAC, pad.boxFinder.getValueAt(0, 2));
		assertTrue(new String(Files.readAllBytes(TestLaunch.hostFile.toPath())).contains("127.0.0.1 " + name));
	}

	@Test
	public void aDeviceIsAddedBesideAListedAddressThatItBegins() throws Exception {
		Files.write(TestLaunch.hostFile.toPath(), "127.0.0.10 other\n".getBytes());
		new Hosts().update("127.0.0.1", name);
		assertTrue(new String(Files.readAllBytes(TestLaunch.hostFile.toPath())).contains("127.0.0.1 " + name));
	}

	@Test
	public void wizardOpensForTheRowAndQuits() throws Exception {
		NetWizard w = TestLaunch.configure();
		assertTrue(w.isShowing());
		// NetWizard's getTitle gives the bare title; the frame's own title shows in toString
		assertTrue(w.toString(), w.toString().contains("title=" + w.getTitle() + ":  " + name + "  127.0.0.1  " + MAC + ","));

		TestLaunch.quit();
		// After quit the wizard is no longer displayable.
		assertFalse(w.isDisplayable());
	}

	@Test
	public void aRowsVersionFollowsTheDeviceFromPollToPoll() throws Exception {
		assertFalse(pad.boxFinder.isSelectedOldVersion());
		TestLaunch.agent.setValue(SYS_DESCR, "STRING", "ISDN LAN router V 4.1.3");
		pad.boxFinder.sendBroadcastPDU();
		Rectangle cell = pad.boxFinder.getCellRect(0, 0, true);
		// A mouse-moved event over the first cell is how the row's tooltip text is read.
		MouseEvent over = new MouseEvent(pad.boxFinder, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 1, cell.y + 1, 0, false);
		// The reply to the broadcast arrives on another thread, so the tooltip is checked up to 50
		// times, 100 ms apart.
		for (int i = 0; i < 50 && !" V 4.1.3".equals(pad.boxFinder.getToolTipText(over)); i++)
			Thread.sleep(100);
		assertEquals(" V 4.1.3", pad.boxFinder.getToolTipText(over));
		assertTrue(pad.boxFinder.isSelectedOldVersion());
		// The new reply updates the existing row instead of adding one.
		assertEquals(1, pad.boxFinder.getRowCount());

		// a description without the version marker: no version, so old
		TestLaunch.agent.setValue(SYS_DESCR, "STRING", "ISDN LAN router");
		pad.boxFinder.sendBroadcastPDU();
		for (int i = 0; i < 50 && !"".equals(pad.boxFinder.getToolTipText(over)); i++)
			Thread.sleep(100);
		assertEquals("", pad.boxFinder.getToolTipText(over));
		assertTrue(pad.boxFinder.isSelectedOldVersion());
	}
}
