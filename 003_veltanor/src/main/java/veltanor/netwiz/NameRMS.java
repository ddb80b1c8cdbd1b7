/*
 * Shows a wizard panel where the user names a site and then stores that name on the agent over
 * SNMP. init reads OIDs and row-status values from the manager's properties, builds the shared
 * site list if there isn't one yet, and lays out the text field. enterPanel loads the selected
 * site's name and instance from that list and decides whether this is a new site (empty name) or
 * an edit. exitPanel runs only when the text has changed: it rejects a name held by another
 * instance, sends one SetRequest, and on success records the name in the shared list. init must
 * run first, because the other methods use the fields it sets.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpPDU;
import Snmp.SnmpString;

import veltanor.util.DIF;
import veltanor.util.DLabeledTextField;
import veltanor.util.RMSList;
import veltanor.util.SnmpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;

public final class NameRMS extends NWPanel {
    private DLabeledTextField siteName;
    private String rmsAliasOid;
    private String rowStatusOid;
    /**
     * Row-status value sent with a new site's alias. It is parsed in init, so a missing or
     * non-numeric property makes init throw NumberFormatException.
     */
    private int createAndGo;
    private int active;
    /**
     * enterPanel resets this every time, so it always describes the site currently shown.
     */
    private boolean creatingSite = true;
    private String siteInstance;

    public void init() {
        title = rb.getString("nameRMS.title");
        helpFiles.addElement(rb.getString("nameRMS.helpFile"));
        setHelpFileIndex(0);
        rmsAliasOid = sm.getProperty("rmsAliasOid");
        rowStatusOid = sm.getProperty("rmsRowStatusOid");
        createAndGo = Integer.parseInt(sm.getProperty("snmpCreateAndGo"));
        active = Integer.parseInt(sm.getProperty("snmpActive"));

        // The list is built and filled only once, and later panels reuse the same instance.
        if (rmsList == null) {
            rmsList = new RMSList(sm);
            // get the instances and names of the existing sites
            rmsList.getValues();
        }

        siteName = new DLabeledTextField
            (rb.getString("nameRMS.pleaseEnter"), rmsAliasOid, 16, DIF.TEXT_FIRST_ALPHA);
        siteName.getDocument().addDocumentListener(this);

        setBorder(new EtchedBorder());
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(new GridBagLayout());
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(siteName.getTheLabel(), constraints);
        add(siteName, constraints);
    }

// This is so our status panel can tell what name to display.
    public String getName() {
        return siteName.getText();
    }

    public void enterPanel(boolean forward) {
        // An empty selected name means the selected instance has no site name yet, so exiting will
        // create the row instead of renaming it.
        siteName.setSnmpText(rmsList.getSelectedName());
        siteInstance = rmsList.getSiteInstance();

        if (siteName.getText().equals("")) {
            System.out.println("Create Site " + siteInstance);
            creatingSite = true;
        } else {
            System.out.println("Edit Site " +
                               siteInstance + " " + siteName.getText());
            creatingSite = false;
        }
        siteName.requestFocus();
    }

    private boolean validName() {
        if (siteName.getText().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    private boolean duplicateName() {
        String instanceStr = rmsList.getInstanceStr(siteName.getText());
        System.out.println("Instance String is " + instanceStr);
        // A null result means no site uses the name. A match on this panel's own instance means
        // the site is keeping its own name. For example, editing instance "3" named "North"
        // returns "3", so the name is not a duplicate.
        if ((instanceStr == null) || (instanceStr.equals(siteInstance))) {
            return false;
        } else {
            return true;
        }
    }

    public boolean getForwardAllowed() {
        if (siteName.getText().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean exitPanel(boolean mustSucceed) {
        // Unchanged text needs no SNMP traffic and always lets the panel exit.
        if (!siteName.isAltered()) {
            return true;
        }
        if (duplicateName()) {
            Object [] args = {siteName.getText()};
            String message =
                    MessageFormat.format(rb.getString("nameRMS.duplicateName"), args);
            JOptionPane.showMessageDialog
                (parentFrame, message,
                 rb.getString("nameRMS.errorTitle"), JOptionPane.WARNING_MESSAGE);
            siteName.revert();
            return false;
        }
        // SNMP SetRequest PDU type (0xA3)
        SnmpPDU newPDU = sm.getNewPDU((byte) -93);
        // Both varbinds are indexed by appending the instance, for example rowStatusOid + ".3".
        // The row status goes only into a create, ahead of the alias.
        if (creatingSite) {
            SnmpManager.addToPDU(newPDU, rowStatusOid + "." + siteInstance,
                                 new SnmpInt(createAndGo));
        }
        SnmpManager.addToPDU(newPDU, rmsAliasOid + "." + siteInstance,
                             (new SnmpString(siteName.getText())));

        // A null reply counts as failure. The text is reverted either way, and mustSucceed decides
        // whether the failure blocks the exit.
        if (sm.syncSend(newPDU) == null) {
// If the SNMP message failed, exit with fail unless exit fail not allowed.
            System.out.println("Trouble setting Site name!");
            siteName.revert();
            if (mustSucceed) {
                return false;
            } else {
                return true;
            }
        }
// SNMP completed successfully.
        if (creatingSite) {
            rmsList.addName(siteInstance, siteName.getText());
            rmsList.setSelectedInstanceStr(siteInstance);
        } else {
            rmsList.updateName(siteName.getText());
        }
        return true;
    }
	
}
