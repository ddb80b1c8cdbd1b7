package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpString;
import Snmp.SnmpVarBind;

/**
* Object for changing the Filters on a device
*/
public final class DFilter
{
	/**
 	* Retrieves the filter index for a filter 'alias' and type
	* @param sm	SnmpManager
	* @param type	filter type
	* @param value	filter alias to find
 	* @return filter index on table or null if not found
 	*/
	public static String find(SnmpManager sm, String type, String value)
	{
		// Have we got the filter?
		// Loop thru the lanpat filter table until we find the filter
		SnmpPDU pdu = sm.getNewPDU((byte) -95);
		// Property keys are built from the type, e.g. type "X" gives
		// "lanPatFiltersXAliasIndexOid".
		String aliasIndexOid = sm.getProperty("lanPatFilters" + type + "AliasIndexOid");
		String aliasOid = sm.getProperty("lanPatFilters" + type + "AliasOid");
		pdu.addNull(new SnmpOID(aliasIndexOid));
		pdu.addNull(new SnmpOID(aliasOid));
		SnmpPDU response;
		while ((response = sm.syncSend(pdu)) != null) {
			// Once the returned OID leaves the index column the walk has run past the last row.
			if (!((SnmpVarBind) response.variables.elementAt(0)).oid.toString().startsWith(aliasIndexOid)) {
				// Didn't find it!
				return null;
			}

			String index = ((SnmpVarBind) response.variables.elementAt(0)).variable.toString();
			String alias = ((SnmpVarBind) response.variables.elementAt(1)).variable.toString();
			System.out.println("Found " + type + " filter: " + index + " " + alias);
			if (alias.equals(value)) {
				return index;
			}

			// No, then move to next filter
			pdu.variables.removeAllElements();
			for (int i = 0; i < 2; i++) {
				pdu.addNull(((SnmpVarBind) response.variables.elementAt(i)).oid);
			}
		}
		return null;
	}

	/**
 	* Retrieves the filter index for a filter type and rms id/string
	* @param sm	SnmpManager
	* @param type	filter type
	* @param rmsId	rms id
 	* @param rmsString	rms string
 	* @return filter index on table or null if not found
 	*/
	public static String find(SnmpManager sm, String type, int rmsId, String rmsString)
	{
		// Have we got the filter?
		// Loop thru the lanpat filter table until we find the filter
		SnmpPDU pdu = sm.getNewPDU((byte) -95);
		String lanPatFilters = "lanPatFilters" + type;
		String rmsIndexOid = sm.getProperty(lanPatFilters + "RmsIndexOid");
		String rmsIdOid = sm.getProperty(lanPatFilters + "RmsIdOid");
		String rmsStringOid = sm.getProperty(lanPatFilters + "RmsStringOid");
		pdu.addNull(new SnmpOID(rmsIndexOid));
		pdu.addNull(new SnmpOID(rmsIdOid));
		pdu.addNull(new SnmpOID(rmsStringOid));
		SnmpPDU response;
		while ((response = sm.syncSend(pdu)) != null) {
System.out.println("Found " + response.printVarBinds());
			// i steps through the bindings in request order: index, id, string.
			int i = 0;
			if (!((SnmpVarBind) response.variables.elementAt(i)).oid.toString().startsWith(rmsIndexOid)) {
				// Didn't find it!
				return null;
			}

			String index = ((SnmpVarBind) response.variables.elementAt(i++)).variable.toString();
			// The RMS id column must hold an SnmpInt, or this cast throws.
			int id = ((SnmpInt) ((SnmpVarBind) response.variables.elementAt(i++)).variable).intValue();
			String string = ((SnmpVarBind) response.variables.elementAt(i++)).variable.toString();
			System.out.println("Found " + type + " filter: " + index + " rms " + id + " " + string);
			if (id == rmsId && string.equals(rmsString)) {
				return index;
			}

			// No, then move to next filter
			pdu.variables.removeAllElements();
			for (i = 0; i < 3; i++) {
				pdu.addNull(((SnmpVarBind) response.variables.elementAt(i)).oid);
			}
		}
		return null;
	}

	/**
 	* Adds filter to the end of filter table
 	* @return index of new filter or null if unsuccessful
 	*/
	private static String addEnd(SnmpManager sm, String type, int rmsId, String rmsString)
	{
		// Retrieve the last row of the lanpat filter table
		int lastIndex;
		SnmpPDU pdu = sm.getNewPDU((byte) -95);
		String lanPatFilters = "lanPatFilters" + type;
		String rmsIndexOid = sm.getProperty(lanPatFilters + "RmsIndexOid");
		String rmsIdOid = sm.getProperty(lanPatFilters + "RmsIdOid");
		String rmsStringOid = sm.getProperty(lanPatFilters + "RmsStringOid");
		String rmsRowStatusOid = sm.getProperty(lanPatFilters + "RmsRowStatusOid");
		lastIndex = 0;
		pdu.addNull(new SnmpOID(rmsIndexOid));
		// Walks the index column to its end; lastIndex ends as the last index read, or 0 for an
		// empty table.
		while (true) {
			SnmpPDU response = sm.syncSend(pdu);
			// A missing response during the walk aborts without creating a row.
			if (response == null) {
				return null;
			}
			if (!((SnmpVarBind) response.variables.elementAt(0)).oid.toString().startsWith(rmsIndexOid)) {
				break;
			}
			lastIndex = ((SnmpInt) ((SnmpVarBind) response.variables.elementAt(0)).variable).intValue();
			pdu.variables.removeAllElements();
			pdu.addNull(((SnmpVarBind) response.variables.elementAt(0)).oid);
		}

		// Add the new filter
		pdu.command = -93;
		pdu.variables.removeAllElements();
		SnmpVarBind vb;

		// The new row goes one past the last index, e.g. last index 7 gives ".8".
		String tableSuffix = "." + Integer.toString(lastIndex + 1);

System.out.println("About to add filter " + lastIndex);
		String oid = rmsIdOid + tableSuffix;
		SnmpInt val = new SnmpInt(rmsId);
		pdu.addNull(new SnmpOID(oid));
		vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = val;

		oid = rmsStringOid + tableSuffix;
		SnmpString str = new SnmpString(rmsString);
		pdu.addNull(new SnmpOID(oid));
		vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = str;

		int status = Integer.parseInt(sm.getProperty("snmpCreateAndGo"));
		oid = rmsRowStatusOid + tableSuffix;
		val = new SnmpInt(status);
		pdu.addNull(new SnmpOID(oid));
		vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = val;
		pdu = sm.syncSend(pdu);

		// Did it go ok?
		if (pdu == null) {
			return null;
		}

		// The bare index, e.g. "8", as find returns it.
		return (Integer.toString(lastIndex + 1));
	}

	/**
 	* Finds or adds filter to the end of table
 	* @return index of new filter or null if unsuccessful
 	* @see #find
 	* @see #addEnd
 	*/
	public static String add(SnmpManager sm, String type, int rmsId, String rmsString)
	{
System.out.println("Add filter " + type + " " + rmsId + " " + rmsString);
		// Looking up first keeps the same RMS id and string from being added twice.
		String index = DFilter.find(sm, type, rmsId, rmsString);
		if (index != null) {
			return index;
		}

		return DFilter.addEnd(sm, type, rmsId, rmsString);
	}

	/**
 	* Removes filter from the table
 	* @see #find
 	*/
	public static void remove(SnmpManager sm, String type, int rmsId, String rmsString)
	{
System.out.println("Remove filter " + type + " " + rmsId + " " + rmsString);
		String index = DFilter.find(sm, type, rmsId, rmsString);
		if (index == null) {
			return;
		}

System.out.println("Delete filter " + index);
		// The index found is used as the row suffix of the row status column.
		String oid = sm.getProperty("lanPatFilters" + type + "RmsRowStatusOid") + "." + index;
		int status = Integer.parseInt(sm.getProperty("snmpDestroy"));
		// A failed delete is only logged.
		if (!sm.set(oid, status)) {
			System.out.println("Could not delete filter " + index);
		}
		return;
	}
}
