package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpVarBind;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DSlider is a JSlider extended to support saving state of the Slider. This
 * allows clients to set an OIDExpr and call setSnmp and have the
 * component automatically query it's state and set it via SNMP.
 *
 * @see JSlider
 *
 */

public class DSlider extends JSlider implements DIF
{

  /**
   * Baseline from the last setSnmpValue or successful write; isAltered compares the current value
   * against it.
   */
  private int originalValue;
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
    if (originalValue == getValue()) 
      return false;
    else
      return true; 
  }

  /**
   * Set the value and update the saved value
   * @param value the integer value of the component
   * @see JSlider#setValue
   */  
  public void setSnmpValue(int value)
  {
    // The baseline comes first, so the listener finds nothing altered and loading writes nothing.
    originalValue = value;
    super.setValue(value);
  }

  /**
   * Set the SnmpManager for this component
   * @param sm SnmpManager object
   */
  public void setSnmpManager(SnmpManager sm)
  {
    // Each call adds another listener, so every settled change is then sent once per call made.
    mySm = sm; 
    addChangeListener(new SliderListener());
  }

  /**
   * Set the value of this slider via SNMP using the 
   * given parameter.
   * 
   * @param sm SnmpManager object
   * @return error code: 0 = OK, 1001 = Error.
 *
 * @see veltanor.util.DIF#setSnmp
   */

  public int setSnmp(SnmpManager sm)
  {

    if(sm == null || oid == null)
      return 1001;
    int err = 0;
    SnmpPDU pdu;

    pdu = sm.getNewPDU((byte)(0xa0 | 3));

    pdu.addNull(new SnmpOID(oid));
    ((SnmpVarBind) pdu.variables.elementAt(0)).variable = new SnmpInt(getValue());
    pdu = sm.syncSend(pdu);
    if (pdu == null)
      err = 1001;
    if (err == 0)
      originalValue = getValue();  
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
    // The old value is what the agent holds, so the listener writes nothing.
    if (isAltered())
      super.setValue(originalValue);  
  }

  public void setUpdated()
  {
    if (isAltered())
      setSnmpValue(getValue());  
  }

/** A class to manage change events for this slider */
  private class SliderListener implements ChangeListener
  {
     public SliderListener() {}
     /**
      * Method invoked when the slider value has changed
      * @param e ChangeEvent
      */
     public void stateChanged(ChangeEvent e) {
         JSlider slid = (JSlider)e.getSource();
         // Sends only once a drag has settled, not for every intermediate position, and only a
         // change from the baseline.
         if (!slid.getValueIsAdjusting() && isAltered()) {
            setSnmp(mySm);  
         }
     }
  }

}  /* end of class DSlider */
