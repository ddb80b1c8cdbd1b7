package Snmp;

/** This is the MibException class, thrown when a MIB module cannot be
    parsed or its imports cannot be found.
*/

public class MibException extends Exception {
    /** create a MibException.
	@param s the error message.
    */
    public MibException(String s) {
	super(s);
    }
}
