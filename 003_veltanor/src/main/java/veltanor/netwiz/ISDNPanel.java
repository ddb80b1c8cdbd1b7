/*
 * Configures a device's ISDN switch type, voice ISDN country and per-port directory numbers (DN),
 * SPIDs and dial prefixes (DP) over SNMP, as one page of a larger wizard panel set. On first entry
 * it reads the switch type, then the country, then walks the port table into portVector. Each row
 * of portVector is an Object[] of live Swing components that the table model reads, MyRenderer
 * draws and saveValues writes back. Switch types that use SPIDs show a SPID column and pair each
 * row with the next port, and changing the switch reshapes the table. On exit, altered values are
 * set one at a time, and a changed switch type, DN or SPID starts a soft reset that a modal
 * progress dialog waits out.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpString;
import Snmp.SnmpVar;

import veltanor.util.DComboBox;
import veltanor.util.DIF;
import veltanor.util.DTextField;
import veltanor.util.DTools;
import veltanor.util.SnmpManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class ISDNPanel extends NWPanel implements ItemListener {
    /**
     * Display strings of the switch choices, kept so useSPID and createEntry can compare them with
     * the combo's selected item.
     */
    private String dms100;
    private String ni1;
    private String ni2;
    private String att5essmp;
    private String euro1;
    private String tph1962;
    private String kdd;
    private String ntt;
    private String att5esspp;
    private String euro2;
    private DComboBox switchCombo;
    private DComboBox countryCombo;
    private JLabel countryLabel;
    /**
     * Device integer for each switch choice, indexed in the same order the items were added to
     * switchCombo, so a selected index maps straight to the value to set.
     */
    private int[] switchValues;
    /**
     * Matches the ten addChoice calls in initCombos (indices 0 to 9), and sizes both switchValues
     * and the combo's visible row count.
     */
    private static final int MAX_VALUES = 10;
    private String portOid;
    private String dpOid;
    private String dnOid;
    private String spidOid;
    /**
     * Rows hold Object[4] entries indexed by the *_INDEX constants below: a JLabel for the port,
     * DTextField cells for DN and SPID, and a DTextField or "-" label for DP.
     */
    JTable portTable;
    private JScrollPane scroller;
    Vector portVector;
    /**
     * These indexes are the model column order and match columnHeaders in init. The SPID column is
     * last, so adding or removing it leaves the view index of the other three unchanged, and the
     * code uses them with view-indexed JTable calls.
     */
    private static final int PORT_INDEX = 0;
    private static final int DP_INDEX = 1;
    private static final int DN_INDEX = 2;
    private static final int SPID_INDEX = 3;
    private TableColumn portColumn;
    private TableColumn dnColumn;
    private TableColumn spidColumn;
    private TableColumn dpColumn;
    /**
     * Whether spidColumn is currently in the table's column model; adjustToSPID only acts when the
     * requested state differs from it.
     */
    private boolean spidVisible;
    /**
     * Shared cell editors; while a cell is being edited its typed text lives here rather than in
     * the row's DTextField, which is why saveValues and getForwardAllowed read these for the
     * editing cell.
     */
    private DTextField dnField;
    private DTextField spidField;
    private DTextField dpField;
    private int pcWidth;
    private int dnWidth;
    private int spidWidth;
    private int dpWidth;
    /**
     * Length limits from manager properties; SPID cells reuse dnMax as their length.
     */
    private int dnMax;
    private int dpMax;
    private int maxRows;
    private int maxDnNumbers;
    private int maxSpidNumbers;
    /**
     * ifIndex of port 1. Ports and ifIndexes convert by port = ifIndex - firstWanPortIndex + 1 and
     * the inverse in createEntry.
     */
    private int firstWanPortIndex;
    private JDialog progressDialog;
    private JProgressBar progressBar;
    ResetThread resetThread;

    /**
     * True for four of the ten switch choices (DMS-100, NI-1, NI-2 and the 5ESS multipoint
     * choice). The test compares display text, so the resource strings for these keys must differ
     * from the other six.
     */
    public boolean useSPID() {
        String selectedItem = (String) this.switchCombo.getSelectedItem();
        return selectedItem.equals(this.dms100) || selectedItem.equals(this.ni1) || selectedItem.equals(this.ni2) || selectedItem.equals(this.att5essmp);
    }

    /**
     * The same key reads the label from the resource bundle and the device value from the
     * manager's properties. The label is appended to the combo and the value is stored at index,
     * so index must equal the item's position. For example, "isdn.ni1" is added first and stored
     * at 0.
     */
    private String addChoice(String key, int index) {
        String text = this.rb.getString(key);
        int value = Integer.parseInt(this.sm.getProperty(key));
        this.switchCombo.addItem(text);
        this.switchValues[index] = value;
        return text;
    }

    private void initCombos() {
        this.switchCombo = new DComboBox();
        this.switchCombo.setEditable(false);
        this.switchCombo.setOidExpr(this.sm.getProperty("switchTypeOid"));
        this.switchCombo.setMaximumRowCount(MAX_VALUES);
        this.switchValues = new int[MAX_VALUES];
        this.ni1 = addChoice("isdn.ni1", 0);
        this.ni2 = addChoice("isdn.ni2", 1);
        this.dms100 = addChoice("isdn.dms100", 2);
        this.att5essmp = addChoice("isdn.att5essmp", 3);
        this.att5esspp = addChoice("isdn.att5esspp", 4);
        this.euro1 = addChoice("isdn.net3", 5);
        this.euro2 = addChoice("isdn.sweden", 6);
        this.ntt = addChoice("isdn.ntt", 7);
        this.kdd = addChoice("isdn.kdd", 8);
        this.tph1962 = addChoice("isdn.tph1962", 9);
        // Registered only after the items exist: adding the first item to an empty combo selects
        // it, which would otherwise run itemStateChanged before portTable is built.
        this.switchCombo.addItemListener(this);
        this.countryLabel = new JLabel(this.rb.getString("isdn.chooseCountry"));
        this.countryCombo = new DComboBox();
        this.countryCombo.setEditable(false);
        this.countryCombo.setOidExpr(this.sm.getProperty("voiceIsdnCountryOid"));
        // The item order is the device encoding: getCountry selects index value-1 and saveValues
        // sets index+1, so device value 1 is the first entry here and 24 is the last.
        this.countryCombo.addItem(this.rb.getString("voice.australia"));
        this.countryCombo.addItem(this.rb.getString("voice.austria"));
        this.countryCombo.addItem(this.rb.getString("voice.belgium"));
        this.countryCombo.addItem(this.rb.getString("voice.denmark"));
        this.countryCombo.addItem(this.rb.getString("voice.finland"));
        this.countryCombo.addItem(this.rb.getString("voice.france"));
        this.countryCombo.addItem(this.rb.getString("voice.germany"));
        this.countryCombo.addItem(this.rb.getString("voice.hongKong"));
        this.countryCombo.addItem(this.rb.getString("voice.ireland"));
        this.countryCombo.addItem(this.rb.getString("voice.italy"));
        this.countryCombo.addItem(this.rb.getString("voice.luxembourg"));
        this.countryCombo.addItem(this.rb.getString("voice.malaysia"));
        this.countryCombo.addItem(this.rb.getString("voice.netherlands"));
        this.countryCombo.addItem(this.rb.getString("voice.norway"));
        this.countryCombo.addItem(this.rb.getString("voice.portugal"));
        this.countryCombo.addItem(this.rb.getString("voice.singapore"));
        this.countryCombo.addItem(this.rb.getString("voice.spain"));
        this.countryCombo.addItem(this.rb.getString("voice.sweden"));
        this.countryCombo.addItem(this.rb.getString("voice.switzerland"));
        this.countryCombo.addItem(this.rb.getString("voice.uk"));
        this.countryCombo.addItem(this.rb.getString("voice.europe"));
        this.countryCombo.addItem(this.rb.getString("voice.canUs"));
        this.countryCombo.addItem(this.rb.getString("voice.southAfrica"));
        this.countryCombo.addItem(this.rb.getString("voice.japan"));
    }

    /**
     * The listener is removed while the device's value is selected, so loading does not run
     * itemStateChanged (blanking the table, reshaping it and firing a change). The loop is a
     * linear search of switchValues. For example, a device value equal to switchValues[3] selects
     * the 5ESS multipoint item. An unmatched value leaves the selection as it was. An exception
     * from the get leaves switchType null and is reported as a failure.
     */
    private void getSwitchType() {
        this.switchCombo.removeItemListener(this);
        SnmpVar switchType = null;
        try {
            switchType = this.sm.session.get(this.switchCombo.getOidExpr());
        } catch (Exception e) {
        }
        if (switchType != null) {
            int switchValue = ((SnmpInt) switchType).intValue();
            int i = 0;
            while (true) {
                if (i >= MAX_VALUES) {
                    break;
                } else if (this.switchValues[i] == switchValue) {
                    this.switchCombo.setSnmpSelectedIndex(i);
                    break;
                } else {
                    i++;
                }
            }
        } else {
            System.out.println("SNMP Get of ISDN Switch Type Failed!");
        }
        this.switchCombo.addItemListener(this);
    }

    private void getCountry() {
        // Hidden first so that both stay hidden when the device gives no answer or does not have
        // the country object.
        this.countryLabel.setVisible(false);
        this.countryCombo.setVisible(false);
        this.countryCombo.setRequestFocusEnabled(false);
        SnmpPDU request = this.sm.getNewPDU((byte) -95);
        SnmpManager.addToPDU(request, this.countryCombo.getOidExpr());
        SnmpPDU response = this.sm.syncSend(request);
        if (response == null) {
            return;
        }
        // A GetNext answer whose OID lies outside the country OID's subtree means the device has
        // no such object, so the controls stay hidden and saveValues skips the country.
        if (SnmpManager.getOidStr(response, 0).startsWith(this.countryCombo.getOidExpr())) {
            int country = ((SnmpInt) SnmpManager.getVariable(response, 0)).intValue();
            this.countryCombo.setSnmpSelectedIndex(country - 1);
            this.countryLabel.setVisible(true);
            this.countryCombo.setVisible(true);
            this.countryCombo.setRequestFocusEnabled(true);
        }
    }

    /**
     * With SPID in use, rows come in port pairs and the DN of row 1 is returned; otherwise that of
     * row 0. An empty table yields "" because the model's getValueAt returns "" for rows past the
     * end.
     */
    public String getSecondDN() {
        return (String) this.portTable.getValueAt(!useSPID() ? 0 : 1, DN_INDEX);
    }

    /**
     * The vector is emptied only when rows exist; revalidate makes the table lay out again for the
     * new row count.
     */
    private void clearTable() {
        if (this.portTable.getRowCount() > 0) {
            this.portVector.removeAllElements();
            this.portTable.revalidate();
        }
    }

    /**
     * Blanks only the DN and SPID cells and leaves dial prefixes as they are. The casts hold
     * because createEntry always puts DTextFields in those two columns.
     */
    private void zeroTable() {
        int rowCount = this.portTable.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            Object[] entry = (Object[]) this.portVector.elementAt(row);
            for (int column = DN_INDEX; column <= SPID_INDEX; column++) {
                ((DTextField) entry[column]).setSnmpText("");
                System.out.println("zeroTable " + row + ", " + column);
            }
        }
    }

    public void setFirstWanPortIndex(int index) {
        this.firstWanPortIndex = index;
    }

    /**
     * Builds one row of components. ifIndex is port + firstWanPortIndex - 1; for example, with
     * firstWanPortIndex 5, port 2 gives ifIndex 6, so the DN cell's OID is dnOid + ".6". Every
     * text cell registers the panel as its document listener, so edits reach the panel. The SPID
     * cell is built even when its column is hidden.
     */
    private Object[] createEntry(int port, String dn, String spid, String dp) {
        System.out.println("Create Entry " + port + " DN " + dn + " SPID " + spid + " DP " + dp);
        Object[] entry = new Object[4];
        int ifIndex = (port + this.firstWanPortIndex) - 1;
        JLabel portLabel = new JLabel(String.valueOf(port));
        portLabel.setHorizontalAlignment(SwingConstants.CENTER);
        portLabel.setOpaque(true);
        entry[PORT_INDEX] = portLabel;
        DTextField dnCell = new DTextField(this.dnOid + "." + ifIndex, this.dnMax, DIF.TEXT_PHONE_NUMBER);
        dnCell.setMaximumNumbers(this.maxDnNumbers);
        dnCell.setHorizontalAlignment(SwingConstants.CENTER);
        dnCell.setBorder(null);
        dnCell.setSnmpText(dn);
        dnCell.getDocument().addDocumentListener(this);
        entry[DN_INDEX] = dnCell;
        DTextField spidCell = new DTextField(this.spidOid + "." + ifIndex, this.dnMax, DIF.TEXT_PHONE_NUMBER);
        spidCell.setMaximumNumbers(this.maxSpidNumbers);
        spidCell.setHorizontalAlignment(SwingConstants.CENTER);
        spidCell.setBorder(null);
        spidCell.setSnmpText(spid);
        spidCell.getDocument().addDocumentListener(this);
        entry[SPID_INDEX] = spidCell;
        // With SPID switches, even-numbered ports have no dial prefix of their own
        if (!useSPID() || port % 2 != 0) {
            DTextField dpCell = new DTextField(this.dpOid + "." + ifIndex, this.dpMax, DIF.TEXT_PHONE_NUMBER);
            dpCell.setBorder(null);
            dpCell.setHorizontalAlignment(SwingConstants.CENTER);
            dpCell.setSnmpText(dp);
            dpCell.getDocument().addDocumentListener(this);
            entry[DP_INDEX] = dpCell;
        } else {
            // A "-" placeholder keeps the DP slot non-null; isCellEditable also refuses edits in
            // this column for odd row indexes when SPID is in use.
            JLabel noDpLabel = new JLabel("-");
            noDpLabel.setHorizontalAlignment(SwingConstants.CENTER);
            noDpLabel.setOpaque(true);
            entry[DP_INDEX] = noDpLabel;
        }
        return entry;
    }

    /**
     * Shows or hides the SPID column and reshapes rows to match, returning whether anything
     * changed.
     */
    private boolean adjustToSPID(boolean showSpid) {
        boolean changed = false;
        if (showSpid) {
            if (!this.spidVisible) {
                // JTable.addColumn appends, so SPID goes back as the last view column.
                this.portTable.addColumn(this.spidColumn);
                if (this.portVector.size() > 0) {
                    // The bound is twice the original size because each insertion grows the vector
                    // by one. Stepping by 2 visits only the original rows, and a blank row for
                    // port+1 goes after each one. For example, ports [1,3] become [1,2,3,4].
                    int size = this.portVector.size() * 2;
                    for (int i = 0; i < size; i += 2) {
                        this.portVector.insertElementAt(createEntry(Integer.parseInt((String) this.portTable.getValueAt(i, PORT_INDEX)) + 1, "", "", ""), i + 1);
                    }
                }
                this.spidVisible = true;
                changed = true;
            }
        } else if (this.spidVisible) {
            this.portTable.removeColumn(this.spidColumn);
            if (this.portVector.size() > 0) {
                // With an odd row count the last row survives; for example, [1,2,3] gives a
                // pairCount of 1 and becomes [1,3].
                int pairCount = this.portVector.size() / 2;
                // Removing index i+1 while the vector shrinks drops every second row. For
                // example, [1,2,3,4] first loses index 1 to give [1,3,4], then index 2 to give
                // [1,3].
                for (int i = 0; i < pairCount; i++) {
                    this.portVector.removeElementAt(i + 1);
                }
            }
            this.spidVisible = false;
            changed = true;
        }
        if (changed) {
            // Widths are fitted again because the set of columns changed.
            this.portTable.sizeColumnsToFit(0);
        }
        return changed;
    }

    /**
     * Builds the panel. initCombos must run first, since the layout code sizes and places both
     * combos. Port, DP and the OIDs come from manager properties, and the widths and row limit
     * come from the resource bundle.
     */
    public void init() {
        this.title = this.rb.getString("isdnPanel.title");
        this.helpFiles.addElement(this.rb.getString("isdnPanel.helpFile"));
        setHelpFileIndex(0);
        initCombos();
        this.maxDnNumbers = Integer.parseInt(this.sm.getProperty("isdnMaxNumericDNLength"));
        this.maxSpidNumbers = Integer.parseInt(this.sm.getProperty("isdnMaxNumericSPIDLength"));
        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.Y_AXIS));
        comboPanel.setBorder(new EtchedBorder());
        comboPanel.add(Box.createVerticalGlue());
        JLabel switchLabel = new JLabel(this.rb.getString("isdnPanel.switchType"));
        switchLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        comboPanel.add(switchLabel);
        this.switchCombo.setMaximumSize(this.switchCombo.getPreferredSize());
        this.switchCombo.setAlignmentX(Component.CENTER_ALIGNMENT);
        comboPanel.add(this.switchCombo);
        comboPanel.add(Box.createVerticalGlue());
        this.countryLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        comboPanel.add(this.countryLabel);
        this.countryCombo.setMaximumSize(this.switchCombo.getPreferredSize());
        this.countryCombo.setAlignmentX(Component.CENTER_ALIGNMENT);
        comboPanel.add(this.countryCombo);
        this.countryLabel.setVisible(false);
        this.countryCombo.setVisible(false);
        this.countryCombo.setRequestFocusEnabled(false);
        comboPanel.add(Box.createVerticalGlue());
        this.portOid = this.sm.getProperty("wanIsdnConfigPortIfIndexOid");
        this.dpOid = this.sm.getProperty("wanIsdnConfigPortDialPrefixOid");
        this.dnOid = this.sm.getProperty("wanIsdnConfigPortDNOid");
        this.spidOid = this.sm.getProperty("wanIsdnConfigPortSPIDOid");
        final Object[] columnHeaders = {this.rb.getString("isdnPanel.port"), this.rb.getString("isdnPanel.dp"), this.rb.getString("isdnPanel.dn"), this.rb.getString("isdnPanel.spid")};
        this.portVector = new Vector();
        // The model reads from portVector on every call and keeps no copy, so changes to the
        // vector appear after revalidate.
        AbstractTableModel tableModel = new AbstractTableModel() {
            private boolean amHereAlready = false;

            public int getColumnCount() {
                return columnHeaders.length;
            }

            public int getRowCount() {
                return ISDNPanel.this.portVector.size();
            }

            // Rows past the end give "" instead of failing, which getSecondDN relies on for empty
            // tables.
            public Object getValueAt(int row, int column) {
                if (row >= ISDNPanel.this.portVector.size()) {
                    return "";
                }
                Object[] entry = (Object[]) ISDNPanel.this.portVector.elementAt(row);
                return entry[column] instanceof JLabel ? ((JLabel) entry[column]).getText() : ((DTextField) entry[column]).getText();
            }

            public String getColumnName(int column) {
                return (String) columnHeaders[column];
            }

            // The port column is never editable, and neither is DP on odd rows when SPID is in
            // use, matching the "-" placeholders createEntry puts there.
            public boolean isCellEditable(int row, int column) {
                if (column == PORT_INDEX) {
                    return false;
                }
                if (column == DP_INDEX && ISDNPanel.this.useSPID() && row % 2 > 0) {
                    return false;
                }
                // editCellAt calls back into isCellEditable; guard against recursion
                if (!this.amHereAlready) {
                    this.amHereAlready = true;
                    ISDNPanel.this.portTable.editCellAt(row, column);
                    this.amHereAlready = false;
                }
                return true;
            }

            // Editors commit here: the text is copied into the row's own component, which is what
            // saveValues later checks for changes.
            public void setValueAt(Object value, int row, int column) {
                Object[] entry = (Object[]) ISDNPanel.this.portVector.elementAt(row);
                if (entry[column] instanceof JLabel) {
                    ((JLabel) entry[column]).setText((String) value);
                } else {
                    ((DTextField) entry[column]).setText((String) value);
                }
                ISDNPanel.this.portTable.revalidate();
                fireTableCellUpdated(row, column);
            }
        };
        this.portTable = new JTable(tableModel);
        this.portTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.portTable.setRowSelectionAllowed(false);
        this.portTable.setColumnSelectionAllowed(false);
        this.portTable.getTableHeader().setReorderingAllowed(false);
        this.portTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        MyRenderer renderer = new MyRenderer();
        TableColumnModel columnModel = this.portTable.getColumnModel();
        // The port and DP columns get equal minimum, maximum and preferred widths, which fixes
        // them; AUTO_RESIZE_ALL_COLUMNS spreads the rest over DN and SPID.
        this.portColumn = columnModel.getColumn(PORT_INDEX);
        this.portColumn.setCellRenderer(renderer);
        this.pcWidth = Integer.parseInt(this.rb.getString("isdnPanel.portWidth"));
        this.portColumn.setPreferredWidth(this.pcWidth);
        this.portColumn.setMinWidth(this.pcWidth);
        this.portColumn.setMaxWidth(this.pcWidth);
        this.dnWidth = Integer.parseInt(this.rb.getString("isdnPanel.dnWidth"));
        this.dnColumn = columnModel.getColumn(DN_INDEX);
        this.dnColumn.setCellRenderer(renderer);
        this.spidWidth = Integer.parseInt(this.rb.getString("isdnPanel.spidWidth"));
        this.spidColumn = columnModel.getColumn(SPID_INDEX);
        this.spidColumn.setCellRenderer(renderer);
        this.dpWidth = Integer.parseInt(this.rb.getString("isdnPanel.dpWidth"));
        this.dpColumn = columnModel.getColumn(DP_INDEX);
        this.dpColumn.setPreferredWidth(this.dpWidth);
        this.dpColumn.setMinWidth(this.dpWidth);
        this.dpColumn.setMaxWidth(this.dpWidth);
        this.dpColumn.setCellRenderer(renderer);
        this.maxRows = Integer.parseInt(this.rb.getString("isdnPanel.maxRows"));
        this.dnMax = Integer.parseInt(this.sm.getProperty("isdnMaxDNLength"));
        this.dpMax = Integer.parseInt(this.sm.getProperty("isdnMaxDPLength"));
        // One shared editor per column, each wrapped in a DefaultCellEditor and listened to by the
        // panel, so typing in an editor is seen before it is committed.
        this.dnField = new DTextField("", this.dnMax, DIF.TEXT_PHONE_NUMBER);
        this.dnField.setMaximumNumbers(this.maxDnNumbers);
        this.dnField.getDocument().addDocumentListener(this);
        this.spidField = new DTextField("", this.dnMax, DIF.TEXT_PHONE_NUMBER);
        this.spidField.setMaximumNumbers(this.maxSpidNumbers);
        this.spidField.getDocument().addDocumentListener(this);
        this.dpField = new DTextField("", this.dpMax, DIF.TEXT_PHONE_NUMBER);
        this.dpField.getDocument().addDocumentListener(this);
        this.dpColumn.setCellEditor(new DefaultCellEditor(this.dpField));
        this.dnColumn.setCellEditor(new DefaultCellEditor(this.dnField));
        this.spidColumn.setCellEditor(new DefaultCellEditor(this.spidField));
        this.scroller = new JScrollPane(this.portTable);
        // Set true first, so this call does nothing: the model already built all four columns and
        // the vector is empty. getDNs later matches the column to the switch type.
        this.spidVisible = true;
        adjustToSPID(true);
        this.scroller.setBorder(new TitledBorder(new EtchedBorder(), this.rb.getString("isdnPanel.portParams")));
        this.portTable.setBorder(LineBorder.createBlackLineBorder());
        // Two equal grid cells: switch and country controls above, the port table below.
        setLayout(new GridLayout(2, 1));
        add(comboPanel);
        add(this.scroller);
    }

    private void getDNs() {
        if (this.portTable.getRowCount() > 0) {
            this.portVector.removeAllElements();
            this.portTable.revalidate();
        }
        // Walk the ISDN port table with GetNext requests
        SnmpPDU request = this.sm.getNewPDU((byte) -95);
        SnmpManager.addToPDU(request, this.portOid);
        SnmpManager.addToPDU(request, this.dnOid);
        SnmpManager.addToPDU(request, this.dpOid);
        int columnCount = 3;
        // The SPID column is requested only when the current switch uses SPIDs; otherwise rows get
        // an empty SPID.
        if (useSPID()) {
            columnCount = 4;
            SnmpManager.addToPDU(request, this.spidOid);
        }
        while (true) {
            SnmpPDU response = this.sm.syncSend(request);
            if (response != null) {
                if (SnmpManager.getOidStr(response, 0).startsWith(this.portOid)) {
                    int ifIndex = ((SnmpInt) SnmpManager.getVariable(response, 0)).intValue();
                    String dn = SnmpManager.getVariable(response, 1).toString();
                    String dp = SnmpManager.getVariable(response, 2).toString();
                    String spid = "";
                    if (columnCount == 4) {
                        spid = SnmpManager.getVariable(response, 3).toString();
                    }
                    // The port number comes from the port variable's value. For example, ifIndex 6
                    // with firstWanPortIndex 5 gives port 2.
                    this.portVector.addElement(createEntry((ifIndex - this.firstWanPortIndex) + 1, dn, spid, dp));
                    this.portTable.revalidate();
                    SnmpManager.clearPDU(request);
                    for (int i = 0; i < columnCount; i++) {
                        request.addNull(SnmpManager.getOid(response, i));
                    }
                } else {
                    // After the walk the SPID column is matched to the switch type; the scroller
                    // is laid out and repainted only when that changed the table.
                    if (adjustToSPID(useSPID())) {
                        this.scroller.revalidate();
                        this.scroller.repaint();
                    }
                    return;
                }
            } else {
                // No answer ends the walk with the rows read so far.
                return;
            }
        }
    }

    /**
     * Device values are read only while the panel is not marked updated. The switch type must be
     * read before getDNs, because useSPID decides whether SPIDs are fetched.
     */
    public void enterPanel(boolean forward) {
        if (!isUpdated()) {
            getSwitchType();
            getCountry();
            getDNs();
            setUpdated(true);
        }
        this.switchCombo.requestFocus();
    }

    /**
     * The bar's maximum is 60 and ResetThread adds 5 per poll, so it fills after 12 polls. The
     * option pane has an empty options array, so the dialog shows no buttons, and
     * DO_NOTHING_ON_CLOSE stops it from being closed by hand.
     */
    private void createProgress() {
        JLabel messageLabel = new JLabel(this.rb.getString("resetWindow.text"));
        messageLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
        this.progressBar = new JProgressBar();
        this.progressBar.setMaximum(60);
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new BorderLayout());
        messagePanel.add("Center", messageLabel);
        messagePanel.add("South", this.progressBar);
        this.progressDialog = new JOptionPane(messagePanel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[0]).createDialog(this.parentFrame, this.rb.getString("resetWindow.title"));
        this.progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        DTools.centerScreen(this.progressDialog);
    }

    /**
     * The thread starts before the dialog is shown. The dialog from JOptionPane.createDialog is
     * modal, so setVisible blocks here until ResetThread hides it. The result is always true,
     * whatever the reset did.
     */
    private boolean doReset() {
        System.out.println("Reset device");
        createProgress();
        this.resetThread = new ResetThread(this);
        this.resetThread.start();
        this.progressDialog.setVisible(true);
        System.out.println("Done Resetting");
        return true;
    }

    /**
     * Writes, in this order, the switch type, the country and then each altered cell. A failed
     * write returns false at once, and writes made before it stay on the device. Returns true when
     * nothing needed a reset.
     */
    private boolean saveValues() {
        boolean resetNeeded = false;
        if (this.switchCombo.isAltered()) {
            System.out.println("ISDN Switch Type Changed");
            SnmpVar switchResult = null;
            try {
                // The value set is the device integer for the selected index, taken from
                // switchValues.
                switchResult = this.sm.session.set(new SnmpOID(this.switchCombo.getOidExpr()), new SnmpInt(this.switchValues[this.switchCombo.getSelectedIndex()]));
            } catch (Exception e) {
            }
            if (switchResult == null) {
                System.out.println("Set Switch Type Failed!");
                return false;
            }
            resetNeeded = true;
            this.switchCombo.setUpdated();
        }
        // The country is written only when getCountry found the object and made the combo visible;
        // the value is the index plus one.
        if (this.countryCombo.isVisible() && this.countryCombo.isAltered()) {
            System.out.println("Country Changed");
            SnmpVar countryResult = null;
            try {
                countryResult = this.sm.session.set(new SnmpOID(this.countryCombo.getOidExpr() + ".0"), new SnmpInt(this.countryCombo.getSelectedIndex() + 1));
            } catch (Exception e) {
            }
            if (countryResult == null) {
                System.out.println("Set Country Failed!");
                return false;
            }
            this.countryCombo.setUpdated();
        }
        SnmpPDU request = this.sm.getNewPDU((byte) -93);
        int rowCount = this.portTable.getRowCount();
        int columnCount = this.portTable.getColumnCount();
        boolean isEditing = this.portTable.isEditing();
        // -10 matches no row or column, so when no edit is in progress the editor copy below never
        // happens.
        int editingRow = isEditing ? this.portTable.getEditingRow() : -10;
        int editingColumn = isEditing ? this.portTable.getEditingColumn() : -10;
        for (int row = 0; row < rowCount; row++) {
            Object[] entry = (Object[]) this.portVector.elementAt(row);
            // The loop is bounded by the view column count, so the SPID column is skipped while it
            // is hidden; this holds because SPID is the last column.
            for (int column = DP_INDEX; column < columnCount; column++) {
                if (entry[column] instanceof DTextField) {
                    DTextField cell = (DTextField) entry[column];
                    // Text still in the shared editor has not been committed to the row's cell, so
                    // it is copied in first. Otherwise an edit in progress would be lost.
                    if (row == editingRow && column == editingColumn) {
                        if (column == DP_INDEX) {
                            cell.setText(this.dpField.getText());
                        } else if (column == DN_INDEX) {
                            cell.setText(this.dnField.getText());
                        } else {
                            cell.setText(this.spidField.getText());
                        }
                    }
                    if (cell.isAltered()) {
                        System.out.println("Entry altered " + row + ", " + column);
                        // Each altered cell goes in its own request, and the request is cleared
                        // before the next cell.
                        SnmpManager.addToPDU(request, cell.getOidExpr(), new SnmpString(cell.getText()));
                        if (this.sm.syncSend(request) == null) {
                            return false;
                        }
                        SnmpManager.clearPDU(request);
                        cell.setUpdated();
                        // A dial prefix change alone does not need a reset; a changed DN, SPID or
                        // switch type does.
                        if (column != DP_INDEX) {
                            resetNeeded = true;
                        }
                    }
                }
            }
        }
        return resetNeeded ? doReset() : true;
    }

    /**
     * When saving fails, the switch selection and every text cell are reverted and false is
     * returned, so the panel reports that the exit did not complete.
     */
    public boolean exitPanel(boolean forward) {
        if (!saveValues()) {
            this.switchCombo.revert();
            int rowCount = this.portTable.getRowCount();
            int columnCount = this.portTable.getColumnCount();
            for (int row = 0; row < rowCount; row++) {
                Object[] entry = (Object[]) this.portVector.elementAt(row);
                for (int column = DP_INDEX; column < columnCount; column++) {
                    if (entry[column] instanceof DTextField) {
                        ((DTextField) entry[column]).revert();
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * A new switch type blanks DN and SPID, shows or hides the SPID column and pairs rows to suit,
     * then notifies the panel's change listeners.
     */
    public void itemStateChanged(ItemEvent itemEvent) {
        // Ignoring the matching DESELECTED event handles each switch change
        // only once.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            System.out.println("New Switch Type: " + (String) itemEvent.getItem());
            zeroTable();
            adjustToSPID(useSPID());
            this.scroller.revalidate();
            this.scroller.repaint();
            fireChangeEvent(new ChangeEvent(this));
        }
    }

    /**
     * Only SPID switches have a requirement here: the first row of each pair (row 0, 2, ...) must
     * have a non-empty DN and SPID. For example, with rows for ports 1 and 2 only row 0 is
     * checked. The cell being edited is read from its shared editor, because its row cell may not
     * hold the typed text yet.
     */
    public boolean getForwardAllowed() {
        if (!useSPID()) {
            return true;
        }
        int rowCount = this.portTable.getRowCount();
        int columnCount = this.portTable.getColumnCount();
        boolean isEditing = this.portTable.isEditing();
        int editingRow = isEditing ? this.portTable.getEditingRow() : -10;
        int editingColumn = isEditing ? this.portTable.getEditingColumn() : -10;
        for (int row = 0; row < rowCount; row += 2) {
            for (int column = DN_INDEX; column < columnCount; column++) {
                if (row != editingRow || column != editingColumn) {
                    if (((String) this.portTable.getValueAt(row, column)).equals("")) {
                        return false;
                    }
                } else if (column == DN_INDEX) {
                    if (this.dnField.getText().equals("")) {
                        return false;
                    }
                } else if (column == SPID_INDEX && this.spidField.getText().equals("")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Static nested thread that reaches the panel's manager, progress bar and dialog through
     * owner.
     */
    static class ResetThread extends Thread {
        private ISDNPanel owner;

        public void run() {
            System.out.println("Starting reset thread");
            try {
                // A failure to send the reset is only logged; polling still follows.
                SnmpPDU request = this.owner.sm.getNewPDU((byte) -93);
                SnmpManager.addToPDU(request, this.owner.sm.getProperty("softResetOid"), new SnmpInt(1));
                this.owner.sm.session.send(request);
            } catch (Exception e) {
                System.out.println("Trouble Sending Soft Reset Command!");
            }
            // Each poll makes one attempt bounded by a timeout of 5000, so the bar moves once per
            // attempt. The saved retries and timeout are restored once the device answers.
            int savedRetries = this.owner.sm.session.retries;
            this.owner.sm.session.retries = 0;
            int savedTimeout = this.owner.sm.session.timeout;
            this.owner.sm.session.timeout = 5000;
            SnmpVar snmpVar;
            // Poll the device until it answers again after the reset
            do {
                snmpVar = null;
                try {
                    snmpVar = this.owner.sm.session.get(this.owner.sm.getProperty("sysDescrOid"));
                } catch (Exception e) {
                }
                System.out.println("Boing!");
                this.owner.progressBar.setValue(this.owner.progressBar.getValue() + 5);
            } while (snmpVar == null);
            System.out.println("It's alive!");
            this.owner.sm.session.retries = savedRetries;
            this.owner.sm.session.timeout = savedTimeout;
            // Hidden on the event thread, so the dialog is shown before it is hidden even when the
            // device answers the first poll.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ResetThread.this.owner.progressDialog.setVisible(false);
                    ResetThread.this.owner.progressDialog.dispose();
                }
            });
            System.out.println("Reset thread stopping");
        }

        ResetThread(ISDNPanel owner) {
            this.owner = owner;
        }
    }

    /**
     * Returns the component stored in the row itself, so cells draw as the row's own label or text
     * field. The view column index matches the model index because SPID is the last column.
     */
    class MyRenderer implements TableCellRenderer {
        MyRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return (Component) ((Object[]) ISDNPanel.this.portVector.elementAt(row))[column];
        }
    }
}
