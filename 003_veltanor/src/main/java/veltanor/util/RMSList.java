package veltanor.util;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpString;
import Snmp.SnmpVarBind;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * This class is a specialized version of the JList class which is pre-configured
 * to handle a list of remote monitoring sites or rms instances. It provides
 * simple update routines to load and configure rms. Each rms has associated with it
 * an instance and an alias. It extends JList and sets the selectable state to
 * single.</p>
 *
 */

public final class RMSList extends JList {

  /**
   * Parallel to rmsModel: the instance at index i belongs to the alias at index i, so every insert
   * and removal must touch both. addName keeps instances in ascending numeric order.
   */
  private Vector instanceVector;
  private DefaultListModel rmsModel;
  private String rmsIndexOid;
  private String rmsAliasOid;
  /**
   * Upper bound for instances; getValues lowers it to the first template site's id.
   */
  private String rmsLimitString;
  private String rmsRowStatusOid;
  private String rmsManualCallOid;
  private String rmsForceDisconnectOid;
  private String rmsDNOid;
  private String rmsGroupOid;
  private int snmpDestroy;
  private int snmpTrue;
  private int createAndGo;

/**
 * Snmp connection object
 */
  private SnmpManager sm;

  /**
  * Create the new RMSList with the connection to the Snmp agent and
  * use the configuration manager to initialize its parameters.
  * See the table below.</p>
  * <blockquote>
  * <pre>
  * variables initialized 
  * 'rmsIndexOid'       get data from rmsIndexOid in cfg
  * 'rmsAliasOid'       get data from rmsAliasOid in cfg
  * 'rmsLimitString'    initialize to "40"
  * 'rmsRowStatusOid'   get data from rmsRowStatusOid in cfg
  * 'rmsManualCallOid'  get data from rmsManualCallOid in cfg
  * 'rmsForceDisconnectOid' get data from rmsForceDisconnectOid in cfg  
  * 'rmsDNOid'          get data from snmp.storedNumber1Oid  
  * 'rmsGroup'          get data from rmsGroupIdOid
  * 'createAndGo'       initialize to "snmpCreateAndGo" value.
  * 'snmpTrue'          initialize to the "snmpTrue" value
  * 'snmpDestroy'       initialize to the "snmpDestroy" value
  * </pre>
  * </blockquote>
 * @param sm Snmp connection object
  */

  public RMSList(SnmpManager sm) {
    
    rmsModel = new DefaultListModel();
    instanceVector = new Vector();
    setModel(rmsModel);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.sm = sm;
    rmsIndexOid = sm.getProperty("rmsIndexOid");
    rmsAliasOid = sm.getProperty("rmsAliasOid");
    rmsLimitString = "40";
    rmsManualCallOid = sm.getProperty("rmsManualCallOid");
    rmsForceDisconnectOid = sm.getProperty("rmsForceDisconnectOid");
    rmsDNOid = sm.getProperty("snmp.storedNumber1Oid");
    rmsGroupOid = sm.getProperty("rmsGroupIdOid");
    // These properties must hold decimal integers; a missing or non-numeric value throws
    // NumberFormatException here.
    createAndGo = Integer.parseInt(sm.getProperty("snmpCreateAndGo"));
    rmsRowStatusOid = sm.getProperty("rmsRowStatusOid");
    snmpTrue = Integer.parseInt(sm.getProperty("snmpTrue"));
    snmpDestroy = Integer.parseInt(sm.getProperty("snmpDestroy"));
  }

  /**
   * Clear the list and the instanceVector
   */
  public void clearNameList()
  {

    // Both collections are cleared together to stay aligned; an empty list is left alone.
    if (instanceVector.size() > 0)
    {
      instanceVector.removeAllElements();
      rmsModel.removeAllElements();
      revalidate();
    }
  }

  /**
   *  Insert the name to list. List elements are sorted by instance.
   *  <blockquote>
   *  <pre>
   *  instancestr  instance string
   *  namestr         the alias name associated with instance
   *  </pre>
   *  </blockquote>
   * @param instancestr the instance to be added
   * @param namestr the corresponding alias for the instance
   */
  public void addName(String instancestr, String namestr) {

    System.out.println("Add RMS " + instancestr + " " + namestr);

    int index = 0;
    // instancestr must be a decimal integer, or parsing throws.
    int newinst = Integer.parseInt(instancestr);
    int size = instanceVector.size();

    if (size == 0) {
      instanceVector.addElement(instancestr);
      rmsModel.addElement(namestr);
    } else {
      for (index = 0; index < size; index++) {
        // Strict less-than puts a duplicate instance after its equals. Adding 5 to 1, 3, 7 inserts
        // at index 2.
        if (newinst < Integer.parseInt((String) instanceVector.elementAt(index))) {
          instanceVector.insertElementAt(instancestr, index);
          rmsModel.insertElementAt(namestr, index);
          revalidate();
          return;
        }
      }
      instanceVector.addElement(instancestr);
      rmsModel.addElement(namestr);
    }
    revalidate();
  }

  /**
   *  Get the instance for a given name. This makes the assumption that
   *  each name is unique.
   *
   *  @param nameStr  the name to search for
   *  @return the instance for this name.
   */
  public String getInstanceStr(String nameStr) {

    // The first matching alias wins when names repeat.
    int i = rmsModel.indexOf(nameStr);

    System.out.println("Index to " + nameStr + " is " + i);
    if (i < 0)
      return null;
    return (String) instanceVector.elementAt(i);
  }

  /**
   * Get the index for the given instanceStr
   * @param instanceStr instance string
   * @return index
   */
  private int getInstanceIndex(String instanceStr) {

    return instanceVector.indexOf(instanceStr);
  }

  /**
   * Get the selected id (instance).
   * @return The instance at the current selected index
   */
  public String getSelectedInstanceStr() {

    int index;
    index = getSelectedIndex();
    if (index < 0)
      return null;
    return (String) instanceVector.elementAt(index);
  }

  /**
   * Set the current selected instance
   * @param instanceStr the instance to be selected
   */
  public void setSelectedInstanceStr(String instanceStr) {

    // An unknown instance leaves the selection unchanged.
    int idx = instanceVector.indexOf(instanceStr);

    if (idx != -1) {
      setSelectedIndex(idx);
      revalidate();
    }
    return;
  }

  /**
   * Get the selected String for the given list element.
   * For example the name associated with this instance.
   * @return  the name at the current selected index
   */
  public String getSelectedName() {

    String nameStr;

    nameStr = (String) getSelectedValue();
    if (nameStr != null)
      return nameStr;
    return "";
  }

  /**
   * Get the name string associated with the given instance.
   * @param instance instance number
   * @return the name associated with this instance
   */
  public String getName(int instance) {

    String instStr = Integer.toString(instance);
    int index = instanceVector.indexOf(instStr);

    if (index != -1)
      return (String) rmsModel.getElementAt(index);
    return "";
  }

  /**
   * Update the name for the current selected instance of the List
   * @param nameStr name string
   */
  public void updateName(String nameStr) {

    int index;

    index = getSelectedIndex();
    if (index < 0)
      return;
    // Changes only the displayed alias; nothing is sent to the agent.
    rmsModel.set(index, nameStr);
    revalidate();
  }

  /**
   * Get an unused instance.
   * @return The first unused instance in sequence. It checks the current 
 * instances in the list for any holes and returns the 1st one it finds.
   * If no holes are found, it returns the next one in sequence.
   */
  public String getAvailableInstance() {

    // Instance 0 is not used, so the default limit of 40 allows at most 39 sites.
    int max = new Integer(rmsLimitString).intValue() - 1;  // remote site 0 dos not exist!
    int nofInstances = instanceVector.size();

    // Returns "" rather than null when full.
    if (nofInstances >= max)
      return "";
    // Relies on the sorted order starting at 1: the first index whose instance differs from i + 1
    // marks a hole. Instances 1, 2, 4 give "3"; 1, 2, 3 give "4".
    for (int i = 0; i < nofInstances; i++) {
      if ((i + 1) != Integer.parseInt((String) instanceVector.elementAt(i)))
        return (Integer.toString(i + 1));
    }
    return (Integer.toString(nofInstances + 1));
  }

  /**
   * Get the instance for the current RMS in the list, or
   * get a new available instance.
   * @return the instance for the current selection, or getAvailableInstance
   */
  public String getSiteInstance() {

    String instStr = getSelectedInstanceStr();
    if (instStr != null)
      return instStr;
    // May return "" when no instance is free.
    return (getAvailableInstance());
  }

  /**
   * Go through the entire RMS table and get all available
   * instances and their associated names.
   */
  public void getValues() {

    SnmpPDU pdu, npdu;
    SnmpVarBind vb[] = new SnmpVarBind[2];
    int i;
    String id;
    String name;

    // Walks the table by repeatedly requesting the entries after the OIDs last returned.
    pdu = sm.getNewPDU((byte)(0xa0 | 1));
    pdu.addNull(new SnmpOID(rmsIndexOid));
    pdu.addNull(new SnmpOID(rmsAliasOid));
    for (;;) {
      npdu = sm.syncSend(pdu);
      if (npdu == null)
        break;
      vb[0] = (SnmpVarBind) npdu.variables.elementAt(0);
      // Stops once the index column leaves the rmsIndexOid subtree, which marks the end of the
      // table.
      if (!vb[0].oid.toString().startsWith(rmsIndexOid))
        break;
      i = 0;
      // vb[0] holds the index, and vb[1], fetched next, holds the alias.
      id = vb[i++].variable.toString();
      vb[i] = (SnmpVarBind) npdu.variables.elementAt(i);
      name = vb[i].variable.toString();

      // check if it is a template
      if (name.endsWith("_TEMPLATE")) {
        // The first row whose alias ends in "_TEMPLATE" ends the walk, and its id becomes the
        // instance limit. A template at 12 allows 11 sites.
        System.out.println("First template site is " + id + " " + name);
        rmsLimitString = id;
        break;
      }

      // Appends to whatever the list already holds; call clearNameList first to reload.
      addName(id, name);
      // The next request asks for the entries following the OIDs just returned.
      pdu.variables.removeAllElements();
      for (i = 0; i < vb.length; i++)
        pdu.addNull(vb[i].oid);
    }
  }

  /**
   * General implementation to set a value for given instance.
   * @param oid       oid string
   * @param value       value for the oid
   * @param instStr the instance number
   * @return true of successful, else false
   */

  private boolean setInstanceValue(String oid, int value, String instStr) {

    // No request is sent for a missing instance, such as when nothing is selected.
    if (instStr == null)
      return false;

    SnmpPDU pdu;
    SnmpInt si;
    String doid;

    pdu = sm.getNewPDU((byte)(0xa0 | 3));

    // The instance is appended as the last OID component, giving oid + ".5" for instance 5.
    doid = oid + "." + instStr;
    si = new SnmpInt(value);
    pdu.addNull(new SnmpOID(doid));
    ((SnmpVarBind) pdu.variables.lastElement()).variable = si;
    // Success means only that syncSend returned a reply.
    if (sm.syncSend(pdu) == null)
      return false;
    return true;
  }

  /**
   * Delete the site with the given instance
   * @param instanceStr the site's instance
   * @return true if deleted successfully, else false
   */

  public boolean deleteSite(String instanceStr) {

    int idx = instanceVector.indexOf(instanceStr);

    if (idx != -1) {

      // Local entries are removed only after the agent accepts the destroy, which keeps both
      // collections aligned.
      if (setInstanceValue(rmsRowStatusOid, snmpDestroy, instanceStr)) {
        System.out.println("Site deleted");
        instanceVector.removeElementAt(idx);
        rmsModel.removeElementAt(idx);
        return true;
      } else {
        return false;
      }
    }
    // An instance not in the list, including null when nothing is selected, counts as deleted, and
    // nothing is sent.
    return true;
  }

  /**
   * Delete the currentl selected remote site.
   * @return true if successful, false otherwise
   */

  public boolean deleteSelectedSite() {

    return (deleteSite(getSelectedInstanceStr()));
  }

  /** Initiate the call for a given site.
   * @param instanceStr the site's instance string
   * @return true if successful, else false
   */

  public boolean callSite(String instanceStr) {

    return (setInstanceValue(rmsManualCallOid, snmpTrue, instanceStr));
  }

  /**
   * Initiate the call for the currently selected remote site.
   * @return true if successful, false otherwise
   */

  public boolean callSelectedSite() {

    return (setInstanceValue(rmsManualCallOid, snmpTrue, getSelectedInstanceStr()));
  }

  /**
   * Disconnect the call for the site with the given instance.
   * @param instanceStr  the remote site's instance
   * @return true if successful, false otherwise
   */

  public boolean disconnectSite(String instanceStr) {

    return (setInstanceValue(rmsForceDisconnectOid, snmpTrue, instanceStr));
  }

  /**
   * Disconnect the call for the currently selected remote monitoring site.
   * @return true if successful, false otherwise
   */

  public boolean disconnectSelectedSite() {

    return (setInstanceValue(rmsForceDisconnectOid, snmpTrue, getSelectedInstanceStr()));
  }

  /**
   * Create a new site with the given name, DN, and group id.
   * This operation internally determines and allocates an available
   * unused instance. If it successful, it returns the instance, otherwise
   * it returns null.
   * @param name name of the new site
   * @param dn   the site's dialing number
   * @param groupId group number
   * @return     instance of the site if successful, null otherwise
   */

  public String createNewSite(String name, String dn, int groupId) {

    SnmpPDU pdu;
    String instance;
    String doid;
    SnmpString s;
    SnmpInt si;

    // The instance is reserved only by the addName at the end; until then getAvailableInstance
    // would return it again.
    instance = getAvailableInstance();
    if (instance.equals("")) {
      System.out.println("Could not get instance for new site!");
      return null;
    }

    System.out.println("Create new site " + name + " " + dn + " " + instance);
    // Alias and row status go in one request, so the row is created together with its name.
    pdu = sm.getNewPDU((byte)(0xa0 | 3));

    // Set the Alias Name for the instance
    doid = rmsAliasOid + "." + instance;
    s = new SnmpString(name);
    pdu.addNull(new SnmpOID(doid));
    ((SnmpVarBind) pdu.variables.lastElement()).variable = s;

    // Set the Row Status
    doid = rmsRowStatusOid + "." + instance;
    si = new SnmpInt(createAndGo);
    pdu.addNull(new SnmpOID(doid));
    ((SnmpVarBind) pdu.variables.lastElement()).variable = si;

    if (sm.syncSend(pdu) == null) {
      System.out.println("Trouble creating new Remote Site!");
      return null;
    }
    // The same PDU is reused with its bindings cleared.
    pdu.variables.removeAllElements();

    // Set the RMS DN
    doid = rmsDNOid + "." + instance + ".1";
    // The DN sits under a further ".1" component, giving rmsDNOid + ".5.1" for instance 5.
    s = new SnmpString(dn);
    pdu.addNull(new SnmpOID(doid));
    ((SnmpVarBind) pdu.variables.lastElement()).variable = s;

    if (sm.syncSend(pdu) == null) {  // undo the changes
      System.out.println("Trouble setting RMS DN!");
      // the new instance is not in the list yet, so destroy its row directly
      if (!setInstanceValue(rmsRowStatusOid, snmpDestroy, instance))
        System.out.println("Trouble deleting RMS!");
      return null;
    }
    pdu.variables.removeAllElements();

    // Set the Group Id
    doid = rmsGroupOid + "." + instance;
    si = new SnmpInt(groupId);
    pdu.addNull(new SnmpOID(doid));
    ((SnmpVarBind) pdu.variables.lastElement()).variable = si;

    // A failed group write is only logged; the site is still added and returned.
    if (sm.syncSend(pdu, false) == null) {

      System.out.println("Trouble setting RMS Group!");
    }
    addName(instance, name);
    return instance;
  }
} /* end of class RMSList */
