package veltanor.util;

/**
*<p> An Interface for input form elements. It covers the SNMP object id of the
*element, its altered status, reverting and updating its value, and sending
*its value through SNMP.
*</p>
*/
public interface DIF {
	/**
	* this class is unrestricted, which means that any character can be
	* entered into the textField, and it can be of any length
	*/
	public static final int TEXT_UNRESTRICTED = 0;

	/**
	* this class is restricted to digits and '.', and will 
	* only allow IP addresses (but it does not check for range)
	*/
	public static final int TEXT_IP_ADDRESS = 1;

	/**
	* this class is restricted to the characters used in phone numbers
	*/
	public static final int TEXT_PHONE_NUMBER = 2;

	/**
	* this class is restricted to alpha-numeric characters
	*/
	public static final int TEXT_ALPHA_NUMERIC_1 = 3;

	/**
	* this class is restricted to alpha-numeric characters.
	* No leading digits are allowed. 
	*/
	public static final int TEXT_ALPHA_NUMERIC_2 = 4;

	/**
	* this class is restricted to alpha-numeric characters, plus
	* the underscore. No leading digits are allowed. 
	*/
	public static final int TEXT_ALPHA_NUMERIC_3 = 5;

	/**
	* this class is restricted to numeric characters
	*/
	public static final int TEXT_NUMERIC = 6;

	/**
	* this class is restricted to alphabetic characters
	*/
	public static final int TEXT_ALPHA = 7;

	/**
	* this class is meant for text that does not start with a digit
	*/
	public static final int TEXT_FIRST_ALPHA = 8;

	/**
	* lowercase
	*/
	public static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
	/**
	* uppercase
	*/
	public static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	* alpha
	*/
	public static final String ALPHA = LOWERCASE+UPPERCASE;
		
	/**
	* numerical
	*/
	public static final String NUMERIC = "0123456789";
	/**
	* alphanumeric
	*/
	public static final String ALPHANUMERIC = ALPHA + NUMERIC;

	/**
	* Snmp Operation successful
	*/
	public final static int SET_OK = 0;
	/**
	* set error: snmp error
	*/
	public final static int SET_SNMP = 1001;
	/**  set error: number format error */
	public final static int SET_NUMBER_FMT = 1002;
	/**
	* set error: unknown host error
	*/
	public final static int SET_IP_ADDR = 1003;
	/**
	* set error: general error
	*/
	public final static int SET_GENERAL = 1004;
	/**
	* set error: unsupported SNMP type
	*/
	public final static int SET_UNSUPPORTED = 1005;
	/**
	* set error: value too short
	*/
	public final static int SET_SHORT = 1006;


	/**
	* set the oid that this used to use for SNMP manipulation
	*/
	public void setOidExpr(String anOid);

	/**
	* get the oid that this used to use for SNMP manipulation
	*/
	public String getOidExpr();

	/**
	* has the text changed ??
	*/
	public boolean isAltered();

	/**
	* set the manager for this element
	*/
	public void setSnmpManager(SnmpManager manager);

	/**
	* remove all pending changes
	*/
	public void revert();

	/**
	* when the "apply" or "ok" button is pushed, 
	* this method will be called. Set the status
	* of the element to 'unchanged' with the current value assigned
	*/
	public void setUpdated();

	/**
	* send the SNMP information that you are holding. this is only called to set
	* information that has been altered
	* return the success of the SetSnmp operation
	*/
	public int setSnmp(SnmpManager manager);

} // closes the interface DIF
