/*
 * Checks DTextField and DLabeledTextField typing rules and isValidIP. Only TestDevice's properties
 * and dialog closer are needed, set once for the class. A refused text leaves the field empty and
 * raises the closer's dialog count by one.
 */
package veltanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DTextField's document rules and its IP check, with the fields the panels make.
 */
public class DTextFieldTest {

	@BeforeClass
	public static void properties() {
		// Also starts the closer thread that closes and counts refusal dialogs.
		TestDevice.properties();
	}

	@Test
	public void aTypeRefusesTextWithOtherCharactersWithADialog() {
		DTextField address = new DTextField(null, 15, DIF.TEXT_IP_ADDRESS);
		// The count is static and shared by all tests, so it is read before setText and compared
		// relative to it.
		int shown = TestDevice.dialogs();
		address.setText("10.0.0.x");
		// The whole text is refused, not just the 'x'.
		assertEquals("", address.getText());
		assertEquals(shown + 1, TestDevice.dialogs());

		DTextField phone = new DTextField(null, 20, DIF.TEXT_PHONE_NUMBER);
		phone.setText("(555)123-4567#");
		assertEquals("(555)123-4567#", phone.getText());
	}

	@Test
	public void aDnTakesNoMoreThanItsMaximumOfDigits() throws Exception {
		DTextField dn = new DTextField(null, 20, DIF.TEXT_PHONE_NUMBER);
		// "12-34" already holds 4 digits, so the "5" inserted at its end (offset 5) is dropped.
		// The "-" is not a digit and is still taken.
		dn.setMaximumNumbers(4);
		dn.setText("12-34");
		dn.getDocument().insertString(5, "5", null);
		assertEquals("12-34", dn.getText());
		dn.getDocument().insertString(5, "-", null);
		assertEquals("12-34-", dn.getText());

		// A maximum of 0 lifts the limit, so three more digits make 7.
		dn.setMaximumNumbers(0);
		dn.getDocument().insertString(6, "567", null);
		assertEquals("12-34-567", dn.getText());
	}

	@Test
	public void aSiteNameMayNotStartWithADigit() {
		DLabeledTextField siteName = new DLabeledTextField("site", null, 16, DIF.TEXT_FIRST_ALPHA);
		int shown = TestDevice.dialogs();
		// The leading digit refuses the text with a dialog, while "site 1" passes since its digit
		// is not first.
		siteName.setText("1st site");
		assertEquals("", siteName.getText());
		assertEquals(shown + 1, TestDevice.dialogs());
		siteName.setText("site 1");
		assertEquals("site 1", siteName.getText());
	}

	@Test
	public void anIpIsFourNumbersFrom0To255() {
		DTextField address = new DTextField(null, 15, DIF.TEXT_IP_ADDRESS);
		address.setText("192.168.0.255");
		assertTrue(address.isValidIP());
		// The bad inputs are out of range (256), three parts, an empty part and a trailing dot;
		// each is passed as the assert message to name the failure.
		for (String bad : new String[] {"192.168.0.256", "192.168.0", "192.168..1", "1.2.3.4."}) {
			address.setText(bad);
			assertFalse(bad, address.isValidIP());
		}
	}
}
