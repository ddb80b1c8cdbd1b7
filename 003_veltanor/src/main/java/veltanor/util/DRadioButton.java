package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpVarBind;

import javax.swing.JRadioButton;

/**
 * DRadioButton is a JRadioButton extended to support saving state of the Button. This
 * allows clients to set an OIDExpr and call setSnmp and have the
 * component automatically query its state and set it via SNMP.
 *
 * @see JRadioButton
 *
 */

public class DRadioButton extends JRadioButton implements DIF
{

  /**
   * Baseline from the last read or successful write. It starts false, so a button built with state
   * true reports altered until setSnmpSelected or a successful setSnmp.
   */
  private boolean originalValue;
  private SnmpManager mySm;
  private String oid;
 
  /**
   * Set the OID for this component
   * @param sOIDExpr the OID string
   */
  public void setOidExpr(String sOIDExpr) { oid = sOIDExpr; }

  /**
   * Get the OID for this component
   * @return the OID string
   */
  public String getOidExpr() { return oid; }

  /**
   * Has this component been altered.
   * @return true if altered else false
   * @see veltanor.util.DIF#isAltered
   */
  public boolean isAltered() 
  { 
    if (originalValue == isSelected()) 
      return false;
    else
      return true; 
  }

  /**
   * Instantiate this class with showing the correct state
   * @param text the button's label
   * @param state the inital state boolean value
   */

  public DRadioButton(String text, boolean state)
  {

    super(text, state);
  }

  /**
   * Set the Selected boolean value and update the saved state value
   * @param state the boolean value of the button
   */

  public void setSnmpSelected(boolean state)
  {

    super.setSelected(state);
    originalValue = state;
  }

  /**
   * Set the SnmpManager for this component
   * @param sm SnmpManager object
   */
  public void setSnmpManager(SnmpManager sm) { mySm = sm; }

  /**
   * Set the value of this button via SNMP using the 
   * given parameter.
   * 
   * @param sm SnmpManager object
   * @return error code: 0 = OK, 1001 = Error.
 *
 * @see veltanor.util.DIF#setSnmp
   */

  public int setSnmp(SnmpManager sm)
  {

    // No request is sent without a manager and an OID; 1001 is the only error code returned.
    if(sm == null || oid == null)
      return 1001;

    int err = 0;
    SnmpPDU pdu;
    SnmpInt si;

    pdu = sm.getNewPDU((byte)(0xa0 | 3));
    // A selected button is written as 1 and a cleared one as 2, never 0.
    si = new SnmpInt(isSelected() ? 1 : 2);
    pdu.addNull(new SnmpOID(oid));

    ((SnmpVarBind) pdu.variables.lastElement()).variable = si;

    // Any non-null reply counts as success. The baseline moves only then, so a failed write stays
    // altered and revert can still undo it.
    pdu = sm.syncSend(pdu);
    if (pdu == null)
      err = 1001;
    if (err == 0)
      originalValue = isSelected();  
    return err;
  }

  /**
   * Revert back to the original state, that is; undo the current change and
   * replace back to the original value.
   * 
   * @see veltanor.util.DIF#revert
   */
  public void revert()
  {
    // Bypasses setSnmpSelected so the baseline is kept.
    if (isAltered())
      super.setSelected(originalValue);
  }

  /**
   * This method is called once this object has been updated (via SNMP)
   * 
   * @see veltanor.util.DIF#setUpdated
   */
  public void setUpdated()
  {
    if (isAltered())
      setSnmpSelected(isSelected());
  }

}  /* end of class DRadioButton */
