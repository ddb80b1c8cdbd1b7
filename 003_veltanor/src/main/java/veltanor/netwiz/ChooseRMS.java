package veltanor.netwiz;

import veltanor.util.DIpac;
import veltanor.util.RMSList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard panel for choosing a remote site to create, edit or delete. Edit and Create share one
 * button group, while Delete is a plain button that acts at once without changing that choice.
 */
public final class ChooseRMS extends NWPanel
    implements ActionListener, ItemListener, ListSelectionListener
{
    //----------------------------------------------------------------------
    //  Private instance variables used by this panel and its localizable resources
    //----------------------------------------------------------------------
    private JScrollPane rmsPane;
    private JButton deleteButton;
    private JRadioButton createButton;
    private JRadioButton editButton;

    public void init()
    {
        title = rb.getString("chooseRMS.title");
        helpFiles.addElement(rb.getString("chooseRMS.helpFile"));
        setHelpFileIndex(0);
        // If our "panel local" reference to RMS database hasn't been created yet, create it now
        if (rmsList == null)
        {
            // The list is loaded only once, so a later init reuses the rows already read.
            rmsList = new RMSList(sm);
            rmsList.getValues();
        }
        // This panel is interested in the selections made in the displayed list
        rmsList.addListSelectionListener(this);
        
        rmsList.setVisibleRowCount(10);

        rmsPane = new JScrollPane(rmsList);

        JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.setBorder(new TitledBorder(new EtchedBorder(), rb.getString("chooseRMS.siteTitle")));
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        c.weightx = 1;
        namePanel.add(rmsPane, c);
        
        ButtonGroup bg = new ButtonGroup();
        editButton = new JRadioButton(rb.getString("chooseRMS.edit"));
        editButton.addItemListener(this);
        bg.add(editButton);
        // Create starts selected, so a new panel with no row chosen defaults to creating a site.
        createButton = new JRadioButton(rb.getString("chooseRMS.create"), true);
        createButton.addItemListener(this);
        bg.add(createButton);
        deleteButton = new JButton(rb.getString("chooseRMS.delete"));
        deleteButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(new TitledBorder(new EtchedBorder(), rb.getString("chooseRMS.editrms")));
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(10, 0, 10, 0);
        buttonPanel.add(createButton, c);
        c.insets = new Insets(0, 0, 0, 0);
        buttonPanel.add(editButton, c);
        c.insets = new Insets(10, 0, 10, 0);
        buttonPanel.add(deleteButton, c);

        c = new GridBagConstraints();
        setLayout(new GridBagLayout());
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTH;
        c.weighty = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(namePanel, c);

        // A weighty of 0 keeps the button panel at its preferred height, so the list above takes
        // all extra vertical space.
        c.weighty = 0;
        add(buttonPanel, c);
    }

    // Called from enterPanel() and after a successful delete
    private void refreshNameList()
    {
        // Create is enabled and selected only when the list reports a non-empty available
        // instance. Edit and Delete stay off until a row is chosen.
        boolean buttonState = !rmsList.getAvailableInstance().equals("");
        createButton.setEnabled(buttonState);
        createButton.setSelected(buttonState);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        // The change event lets listeners query getForwardAllowed again after the button states
        // change.
        fireChangeEvent(new ChangeEvent(this));
    }

    public void enterPanel(boolean forward)
    {
        // The selection is read before refreshNameList disables Edit and Delete. A selected site
        // (any index from 0 on) is selected again here and turns them back on.
        int iSaved = rmsList.getSelectedIndex();
        refreshNameList();
        if (iSaved >= 0)
        {
            rmsList.setSelectedIndex(iSaved);
            rmsList.ensureIndexIsVisible(iSaved);
            
            editButton.setEnabled(true);
            editButton.setSelected(true);
            deleteButton.setEnabled(true);
            fireChangeEvent(new ChangeEvent(this));
        }
        rmsList.requestFocus();
    }

    private void doSelected(boolean selection)
    {
        editButton.setEnabled(selection);
        editButton.setSelected(selection);
        deleteButton.setEnabled(selection);
        fireChangeEvent(new ChangeEvent(this));
    }

    // This method is here since this panel implements ListSelectionListener
    // It's called when a JList detects a value change i.e. a new item is selected
    public void valueChanged(ListSelectionEvent event)
    {
        // Intermediate events fire while the user is still dragging, so only the final, settled
        // selection is handled.
        if (event.getValueIsAdjusting())
            return;

        // A null selected instance means no row is chosen, for example after Create clears the
        // list.
        boolean bNewSel = rmsList.getSelectedInstanceStr() != null;
        editButton.setEnabled(bNewSel);
        editButton.setSelected(bNewSel);
        deleteButton.setEnabled(bNewSel);
        fireChangeEvent(new ChangeEvent(this));
    }

    private void doDelete()
    {
        String succStr;
        String question;
        String defaultRouteIP = "0.0.0.0";
        String defaultEntry = DIpac.getTableEntry(sm, defaultRouteIP);
        String defaultSite = DIpac.getEntrySite(sm, defaultEntry);

        Object []args = {rmsList.getSelectedName()};
        if ((defaultEntry != null) && (defaultSite.equals(rmsList.getSelectedInstanceStr())))
            question = rb.getString("deleteRMS.deleteDfltSite");
        else
        {
            question = rb.getString("deleteRMS.deleteSite");
            // A default route to another site stays.
            defaultEntry = null;
        }
        
        // Anything but OK, including closing the dialog, leaves the site in place.
        if (JOptionPane.showConfirmDialog(parentFrame,
                                          MessageFormat.format(
                                          question,
                                          args),
                                          rb.getString("deleteRMS.title"),
                                          JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE)
            != JOptionPane.OK_OPTION) return;

        // When the site is the default route, that entry is deleted first, and the site is deleted
        // only if that succeeds. Otherwise only the site is deleted.
        if (((defaultEntry == null) || DIpac.deleteTableEntry(sm, defaultEntry))
            && rmsList.deleteSelectedSite())
        {
            succStr = "Remote Site Deleted!";
            // The connect flag is cleared because a default-route entry was removed.
            if (defaultEntry != null) DIpac.setIPAddressConnect(sm, false);
            refreshNameList();
        }
        else succStr = "Remote Site Not Deleted!";
        System.out.println(succStr);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == deleteButton)
            doDelete();
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Edit and Create radio buttons are in the same button group
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            JRadioButton source = (JRadioButton)e.getSource();
            if (source == createButton)
            {
                // Choosing Create drops the list selection, and the resulting selection event
                // turns Edit and Delete off.
                rmsList.clearSelection();
                rmsList.revalidate();
            }
            System.out.println(source.getText() + " " + rmsList.getSiteInstance() + " "
                               + rmsList.getSelectedName());                
                
            fireChangeEvent(new ChangeEvent(this));
        }
    }
    
    // Forward is allowed only when either Edit or Create is enabled.
    public boolean getForwardAllowed()
    {
        if (createButton.isEnabled() || editButton.isEnabled())
            return(true);
        else
            return(false);
    }
}
