package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpIpAddress;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpUnsignedInt;
import Snmp.SnmpVarBind;

/**
* This class handles the various tasks that must run in order to support the operations of 
* the DAccess system. This includes all of the IPAC funcitonality
*/

public final class DIpac {


	/*
	* the getTableEntry method walks the IPAC table with snmp getnext requests.
	* It returns the index of the entry whose IP address matches
	* the given string. It will return 'null' once the walk leaves the table
	* or a request gets no reply.
	*/
	public static String getTableEntry(SnmpManager manager, String searchString){
		// -95 (0xa1) is the getnext request
		SnmpPDU reqPdu = manager.getNewPDU((byte)(-95)); 
		// Both the index column and the IP address column are requested, so each getnext reply
		// carries an index and an address from the same row.
		String indexOid = manager.getProperty("ipacIndexOid"); 
		reqPdu.addNull(new SnmpOID(indexOid)); 
		String addressOid = manager.getProperty("ipacIpAddressOid"); 
		reqPdu.addNull(new SnmpOID(addressOid)); 

		// The call returns on a match, once the walk leaves the table, or when a reply is missing.
		while(true) {
			SnmpPDU reqReplyPDU = manager.syncSend(reqPdu); 
			if(reqReplyPDU == null) return null; // no reply, no entry found
			// compute the answer
			// first check that the PDU returned was correct
			SnmpOID returnedOid  = ((SnmpVarBind)reqReplyPDU.variables.elementAt(0)).oid;
			// The walk ends when the first varbind's OID no longer starts with the index column
			// OID. That means the agent has moved past this table.
			if(!returnedOid.toString().startsWith(indexOid)) {
				return null;
			}
			// check if the variable is a match
			String returnedIndex = ((SnmpVarBind)reqReplyPDU.variables.elementAt(0)).variable.toString();
			// The second varbind is the address of the same row. It is compared as text, so
			// searchString must be in the form that the variable's toString produces.
			String foundString = ((SnmpVarBind)reqReplyPDU.variables.elementAt(1)).variable.toString();
			if(foundString.equals(searchString)) return returnedIndex;
			// have to recreate this beast ....
			reqPdu.variables.removeAllElements();
			// The next getnext starts from the two OIDs just returned, so both columns advance
			// together one row at a time.
			for(int i=0;i<2;i++) {
				reqPdu.addNull(((SnmpVarBind)reqReplyPDU.variables.elementAt(i)).oid);
			}
		}
	}

	// ------------------------------------------------------------------
	/*
	* This method gets the destination site name for the entry
	* having the index
	*/
	public static String getEntrySite(SnmpManager manager, String index)
	{
		// A null index returns null without sending anything.
		if(index == null) return null;
		// -96 (0xa0) is the get request.
		SnmpPDU reqPdu = manager.getNewPDU((byte)(-96)); 
		// The index follows a dot, e.g. index "7" gives "<ipacDestOid>.7".
		String reqOid = manager.getProperty("ipacDestOid") + "." + index;
		reqPdu.addNull(new SnmpOID(reqOid)); 
		SnmpPDU reqReplyPDU = manager.syncSend(reqPdu); 
		if(reqReplyPDU == null) return null; 
		return ((SnmpVarBind)reqReplyPDU.variables.elementAt(0)).variable.toString();
	}


	// ------------------------------------------------------------------
	/*
	* this method destroys the table row having the index
	*/
	public static boolean deleteTableEntry(SnmpManager manager, String index)
	{
		// -93 (0xa3) is the set request.
		SnmpPDU reqPdu = manager.getNewPDU((byte)(-93)); 
		String reqOid = manager.getProperty("ipacRowStatusOid") + "." + index;
		// The destroy value comes from the "snmpDestroy" property. If that property is missing or
		// not a number, parseInt throws NumberFormatException.
		SnmpInt si = new SnmpInt(Integer.parseInt(manager.getProperty("snmpDestroy")));
		reqPdu.addNull(new SnmpOID(reqOid)); 
		((SnmpVarBind)reqPdu.variables.lastElement()).variable = si; 
		SnmpPDU reqReplyPDU = manager.syncSend(reqPdu); 
		// Only a missing reply counts as failure. The reply's contents are not inspected.
		if(reqReplyPDU == null) return false; 
		return true;
	}



	// ------------------------------------------------------------------
	// method to add an entry to the IP Address table
	// returns the new index for the added element, 0 if error
	// "0" is reserved for an error
	public static long addEntry(SnmpManager manager, String ipAddress, String subnetMask, String site)
	{
		// increment the number and retrive the index
		//  First get the IPAC index & be sure it is unique
		long newIpacIndex = 1; 
        // This walks the index column to its last entry, and the new index is that value plus one.
        // For example, with indexes 1, 2 and 5 the new index is 6. An empty table keeps 1.
        SnmpPDU reqPdu = manager.getNewPDU((byte)(-95)); 
        String reqOid = manager.getProperty("ipacIndexOid"); 
		reqPdu.addNull(new SnmpOID(reqOid)); 
		boolean carryOn = true; 
		while(carryOn) {
			SnmpPDU reqReplyPDU = manager.syncSend(reqPdu); 
			// A missing reply is an error, as for the add request below.
			if(reqReplyPDU == null) return 0;
			SnmpOID returnedOid = ((SnmpVarBind)reqReplyPDU.variables.elementAt(0)).oid; 
			if(returnedOid.toString().startsWith(reqOid))
			{
				// The index column must hold an unsigned integer, or this cast throws
				// ClassCastException.
				newIpacIndex = ((SnmpUnsignedInt)((SnmpVarBind)reqReplyPDU.variables.elementAt(0)).variable).longValue(); 
				newIpacIndex++;
				reqPdu.variables.removeAllElements(); 
				reqPdu.addNull(((SnmpVarBind)reqReplyPDU.variables.elementAt(0)).oid); 
			}
			else 
				carryOn = false; 
		}
	
		// ok, now fire off the add request
		String reqIndex = "." + Long.toString(newIpacIndex); 

		// First, the PDU is now a "set" request (0xa3) or (-93 byte)

		reqPdu.variables.removeAllElements(); 
		// The same PDU object is reused and turned into a set carrying all four columns of the new
		// row.
		reqPdu.command = -93; 

		// PROP ipacDestOid: Destination object ID

		
		/* for IPAC */
		reqOid = manager.getProperty("ipacDestOid") + reqIndex; 
		// The site must be an integer string. NumberFormatException is not caught here.
		SnmpInt si = new SnmpInt(Integer.parseInt(site)); 
		reqPdu.addNull(new SnmpOID(reqOid)); 
		((SnmpVarBind)reqPdu.variables.lastElement()).variable = si; 

		// -------------------------------------------------------------------------------------------
		// PROP ipacIpAddressOid: IP Address

		reqOid = manager.getProperty("ipacIpAddressOid") + reqIndex; 
		SnmpIpAddress sip = new SnmpIpAddress(ipAddress); 
		reqPdu.addNull(new SnmpOID(reqOid)); 
		((SnmpVarBind)reqPdu.variables.lastElement()).variable = sip; 

		// -------------------------------------------------------------------------------------------

		// PROP ipacMaskOid: Subnet Mask 

		reqOid = manager.getProperty("ipacMaskOid") + reqIndex; 
		SnmpIpAddress sipm = new SnmpIpAddress(subnetMask); 
		reqPdu.addNull(new SnmpOID(reqOid)); 
		((SnmpVarBind)reqPdu.variables.lastElement()).variable = sipm; 

		// -------------------------------------------------------------------------------------------

		// PROP ipacRowStatusOid: Table Row Status 
		// PROP snmpCreateAndGo: set active
		// this operation sets this peer active

		reqOid = manager.getProperty("ipacRowStatusOid") + reqIndex; 
		// The row status value comes from the "snmpCreateAndGo" property and goes in the same PDU
		// as the row's other columns.
		si = new SnmpInt(Integer.parseInt(manager.getProperty("snmpCreateAndGo"))); 
		reqPdu.addNull(new SnmpOID(reqOid)); 
		((SnmpVarBind)reqPdu.variables.lastElement()).variable = si; 

		// -------------------------------------------------------------------------------------------
		// trap "error" (timeout)
		SnmpPDU reqReplyPDU = manager.syncSend(reqPdu); 
		// Returning 0 cannot clash with a real index, because newIpacIndex starts at 1 and only
		// increases.
		if(reqReplyPDU == null) 
		{
			System.out.println("Trouble adding IPAC entry!"); 
			return 0; 
		}
		return newIpacIndex; 
	}
	// ------------------------------------------------------------------
	/*
	* this method sets the destination site of the entry having the index
	*/
	public static boolean setEntry(SnmpManager manager, String index, String siteName)
	{
		SnmpPDU reqPdu = manager.getNewPDU((byte)(-93)); 
		String reqOid = manager.getProperty("ipacDestOid") + "." + index;
		// siteName must be an integer string, or parseInt throws.
		SnmpInt si = new SnmpInt(Integer.parseInt(siteName));
		reqPdu.addNull(new SnmpOID(reqOid)); 
		((SnmpVarBind)reqPdu.variables.lastElement()).variable = si; 
		SnmpPDU reqReplyPDU = manager.syncSend(reqPdu); 
		if(reqReplyPDU == null) return false; 
		return true;
	}



	// ----------------------------------------------------------------------
	/*
	* this method will send an enable parameter to the IPAC. If true, it sets the
	* IPAC enabled call. If false, it disables it
	*/
	public static boolean setIPAddressConnect(SnmpManager manager, boolean ipacEnabled)
	{
		SnmpPDU reqpdu = manager.getNewPDU((byte)(-93)); 
		String reqoid = manager.getProperty("ipacEnableOid");
		// The value sent is the "snmpEnabled" or "snmpDisabled" property, chosen by the flag.
		SnmpInt si = new SnmpInt(Integer.parseInt(manager.getProperty(ipacEnabled?"snmpEnabled":"snmpDisabled")));
		reqpdu.addNull(new SnmpOID(reqoid)); 
		((SnmpVarBind)reqpdu.variables.lastElement()).variable = si; 
		SnmpPDU reqReplyPDU = manager.syncSend(reqpdu); 
		if(reqReplyPDU == null) return false; 
		return true;
	}
}	// closes the class DIpac
