package Snmp;

import java.util.Vector;

/** This is the MibTrap class, a trap defined by a TRAP-TYPE macro.
*/

public class MibTrap extends Object {
    /** the name of this trap */
    public String name;
    /** the label of the ENTERPRISE the trap is sent under */
    public String enterprise;
    /** the labels of the VARIABLES the trap carries (Strings) */
    public Vector variables = new Vector();
    /** the specific trap number, from "::= n" */
    public int specificType;
}
