/*
 * Builds one wizard page for an ISDN remote site and moves its settings to and from the device
 * over SNMP. init lays out three bordered groups: destination numbers with link speed, call-back
 * numbers, and usage limits. enterPanel reads the device values once per update cycle through
 * getValues, and exitPanel writes back only the altered fields through saveValues. setIndex must
 * supply a site index before enterPanel can read, because the destination and limit OIDs take
 * their suffixes from it. The 56k speed has no OID of its own; it is stored as a '%' inside the
 * destination number strings.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpPDU;
import Snmp.SnmpString;

import veltanor.util.DComboBox;
import veltanor.util.DIF;
import veltanor.util.DTextField;
import veltanor.util.DTools;
import veltanor.util.SnmpManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public final class ISDNRMS extends NWPanel
{
	//Local variables
	private DTextField destLocalNum1, destLocalNum2;
	/**
	 * Read-only; filled from the WAN port configuration in getValues and never written back by
	 * saveValues.
	 */
	private DTextField dialPrefix;  
	private DTextField callYouNum, callMeNum;
	private DTextField srcLocalNum1, srcLocalNum2;
	private JLabel destLabel, srcLabel;
	private String destText, srcText;
	/**
	 * Read-only clones that share a Document with dialPrefix, callYouNum and callMeNum, so each
	 * number part is shown on both rows but stored once.
	 */
	private JTextField dpClone,cyClone, cmClone;
	/**
	 * Upper bound on the count DTools.getNumberCount returns for dial prefix plus call-you number
	 * plus each destination number, checked before saving.
	 */
	private int maxDnNumbers;
	
	/**
	 * Added to firstWanPortIndex minus one to pick the WAN port row; with 1, the first port number
	 * comes from port firstWanPortIndex and the second from the port after it.
	 */
	private int isdnPortIndex=1;
	
	/**
	 * Its selected index is SPEED_64 or SPEED_56; saveValues compares it with originalSpeed to
	 * detect a change.
	 */
	private JComboBox linkSpeeds;
	
	/**
	 * Item i of each combo box corresponds to element i of timeVector or callVector, which holds
	 * the integer actually sent over SNMP.
	 */
	private DComboBox timeLimit, callLimit;
	
	//These Vectors hold actual ints corresponding to the 
	//Time and Call ComboBoxes
	private Vector timeVector, callVector;
	
	//Indexes into the link speed ComboBox
	private static final int SPEED_64 = 0;
	private static final int SPEED_56 = 1;
	
	//Speed Option
	private int originalSpeed;
		
	//Page Titles
	private String ispTitle, remoteTitle;
	
	//First port to look at
	private int firstWanPortIndex;

	//Type Info
	private String siteType;
	
	//Site  and DN Index Suffixes
	private String dnSuffix;
	/**
	 * Both stay null until setIndex gets a non-null index; enterPanel refuses to read while
	 * dnSuffix is null.
	 */
	private String siteSuffix;
	
	/**
	 * destText and srcText are set in init, so this must run after init; the site name fills the
	 * {0} placeholder of each pattern.
	 */
	public void setSiteName(String siteName)
	{
		Object[] formatArgs = { siteName };
		destLabel.setText(MessageFormat.format(destText,formatArgs));
		srcLabel.setText(MessageFormat.format(srcText,formatArgs));
	}
	
	public void setFirstWanPortIndex(int inx)
	{
	  firstWanPortIndex = inx;
	}
	
	/**
	 * siteType is first set in init, so calling this before init fails on the null field. Any type
	 * other than "isp" selects the remote title and help file 1.
	 */
	public void setSiteType(String type)
	{
		if (!siteType.equals(type))
		{
			System.out.println("Change type to "+type);                    
			if (type.equals("isp"))
			{
				title = ispTitle;
				setHelpFileIndex(0);
			}
			else
			{
				title = remoteTitle;
				setHelpFileIndex(1);
			}
			
			siteType = type;
		}
	}
	
	/**
	 * For siteIndex "3", dnSuffix becomes ".3.1" for the stored-number OIDs and siteSuffix ".3"
	 * for the usage-limit OIDs.
	 */
	public void setIndex(String siteIndex)
	{
		if (siteIndex==null)
		{
			dnSuffix = null;
			siteSuffix = null;
		}
		else
		{
			dnSuffix = "."+siteIndex+".1";
			siteSuffix = "."+siteIndex;
		}
	}
	
	public void init()
	{		
		//Set up our title
		siteType = "isp";
		ispTitle = rb.getString("isdnRMS.isp.title");
		remoteTitle = rb.getString("isdnRMS.remote.title");
		
		//Help file setup
		helpFiles.addElement(rb.getString("isdnRMS.isp.helpFile"));
		helpFiles.addElement(rb.getString("isdnRMS.remote.helpFile"));
		setHelpFileIndex(0);
		title = ispTitle;
		
		//Setup lengths of display
		int dialPrefixLen = Integer.parseInt(rb.getString("dialPrefixDisplayLength"));
		int callPrefixLen = Integer.parseInt(rb.getString("callPrefixDisplayLength"));
		int rmsDnDisplayLen = Integer.parseInt(rb.getString("rmsDNDisplayLength"));
		
		//Get MIB lengths
		int isdnDpLen = Integer.parseInt(sm.getProperty("isdnMaxDPLength"));
		int rmsDnLen = Integer.parseInt(sm.getProperty("rmsMaxDNLength"));
		
		//Get maximum allowed dial numbers 
		maxDnNumbers = Integer.parseInt(sm.getProperty("isdnMaxNumericDNLength"));
		
		//Setup Prefix - has own snmp config
		dialPrefix = new RODTextField(this,sm.getProperty("wanIsdnConfigPortDialPrefixOid"),isdnDpLen,DIF.TEXT_PHONE_NUMBER,dialPrefixLen,JTextField.RIGHT);
		dpClone = new ROTextField(this, isdnDpLen,dialPrefixLen,JTextField.RIGHT);
		dpClone.setDocument(dialPrefix.getDocument());
		
		//Setup Call You
		callYouNum = new DTextField(sm.getProperty("wanIsdnStoredNumberCallYouOid"),rmsDnLen,DIF.TEXT_PHONE_NUMBER);
		callYouNum.setColumns(callPrefixLen);
		callYouNum.setHorizontalAlignment(JTextField.CENTER);
		// Registering the panel as a listener lets it follow edits in the editable number fields.
		callYouNum.getDocument().addDocumentListener(this);
		cyClone = new ROTextField(this,rmsDnLen,callPrefixLen,JTextField.CENTER);
		cyClone.setDocument(callYouNum.getDocument());
		
		//Setup Local Stored Numbers
		destLocalNum1 = new DTextField(sm.getProperty("snmp.storedNumber1Oid"),rmsDnLen,DIF.TEXT_PHONE_NUMBER);
		destLocalNum1.getDocument().addDocumentListener(this);
		destLocalNum1.setColumns(rmsDnDisplayLen);
		destLocalNum2 = new DTextField(sm.getProperty("snmp.storedNumber2Oid"),rmsDnLen,DIF.TEXT_PHONE_NUMBER);
		destLocalNum2.getDocument().addDocumentListener(this);
		destLocalNum2.setColumns(rmsDnDisplayLen);
		
		//Setup Call Me and Port DNs
		int isdnDnLen = Integer.parseInt(sm.getProperty("isdnMaxDNLength"));
		callMeNum = new DTextField(sm.getProperty("wanIsdnStoredNumberCallMeOid"),rmsDnLen,DIF.TEXT_PHONE_NUMBER);
		callMeNum.setColumns(callPrefixLen);
		callMeNum.setHorizontalAlignment(JTextField.RIGHT);
		cmClone = new ROTextField(this,rmsDnLen,callPrefixLen,JTextField.RIGHT);
		cmClone.setDocument(callMeNum.getDocument());		
		// Both port-number fields use the same OID; getValues tells them apart only by the port
		// suffix appended to it.
		srcLocalNum1 = new RODTextField(this,sm.getProperty("wanIsdnConfigPortDNOid"),isdnDnLen,DIF.TEXT_PHONE_NUMBER,rmsDnDisplayLen,JTextField.LEFT);
		srcLocalNum2 = new RODTextField(this,sm.getProperty("wanIsdnConfigPortDNOid"),isdnDnLen,DIF.TEXT_PHONE_NUMBER,rmsDnDisplayLen,JTextField.LEFT);
		
		//Setup Line Speed
		linkSpeeds = new JComboBox();
		linkSpeeds.setEditable(false);
		linkSpeeds.addItem(rb.getString("isdnRMS.64k"));
		linkSpeeds.addItem(rb.getString("isdnRMS.56k"));
		// The starting speed is 64k until getValues finds a '%' in a stored number.
		originalSpeed = SPEED_64;
		linkSpeeds.setSelectedIndex(originalSpeed);
		
		//Setup Time Limit
		timeLimit = new DComboBox();
		timeLimit.setOidExpr(sm.getProperty("rmsLineUsageLimit"));
		// Reads pairs timeStr1/timeInt1, timeStr2/timeInt2 and so on until a key is missing; an
		// item is added only after both strings are fetched, and a non-numeric timeInt also throws
		// and ends the list. With pairs 1 to 3 present, the combo box gets three items and the
		// loop stops at i = 4.
		int i = 1;
		String timeStr,timeInt;
		timeVector = new Vector();
		timeLimit.setEditable(false);
		try
		{
			while (true)
			{
				timeStr = rb.getString("isdnRMS.timeStr"+i);
				timeInt = rb.getString("isdnRMS.timeInt"+i);
				timeLimit.addItem(timeStr);
				timeVector.addElement(new Integer(timeInt));
				i++;
			}
		}
		catch (Exception e)
		{
			//Do nothing - expected on MissingString
		}
		
		//Setup Call Limit
		callLimit = new DComboBox();
		callLimit.setOidExpr(sm.getProperty("rmsLineUseCallLimit"));
		i = 1;
		String callStr,callInt;
		callVector = new Vector();
		callLimit.setEditable(false);
		try
		{
			while (true)
			{
				callStr = rb.getString("isdnRMS.callStr"+i);
				callInt = rb.getString("isdnRMS.callInt"+i);
				callLimit.addItem(callStr);
				callVector.addElement(new Integer(callInt));
				i++;
			}
		}
		catch (Exception e)
		{
			//Do nothing - expected on MissingString
		}
		
		//Layout Destination Rows
		JPanel destPanel = new JPanel(new GridBagLayout());
		TitledBorder tb = new TitledBorder(new EtchedBorder(),rb.getString("isdnRMS.destParams"));	
		destPanel.setBorder(tb);
		GridBagConstraints gbcDest = new GridBagConstraints();
		Insets dnInsets = new Insets(5,0,0,0);
		Insets ddInsets = new Insets(0,0,0,0);
		gbcDest.anchor = GridBagConstraints.WEST;
		gbcDest.insets = dnInsets;
		gbcDest.gridy = 0;
		gbcDest.gridx = 0;
		gbcDest.gridwidth = GridBagConstraints.REMAINDER;
		destText = rb.getString("isdnRMS.dn1");
		// Left empty until setSiteName formats destText into it.
		destLabel = new JLabel("");		
		destPanel.add(destLabel,gbcDest);
		gbcDest.gridy++;
		gbcDest.gridwidth = 1;
		gbcDest.insets = ddInsets;
		destPanel.add(dialPrefix,gbcDest);
		gbcDest.gridx++;
		destPanel.add(new JLabel("-"),gbcDest);
		gbcDest.gridx++;
		destPanel.add(callYouNum,gbcDest);
		gbcDest.gridx++;
		destPanel.add(new JLabel("-"),gbcDest);
		gbcDest.gridx++;
		destPanel.add(destLocalNum1,gbcDest);
		gbcDest.gridx = 0;
		gbcDest.gridy++;
		gbcDest.gridwidth = GridBagConstraints.REMAINDER;
		gbcDest.insets = dnInsets;
		destPanel.add(new JLabel(rb.getString("isdnRMS.dn2")),gbcDest);
		gbcDest.gridy++;
		gbcDest.gridwidth = 1;
		gbcDest.insets = ddInsets;
		destPanel.add(dpClone,gbcDest);
		gbcDest.gridx++;
		destPanel.add(new JLabel("-"),gbcDest);
		gbcDest.gridx++;
		destPanel.add(cyClone,gbcDest);
		gbcDest.gridx++;
		destPanel.add(new JLabel("-"),gbcDest);
		gbcDest.gridx++;
		destPanel.add(destLocalNum2,gbcDest);
		
		//Add Speed Fields
		gbcDest.insets = dnInsets;
		gbcDest.gridy++;
		// RELATIVE width puts the label next to last in the row, and the REMAINDER that follows
		// ends the row with the combo box.
		gbcDest.gridwidth = GridBagConstraints.RELATIVE;
		gbcDest.gridx = GridBagConstraints.RELATIVE;
		destPanel.add(new JLabel(rb.getString("isdnRMS.speed")),gbcDest);
		gbcDest.gridwidth = GridBagConstraints.REMAINDER;
		destPanel.add(linkSpeeds,gbcDest);

		//Layout Source Rows
		JPanel srcPanel = new JPanel(new GridBagLayout());
		tb = new TitledBorder(new EtchedBorder(),rb.getString("isdnRMS.srcParams"));
		srcPanel.setBorder(tb);
		GridBagConstraints gbcSrc = new GridBagConstraints();
		gbcSrc.anchor = GridBagConstraints.WEST;
		gbcSrc.insets = dnInsets;
		gbcSrc.gridy = 0;
		gbcSrc.gridx = 0;
		gbcSrc.gridwidth = GridBagConstraints.REMAINDER;
		
		srcText = rb.getString("isdnRMS.callBack");
		srcLabel = new JLabel("");
		srcPanel.add(srcLabel,gbcSrc);
		
		
		gbcSrc.gridy ++;
		gbcSrc.gridwidth = 1;
		gbcSrc.insets = ddInsets;
		srcPanel.add(callMeNum,gbcSrc);
		gbcSrc.gridx++;
		srcPanel.add(new JLabel("-"),gbcSrc);
		gbcSrc.gridx++;
		srcPanel.add(srcLocalNum1,gbcSrc);
		gbcSrc.gridx = 0;
		gbcSrc.gridy++;
		gbcSrc.gridwidth = GridBagConstraints.REMAINDER;
		gbcSrc.insets = dnInsets;
		srcPanel.add(new JLabel(rb.getString("isdnRMS.dn2")),gbcSrc);
		gbcSrc.gridy++;
		gbcSrc.gridwidth = 1;
		gbcSrc.insets = ddInsets;
		srcPanel.add(cmClone,gbcSrc);
		gbcSrc.gridx++;
		srcPanel.add(new JLabel("-"),gbcSrc);
		gbcSrc.gridx++;
		srcPanel.add(srcLocalNum2,gbcSrc);
		
		//Add Usage Info
		JPanel usePanel = new JPanel(new GridBagLayout());
		tb = new TitledBorder(new EtchedBorder(),rb.getString("isdnRMS.useParams"));
		usePanel.setBorder(tb);
		GridBagConstraints gbcUse = new GridBagConstraints();
		gbcUse.insets = new Insets(5,5,0,0);
		gbcUse.anchor = GridBagConstraints.WEST;
		gbcUse.gridwidth = GridBagConstraints.RELATIVE;
		usePanel.add(new JLabel(rb.getString("isdnRMS.timeLimit")),gbcUse);
		gbcUse.gridwidth = GridBagConstraints.REMAINDER;
		usePanel.add(timeLimit,gbcUse);
		gbcUse.gridwidth = GridBagConstraints.RELATIVE;
		usePanel.add(new JLabel(rb.getString("isdnRMS.callLimit")),gbcUse);
		gbcUse.gridwidth = GridBagConstraints.REMAINDER;
		usePanel.add(callLimit,gbcUse);
		
		//Major Panel Layout
		setLayout(new GridBagLayout());
		GridBagConstraints gbcPanel = new GridBagConstraints();
		gbcPanel.fill = GridBagConstraints.BOTH;
		gbcPanel.gridwidth = GridBagConstraints.REMAINDER;
		gbcPanel.weighty = 1;
		gbcPanel.weightx = 1;
		add(destPanel,gbcPanel);
		add(srcPanel,gbcPanel);
		add(usePanel,gbcPanel);
	}
	
	/**
	 * @return false when the device did not answer, so the values are read again on the next entry
	 */
	private boolean getValues()
	{
		//Create PDU (GetRequest)
		SnmpPDU pdu1 = sm.getNewPDU((byte) -96);
		
		//Add Suffixes to WAN if required
		String dnPortSuffix;
	    // With firstWanPortIndex 2 and isdnPortIndex 1, dnPortSuffix is ".2" and nextSuffix ".3".
	    dnPortSuffix = "."+(isdnPortIndex+firstWanPortIndex-1);
		String nextSuffix = "."+(isdnPortIndex+firstWanPortIndex);
		
		//Dial Prefix comes first
		SnmpManager.addToPDU(pdu1,dialPrefix.getOidExpr()+dnPortSuffix);
		// The second port number is read from the next port row, not from the same one.
		SnmpManager.addToPDU(pdu1,srcLocalNum1.getOidExpr()+dnPortSuffix);
		SnmpManager.addToPDU(pdu1,srcLocalNum2.getOidExpr()+nextSuffix);
		
		//Send Request for Collection 1
		SnmpPDU pdu2 = sm.syncSend(pdu1);
		
		// A failed first request is only logged; those fields keep their earlier text and the
		// second request still runs.
		if (pdu2==null)
		{
			System.out.println("SNMP Get of RMS Parameters 1 Failed!");
		}
		else
		{
			//Get values from this PDU
			int count = 0;
			// count follows the order of the addToPDU calls, so the two lists must stay in the
			// same order.
			dialPrefix.setSnmpText(SnmpManager.getVariable(pdu2,count++).toString());
			srcLocalNum1.setSnmpText(SnmpManager.getVariable(pdu2,count++).toString());
			srcLocalNum2.setSnmpText(SnmpManager.getVariable(pdu2,count++).toString());
		}
		
		//Clear Old Values, make collection 2
		SnmpManager.clearPDU(pdu1);
		SnmpManager.addToPDU(pdu1,destLocalNum1.getOidExpr()+dnSuffix);
		SnmpManager.addToPDU(pdu1,destLocalNum2.getOidExpr()+dnSuffix);
		SnmpManager.addToPDU(pdu1,callYouNum.getOidExpr()+dnSuffix);
		SnmpManager.addToPDU(pdu1,callMeNum.getOidExpr()+dnSuffix);
		SnmpManager.addToPDU(pdu1,timeLimit.getOidExpr()+siteSuffix);
		SnmpManager.addToPDU(pdu1,callLimit.getOidExpr()+siteSuffix);
		
		//Wait for Response
		SnmpPDU pdu3 = sm.syncSend(pdu1);
		
		//Handle No Response
		if (pdu3==null)
		{
			System.out.println("SNMP Get of RMS Parameters 2 Failed!");
			return false;
		}
		
		//Get values from PDU; count is LOCAL
		originalSpeed = SPEED_64;
		int count = 0;
		String temp;
		
		//Get Dest Number(s)
		temp = SnmpManager.getVariable(pdu3,count++).toString();
		
		//Setup Speed
		if (temp.indexOf('%')!=-1)
		{
			originalSpeed = SPEED_56;
		}
		
		//Fill Field
		destLocalNum1.setSnmpText(temp.replace('%',' ').trim());
		
		//Repeat for second
		temp = SnmpManager.getVariable(pdu3,count++).toString();
		
		if (temp.indexOf('%')!=-1)
		{
			originalSpeed = SPEED_56;
		}
		
		destLocalNum2.setSnmpText(temp.replace('%',' ').trim());
		
		temp = SnmpManager.getVariable(pdu3,count++).toString();
		if (temp.indexOf('%')!=-1)
		{
			originalSpeed = SPEED_56;
		}
		
		callYouNum.setSnmpText(temp.replace('%',' ').trim());
		
		temp = SnmpManager.getVariable(pdu3,count++).toString();
		if (temp.indexOf('%')!=-1)
		{
			originalSpeed = SPEED_56;
		}
		
		callMeNum.setSnmpText(temp.replace('%',' ').trim());
		linkSpeeds.setSelectedIndex(originalSpeed);
		// The limits are read as SnmpInt; a reply of another type throws ClassCastException here.
		int newValue = ((SnmpInt)SnmpManager.getVariable(pdu3,count++)).intValue();
		// If no list value equals the device value, the combo box keeps its current selection.
		int max = timeVector.size();
		for (int i=0;i<max;i++)
		{
			if (((Integer)timeVector.elementAt(i)).intValue()==newValue)
			{
				timeLimit.setSnmpSelectedIndex(i);
				break;
			}
		}
		
		newValue = ((SnmpInt)SnmpManager.getVariable(pdu3,count++)).intValue();
		max = callVector.size();
		for (int i=0;i<max;i++)
		{
			if (((Integer)callVector.elementAt(i)).intValue()==newValue)
			{
				callLimit.setSnmpSelectedIndex(i);
				break;
			}
		}
		// The second reply is known to exist at this point, so the result reflects whether the
		// first request succeeded.
		return pdu2 != null;
	}
	
	/**
	 * Forward is allowed when either destination 1 or the call-you number has text; both empty
	 * blocks it.
	 */
	public boolean getForwardAllowed()
	{
		//If there is a Dialer source number, then a destination
		// number is redundant
	    if (destLocalNum1.getText().equals("") && callYouNum.getText().equals(""))
		  return false;
		else
		  return true;
	}
	
	/**
	 * Values are read only while the panel is not marked updated; a failed read leaves it
	 * unmarked, so the next entry tries again.
	 */
	public void enterPanel(boolean forward)
	{
		//If we have not yet seen any values before
		if (!isUpdated())
		{
			//Ensure that Port Index has been given
			if (dnSuffix==null)
			{
				System.out.println("Null Site Index");
				return;
			}
			
			//Get new values
			setUpdated(getValues());
		}
		
		//Return focus to the top of the panel
		destLocalNum1.requestFocus();
	}
	
	/**
	 * Returns false when a number is too long or the device does not answer, and true when the
	 * write succeeds or nothing changed.
	 */
	private boolean saveValues()
	{		
		//Determine Modified Speed Option and append proper prefix 
		// (ASCII % character) to Dest Nums
		String prefix="";
		boolean speedChanged = false;
		// A speed change forces both destination numbers to be written, since the speed is stored
		// as their '%' prefix.
		if (linkSpeeds.getSelectedIndex()==SPEED_56)
		{
			if (originalSpeed!=SPEED_56)
				speedChanged = true;
				
			//Add Our Prefix
			prefix = "%";
		}
		else
		{
			if (originalSpeed!=SPEED_64)
				speedChanged = true;
		}
		
		//Check for Valid Dest Num Formatting
		String dnCheck = dialPrefix.getText()+callYouNum.getText()+destLocalNum1.getText();
		if (DTools.getNumberCount(dnCheck)>maxDnNumbers)
		{
			Object[] formatArgs = { dnCheck, new Integer(maxDnNumbers) };
			String errMsg = MessageFormat.format(rb.getString("isdn.numTooLong"),formatArgs);
			JOptionPane.showMessageDialog(DTools.getParentFrame(this),errMsg,rb.getString("errorTitle"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		dnCheck = dialPrefix.getText()+callYouNum.getText()+destLocalNum2.getText();
		if (DTools.getNumberCount(dnCheck)>maxDnNumbers)
		{
			Object[] formatArgs = { dnCheck, new Integer(maxDnNumbers) };
			String errMsg = MessageFormat.format(rb.getString("isdn.numTooLong"),formatArgs);
			JOptionPane.showMessageDialog(DTools.getParentFrame(this),errMsg,rb.getString("errorTitle"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		//SetRequest PDU
		SnmpPDU pdu1 = sm.getNewPDU((byte) -93);
		int valCount = 0;
		
		
		//Adjust Numbers if Needed
		//If local dest number is empty, the dialer number becomes 
		// the local number, the second local number gets the dialer 
		// number in front, and the dialer is cleared
		if (destLocalNum1.getText().equals(""))
		{
			destLocalNum1.setText(callYouNum.getText());
			destLocalNum2.setText(callYouNum.getText()+destLocalNum2.getText());
			callYouNum.setText("");
			System.out.println("Adjust dest numbers to prefix "+callYouNum.getText()+" DN 1 "+destLocalNum1.getText()+" DN 2 "+destLocalNum2.getText());
		}
		//Now onto normal saving
		if (destLocalNum1.isAltered() || speedChanged)
		{						
		  SnmpManager.addToPDU(pdu1,destLocalNum1.getOidExpr()+dnSuffix,new SnmpString(prefix+destLocalNum1.getText()));
		  valCount++;
		}
		
		//Add Second Number if Present
		if (destLocalNum2.isAltered() || speedChanged)
		{
			//If the Dest 2 is now "" they we need no prefix
			if (destLocalNum2.getText().equals(""))
			{
				prefix="";
			}
			SnmpManager.addToPDU(pdu1,destLocalNum2.getOidExpr()+dnSuffix,new SnmpString(prefix+destLocalNum2.getText()));
			valCount++;
		}
		
		// A call-you number cleared by the adjustment above is written only if isAltered reports
		// the change.
		if (callYouNum.isAltered())
		{
			SnmpManager.addToPDU(pdu1,callYouNum.getOidExpr()+dnSuffix,new SnmpString(callYouNum.getText()));
			valCount++;
		}
		
		if (callMeNum.isAltered())
		{
			SnmpManager.addToPDU(pdu1,callMeNum.getOidExpr()+dnSuffix,new SnmpString(callMeNum.getText()));
			valCount++;
		}
		
		// The selected index maps through timeVector to the integer value the device expects.
		if (timeLimit.isAltered())
		{
			int selectedIndex=timeLimit.getSelectedIndex();
			SnmpManager.addToPDU(pdu1,timeLimit.getOidExpr()+siteSuffix,new SnmpInt(((Integer)timeVector.elementAt(selectedIndex)).intValue()));
			valCount++;
		}
		
		
		if (callLimit.isAltered())
		{
			int selectedIndex=callLimit.getSelectedIndex();
			SnmpManager.addToPDU(pdu1,callLimit.getOidExpr()+siteSuffix,new SnmpInt(((Integer)callVector.elementAt(selectedIndex)).intValue()));
			valCount++;
		}
		
		//Only process if there is at least one change to process
		if (valCount==0)
			return true;
		
		System.out.println("Saving ISDNRMS Values");
		
		//Wait for Response
		SnmpPDU pdu2 = sm.syncSend(pdu1);
		// On no reply the altered state is kept, so a later save sends the same values again.
		if (pdu2==null)
		{
			return false;
		}
		
		//Mark all values as consistent
		destLocalNum1.setUpdated();
		destLocalNum2.setUpdated();
		callYouNum.setUpdated();
		callMeNum.setUpdated();
		timeLimit.setUpdated();
		callLimit.setUpdated();
		return true;
	}
	
	/**
	 * Saving is tried in both directions, but only a forward move is blocked when it fails.
	 */
	public boolean exitPanel(boolean forward)
	{		
		if (!saveValues() && forward)
		{
			return false;
		}
		
		return true;
	}
	
	//Non-editable display fields
	private static class ROTextField extends JTextField
	{
	  //Parent
	  private ISDNRMS owner;
	  
	  /**
	   * The initial column count from physTxtLen is replaced by rmsTxtLen through setColumns, so
	   * the display width is rmsTxtLen.
	   */
	  public ROTextField(ISDNRMS iRMS, int physTxtLen, int rmsTxtLen, int align)
	  {
	  	super(physTxtLen);
	  	owner = iRMS;
		setEditable(false);
		setOpaque(false);
		setBorder(LineBorder.createBlackLineBorder());
		setColumns(rmsTxtLen);
		setHorizontalAlignment(align);
	  }
	}
	
	//Non-editable SNMP text fields
	private static class RODTextField extends DTextField
	{
	  //Parent
	  private ISDNRMS owner;
	  
	  /**
	   * A DTextField bound to an OID for SNMP reads but not editable; its width is set to
	   * rmsTxtLen with the given alignment.
	   */
	  public RODTextField(ISDNRMS iRMS, String oid, int physTxtLen, int fieldType,  int rmsTxtLen, int align)
	  {
	  	super(oid,physTxtLen,fieldType);
	  	owner = iRMS;
		setEditable(false);
		setOpaque(false);
		setBorder(LineBorder.createBlackLineBorder());
		setColumns(rmsTxtLen);
		setHorizontalAlignment(align);
	  }
	}
}
