package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpVar;

import veltanor.util.CallStatus;
import veltanor.util.DIpac;
import veltanor.util.RMSList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public final class ConnectRMS extends NWPanel
    implements ActionListener
{
    private JCheckBox connectBox;
    private JLabel text;
    private JButton callButton;
    private JButton disconnectButton;
    private CallStatus portTable;
    private JScrollPane scroller;

    private String ispTitle;
    private String remoteTitle;
    private String ispCheck;
    private String orbitorCheck;
    private String ipxCheck;
    private String nonIpxCheck;
    private String ispText;
    private String orbitorText;
    private String ipxText;
    private String nonIpxText;

    private String autoCallOid;
    private int enabled;
    private int disabled;
    
    //----------------------------------------------------------------------
    // Private instance variables used by this panel;
    private String siteType = "isp";
    private String siteIndex;
    private String siteName;
    private boolean orbitorSite = false;
    private boolean ipxSite = false;
    
    /**
     * Help indexes must follow the order in which init adds helpFiles: 0 for ISP, 1 for remote and
     * 2 for IPX. Non-IPX sites reuse index 1.
     */
    private void adjustAppearance()
    {
        // Get default appearance or when type equals 'ISP'
        if (siteType.equals("isp"))
        {
            System.out.println("Connecting to an ISP");
            title = ispTitle;
            setHelpFileIndex(0);
            connectBox.setText(ispCheck);
            text.setText(ispText);
        }
        else
        {
            title = remoteTitle;
            // When both flags are set, Orbitor wins over IPX.
            if (orbitorSite)
            {
                System.out.println("Connecting to another Orbitor");
                setHelpFileIndex(1);
                connectBox.setText(orbitorCheck);
                text.setText(orbitorText);
            }
            else if (ipxSite)
            {
                System.out.println("Connecting to IPX Site");
                setHelpFileIndex(2);
                connectBox.setText(ipxCheck);
                text.setText(ipxText);
            }
            else
            {
                System.out.println("Connecting to non-IPX Site");
                setHelpFileIndex(1);
                connectBox.setText(nonIpxCheck);
                text.setText(nonIpxText);
            }
        }
        // Do the repaint to the panel here!!
        repaint();
    }
    
    /**
     * This setter, setOrbitorSite and setIpxSite each rerun adjustAppearance, so the title, help
     * and text always follow the latest flags. setIndex and setName do not change the appearance.
     */
    public void setSiteType(String st)
    {
        siteType = st;
        adjustAppearance();
    }
    public void setIndex(String si)
    {
        siteIndex = si;
    }
    /**
     * The site name given here is shown in the default-route change and remove prompts.
     */
    public void setName(String sn)
    {
        siteName = sn;
    }
    public void setOrbitorSite(boolean orbitor)
    {
        orbitorSite = orbitor;
        adjustAppearance();
    }
    public void setIpxSite(boolean ipx)
    {
        ipxSite = ipx;
        adjustAppearance();
    }
    
    public void init()
    {
        // If our "panel local" reference to RMS database hasn't been created yet, create it now
        if (rmsList == null)
        {
            rmsList = new RMSList(sm);
            rmsList.getValues();
        }
        
        siteType = "isp";
        autoCallOid = sm.getProperty("rmsAutoCallOid");
        // Both values are parsed with Integer.parseInt, so a missing or non-numeric property
        // throws NumberFormatException out of init.
        enabled = Integer.parseInt(sm.getProperty("snmpEnabled"));
        disabled = Integer.parseInt(sm.getProperty("snmpDisabled"));

        // Initialize all the localized text
        ispTitle = rb.getString("connRMS.isp.title");
        remoteTitle = rb.getString("connRMS.remote.title");
        // Here's a hint - we're using the order of the help file strings to
        // determine which instructions to display under which circumstances!!!
        helpFiles.addElement(rb.getString("connRMS.isp.helpFile"));
        helpFiles.addElement(rb.getString("connRMS.remote.helpFile"));
        helpFiles.addElement(rb.getString("connRMS.ipx.helpFile"));
        setHelpFileIndex(0);
        title = ispTitle;
        
        ispCheck = rb.getString("connRMS.isp.check");
        orbitorCheck = rb.getString("connRMS.same.check");
        ipxCheck = rb.getString("connRMS.ipx.check");
        nonIpxCheck = rb.getString("connRMS.nonIpx.check");
        connectBox = new JCheckBox(ispCheck);
        connectBox.addActionListener(this);

        ispText = rb.getString("connRMS.isp.text");
        orbitorText = rb.getString("connRMS.same.text");
        ipxText = rb.getString("connRMS.ipx.text");
        nonIpxText = rb.getString("connRMS.nonIpx.text");
        text = new JLabel(ispText);
        callButton = new JButton(rb.getString("connRMS.call"));
        callButton.addActionListener(this);
        disconnectButton = new JButton(rb.getString("connRMS.disconnect"));
        disconnectButton.addActionListener(this);
        
        portTable = new CallStatus(sm, rmsList);
        
        scroller = new JScrollPane(portTable);
        
        setBorder(new EtchedBorder());

        connectBox.setAlignmentX(0.1f);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Put the glue on top
        add(Box.createVerticalGlue());
        connectBox.setAlignmentX(0.5f);        
        add(connectBox);
        text.setBorder(new EmptyBorder(10,10,10,10));
        text.setAlignmentX(0.5f);        
        add(text);
        // Now spring load the area between text and the buttons
        add(Box.createVerticalGlue());
        JPanel jp = new JPanel();
        jp.add(callButton);
        jp.add(disconnectButton);
        add(jp);
        add(scroller);

        // Kick off the operations for the port table
        portTable.learnPortTable();
        portTable.start();
        portTable.suspend();
    }
    
    // Called from enterPanel() below
    private void getValues()
    {
        // The action listener is detached while the box is loaded from the device and is added
        // back at the end, so loading never runs setValues.
        connectBox.removeActionListener(this);
        // Which source of information are we using? ISP or specified remote site
        // If we're dealing with another Orbitor, get the current values from
        // the remote Orbitor's enable/disable autocall indicator
        if (!siteType.equals("isp") && (orbitorSite || ipxSite))
        {
            SnmpVar theVar;
            try
            {
                // The site index is appended to the autocall base; for a base of 1.2.3 and site 5,
                // this gives 1.2.3.5.
                String gotOid = autoCallOid + "." + siteIndex;
                theVar = sm.session.get(gotOid);
            } catch (Exception e)
            {
                // Any SNMP exception counts the same as a null result: a message is printed and
                // the box keeps its current state.
                theVar = null;
            }
            if (theVar == null)
                System.out.println("SNMP Get of RMS Autocall Failed!");
            else
            {
                // The box is checked only when the value equals the snmpEnabled property; any
                // other value unchecks it.
                int autostate = ((SnmpInt)theVar).intValue();
                connectBox.setSelected(autostate == enabled);
            }
        }
        // If this is a custom site that is not an Orbitor, just look at the
        // NTIPAddressTable. If the default entry is set, and the index matches
        // the enabled site index, set parm control to true. Else false.
        else
        {
            // First, see if a default route has been defined
            String defaultRouteIP = "0.0.0.0";
            String defaultEntry = DIpac.getTableEntry(sm, defaultRouteIP);
            String defaultSite = DIpac.getEntrySite(sm, defaultEntry);
            // Set state depending on whether or not there is a default entry 
            // and its site index corresponds to the current site index
            connectBox.setSelected((defaultEntry != null) && (defaultSite.equals(siteIndex)));
        }
        connectBox.addActionListener(this);
    }

    public void enterPanel(boolean forward)
    {
        // Device values are read only while the panel is not marked updated, so coming back to it
        // keeps the user's changes.
        if (!isUpdated())
        {
            getValues();
            setUpdated(true);
        }
        
        // Peer and community are copied on every entry, so the port table polls the agent of the
        // current session.
        portTable.setPeerName(sm.session.peername);
        portTable.setCommunity(sm.session.community);
        portTable.updateAll();
        sm.addClient(portTable);
        connectBox.requestFocus();
        portTable.resume();
    }

    private boolean setValues()
    {
        System.out.println("Saving Connect RMS Values");
        // If we're dealing with another Orbitor, set the remote Orbitor's
        // enable/disable autocall indicator
        if (!siteType.equals("isp") && (orbitorSite || ipxSite))
        {
            SnmpVar theVar;
            try
            {
                String setOid = autoCallOid + "." + siteIndex;
                // The checkbox maps to the configured snmpEnabled or snmpDisabled integer.
                int enabOrDisab = connectBox.isSelected() ? enabled : disabled;
                theVar = sm.session.set(new SnmpOID(setOid),
                                        new SnmpInt(enabOrDisab));
            } catch (Exception e)
            {
                theVar = null;
            }
            if (theVar == null)
            {
                System.out.println("SNMP Set of AutoCall Enable Failed!");
                // A failed set returns false, and actionPerformed puts the checkbox back.
                return(false);
            }
        }
        // If this is a custom site that is not an Orbitor, update the default
        // route in the NTIPAddressTable according to the checkbox.
        else
        {
            // First, see if a default route has been defined
            String defaultRouteIP = "0.0.0.0";
            String defaultEntry = DIpac.getTableEntry(sm, defaultRouteIP);
            String defaultSite = DIpac.getEntrySite(sm, defaultEntry);
            // If not, and the checkbox is set, we create one using the entry
            // weve been given for the current index. If the defaultEntry
            // exists, only change it if the user says OK.
            if (connectBox.isSelected())
            {
                // There is no current default route
                if (defaultEntry == null)
                {
                    // add default route here!!
                    long defEntry = DIpac.addEntry(sm, defaultRouteIP, defaultRouteIP, siteIndex);
                    if (defEntry > 0)
                        DIpac.setIPAddressConnect(sm, true);
                }
                // Set default router to current site index
                else if (!defaultSite.equals(siteIndex))
                {
                    // The current owner's alias is fetched for the prompt. If the get fails, an
                    // empty name is shown.
                    String oldSiteName = "";
                    SnmpVar theVar;
                    try
                    {
                        theVar = sm.session.get(sm.getProperty("rmsAliasOid") + "." + defaultSite);
                    } catch (Exception e)
                    {
                        theVar = null;
                    }
                    if (theVar != null) oldSiteName = theVar.toString();
                    
                    Object []args = {oldSiteName, siteName};
                    String question = rb.getString("connRMS.changeText");
                    // The route is redirected only on OK. Cancel leaves it with the other site
                    // while the box stays checked.
                    if (JOptionPane.showConfirmDialog(parentFrame,
                                                      MessageFormat.format(
                                                      question,
                                                      args),
                                                      rb.getString("connRMS.changeTitle"),
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
                    {
                        // Point the default entry at the current site
                        DIpac.setEntry(sm, defaultEntry, siteIndex);
                    }
                }
            }
            // The connectBox isn't selected, so we want to see if we need to
            // delete the current defaultEntry/site association
            else if (defaultEntry != null)
            {
                // If this is the default site, prompt (with site name) the user
                // that the default is about to be removed. If they cancel, the
                // default route is left in place. Otherwise, it is removed.
                if (defaultSite.equals(siteIndex))
                {
                    Object []args = {siteName};
                    String question = rb.getString("connRMS.removeText");
                    if (JOptionPane.showConfirmDialog(parentFrame,
                                                      MessageFormat.format(
                                                      question,
                                                      args),
                                                      rb.getString("connRMS.removeTitle"),
                                                      JOptionPane.OK_CANCEL_OPTION,
                                                      JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
                    {
                        DIpac.deleteTableEntry(sm, defaultEntry);
                        // The connect flag is cleared after the default route is removed.
                        DIpac.setIPAddressConnect(sm, false);
                    }
                }
            }
        }
        return(true);
    }

    public boolean exitPanel(boolean forward)
    {
        // Stop port table updates while the panel is not shown
        sm.removeClient(portTable);
        // Polling stops while the panel is hidden; enterPanel registers the client and resumes it
        // again.
        portTable.suspend();
        return(true);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String succStr = null;
	    if (e.getSource() == callButton)
        {
            if (rmsList.callSelectedSite())
                succStr = "Call Attempt Made!";
            else succStr = "Call Attempt Failed!";
        }
        else if (e.getSource() == disconnectButton)
        {
            if (rmsList.disconnectSelectedSite())
                succStr = "Disconnect Attempt Made!";
            else succStr = "Disconnect Attempt Failed!";
        }
        else if (e.getSource() == connectBox)
        {
            // Each checkbox click is written to the device at once, not when the panel is left.
            if (!setValues())
                connectBox.setSelected(!connectBox.isSelected());
        }
        if (succStr != null)
            System.out.println(succStr);
    }
}
