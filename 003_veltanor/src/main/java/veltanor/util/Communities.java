package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpIpAddress;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpString;
import Snmp.SnmpVarBind;

import java.util.Vector;

/**
* Object for changing the communities and addresses on a device
*/
public final class Communities
{
	private SnmpManager sm;
	private Vector<Object[]> communityTable;
	private Vector<Object[]> communityAddressTable;

	// Private OIDs
	private String snmpCommunityIndexOid;
	private String snmpCommunityNameOid;
	private String snmpCommunityWriteAccessOid;
	private String snmpCommunityRowStatusOid;
	private String snmpCommunityAddressIndexOid;
	private String snmpCommunityAddressIpOid;
	private String snmpCommunityAddressTrapFmtOid;
	private String snmpCommunityAddressRowStatusOid;

	// Trap Formats
	public int NO_TRAP;
	public int V1_TRAP;
	public int V2_TRAP;
	
	// SNMP status constants
	private int snmpEnabled;
	private int snmpDisabled;
	private int snmpActive;
	private int snmpCreateAndGo;
	private int snmpDestroy;
	
	public Communities(SnmpManager sm)
	{
		this.sm = sm;

		// Load OIDs
		snmpCommunityIndexOid = sm.getProperty("snmpCommunityIndexOid");
		snmpCommunityNameOid = sm.getProperty("snmpCommunityNameOid");
		snmpCommunityWriteAccessOid = sm.getProperty("snmpCommunityWriteAccessOid");
		snmpCommunityRowStatusOid = sm.getProperty("snmpCommunityRowStatusOid");
		snmpCommunityAddressIndexOid = sm.getProperty("snmpCommunityAddressIndexOid");
		snmpCommunityAddressIpOid = sm.getProperty("snmpCommunityAddressIpOid");
		snmpCommunityAddressTrapFmtOid = sm.getProperty("snmpCommunityAddressTrapFmtOid");
		snmpCommunityAddressRowStatusOid = sm.getProperty("snmpCommunityAddressRowStatusOid");

		// Load Trap formats
		NO_TRAP = Integer.parseInt(sm.getProperty("scatfNone"));
		V1_TRAP = Integer.parseInt(sm.getProperty("scatfSnmpv1"));
		V2_TRAP = Integer.parseInt(sm.getProperty("scatfSnmpv2"));

		// Load Status constants
		snmpEnabled = Integer.parseInt(sm.getProperty("snmpEnabled"));
		snmpDisabled = Integer.parseInt(sm.getProperty("snmpDisabled"));
		snmpActive = Integer.parseInt(sm.getProperty("snmpActive"));
		snmpCreateAndGo = Integer.parseInt(sm.getProperty("snmpCreateAndGo"));
		snmpDestroy = Integer.parseInt(sm.getProperty("snmpDestroy"));

		// Null means the community table is not loaded yet; it is fetched at most once and then
		// only grows through addToCommunityTable.
		communityTable = null;
		communityAddressTable = new Vector<Object[]>();
	}

	/**
 	* Retrieves community index for the community name
 	* @return community index or -1 if no community name
 	*/
	public int getCommunityIndex(String name)
	{
		// Make sure we have the community table loaded
		getCommunityTable();

		for (int i = 0, max = communityTable.size(); i < max; i++) {
			Object[] communityRow = communityTable.elementAt(i);
			// A null name throws NullPointerException here.
			if (name.equals((String)communityRow[1])) {
				// Column 0 holds a Long, as addToCommunityTable also stores it, narrowed to int.
				int index = (int)((Long)communityRow[0]).longValue();
				System.out.println("Community Index is " + index);
				return index;
			}
		}

		return -1;
	}

	public void getCommunityTable()
	{
		// Already got table?
		if (communityTable != null) {
			System.out.println("Already have Community Table");
			return;
		}

		// Assigned before the fetch, so a failed or empty fetch is not retried on later calls.
		communityTable = new Vector<Object[]>();
		// This order fixes the row layout read elsewhere: 0 index, 1 name, 2 write access, 3 row
		// status.
		String oids[] = {
			snmpCommunityIndexOid,
			snmpCommunityNameOid,
			snmpCommunityWriteAccessOid,
			snmpCommunityRowStatusOid
		};
		System.out.println("Get Community Table");
		sm.getTable(oids, communityTable);
	}

	/**
	 * Uses the same row layout as getCommunityTable, so a community created here is found without
	 * refetching.
	 */
	private void addToCommunityTable(int index, String name, boolean readwrite, int status)
	{
		Object[] communityRow = new Object[4];
		communityRow[0] = new Long(index);
		communityRow[1] = name;
		communityRow[2] = new Integer(readwrite ? snmpEnabled : snmpDisabled);
		communityRow[3] = new Integer(status);
		communityTable.addElement(communityRow);
	}

	/**
 	* Retrieves community addresses for the community index
 	*/
	public void getCommunityAddressTable(int communityIndex)
	{
		// The suffix limits the walk to one community's addresses, e.g. community 3 gives ".3"
		// after each column OID.
		String tableSuffix = "." + communityIndex;
		String oids[] = {
			snmpCommunityAddressIndexOid + tableSuffix,
			snmpCommunityAddressIpOid + tableSuffix,
			snmpCommunityAddressTrapFmtOid + tableSuffix,
			snmpCommunityAddressRowStatusOid + tableSuffix
		};
		System.out.println("Get Community Address Table for " + communityIndex);
		sm.getTable(oids, communityAddressTable);
	}

	/**
 	* Retrieves address index for a community address
 	* @return address index or -1 if no address
 	*/
	public int getAddressIndex(int communityIndex, String address)
	{
		getCommunityAddressTable(communityIndex);
		for (int i = 0, max = communityAddressTable.size(); i < max; i++) {
			Object[] addressRow = communityAddressTable.elementAt(i);
			if (address.equals((String)addressRow[1])) {
				// The address index column is read as Integer, unlike the Long community index.
				return ((Integer)addressRow[0]).intValue();
			}
		}

		return -1;
	}

	/**
 	* Sets write access for a community index
	* @return true if successful
 	*/
	public boolean setWriteAccess(int communityIndex, boolean readwrite)
	{
		// -1 is the not-found result of getCommunityIndex, passed on by the name overload.
		if (communityIndex == -1)
			return false;

		// This PDU type byte is the one every write in this file uses.
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		String oid = snmpCommunityWriteAccessOid + "." + communityIndex;
		SnmpInt val = new SnmpInt(readwrite ? snmpEnabled : snmpDisabled);
		// The binding is added with a null value and then given its value through the element just
		// appended.
		pdu.addNull(new SnmpOID(oid));
		SnmpVarBind vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = val;
		pdu = sm.syncSend(pdu, false);

		// Did it go ok?
		if (pdu == null || pdu.errstat != 0) {
			return false;
		}
		// Keep the cached write-access column in step, as isWritable reads it.
		for (int i = 0, max = communityTable == null ? 0 : communityTable.size(); i < max; i++) {
			Object[] communityRow = communityTable.elementAt(i);
			if (((Long)communityRow[0]).longValue() == communityIndex)
				communityRow[2] = new Integer(readwrite ? snmpEnabled : snmpDisabled);
		}
		return true;
	}

	/**
 	* Sets write access for a community name
	* @return true if successful
 	*/
	public boolean setWriteAccess(String name, boolean readwrite)
	{
		int communityIndex = getCommunityIndex(name);
		return setWriteAccess(communityIndex, readwrite);
	}

	public boolean isWritable(String name)
	{
		getCommunityTable();
		for (int i = 0, max = communityTable.size(); i < max; i++) {
			Object[] communityRow = communityTable.elementAt(i);
			if (name.equals((String)communityRow[1])) {
				// An unknown name also gives false.
				if (((Integer)communityRow[2]).intValue() == snmpEnabled) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
 	* Adds community address to an existing community
	* @return address index or -1 if unsuccessful
 	*/
	public int addAddress(int communityIndex, String address, int trapFormat)
	{
		if (communityIndex == -1)
			return -1;

		// Check if address already there
		int addressIndex = getAddressIndex(communityIndex, address);
		boolean isNewAddress = false;
		if (addressIndex == -1) {
			// A new index is one past the last row's index, e.g. last row 4 gives 5, and 1 for an
			// empty table; this assumes the last row holds the highest index.
			if (communityAddressTable.size() == 0) {
				addressIndex = 1;
			} else {
				Object[] addressRow = communityAddressTable.lastElement();
				addressIndex = ((Integer)addressRow[0]).intValue() + 1;
			}
			isNewAddress = true;
		}

		// Community 2 and address 5 give ".2.5".
		String tableSuffix = "." + communityIndex + "." + addressIndex;
		SnmpVarBind vb;

		// Add the address row if necessary
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		// A new row gets its IP and create-and-go status in the same request as the trap format;
		// an existing row only has its trap format rewritten.
		if (isNewAddress) {
			String oid = snmpCommunityAddressIpOid + tableSuffix;
			SnmpIpAddress val = new SnmpIpAddress(address);
			pdu.addNull(new SnmpOID(oid));
			vb = (SnmpVarBind) pdu.variables.lastElement();
			vb.variable = val;

			oid = snmpCommunityAddressRowStatusOid + tableSuffix;
			SnmpInt ival = new SnmpInt(snmpCreateAndGo);
			pdu.addNull(new SnmpOID(oid));
			vb = (SnmpVarBind) pdu.variables.lastElement();
			vb.variable = ival;
		}

		// Write back the trap format for the community address
		String oid = snmpCommunityAddressTrapFmtOid + tableSuffix;
		SnmpInt val = new SnmpInt(trapFormat);
		pdu.addNull(new SnmpOID(oid));
		vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = val;

		pdu = sm.syncSend(pdu, false);

		// Did it go ok?
		if (pdu == null || pdu.errstat != 0) {
			return -1;
		}

		return addressIndex;
	}

	/**
 	* Adds community address to an existing community
	* @return address index or -1 if unsuccessful
 	*/
	public int addAddress(String name, String address, int trapFormat)
	{
		int communityIndex = getCommunityIndex(name);
		return addAddress(communityIndex, address, trapFormat);
	}

	/**
 	* Removes a community address from an existing community
	* @return false if the device did not remove it
 	*/
	private boolean removeAddress(int communityIndex, String address)
	{
		if (communityIndex == -1)
			return false;

		// Check if address in table
		int addressIndex = getAddressIndex(communityIndex, address);
		if (addressIndex == -1)
			return true;

		String tableSuffix = "." + communityIndex + "." + addressIndex;
		SnmpVarBind vb;

		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		String oid = snmpCommunityAddressRowStatusOid + tableSuffix;
		SnmpInt val = new SnmpInt(snmpDestroy);
		pdu.addNull(new SnmpOID(oid));
		vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = val;
		pdu = sm.syncSend(pdu, false);
		return pdu != null && pdu.errstat == 0;
	}

	/**
	* Removes community address from an existing community
	* @return false if the device did not remove it
	*/
	public boolean removeAddress(String name, String address)
	{
		int communityIndex = getCommunityIndex(name);
		if (communityIndex == -1)
			return false;
		return removeAddress(communityIndex, address);
	}

	/**
 	* Adds new community
	* @return index of new community or -1 if unsuccessful
 	*/
	public int addCommunity(String name, boolean readwrite)
	{
		// If the community already exists, then change access
		int communityIndex = getCommunityIndex(name);

		// Create new community if necessary
		if (communityIndex == -1) {
			if (communityTable.size() == 0) {
				communityIndex = 1;
			} else {
				Object[] communityRow = communityTable.lastElement();
				// Same numbering as addresses: one past the last cached index, or 1 when empty.
				communityIndex = (int)((Long) communityRow[0]).longValue() + 1;
			}

			SnmpPDU pdu = sm.getNewPDU((byte) -93);
			String oid = snmpCommunityNameOid + "." + communityIndex;
			SnmpString str = new SnmpString(name);
			pdu.addNull(new SnmpOID(oid));
			SnmpVarBind vb = (SnmpVarBind) pdu.variables.lastElement();
			vb.variable = str;

			// Set status to create and go
			oid = snmpCommunityRowStatusOid + "." + communityIndex;
			SnmpInt val = new SnmpInt(snmpCreateAndGo);
			pdu.addNull(new SnmpOID(oid));
			vb = (SnmpVarBind) pdu.variables.lastElement();
			vb.variable = val;
			pdu = sm.syncSend(pdu, false);

			// Did it go ok?
			if (pdu == null || pdu.errstat != 0) {
				return -1;
			}

			// Save the new community to the community table
			addToCommunityTable(communityIndex, name, readwrite, snmpActive);
		}

		// Runs for existing and new communities alike.
		if (setWriteAccess(communityIndex, readwrite)) {
			return communityIndex;
		}
		return -1;
	}

	/**
 	* Removes a community (not implemented yet)
 	*/
	public void removeCommunity(String name)
	{
		System.out.println ("Remove Community " + name + " not implemented yet");
	}
}
