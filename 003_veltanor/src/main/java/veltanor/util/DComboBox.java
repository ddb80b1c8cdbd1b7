package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpVarBind;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class DComboBox extends JComboBox implements DIF
{
	private int originalSelectedIndex;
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
		if (originalSelectedIndex == getSelectedIndex()) {
			return false;
		}
		return true;
	}
	
	public void setSnmpSelectedIndex(int index)
	{
		// The baseline comes first, so the listener finds nothing altered and writes nothing.
		originalSelectedIndex = index;
		setSelectedIndex(index);
	}
	
	public void setSnmpManager(SnmpManager sm)
	{
		this.mySm = sm;
		// Each call adds another listener, so calling it twice sends every selection twice.
		addItemListener(new ComboListener());
	}
	
	/**
	 * Returns 0 on success and 1001 when the manager or OID is missing or no response arrives.
	 */
	public int setSnmp(SnmpManager sm)
	{
		if (sm == null || oid == null) {
			return 1001;
		}
		
		int ret = 0;
		
		// Build the PDU
		SnmpPDU pdu = sm.getNewPDU((byte) -93);
		pdu.addNull(new SnmpOID(oid));
		
		// Map the value to the selected option
		SnmpInt val = new SnmpInt(getSelectedIndex() + 1);
		// The binding added above is the only one.
		SnmpVarBind vb = (SnmpVarBind) pdu.variables.elementAt(0);
		vb.variable = val;
		
		if ((pdu = sm.syncSend(pdu)) == null) {
			ret = 1001;
			System.out.println("Could not set ComboBox Value");
		}
		
		// If it made it, then save it
		if (ret == 0) {
			originalSelectedIndex = getSelectedIndex();
		}
		return ret;
	}
	
	public void revert()
	{
		if (isAltered()) {
			// The old value is what the device holds, so the listener writes nothing.
			super.setSelectedIndex(originalSelectedIndex);
		}
	}
	
	public void setUpdated()
	{
		if (isAltered()) {
			setSnmpSelectedIndex(getSelectedIndex());
		}
	}
	
	// ComboBox listener class
	private class ComboListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent itemEvent)
		{
			// Deselect events are ignored so one change sends one write, not two, and only a change
			// from the baseline is written.
			if ((itemEvent.getStateChange() == ItemEvent.SELECTED) && isAltered()) {
				setSnmp(mySm);
			}
		}
	}
}
