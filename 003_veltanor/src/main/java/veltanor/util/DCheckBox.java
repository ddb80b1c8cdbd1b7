/*
 * Check box bound to one SNMP OID that remembers a baseline value, so it can report a change, undo
 * it, or send its current state to the device. setSnmpSelected loads a device value as the
 * baseline. A successful setSnmp makes the sent state the new baseline.
 */
package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpVarBind;

import javax.swing.JCheckBox;

public class DCheckBox extends JCheckBox implements DIF
{
	private boolean originalValue;
	private SnmpManager mySm;
	private String oid;
	
	public void setOidExpr(String oid)
	{
		this.oid = oid;
	}
	
	public String getOidExpr()
	{
		return oid;
	}
	
	public boolean isAltered()
	{
		if (originalValue == isSelected()) {
			return false;
		}
		return true;
	}
	
	public DCheckBox(String text)
	{
		super(text);
	}
	
	public void setSnmpSelected(boolean b)
	{
		super.setSelected(b);
		this.originalValue = b;
	}
	
	public void setSnmpManager(SnmpManager sm)
	{
		this.mySm = sm;
	}
	
	public int setSnmp(SnmpManager sm)
	{
		if (sm == null || oid == null) {
			// 1001 marks failure, both for a missing manager or OID and for a send that gets no
			// response.
			return 1001;
		}
		
		int ret = 0;
		
		// Build the PDU (1 = selected, 2 = not selected)
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		SnmpInt val = new SnmpInt(isSelected() ? 1 : 2);
		pdu.addNull(new SnmpOID(oid));
		SnmpVarBind vb = (SnmpVarBind) pdu.variables.lastElement();
		vb.variable = val;
		
		if ((pdu = sm.syncSend(pdu)) == null) {
			ret = 1001;
		}
		
		// If it made it, then save it
		if (ret == 0) {
			originalValue = isSelected();
		}
		return ret;
	}
	
	public void revert()
	{
		if (isAltered()) {
			super.setSelected(originalValue);
		}
	}
	
	public void setUpdated()
	{
		if (isAltered()) {
			setSnmpSelected(isSelected());
		}
	}
}
