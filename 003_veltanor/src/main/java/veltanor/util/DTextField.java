package veltanor.util;

import java.awt.Cursor;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
* A TextField class, which implements all of the functionality of 
* DIF. It is the text-field twin of DPasswordField and shares its document rules and error
* dialogs, and sets its text through DPasswordField.sendSet.
*/

public class DTextField extends JTextField implements DIF { 
	private String originalText;

	private SnmpManager snmpManager;
	private String oid; 
	private String snmpType = "STRING";
	/**
	 * "none" stands for empty text on the device. An empty field is sent as "none", and a received
	 * "none" is shown as empty.
	 */
	private String emptyString = "none";
	private DTFNumbers myLimiter;
	private int myType = TEXT_UNRESTRICTED;




	// ---------------------------------------------------------------------------------------------------------
	/**
	* Create a DTextField restricted to the given text type
	*/
	public DTextField(String oidExpression, int numChars, int textType) { 

		myType = textType;
		originalText = ""; 

		if(myType == TEXT_NUMERIC) {
			snmpType = "INTEGER";
		}
		else if(myType == TEXT_IP_ADDRESS) {
			snmpType = "IPADDRESS";
			// 15 is the length of the longest dotted address, 255.255.255.255.
			numChars = 15; // that's all we need
		}
		else snmpType = "STRING";

		// numChars sets both the visible width and the document's character limit.
		setColumns(numChars);
		myLimiter = new DTFNumbers(this, numChars, myType);
		setDocument(myLimiter);

		oid = oidExpression;
	}




	//------------------------------------------------------------------------
	/**
	* set the oid that this used to use for SNMP manipulation
	*/
	public void setOidExpr(String anOid) {
		oid = anOid;
	}


	//------------------------
	/**
	* get the oid that this used to use for SNMP manipulation
	*/
	public String getOidExpr() {
		return oid;
	}


	//------------------------------------------------------------------------
	public void setSnmpManager(SnmpManager manager)
	{
		snmpManager = manager; 
	}


	//------------------------------------------------------------------------
	/**
	* the most digits the text may hold (DTools.getNumberCount); 0 means no limit
	*/
	public void setMaximumNumbers(int maximumNumbers) {
		myLimiter.maxNumbers = maximumNumbers;
	}


	//------------------------------------------------------------------------
	/**
	* Set the modifiable text.
	* @param text  the text to set the parameter to
	*/
	public void setSnmpText(String text)
	{
		// text must not be null.
		if(text.equals(emptyString)) text = "";
		setText(text); 
		// originalText is the baseline that isAltered, revert and error recovery compare against.
		originalText = text; 
	}


	//------------------------
	/**
	* has the text changed ??
	*/
	public boolean isAltered() { 
		return !originalText.equals(getText());
	}


	//------------------------
	/**
	* is the text four dot-separated decimal numbers, each from 0 to 255 ??
	*/
	public boolean isValidIP() {
		String[] parts = getText().split("\\.", -1);
		if(parts.length != 4) return false;
		for(int i = 0; i < parts.length; i++) {
			// 1 to 3 digits and nothing else, so parseInt cannot fail
			if(parts[i].length() == 0 || parts[i].length() > 3
				|| DTools.getNumberCount(parts[i]) != parts[i].length()) return false;
			if(Integer.parseInt(parts[i]) > 255) return false;
		}
		return true;
	}


   // ---------------------------------------------------------------------------------------------
    /**
    * send the SNMP set command for the current text. Returns SET_OK or an error code.
    */
    public int setSnmp(SnmpManager manager) { 
		// With no manager or oid, SET_SNMP is returned without contacting the device.
		if(manager == null || oid == null) return SET_SNMP;

        Cursor previousCursor = getCursor(); 
        // The wait cursor is restored just before returning, whether or not an error code was set.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// An empty field is sent as emptyString, never as "".
		String targetString; 
		if(getText().equals("")) targetString = emptyString;
		else targetString = getText();

		int returnValue = DPasswordField.sendSet(manager, oid, snmpType, targetString);
		if(returnValue == 0) {
			// On success the baseline is the field's text, "" rather than "none" for an empty
			// field.
			originalText = getText();
		}
		else {
			DPasswordField.showError(this, "setError", new Object[]{originalText, getText()});
			// On any failure the pending edit is dropped and the field goes back to the last
			// accepted text.
			setText(originalText);
		}
       	setCursor(previousCursor);
		return returnValue;
	}


	//------------------------------------------------------------------------
	/**
	* when the 'cancel' key is hit, the text is reset to the last
	* text that was set
	*/
	public void revert() {
		if(isAltered()) {
			setSnmpText(originalText);	
		}
	}


	//------------------------------------------------------------------------
	/**
	* takes the current text as the unchanged text
	*/
	public void setUpdated() {
		if(isAltered()) {
			setSnmpText(getText());
		}
	}


	
	/**
	 * DPasswordField's document with the rules only text fields have: at most maxNumbers digits,
	 * and TEXT_FIRST_ALPHA refusing a leading digit as types 4 and 5 do.
	 */
	private static class DTFNumbers extends DPasswordField.DTFLimit { 

		private int maxNumbers; // 0 means no limit
		private boolean firstAlpha;

		public DTFNumbers(DTextField theOwner, int limit, int textType) {
			super(theOwner, limit, textType);
			firstAlpha = (textType == TEXT_FIRST_ALPHA);
		}
	
		public void insertString(int offset, String str, AttributeSet attributes) 
				throws BadLocationException 
		{
			// Like the length limit, too many digits drop the insertion silently.
			if(str != null && maxNumbers > 0
				&& DTools.getNumberCount(getText(0, getLength())) + DTools.getNumberCount(str) > maxNumbers) {
				return;
			}
			super.insertString(offset, str, attributes);
		}

		boolean refusesLeadingDigit() {
			return firstAlpha || super.refusesLeadingDigit();
		}
	} // closes the inner class DTFNumbers

} // closes the class DTextField
