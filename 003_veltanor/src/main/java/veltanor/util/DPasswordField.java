package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpIpAddress;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpString;
import Snmp.SnmpVarBind;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
* A PasswordField class, which implements all of the functionality of 
* DIF
*/

public class DPasswordField extends JPasswordField implements DIF { 
	private String originalText;

	private SnmpManager snmpManager;
	private String oid; 
	private String snmpType = "STRING";
	/**
	 * "none" stands for empty text on the device. An empty field is sent as "none", and a received
	 * "none" is shown as empty.
	 */
	private String emptyString = "none";
	private DTFLimit myLimiter;
	private int myType = TEXT_UNRESTRICTED;
	private int minimumLength; // 0 means no length requirement




	// ---------------------------------------------------------------------------------------------------------
	/**
	* Create a DPasswordField restricted to the given text type
	*/
	public DPasswordField(String oidExpression, int numChars, int textType) { 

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
		myLimiter = new DTFLimit(this, numChars, myType);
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
	public void setMinimumLength(int minimumLength) {
		this.minimumLength = minimumLength;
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
		if(originalText.equals(String.valueOf(getPassword()))) return false;
		else return true;
	}


   // ---------------------------------------------------------------------------------------------
    /**
    * send the SNMP set command for the current text. Returns SET_OK or an error code.
    */
    public int setSnmp(SnmpManager manager) { 
		// With no manager or oid, SET_SNMP is returned without contacting the device.
		if(manager == null || oid == null) return SET_SNMP;

		// check the minimum text length ??
		if(minimumLength > String.valueOf(getPassword()).length()) {
			// This check comes before the cursor change, so an early return leaves the cursor
			// alone.
			return SET_SHORT;
		}



        Cursor previousCursor = getCursor(); 
        // The wait cursor is restored just before returning, whether or not an error code was set.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // prepare snmp code ...
        // if the empty string is chosen (""), for any reason,
		// set the string as 'empty string', because that's what written
		String targetString; 
		// An empty field is sent as emptyString, never as "".
		if(String.valueOf(getPassword()).equals("")) targetString = emptyString;
		else targetString =  String.valueOf(getPassword());

		int returnValue = sendSet(manager, oid, snmpType, targetString);
		if(returnValue == 0) {
			// On success the baseline is the field's text, "" rather than "none" for an empty
			// field.
			originalText = String.valueOf(getPassword());
		}
		else {
			showError(this, "setError", new Object[]{originalText, getPassword()});
			// On any failure the pending edit is dropped and the field goes back to the last
			// accepted text.
			setText(originalText);
		}
       	setCursor(previousCursor);
		return returnValue;
	}






	// ---------------------------------------------------------------------------------------------
	/**
	* sends the SNMP set of the text as snmpType (STRING, INTEGER or IPADDRESS). Returns SET_OK or
	* an error code, whose message is printed. DTextField sets its text here too.
	*/
	static int sendSet(SnmpManager manager, String oid, String snmpType, String targetString) {
		int returnValue = 0; 
		String errorMsg = null; 

        SnmpPDU setRequest = manager.getNewPDU((byte)(-93));  // (-93 is 0xa3) 
        try {
            setRequest.addNull(new SnmpOID(oid));
			// snmpType is fixed in the constructor from the text type.
			if(snmpType.equals("STRING")) {
                ((SnmpVarBind)setRequest.variables.elementAt(0)).variable = new SnmpString(targetString);
			}
			else if(snmpType.equals("INTEGER")) {
                ((SnmpVarBind)setRequest.variables.elementAt(0)).variable = new SnmpInt(new Integer(targetString));
			}
			// the ip address here is a special case. MUST be dot-delimited string.
			else if(snmpType.equals("IPADDRESS")) {
				// This resolves only to validate the text. A bad address throws
				// UnknownHostException and gives SET_IP_ADDR.
				InetAddress localAddress = InetAddress.getByName(targetString);
				System.out.println("Value to be set: "+localAddress);
                ((SnmpVarBind)setRequest.variables.elementAt(0)).variable = new SnmpIpAddress(targetString);
			}
			else {
				returnValue = SET_UNSUPPORTED;
				errorMsg = "unsupported SNMP type: "+snmpType;
			}
			// The send happens only if nothing failed so far. A missing reply gives SET_SNMP.
			if((returnValue==0)&&(manager.syncSend(setRequest) == null)) {
				// give some inital status about syncSend
				returnValue = SET_SNMP;
				errorMsg = "Snmp Error";
			}
        }
		// the setString is now interpreted by the SNMP code. If it fails,
		// we catch it here, possibly
        catch(NumberFormatException nfe) {
			returnValue = SET_NUMBER_FMT;
			errorMsg = "NumberFormatException: "+nfe;
        }
        catch(UnknownHostException uhe) {
			returnValue = SET_IP_ADDR;
			errorMsg = "UnknownHostException: "+uhe;
        }
		// if we get here, we have a more general error
        catch(Exception e) {
			returnValue = SET_GENERAL;
			errorMsg = "General Exception: "+e;
        }
		if(returnValue != 0) {
			if(errorMsg == null) {
				// a workaround to make something appear onscreen all the time for an error ...
				errorMsg = "code "+returnValue;
			}
			System.out.println(errorMsg);
		}
		return returnValue;
	}


	// ---------------------------------------------------------------------------------------------
	/*
	* this method will put up a quick warning window. the messageKey string is the key
	* of the message in the text resource bundle. DTextField shows its errors here too.
	*/
	static void showError(Component owner, String messageKey, Object[] arguments) {
		ResourceBundle errorResources = ResourceBundle.getBundle(System.getProperty("dvl.properties")+"Text"); 
		String errorText=MessageFormat.format(errorResources.getString(messageKey),arguments); 
		JOptionPane.showMessageDialog(DTools.getParentFrame(owner), errorText, errorResources.getString("errorTitle"), JOptionPane.WARNING_MESSAGE); 
	}

	//------------------------------------------------------------------------
	/**
	* when the 'cancel' key is hit, the text is reset to the last
	* text that was set
	*/
	public void revert() {
		if(isAltered()) {
			// Reverting goes through setSnmpText, so the baseline is set again too.
			setSnmpText(originalText);	
		}
	}


	//------------------------------------------------------------------------
	/**
	* takes the current text as the unchanged text
	*/
	public void setUpdated() {
		if(isAltered()) {
			// This accepts the current text as the baseline without sending anything.
			setSnmpText(String.valueOf(getPassword()));
		}
	}


	
	/**
	 * This document refuses a whole insertion when any rule fails. Nothing is partly inserted.
	 * DTextField's document extends it.
	 */
	static class DTFLimit extends PlainDocument { 

		private JTextField owner;
		private int limit; 
		private String acceptedChars;
		private int textType;

		public DTFLimit(JTextField theOwner, int limit, int textType) {
			super();
			this.owner = theOwner;
			this.limit = limit;
			this.textType = textType;
			switch(textType) {
				case TEXT_UNRESTRICTED:
					acceptedChars = null;
				break;
				case TEXT_NUMERIC:
					acceptedChars = DIF.NUMERIC;
				break;
				case TEXT_ALPHA:
					acceptedChars = DIF.ALPHA;
				break;
				// phone number characters
				case TEXT_PHONE_NUMBER:
					acceptedChars = "0123456789-()*#";
				break;
				// send an ip addres
				case TEXT_IP_ADDRESS:
					acceptedChars = "0123456789.";
				break;
				case TEXT_ALPHA_NUMERIC_1: // alphanumeric only
				// Types 3 and 4 share a character set. Type 4 differs only by the leading-digit
				// check below.
				case TEXT_ALPHA_NUMERIC_2:
					acceptedChars = DIF.ALPHANUMERIC; // can't play with the freaky stuff
				break;
				case TEXT_ALPHA_NUMERIC_3: // alphanumeric and underscore
					acceptedChars = DIF.ALPHANUMERIC+"_";
				break;
				default:
					// Unlisted types, including TEXT_FIRST_ALPHA, become unrestricted.
					this.textType = TEXT_UNRESTRICTED;
					acceptedChars = null;
				break;
			}
		}
	
		public void insertString(int offset, String str, AttributeSet attributes) 
				throws BadLocationException 
		{
	
			// Null and empty insertions are ignored.
			if (str == null) {
				return;
			}
	
			int newLength = str.length();
			if (newLength == 0) {
				return;
			}
	
			// The limit counts the whole document. An insertion that would exceed it is dropped
			// silently, without a beep.
			if (getLength() + newLength > limit) {
				return;
			}

			if(acceptedChars != null) {
				for (int i = 0; i < newLength; i++) {
					char c = str.charAt(i);
					// One unaccepted character rejects the entire string, with a beep and a
					// dialog.
					if (acceptedChars.indexOf(String.valueOf(c)) == -1) {
						Toolkit.getDefaultToolkit().beep();
						Object[] keys = { new Character(c) };
						showError(owner, "invalidError",keys);
						return;
					}
				}
			}
			// types 4 and 5 (and DTextField's type 8) may not start with a digit
			if(refusesLeadingDigit()) {
				// The leading-digit rule is checked for an insertion at the start.
				if(offset == 0) {
					if(DIF.NUMERIC.indexOf(String.valueOf(str.charAt(0))) != -1) {
						Toolkit.getDefaultToolkit().beep();
						Object[] keys = { new Character(str.charAt(0)) };
						showError(owner, "badFirstChar",keys);
						return;
					}
				}
			}
			super.insertString(offset, str, attributes);
		}

		boolean refusesLeadingDigit() {
			return textType == TEXT_ALPHA_NUMERIC_2 || textType == TEXT_ALPHA_NUMERIC_3;
		}
	} // closes the inner class DTFLimit

} // closes the class DPasswordField
