package veltanor.netwiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.DeviceAgent;
import veltanor.launch.TestLaunch;
import veltanor.util.DIF;
import veltanor.util.RMSList;
import veltanor.util.TestDevice;

/**
 * Remote sites in the wizard (ChooseRMS to ConnectRMS) against the device stand-in: what the panels
 * send reaches the device. Sites 1 ISP1 (provider, default route) and 2 Office (same kind of
 * device, autocall) come with the device's data.
 */
public class RemoteSitesTest {

	private static final String DEV = ".1.3.6.1.4.1.32473.";
	private static final String SITE = DEV + "4.1.1.";
	private static final String NUMBER = DEV + "3.4.1.";
	private static final String PPP = DEV + "4.2.1.";
	private static final String IPAC = DEV + "4.4.1.";
	private static final String MSBROWSE_SITE1 = DEV + "5.2.1.3.1";
	private static final ResourceBundle RB = ResourceBundle.getBundle("resource/NetWizard");

	private NetWizard w;
	private RMSList list;

	@Before
	public void start() throws Exception {
		TestLaunch.start();
		TestDevice.answer = "OK";
		w = TestLaunch.configure();
		list = (RMSList) TestDevice.find(TestLaunch.nextTo(w, ChooseRMS.class), c -> c instanceof RMSList);
		TestDevice.titles.clear();
	}

	@After
	public void stop() throws Exception {
		TestLaunch.quit();
	}

	private static String device(String oid) {
		return TestLaunch.agent.getValue(oid);
	}

	private static void on(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Next, then the panel that shows, which must be of that class. */
	private NWPanel next(Class<?> panel) throws Exception {
		TestLaunch.click(w, "next");
		NWPanel p = TestLaunch.current(w);
		assertTrue(p.getClass().getSimpleName(), panel.isInstance(p));
		return p;
	}

	/** The button or check box with the bundle's text of that key. */
	private static AbstractButton button(NWPanel p, String key) {
		String text = RB.getString(key);
		return (AbstractButton) TestDevice.find(p, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	/** The panel's text field for that OID property (the column, or the column with the site). */
	private static JTextField field(NWPanel p, String property, String site) {
		String oid = p.sm.getProperty(property);
		return (JTextField) TestDevice.find(p, c -> c instanceof DIF && c instanceof JTextField
				&& (oid.equals(((DIF) c).getOidExpr()) || (oid + "." + site).equals(((DIF) c).getOidExpr())));
	}

	private static void type(NWPanel p, String property, String site, String text) throws Exception {
		JTextField f = field(p, property, site);
		on(() -> f.setText(text));
	}

	@Test
	public void createsAProviderSiteThroughItsPanels() throws Exception {
		assertEquals(2, list.getModel().getSize());
		assertTrue(button(TestLaunch.current(w), "chooseRMS.create").isSelected());

		// NameRMS creates row 3 with its alias
		NWPanel p = next(NameRMS.class);
		type(p, "rmsAliasOid", "3", "Branch");
		p = next(TypeRMS.class);
		assertEquals("Branch", device(SITE + "12.3"));
		assertEquals("1", device(SITE + "13.3"));
		assertEquals("Branch", list.getSelectedValue());

		// TypeRMS: a new site is a provider; its MSBROWSE filter is added (after site 1's)
		assertTrue(button(p, "typeRMS.isp").isSelected());
		p = next(ISDNRMS.class);
		assertEquals("3", device(DEV + "5.2.1.2.2"));
		assertEquals("MSBROWSE", device(DEV + "5.2.1.3.2"));
		assertEquals("1", device(SITE + "32.3"));

		// ISDNRMS: two numbers at 56k (marked '%'), 1 hour and 10 calls a day
		type(p, "snmp.storedNumber1Oid", "3", "5553000");
		type(p, "snmp.storedNumber2Oid", "3", "5553001");
		List<JComboBox<?>> boxes = new ArrayList<>();
		collect(p, boxes);
		assertEquals(3, boxes.size()); // speed, time limit, call limit
		on(() -> boxes.forEach(b -> b.setSelectedIndex(1)));
		p = next(IdRMS.class);
		assertEquals("%5553000", device(NUMBER + "1.3.1"));
		assertEquals("%5553001", device(NUMBER + "2.3.1"));
		assertEquals("60", device(SITE + "33.3"));
		assertEquals("10", device(SITE + "34.3"));

		// IdRMS: user name and password, which goes to CHAP and PAP
		type(p, "outUserNameOid", "3", "branchuser");
		type(p, "outCHAPPasswordOid", "3", "secret");
		p = next(IPRMS.class);
		assertEquals("branchuser", device(PPP + "1.3"));
		assertEquals("secret", device(PPP + "2.3"));
		assertEquals("secret", device(PPP + "3.3"));

		// IPRMS: a manual address
		AbstractButton manual = button(p, "ipRMS.isp.manualIP");
		on(manual::doClick);
		type(p, "ipcpLocalIPaddrOid", "3", "10.0.0.1");
		p = next(ConnectRMS.class);
		assertEquals("10.0.0.1", device(PPP + "7.3"));
		assertEquals("8", device(PPP + "8.3"));

		// ConnectRMS: the default route moves from ISP1 to this site once the user agrees; Call and
		// Disconnect
		AbstractButton route = button(p, "connRMS.isp.check");
		assertFalse(route.isSelected());
		on(route::doClick);
		assertEquals(List.of(RB.getString("connRMS.changeTitle")), TestDevice.titles);
		assertEquals("3", device(IPAC + "4.1"));
		AbstractButton call = button(p, "connRMS.call");
		on(call::doClick);
		assertEquals("1", device(SITE + "14.3"));
		AbstractButton disconnect = button(p, "connRMS.disconnect");
		on(disconnect::doClick);
		assertEquals("1", device(SITE + "15.3"));

		// LastPanel, then back on ChooseRMS with the new site chosen for editing
		next(LastPanel.class);
		p = next(ChooseRMS.class);
		assertEquals("Branch", list.getSelectedValue());
		assertTrue(button(p, "chooseRMS.edit").isSelected());
	}

	@Test
	public void editsASiteOfTheSameKindRefusingADuplicateName() throws Exception {
		on(() -> list.setSelectedIndex(1));
		assertTrue(button(TestLaunch.current(w), "chooseRMS.edit").isSelected());

		// NameRMS: another site's name is refused and reverted, a new one renames the row
		NWPanel p = next(NameRMS.class);
		type(p, "rmsAliasOid", "2", "ISP1");
		TestLaunch.click(w, "next");
		assertEquals(List.of(RB.getString("nameRMS.errorTitle")), TestDevice.titles);
		assertEquals("Office", field(p, "rmsAliasOid", "2").getText());
		assertEquals("Office", device(SITE + "12.2"));
		type(p, "rmsAliasOid", "2", "HQ");
		p = next(TypeRMS.class);
		assertEquals("HQ", device(SITE + "12.2"));
		assertEquals("HQ", list.getSelectedValue());

		// TypeRMS reads a remote network of the same kind of device
		assertTrue(button(p, "typeRMS.remote").isSelected());
		assertTrue(button(p, "typeRMS.toSame").isSelected());

		// IdRMS of a remote site: the site's password too, CHAP and PAP
		p = TestLaunch.nextTo(w, IdRMS.class);
		type(p, "inCHAPPasswordOid", "2", "newpass");
		next(IPRMS.class);
		assertEquals("newpass", device(PPP + "4.2"));
		assertEquals("newpass", device(PPP + "5.2"));

		// ConnectRMS: autocall instead of a default route
		p = TestLaunch.nextTo(w, ConnectRMS.class);
		AbstractButton autocall = button(p, "connRMS.same.check");
		assertTrue(autocall.isSelected());
		on(autocall::doClick);
		assertEquals("2", device(SITE + "22.2"));
		assertEquals("1", device(IPAC + "4.1"));
	}

	@Test
	public void providerTurnsRemoteThenSitesAreDeletedWithTheirDefaultRouteOnly() throws Exception {
		on(() -> list.setSelectedIndex(0));
		next(NameRMS.class);

		// TypeRMS: ISP1 becomes a remote network; its MSBROWSE filter goes, bridging comes
		NWPanel p = next(TypeRMS.class);
		assertEquals("MSBROWSE", device(MSBROWSE_SITE1));
		AbstractButton remote = button(p, "typeRMS.remote");
		on(remote::doClick);
		next(ISDNRMS.class);
		assertNull(device(MSBROWSE_SITE1));
		assertEquals("1", device(SITE + "31.1"));
		assertEquals("2", device(SITE + "32.1"));

		// IPRMS: automatic, an unnumbered link
		p = TestLaunch.nextTo(w, IPRMS.class);
		AbstractButton auto = button(p, "ipRMS.remote.autoIP");
		on(auto::doClick);
		p = next(ConnectRMS.class);
		assertEquals("2", device(PPP + "6.1"));
		assertTrue(button(p, "connRMS.nonIpx.check").isSelected());

		// back on ChooseRMS the first site is still chosen
		p = TestLaunch.nextTo(w, ChooseRMS.class);
		assertEquals("ISP1", list.getSelectedValue());
		assertTrue(button(p, "chooseRMS.edit").isSelected());
		AbstractButton delete = button(p, "chooseRMS.delete");
		assertTrue(delete.isEnabled());

		// Office goes, the default route to ISP1 stays
		on(() -> list.setSelectedIndex(1));
		on(delete::doClick);
		assertNull(device(SITE + "12.2"));
		assertEquals("1", device(IPAC + "4.1"));
		assertEquals("1", device(DEV + "4.5.0"));

		// ISP1 goes with its default route
		on(() -> list.setSelectedIndex(0));
		on(delete::doClick);
		assertEquals(List.of(RB.getString("deleteRMS.title"), RB.getString("deleteRMS.title")), TestDevice.titles);
		assertNull(device(SITE + "12.1"));
		assertNull(device(IPAC + "5.1"));
		assertEquals("2", device(DEV + "4.5.0"));
		assertEquals(0, list.getModel().getSize());
	}

	@Test(timeout = 120000)
	public void aSiteIsKeptAndItsNumbersAreReadAgainWhileTheDeviceDoesNotAnswer() throws Exception {
		on(() -> list.setSelectedIndex(1));
		AbstractButton delete = button(TestLaunch.current(w), "chooseRMS.delete");
		TestLaunch.agent.close();
		on(delete::doClick);
		assertEquals(2, list.getModel().getSize());

		TestLaunch.agent = new DeviceAgent("127.0.0.1", 161, DeviceAgent.class.getResourceAsStream("/device.txt"));
		TestLaunch.nextTo(w, TypeRMS.class);
		TestLaunch.agent.close();
		NWPanel p = next(ISDNRMS.class);
		assertEquals("", field(p, "snmp.storedNumber1Oid", "2").getText());
		// the device answers again: the panel reads its numbers on the next entry
		TestLaunch.agent = new DeviceAgent("127.0.0.1", 161, DeviceAgent.class.getResourceAsStream("/device.txt"));
		TestLaunch.click(w, "previous");
		p = next(ISDNRMS.class);
		assertEquals(device(NUMBER + "1.2.1"), field(p, "snmp.storedNumber1Oid", "2").getText());
	}

	private static void collect(Container c, List<JComboBox<?>> boxes) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox)
				boxes.add((JComboBox<?>) child);
			else if (child instanceof Container)
				collect((Container) child, boxes);
		}
	}
}
