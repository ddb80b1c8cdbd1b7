package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import veltanor.launch.TestLaunch;
import veltanor.util.HtmlPane;
import veltanor.util.TestDevice;

/**
 * NetWizard's Next and Back over its 14 panels, the loop from the last panel back to ChooseRMS,
 * and quitting, against the device stand-in.
 */
public class NavigationTest {

	private static final String[] PANELS = {"FirstPanel", "LocalPanel", "Security", "DevicePanel",
		"ISDNPanel", "ITestPanel", "ChooseRMS", "NameRMS", "TypeRMS", "ISDNRMS", "IdRMS", "IPRMS",
		"ConnectRMS", "LastPanel"};
	private static final int CHOOSE_RMS = 6;

	private NetWizard w;

	@Before
	public void start() throws Exception {
		TestLaunch.start();
		w = TestLaunch.configure();
	}

	@After
	public void quit() throws Exception {
		TestDevice.answer = null;
		TestLaunch.quit();
	}

	@Test
	public void nextAndBackShowEachPanelWithItsHelpLoopToChooseRMSAndQuit() throws Exception {
		shows(0);
		forward(0, PANELS.length - 1);
		// Next on the last panel goes back to ChooseRMS for another site
		TestLaunch.click(w, "next");
		shows(CHOOSE_RMS);
		forward(CHOOSE_RMS, PANELS.length - 1);
		for (int i = PANELS.length - 2; i >= 0; i--) {
			TestLaunch.click(w, "previous");
			shows(i);
		}

		// closing the window asks first; Cancel keeps the wizard
		int asked = TestDevice.titles.size();
		TestDevice.answer = "Cancel";
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Quit", TestDevice.titles.get(asked));
		assertTrue(w.isShowing());

		// LastPanel's Quit closes it
		forward(0, PANELS.length - 1);
		JButton quit = (JButton) TestDevice.find(TestLaunch.current(w), c -> c instanceof JButton);
		SwingUtilities.invokeAndWait(quit::doClick);
		assertFalse(w.isDisplayable());
	}

	/**
	 * Next from panel from to panel to; on ChooseRMS the device's site Office is chosen to edit.
	 */
	private void forward(int from, int to) throws Exception {
		for (int i = from; i < to; i++) {
			if (i == CHOOSE_RMS) {
				JList sites = (JList) TestDevice.find(TestLaunch.current(w), c -> c instanceof JList);
				SwingUtilities.invokeAndWait(() -> sites.setSelectedValue("Office", true));
			}
			TestLaunch.click(w, "next");
			shows(i + 1);
		}
	}

	/**
	 * The wizard shows panel i of the sequence, and beside it the panel's help page.
	 */
	private void shows(int i) throws Exception {
		NWPanel p = TestLaunch.current(w);
		assertEquals(PANELS[i], p.getClass().getSimpleName());
		String file = "/" + p.getHelpFiles().elementAt(p.getHelpFileIndex());
		JScrollPane help = (JScrollPane) TestDevice.find(w.getContentPane(), c -> c instanceof JScrollPane);
		// the page loads in the background
		HtmlPane page = null;
		for (int t = 0; t < 40; t++) {
			page = (HtmlPane) help.getViewport().getView();
			URL url = page.getPage();
			if (url != null && url.getPath().endsWith(file) && page.getDocument().getLength() > 0)
				return;
			Thread.sleep(50);
		}
		assertEquals(PANELS[i], file, String.valueOf(page.getPage()));
	}
}
