package Snmp;

import java.util.Vector;

/** This is the MibNode class, one node of the MIB tree.<P>
    A node is built in, defined as an OBJECT IDENTIFIER, or defined by an
    OBJECT-TYPE macro; only a leaf (an object holding a value) has a syntax.
*/

public class MibNode extends Object {
    /** the name of this node */
    public String label;
    /** the number of this node under its parent */
    public long subid;
    /** the parent node, null at the top of the tree */
    public MibNode parent;
    /** the children of this node (MibNodes) */
    public Vector childList = new Vector();
    /** the syntax of a leaf; null for a non-leaf */
    public LeafSyntax syntax;
    /** for a table entry, the name of the SEQUENCE type of its rows */
    public String tableSequence;
    /** for a table entry, the item labels of its SEQUENCE */
    public Vector tableItems;

    /** the sub-ids of this node from the top of the tree.
	@return the numbered OID of this node.
    */
    public long[] getOID() {
	Vector v = getOIDVectorIds();
	long[] oid = new long[v.size()];
	for (int i = 0; i < oid.length; i++) {
	    oid[i] = ((Long) v.elementAt(i)).longValue();
	}
	return oid;
    }

    /** the labels of this node and its ancestors from the top of the tree.
	@return a Vector of Strings.
    */
    public Vector getOIDVector() {
	Vector v = new Vector();
	for (MibNode n = this; n != null; n = n.parent) {
	    v.insertElementAt(n.label, 0);
	}
	return v;
    }

    /** the sub-ids of this node and its ancestors from the top of the tree.
	@return a Vector of Longs.
    */
    public Vector getOIDVectorIds() {
	Vector v = new Vector();
	for (MibNode n = this; n != null; n = n.parent) {
	    v.insertElementAt(Long.valueOf(n.subid), 0);
	}
	return v;
    }
}
