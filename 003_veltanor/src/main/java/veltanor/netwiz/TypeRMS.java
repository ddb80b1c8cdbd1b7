/*
 * Presents a wizard page that lets the user choose whether a site connects to an ISP or to a
 * remote office, and exchanges that choice with a device over SNMP through sm. init resolves OIDs
 * and integer codes from sm properties and builds the controls. setIndex must supply the site
 * index before enterPanel, because getValues and setValues append it to every per-site OID.
 * getValues also stores siteIfIndex, which setValues reuses for the NAT OIDs on newer versions.
 * itemStateChanged enables the remote-only check boxes only while the remote button is chosen, and
 * exitPanel writes back only when a control reports a change.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpPDU;

import veltanor.util.DCheckBox;
import veltanor.util.DFilter;
import veltanor.util.DRadioButton;
import veltanor.util.SnmpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public final class TypeRMS extends NWPanel implements ItemListener{
	
	private DRadioButton ispButton, remoteButton;
	private DCheckBox remoteOrbitor, wantIPX;
	
	/**
	 * Each OID is filled in init from an sm property. When oldVersion is set, the two NAT OIDs
	 * come from the "old." property names instead.
	 */
	private String natEnableOid, rmsConnectTypeOid, thresholdUpOid;
	private String thresholdUpWaitOid, thresholdDownOid, thresholdDownWaitOid;
	private String rmsMultilinkOid, idleTimeOid, compressionOid, rmsTypeOid;
	private String ipRouterEnableOid, ipxRouterEnableOid, bridgingOid;
	private String natTransTypeOid, ipAutoDefaultOid, rmsSecondaryTypeOid;
	private String rmsIfIndexOid;
	
	/**
	 * These are integer codes parsed from sm properties in init. getValues compares read values
	 * against them, and setValues writes them to the device.
	 */
	private int enabled, disabled, threshold;
	private int portTranslation, typeIsdn;
	private int interoperable, spoofing;
	
	/**
	 * Decides whether the IPX OID goes into both the get and set PDUs, which shifts the positions
	 * of the values that follow it.
	 */
	private boolean ipxSupported = false;
	private String siteIndex;
	/**
	 * Filled by getValues on newer versions and used in place of siteIndex to index the NAT OIDs.
	 */
	private int siteIfIndex;
		    
    public boolean isRemoteOrbitor() {
        return remoteOrbitor.isSelected();                
	}

    public boolean isIpxSite() {
        return wantIPX.isSelected();                
	}

    /**
     * Any state other than the ISP button being selected, including the remote button being
     * selected, yields "remote".
     */
    public String getSiteType() {                	
		if (ispButton.isSelected()) return "isp";
		else return "remote";
	}

    public boolean isIpxSupported() {
		return ipxSupported;
    }
  
	/**
	 * Must run before the panel is entered. Integer.parseInt throws NumberFormatException if any
	 * numeric property is missing or not a number.
	 */
	public void init() {		        
		title=rb.getString("typeRMS.title");
		helpFiles.addElement(rb.getString("typeRMS.helpFile"));		
		setHelpFileIndex(0);

		natEnableOid = sm.getProperty(oldVersion?"old.naptEnabledOid":"natConfigStateOid");
		rmsConnectTypeOid = sm.getProperty("rmsConnectTypeOid");
		thresholdUpOid = sm.getProperty("thresholdUpOid");
		thresholdUpWaitOid = sm.getProperty("thresholdUpWaitOid");
		thresholdDownOid = sm.getProperty("thresholdDownOid");
		thresholdDownWaitOid = sm.getProperty("thresholdDownWaitOid");
		rmsMultilinkOid = sm.getProperty("rmsMultilinkOid");
		rmsTypeOid = sm.getProperty("rmsTypeOid");
		rmsIfIndexOid = sm.getProperty("rmsIfIndexOid");
		idleTimeOid = sm.getProperty("idleTimeOid");
		compressionOid = sm.getProperty("compressionOid");
		ipRouterEnableOid = sm.getProperty("ipRouterEnableOid");
		ipxRouterEnableOid = sm.getProperty("ipxRouterEnableOid");
		bridgingOid = sm.getProperty("bridgingOid");
		natTransTypeOid = sm.getProperty(oldVersion?"old.natTransTypeOid":"natTransTypeOid");
		ipAutoDefaultOid = sm.getProperty("ipAutoDefaultOid");
		rmsSecondaryTypeOid = sm.getProperty("rmsSecondaryTypeOid");
		
		enabled = Integer.parseInt(sm.getProperty("snmpEnabled"));
		disabled = Integer.parseInt(sm.getProperty("snmpDisabled"));
		threshold = Integer.parseInt(sm.getProperty("threshold"));
		
		portTranslation = Integer.parseInt(sm.getProperty("portTranslation"));
		typeIsdn = Integer.parseInt(sm.getProperty("typeIsdn"));
		interoperable = Integer.parseInt(sm.getProperty("typeInteroperable"));
		spoofing = Integer.parseInt(sm.getProperty("typeSpoofing"));
		
		ButtonGroup bg=new ButtonGroup();
		// ISP is the default choice. The ButtonGroup deselects one radio button when the other is
		// picked, and that fires itemStateChanged.
		ispButton=new DRadioButton(rb.getString("typeRMS.isp"), true);
		bg.add(ispButton);
		ispButton.addItemListener(this);
		remoteButton=new DRadioButton(rb.getString("typeRMS.remote"), false);
		bg.add(remoteButton);
		remoteButton.addItemListener(this);
		// Both remote-only check boxes start disabled to match the ISP default, and
		// itemStateChanged turns them on.
		remoteOrbitor=new DCheckBox(rb.getString("typeRMS.toSame"));
		remoteOrbitor.setEnabled(false);
		
		wantIPX = new DCheckBox(rb.getString("typeRMS.wantIPX"));
		wantIPX.setEnabled(false);			
		wantIPX.setSnmpSelected(false);
				
		setBorder(new EtchedBorder());
		setLayout(new GridBagLayout());
		GridBagConstraints con=new GridBagConstraints();
		// REMAINDER puts each component on its own row. The left inset grows from 10 to 40 so
		// nested options sit deeper than the choice they belong to.
		con.gridwidth=GridBagConstraints.REMAINDER;
		con.fill=GridBagConstraints.HORIZONTAL;
		con.weightx=1;
		con.insets=new Insets(0,10,0,10);
		add(new JLabel(rb.getString("typeRMS.pleaseChoose")), con);
		con.insets=new Insets(10,20,0,10);
		add(ispButton, con);
		con.insets=new Insets(10,30,0,10);
		add(new JLabel(rb.getString("typeRMS.isp.text")), con);
		con.insets=new Insets(20,20,0,10);
		add(remoteButton, con);
		con.insets=new Insets(10,30,0,10);
		add(new JLabel(rb.getString("typeRMS.remote.text")), con);
		con.insets=new Insets(10,40,0,10);
		add(remoteOrbitor, con);				
		add(wantIPX, con);		
		
		/* IPX is only offered when a NETBIOS filter exists */
		ipxSupported = DFilter.find(sm, "Ipx", "NETBIOS")!=null;			
		wantIPX.setVisible(ipxSupported);
	}

	/**
	 * siteIndex must be a decimal integer string, because setValues passes it to Integer.parseInt.
	 */
	public void setIndex(String index){
		System.out.println("Set RMS Index to "+index);
		siteIndex = index;
	}

	/**
	 * Reads the current settings in up to two GET requests. If siteIndex is null or any request
	 * fails, it returns and leaves the controls unchanged.
	 */
	private void getValues(){
		if (siteIndex==null) {
			System.out.println("Null Site Index");
			return;
		}

		// 0xA0 = SNMP GetRequest
		SnmpPDU pdu = sm.getNewPDU((byte)0xA0);
		// For example, siteIndex "3" becomes ".3", which is appended to each OID.
		String index=".".concat(siteIndex);

		// On newer versions the NAT table is keyed by interface index. That index is fetched alone
		// first, and the PDU is then cleared for reuse.
		if (!oldVersion){
			SnmpManager.addToPDU(pdu, rmsIfIndexOid+index);			
			
			SnmpPDU rx = sm.syncSend(pdu);	
			if (rx==null) {
				System.out.println("SNMP Get 1 of RMS Parameters Failed!");
				return;
			}
			siteIfIndex = ((SnmpInt)SnmpManager.getVariable(rx, 0)).intValue();
			SnmpManager.clearPDU(pdu);
		}

		// The order of these additions must match the positional reads through n below.
		SnmpManager.addToPDU(pdu, sm.getProperty("snmp.storedNumber1Oid")+index+".1");				
		SnmpManager.addToPDU(pdu, natEnableOid + (oldVersion? index: "."+siteIfIndex));
		SnmpManager.addToPDU(pdu, rmsTypeOid+index);

		/* IPX */
		if (ipxSupported)
			SnmpManager.addToPDU(pdu, ipxRouterEnableOid+index);

		SnmpPDU rx = sm.syncSend(pdu);	
		if (rx==null) {
			System.out.println("SNMP Get 2 of RMS Parameters Failed!");
			return;
		}

		int n=0;

		// An empty stored number is treated as an unconfigured site. ISP is selected and the
		// method returns before the other values are read.
		if (SnmpManager.getVariable(rx, n++).toString().equals("")){
			//empty stored number: default the type to isp.
			ispButton.setSnmpSelected(false);				
			ispButton.setSelected(true);
			return;
		}

		// NAT enabled means ISP, and anything else selects remote.
		boolean value = (((SnmpInt)SnmpManager.getVariable(rx, n++)).intValue()==enabled);
		if (value) ispButton.setSnmpSelected(true);
		else remoteButton.setSnmpSelected(true);

		// The box is ticked only when the stored site type equals the spoofing code.
		value = (((SnmpInt)SnmpManager.getVariable(rx, n++)).intValue()==spoofing);
		remoteOrbitor.setSnmpSelected(value);

		/* IPX */
		if (ipxSupported){		    						
			// When present, the IPX value is the fourth variable, at n = 3.
			value = (((SnmpInt)SnmpManager.getVariable(rx, n++)).intValue()==enabled);
			wantIPX.setSnmpSelected(value);
		}							
		
		wantIPX.setVisible(ipxSupported);		
	}

	/**
	 * Reads the device only while the panel is not yet marked updated. Moving back and forth
	 * therefore keeps the user's unsaved edits instead of reloading them.
	 */
	public void enterPanel(boolean forward){		
		if (!isUpdated()) {
			getValues();
			setUpdated(true);
		}
		ispButton.requestFocus();	
	}
	
	/**
	 * Sends four SET requests in a fixed order. The first failure returns false, and any earlier
	 * requests stay applied on the device.
	 */
	private boolean setValues(){
		/* called to actually set the values stored */	    	    	    
		System.out.println("Saving Type Values");

		// 0xA3 = SNMP SetRequest
		SnmpPDU pdu = sm.getNewPDU((byte)0xA3);
		boolean isISP = ispButton.isSelected();
		String index = "."+siteIndex;

		// The same SnmpInt instances are reused across several varbinds and requests.
		SnmpInt enabledValue = new SnmpInt(enabled);
		SnmpInt disabledValue = new SnmpInt(disabled);
		// 1st Call
		SnmpManager.addToPDU(pdu, rmsSecondaryTypeOid+index, new SnmpInt(typeIsdn));
		SnmpManager.addToPDU(pdu, rmsConnectTypeOid+index, new SnmpInt(threshold));
		if (sm.syncSend(pdu)==null){
			System.out.println("Error Saving Type Values 1");
		    return false;
		}	

		// 2nd Call
		SnmpManager.clearPDU(pdu);
		// waitValue and downAndIdleValue are shared, so 2 feeds both wait objects and 60 feeds both
		// the down threshold and the idle time.
		SnmpInt waitValue=new SnmpInt(2);
		SnmpInt downAndIdleValue=new SnmpInt(60);
		// For example, the up threshold is 80 with a wait of 2, and the down threshold and idle
		// time are both 60.
		SnmpManager.addToPDU(pdu, thresholdUpOid+index, new SnmpInt(80));
		SnmpManager.addToPDU(pdu, thresholdUpWaitOid+index, waitValue);
		SnmpManager.addToPDU(pdu, thresholdDownOid+index, downAndIdleValue);
		SnmpManager.addToPDU(pdu, thresholdDownWaitOid+index, waitValue);
		SnmpManager.addToPDU(pdu, rmsMultilinkOid+index, enabledValue);					
		SnmpManager.addToPDU(pdu, idleTimeOid+index, downAndIdleValue);
		SnmpManager.addToPDU(pdu, compressionOid+index, enabledValue);		
		if (sm.syncSend(pdu)==null){
			System.out.println("Could not set RMS to this Type (2): "+(ispButton.isSelected()?"isp":"remote"));
			return false;
		}	

		// 3rd Call
		SnmpManager.clearPDU(pdu);
		// ISP turns NAT and the auto default on and bridging off. Remote does the opposite, and IP
		// routing is enabled either way.
		SnmpManager.addToPDU(pdu, ipRouterEnableOid+index,enabledValue);
		SnmpManager.addToPDU(pdu, natEnableOid+(oldVersion? index: "."+siteIfIndex),
    			            isISP?enabledValue:disabledValue);
		
		/* IPX */
		if (ipxSupported)								
			SnmpManager.addToPDU(pdu, ipxRouterEnableOid+index, 
				    			 wantIPX.isSelected()?enabledValue:disabledValue);
		
		SnmpManager.addToPDU(pdu, bridgingOid+index, isISP?disabledValue:enabledValue);
		SnmpManager.addToPDU(pdu, ipAutoDefaultOid+index, isISP?enabledValue:disabledValue);
		if (sm.syncSend(pdu)==null){
			System.out.println("Could not set RMS to this Type (3): "+(ispButton.isSelected()?"isp":"remote"));
			return false;
		}	

		/* 4th Call */
		SnmpManager.clearPDU(pdu);
				
		// The site type is the spoofing code when the box is ticked and the interoperable code
		// otherwise.
		SnmpManager.addToPDU(pdu, rmsTypeOid+index, 
				             new SnmpInt(remoteOrbitor.isSelected()?spoofing:interoperable));
		
		if (isISP)				    										
			SnmpManager.addToPDU(pdu, natTransTypeOid+(oldVersion? index: "."+siteIfIndex), new SnmpInt(portTranslation));	    			
    	else {
   			// The remote branch writes a security level to an OID that has no site index appended.
   			int papLevel = Integer.parseInt(sm.getProperty("p3SecPap"));
   			SnmpManager.addToPDU(pdu, sm.getProperty("p3SecurityLevelOid"), 
   								 new SnmpInt(papLevel));
    	}
		if (sm.syncSend(pdu)==null){
			System.out.println("Could not set RMS to this Type (4): "+(ispButton.isSelected()?"isp":"remote"));
			return false;
		}
		
		// Adds the MSBROWSE IP filter for ISP sites and removes it for remote sites. These DFilter
		// calls run only after all four requests succeed.
		int site = Integer.parseInt(siteIndex);					
		if (isISP) DFilter.add(sm, "Ip", site, "MSBROWSE");
		else DFilter.remove(sm, "Ip", site, "MSBROWSE");	
		return true;
		   
	}
	
	/**
	 * Saves only when a control reports a change. After a successful save each control is marked
	 * updated. A failed save blocks forward navigation but still allows going back.
	 */
	public boolean exitPanel(boolean forward){		
		if (ispButton.isAltered() || remoteButton.isAltered() || 
		    remoteOrbitor.isAltered() || wantIPX.isAltered()){		    
			if (setValues()){
				ispButton.setUpdated();
				remoteButton.setUpdated();
				remoteOrbitor.setUpdated();
				wantIPX.setUpdated();
			}else if (forward) return false;
		}
		
		return true;
	}
	
	public void itemStateChanged(ItemEvent e){
		// Deselection events are ignored, including the one the group fires for the other radio
		// button.
		if (e.getStateChange()!=ItemEvent.SELECTED)
			return;
		Object source = e.getItem();
		if (source == ispButton){
		    // Clears the remote-only box when switching to ISP, so a stale tick is not written as
		    // the spoofing type by setValues.
		    remoteOrbitor.setSelected(false);
			remoteOrbitor.setEnabled(false);
			
			/* IPX */			
			if (ipxSupported){
    			wantIPX.setSelected(false);
    			wantIPX.setEnabled(false);			    							
			}
		}else if (source == remoteButton){
			remoteOrbitor.setEnabled(true);
			
			/* IPX */			
			if (ipxSupported){
    			wantIPX.setEnabled(true);
			}
		}				
	}
}
