/*
 * A Swing frame that walks the user through a fixed sequence of configuration panels for one
 * SNMP-managed device, holding three panels at a time in previous, current and next slots. The
 * Previous, Next and Status buttons reach actionPerformed, and Previous and Next call doMove.
 * doMove validates and saves the panel being left, rotates the slots, builds the new neighbour by
 * reflection, and pushes stored values into the arriving panel through updatePanel before showing
 * it. Help for the next panel is loaded ahead of time, so forward moves show it at once. The
 * constructor sets up the SNMP session and community database behind a progress window; start must
 * then be called to build the layout and show the frame, and shutDown undoes trap registration and
 * detaches from the parent manager.
 */
package veltanor.netwiz;

import Snmp.SnmpInt;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;

import veltanor.util.Communities;
import veltanor.util.DChangeEvent;
import veltanor.util.DMain;
import veltanor.util.DTools;
import veltanor.util.HtmlPane;
import veltanor.util.ImageComponent;
import veltanor.util.ProgressWindow;
import veltanor.util.RMSList;
import veltanor.util.SnmpManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class NetWizard extends DMain 
  			      implements ActionListener, ChangeListener{


  /**
   * Guards against re-entry: shutDown fires QUIT, and a QUIT change event reaching stateChanged
   * calls shutDown again, which then returns true at once.
   */
  private boolean alreadyShuttingDown = false;
  private JLabel panelTitle;
  private String titlePre, titlePost;
  private JScrollPane helpScroller;
  private JPanel contentPanel;
  private NavigatePanel navPanel;

  /**
   * Order defines the wizard sequence and loopBackIndex. Each name must be a class in
   * veltanor.netwiz, because newPanel loads it by reflection.
   */
  private static String[] panelNames = {"FirstPanel",
				  "LocalPanel",
				  "Security",
				  "DevicePanel",
				  "ISDNPanel",
				  "ITestPanel",
				  "ChooseRMS",
				  "NameRMS",
				  "TypeRMS",
				  "ISDNRMS",
				  "IdRMS",
				  "IPRMS",
				  "ConnectRMS",
				  "LastPanel"};

  

  /**
   * Index 6 is ChooseRMS, so a Next on LastPanel (index 13) continues with ChooseRMS rather than
   * ending the wizard.
   */
  private static int loopBackIndex = 6;  // loop back to this panel on "next" at end
  private int currentPanelIndex;
  /**
   * Indexed by PREVIOUS_PANEL, CURRENT_PANEL and NEXT_PANEL; the previous slot is null while the
   * first panel is current.
   */
  private NWPanel[] livePanels;

  /**
   * Slot numbers into livePanels, which is sized NEXT_PANEL+1, giving three slots.
   */
  private static int PREVIOUS_PANEL = 0;
  private static int CURRENT_PANEL = 1;
  private static int NEXT_PANEL = 2;

  /**
   * Stays null until the Security panel is entered, so panels created before that receive null
   * from newPanel.
   */
  private RMSList rmsList;
  private Communities communityDB;
  private boolean standAlone;
  private ResourceBundle rb;
  private SnmpManager parentSnmpManager;
  private String iconName;
  private String helpDir;
  /**
   * Set in start; null when the local address cannot be resolved, and then traps are neither added
   * nor removed.
   */
  private String localHostString;

  // global parameters but from components
  private boolean useSPID = false;
  /**
   * savePanel copies secondDN and useSPID from ISDNPanel, and updatePanel hands them to
   * ITestPanel.
   */
  private String secondDN = "";
  private String siteName = "";
  /**
   * siteName, siteType and the two site flags come from NameRMS and TypeRMS and are passed to the
   * later RMS panels.
   */
  private String siteType = "isp";
  private boolean isRemoteOrbitor = false;
  private boolean isIpxSite = false;
  /**
   * True only after askForTraps added the local address, so shutDown removes only what this frame
   * registered.
   */
  private boolean gettingTraps = false;
  /**
   * Read over SNMP each time ISDNPanel is entered, and -1 if that query fails; ITestPanel and
   * ISDNRMS receive the stored value.
   */
  private int firstWanPortIndex;

  /**
   * Help panes built for whichever panel sits in the next slot, indexed by that panel's help file
   * index; enterCurrentPanel uses them only when sync is true.
   */
  private HtmlPane[] newPanes;


  private StatusFrame statusFrame;

  private ProgressWindow progWin;





  /**
   * Returns false only when the user cancels the warning about leaving an RMS panel. Otherwise it
   * finishes the current panel when forced, removes the trap address, detaches the SNMP client,
   * closes the status window and tells listeners to quit.
   */
  public boolean shutDown(boolean force){

    if (alreadyShuttingDown)
      return true;
    alreadyShuttingDown = true;

    // validate the current panel, warn if in middle of RMS
    NWPanel p = livePanels[CURRENT_PANEL];
    if ((p instanceof NameRMS
	 || p instanceof TypeRMS
	 || p instanceof ISDNRMS
	 || p instanceof IdRMS
	 || p instanceof IPRMS
	 || p instanceof ConnectRMS)
	&&
	(JOptionPane.showConfirmDialog(this,
				       rb.getString("quitRMS.text"),
				       rb.getString("quitRMS.title"),
				       JOptionPane.OK_CANCEL_OPTION,
				       JOptionPane.QUESTION_MESSAGE)
	 != JOptionPane.YES_OPTION)){
      
      // Clears the guard so that a later close attempt runs the whole sequence again.
      alreadyShuttingDown = false;
      return false;
    }
    
    
    // either exiting anyway, or validation OK
    if (force)
      if (p.getForwardAllowed())
	p.exitPanel(true);


    if (gettingTraps
	&&  !snmpManager.session.peername.equals("0.0.0.0") 
	&&  communityDB.isWritable(snmpManager.getCommunity())
	&&  localHostString != null)
      communityDB.removeAddress("GUI_Trap", localHostString);

    parentSnmpManager.removeClient(snmpManager);

    // The status window and its polling end with the wizard.
    if (statusFrame != null) {
      statusFrame.suspendAll();
      statusFrame.dispose();
    }

    // tell parent to quit
    fireChangeEvent(new DChangeEvent(this, "QUIT", null));

    return true;
  }

  public String getTitle(){
    return rb.getString("global.title");}

  public String getIconName(){
    return iconName;}

  /**
   * Buttons are disabled while the panel's enterPanel runs and then set from the panel's own
   * rules, so no second move can start in between. The Status button is enabled only when the
   * session has a real peer.
   */
  private void enterCurrentPanel(NWPanel p, boolean sync){

    navPanel.previousButton.setEnabled(false);
    navPanel.nextButton.setEnabled(false);

    panelTitle.setText(titlePre+p.getTitle()+titlePost);
      
    // Relies on newPanes having been built for this very panel: start preloads panel 0 and every
    // move preloads the new next slot, so a forward move finds its panes ready. Backward moves
    // build a fresh pane instead.
    if (sync)
      helpScroller.setViewportView(newPanes[p.getHelpFileIndex()]);
    else{
      HtmlPane pane = new HtmlPane();
      pane.setPaneFile(helpDir+(String)p.getHelpFiles().elementAt(p.getHelpFileIndex()));
      helpScroller.setViewportView(pane);}

    p.enterPanel(sync);
    
    navPanel.previousButton.setEnabled(p.getBackwardAllowed());
    navPanel.nextButton.setEnabled(p.getForwardAllowed());
    navPanel.statusButton.setEnabled(!snmpManager.session.peername.equals("0.0.0.0"));

    }

  /**
   * Loads the class named in panelNames by reflection, injects the shared resources, and only then
   * calls init. On any failure it prints the error and returns null.
   */
  private NWPanel newPanel(int which){
    String panelClass = "veltanor.netwiz."+panelNames[which];
    System.out.println("Create Panel "+panelClass);
    try{
      NWPanel p = (NWPanel) Class.forName(panelClass).newInstance();
      p.setOldVersion(isOldVersion());
      p.setResourceBundle(rb);
      p.setSnmpManager(snmpManager);
      p.setCommunityDB(communityDB);
      p.setRMSList(rmsList);
      p.init();
      p.addChangeListener(this);
      p.setParentFrame(this);
      // Each panel takes the content area's preferred size, so swapping panels leaves the layout
      // unchanged.
      p.setPreferredSize(contentPanel.getPreferredSize());
      return p;}
    catch (Exception e){
      System.out.println("Error Creating Panel "+panelClass+"\n"+e);}
    return null;}
    
  /**
   * Copies values out of the panel being left, before the rotation in doMove may drop it.
   * ChooseRMS and unlisted panels store nothing.
   */
  private void savePanel(NWPanel p){
      
    if (p instanceof ISDNPanel){
      useSPID = ((ISDNPanel) p).useSPID();
      secondDN = ((ISDNPanel) p).getSecondDN();
      return;}
      
    if (p instanceof ChooseRMS)
      return;

    if (p instanceof NameRMS){
      siteName = ((NameRMS) p).getName();
      return;}

    if (p instanceof TypeRMS){
      TypeRMS t = (TypeRMS) p;
      siteType = t.getSiteType();
      isRemoteOrbitor = t.isRemoteOrbitor();
      isIpxSite = t.isIpxSite();
      return;}}


  /**
   * Registers the local host as a V1 trap address under community "GUI_Trap"; addCommunity
   * returning -1 leaves gettingTraps false.
   */
  private void askForTraps(){
    System.out.println("Ask for Traps");
    int communityIndex = communityDB.addCommunity("GUI_Trap", false);
    if (communityIndex != -1){
      if (localHostString != null){
	communityDB.addAddress(communityIndex, localHostString, communityDB.V1_TRAP);
	gettingTraps = true;}}}

  /**
   * Sends a one-variable request for the OID named by the "wanPortIfIndexOid" property. It returns
   * -1 on no reply, or when the returned OID does not start with the requested one; otherwise it
   * returns the integer value.
   */
  private int getFirstWanPortIndex(){
    SnmpPDU pdu = snmpManager.getNewPDU((byte) -95);
    String oidStr = snmpManager.getProperty("wanPortIfIndexOid");
    pdu.addNull(new SnmpOID(oidStr));
    pdu = snmpManager.syncSend(pdu);
    if (pdu == null)
      return -1;
    if (!SnmpManager.getOidStr(pdu, 0).startsWith(oidStr))
      return -1;
    return ((SnmpInt) SnmpManager.getVariable(pdu, 0)).intValue();}

  /**
   * Feeds stored wizard state into the panel about to become current, with one branch per panel
   * type; other types get nothing.
   */
  private void updatePanel(NWPanel p){

    // check for stuff to initialize

    if (p instanceof LocalPanel){
      LocalPanel l = (LocalPanel) p;
      l.setSnmpMac(getSnmpMac());
      l.setBroadcast(getBroadcast());
      return;}

    // With a writable community the trap address is registered; otherwise a read-only warning is
    // shown. Either way rmsList is built once here.
    if (p instanceof Security){
      if (communityDB.isWritable(snmpManager.getCommunity()))
	askForTraps();
      else{
	Object[] args = {snmpManager.getCommunity()};
	JOptionPane.showMessageDialog(this,
				      MessageFormat.format(rb.getString("readOnly.text"), args),
				      rb.getString("readOnly.title"),
				      JOptionPane.WARNING_MESSAGE);}
    
      // get initial  values
      if (rmsList == null){
	rmsList = new RMSList(snmpManager);
	rmsList.getValues();}
      return;}

    if (p instanceof DevicePanel){
      DevicePanel d = (DevicePanel) p;
      d.setName(getName());
      return;}

    if (p instanceof ISDNPanel){
      ISDNPanel isdn = (ISDNPanel) p;
      firstWanPortIndex = getFirstWanPortIndex();
      isdn.setFirstWanPortIndex(firstWanPortIndex);
      return;}

    if (p instanceof ITestPanel){
      ITestPanel t = (ITestPanel) p;
      t.setUseSPID(useSPID);
      t.setDestPhone(secondDN);
      t.setFirstWanPortIndex(firstWanPortIndex);
      return;}

    // set RMS data
    if (p instanceof TypeRMS){
      ((TypeRMS) p).setIndex(rmsList.getSiteInstance());
      return;}

    if (p instanceof ISDNRMS){
      ISDNRMS i = (ISDNRMS) p;
      i.setSiteType(siteType);  // do we need to know the type?
      i.setIndex(rmsList.getSiteInstance());
      i.setFirstWanPortIndex(firstWanPortIndex);
      i.setSiteName(siteName);  // do we need to know the name?
      return;}

    if (p instanceof IdRMS){
      IdRMS i = (IdRMS) p;
      i.deviceName = getName();
      i.setSiteType(siteType);  // do we need to know the type?
      i.setIndex(rmsList.getSiteInstance());
      return;}

    if (p instanceof IPRMS){
      IPRMS i = (IPRMS) p;
      i.setSiteType(siteType);  // do we need to know the type?
      i.setIndex(rmsList.getSiteInstance());
      return;}

    if (p instanceof ConnectRMS){
      ConnectRMS c = (ConnectRMS) p;
      c.setSiteType(siteType);  // do we need to know the type?
      c.setOrbitorSite(isRemoteOrbitor);
      c.setIpxSite(isIpxSite);
      c.setIndex(rmsList.getSiteInstance());
      c.setName(siteName);
      return;}}


  /**
   * Only drops the slot's reference.
   */
  private void destroyPanel(int which){
    if (livePanels[which] == null)
      return;
    livePanels[which] = null;}


  /**
   * Example forward from ConnectRMS (12): 12 < 13, so the old current becomes previous and the
   * index becomes 13; LastPanel becomes current and nextIndex wraps to 6. Forward again takes the
   * else branch: previous becomes a new ITestPanel (5), the index becomes 6, ChooseRMS becomes
   * current and panel 7 is built as next.
   */
  private void doMove(boolean forward){

    System.out.println("Move "+(forward ? "forward" : "backward"));

    NWPanel currentDialog = livePanels[CURRENT_PANEL];

    // notify and validate current dialog
    if (!currentDialog.exitPanel(forward))
      return;

    // Saving must come before the rotation, because the rotation can drop this panel.
    savePanel(currentDialog);

    // adjust panels
    if (forward){
      
      // destroy last, rotate panels
      if (livePanels[PREVIOUS_PANEL] != null)
	destroyPanel(PREVIOUS_PANEL);  // this can let go of memory

      if (currentPanelIndex < (panelNames.length - 1)){
	livePanels[PREVIOUS_PANEL] = currentDialog;
	currentPanelIndex++;}
      else{
	livePanels[PREVIOUS_PANEL] = newPanel(loopBackIndex - 1);
	currentPanelIndex = loopBackIndex;}
	
      // start current with next
      livePanels[CURRENT_PANEL] = livePanels[NEXT_PANEL];
	
      // find index for next one
      int nextIndex = currentPanelIndex + 1;
      if (currentPanelIndex == panelNames.length - 1)
	nextIndex = loopBackIndex;

      livePanels[NEXT_PANEL] = newPanel(nextIndex);}

    else{
      
      // destroy last, rotate panels
      if (livePanels[NEXT_PANEL] != null)
	destroyPanel(NEXT_PANEL);  // this can let go of memory
      livePanels[NEXT_PANEL] = currentDialog;
      
      // start current with previous
      livePanels[CURRENT_PANEL] = livePanels[PREVIOUS_PANEL];

      // Backward from index 1 gives 0, so the previous slot becomes null, matching the state set
      // up in initContentPanel.
      currentPanelIndex--;
      if (currentPanelIndex > 0)
	livePanels[PREVIOUS_PANEL] = newPanel(currentPanelIndex - 1);
      else
	livePanels[PREVIOUS_PANEL] = null;}

    // now pull in new stuff
    NWPanel newPanel = livePanels[CURRENT_PANEL]; 

    // Runs before the panel is shown and entered, so enterPanel sees the current values.
    updatePanel(newPanel);

    // The swap happens under the AWT tree lock so that no layout pass sees both panels or neither.
    synchronized(contentPanel.getTreeLock()){
      contentPanel.remove(currentDialog);
      contentPanel.add(BorderLayout.CENTER, newPanel);
      currentDialog.setVisible(false);
      newPanel.setVisible(true);
      contentPanel.validate();}

    // Forward passes sync=true and uses the preloaded help; backward passes false and loads the
    // help afresh.
    enterCurrentPanel(newPanel, forward);

    // Replaces newPanes with panes for the new next panel; the panes built for the panel just
    // entered are no longer needed.
    preLoadHelp(livePanels[NEXT_PANEL]);
  }

  /**
   * Requires a non-null panel; each help file name is joined to helpDir.
   */
  private void preLoadHelp(NWPanel p){
    Vector files = p.getHelpFiles();
    int num = files.size();
    newPanes = new HtmlPane[num];
    for (int i = 0; i<num; i++){
      newPanes[i] = new HtmlPane();
      newPanes[i].setPaneFile(helpDir+(String) files.elementAt(i));}
  }
    
  /**
   * Builds the help column, title, content area and navigation buttons, then creates panels 0 and
   * 1.
   */
  private void initContentPanel(){
    
    System.out.println("Create Help Panel");
    // help pane
    helpScroller = new JScrollPane();
    helpScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    System.out.println("Create Nav Panel");
    // nav buttons
    navPanel = new NavigatePanel(rb, this);
    Dimension navDim = navPanel.getPreferredSize();
    System.out.println("Nav Panel is this big: "+navDim);

    contentPanel = new JPanel(new BorderLayout());
    
    int mainWidth = Integer.parseInt(rb.getString("global.mainWidth"));
    int mainHeight = Integer.parseInt(rb.getString("global.mainHeight"));
    
    titlePre = rb.getString("global.titlePre");
    titlePost = rb.getString("global.titlePost");
    // The placeholder text gives the label a real preferred height, which the content height below
    // subtracts.
    panelTitle = new JLabel(titlePre+"Tg"+titlePost);
    panelTitle.setHorizontalAlignment(SwingConstants.CENTER);
    
    int contentWidth = Integer.parseInt(rb.getString("global.contentWidth"));
    // For example, a mainHeight of 400, a 40-pixel nav panel and a 20-pixel title leave
    // 400-40-20-10 = 330.
    int contentHeight = mainHeight
      -  navDim.height
      - panelTitle.getPreferredSize().height
      - 10;  // magic fudge
    
    Dimension contentSize;
    contentSize = new Dimension(contentWidth, contentHeight);
    
    System.out.println("Content Size: "+contentSize);

    contentPanel.setPreferredSize(contentSize);
    contentPanel.setMinimumSize(contentSize);
    
    
    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(new EmptyBorder(5,5,5,5));
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setPreferredSize(new Dimension(mainWidth, mainHeight));
    mainPanel.setMaximumSize(new Dimension(mainWidth, mainHeight));
    
    
    // Help fills the left column, while the title, content and buttons stack in the right column;
    // only the help and the content take extra height.
    GridBagConstraints g = new GridBagConstraints();
    
    // add help first
    g.gridwidth = GridBagConstraints.RELATIVE;
    // Help fills the left column down through every row.
    g.gridheight = GridBagConstraints.REMAINDER;
    g.fill = GridBagConstraints.BOTH;
    g.weightx = 1.0;
    g.weighty = 1.0;
    
    mainPanel.add(helpScroller, g);
    
    // now everything else
    g.weightx = 0.0;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.gridheight = 1;
    g.anchor = GridBagConstraints.NORTH;
    g.weighty = 0.0;
    mainPanel.add(panelTitle, g);
    g.weighty = 1.0;
    mainPanel.add(contentPanel, g);
    g.weighty = 0.0;
    mainPanel.add(navPanel, g);
    
    setContentPane(mainPanel);
    
    // Panel 0 starts with no previous panel. Its help is preloaded because start enters it with
    // sync true.
    livePanels = new NWPanel[NEXT_PANEL+1];
    
    currentPanelIndex = 0;
    livePanels[PREVIOUS_PANEL] = null;
    livePanels[CURRENT_PANEL] = newPanel(0);
    preLoadHelp(livePanels[CURRENT_PANEL]);
    livePanels[NEXT_PANEL] = newPanel(1);}
    

  /**
   * Builds the status frame once and reuses it, refreshing the title with the current name, IP and
   * MAC on each open. Polling resumes after showing, and shutDown suspends it.
   */
  private void doStatus(){
    if (statusFrame == null){
      statusFrame = new StatusFrame(snmpManager);
      statusFrame.setBounds(200,200,600,300);
      statusFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(iconName));}
    
    statusFrame.setTitle(rb.getString("global.statusButton")
			 + ":"+getName()
			 + " " + getIP()
			 + " " + getMac());
    
    statusFrame.setVisible(true);
    statusFrame.resumeAll();
  }

  /**
   * Returns true only when the user confirms with OK.
   */
  public boolean doQuit(){
    
    if (JOptionPane.showConfirmDialog(this,
			rb.getString("quitDialog.text"),
			rb.getString("quitDialog.title"),
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE)
	!= JOptionPane.YES_OPTION){

	return false;}

    return true;}


  /**
   * Picks the action by the button's component name. The wait cursor and visible glass pane hold
   * off input until the action returns, and the old cursor is then restored.
   */
  public void actionPerformed(ActionEvent e){
    JButton but = (JButton) e.getSource();

    Cursor oldCursor = getCursor();
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    getGlassPane().setVisible(true);
    
    if (but.getName().equals("previous"))
      doMove(false);
    else if (but.getName().equals("next"))
      doMove(true);
    else if (but.getName().equals("status"))
      doStatus();

    getGlassPane().setVisible(false);
    setCursor(oldCursor);}

  // either we get a name or a ip/name or just plain quit (from status)
  public void stateChanged(ChangeEvent e){
    if (e instanceof DChangeEvent){
      DChangeEvent d = (DChangeEvent) e;
      if (d.valueType.equals("IP")){
	setTitle(rb.getString("global.title")
		 +":  "
		 +getName()
		 +"  "
		 +d.value
		 +"  "
		 +getMac());}
      else if (d.valueType.equals("NAME")){
	setName(d.value);
	setTitle(rb.getString("global.title")
		 +":  "
		 +d.value
		 +"  "
		 +getIP()
		 +"  "
		 +getMac());}
      else if (d.valueType.equals("QUIT")){
	shutDown(false);
	return;}
      fireChangeEvent(e);
      return;}

    NWPanel panel = (NWPanel) e.getSource();
    boolean forwardAllowed = panel.getForwardAllowed();
    boolean backwardAllowed = panel.getBackwardAllowed();   

    navPanel.previousButton.setEnabled(backwardAllowed);    
    navPanel.nextButton.setEnabled(forwardAllowed);}

  public NetWizard(SnmpManager topLevelManager){
    this(topLevelManager, true);}

  /**
   * Property, image and help locations come from the system properties dvl.properties, dvl.images
   * and dvl.help. The MediaTracker wait ensures the logo's size is known before the splash is
   * measured. The progress window stays up until start stops it.
   */
  public NetWizard(SnmpManager topLevelManager, boolean standAlone){

    // create things that we need to create
    String propsStr = System.getProperty("dvl.properties");
    String imageStr = System.getProperty("dvl.images");
    helpDir = System.getProperty("dvl.help");
    
    rb = ResourceBundle.getBundle(propsStr+"NetWizard");
    this.standAlone = standAlone;

    // progress window while everything launches
    System.out.println("start Progess Window");

    iconName = imageStr + rb.getString("global.icon");
    
    Image logoImage = Toolkit.getDefaultToolkit().getImage(imageStr+rb.getString("global.corpLogo"));
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(logoImage, 0);
    try{
      mt.waitForID(0);}
    catch (Exception exc){}
    ImageComponent logo = new ImageComponent(new ImageIcon(logoImage));

    JPanel splash = new JPanel(new BorderLayout());
    splash.setBackground(Color.white);
    splash.setBorder(new EtchedBorder());
    splash.add("Center", logo);
    JLabel splashTitle = new JLabel(rb.getString("global.title"));
    splashTitle.setFont(new Font("Helvetica", Font.BOLD, 20));
    splashTitle.setHorizontalAlignment(SwingConstants.CENTER);
    splash.add("South", splashTitle);
    
    Dimension splashSize = splash.getPreferredSize();
    progWin = new ProgressWindow(splash,
				 splashSize.width,
				 splashSize.height,
				 "");
    DTools.centerScreen(progWin);
    progWin.start();

    System.out.println("LOCALE IS NOW "+Locale.getDefault().getDisplayLanguage());

    progWin.setString("creating Snmp Manager");
    progWin.setValue(20);

    // get the our own SNMP session
    snmpManager = new SnmpManager(propsStr+"NetWizSnmp.properties");
    snmpManager.setCommunity(topLevelManager.getCommunity());
    snmpManager.setParentFrame(this);
    snmpManager.newSession();
    topLevelManager.addClient(snmpManager);
    parentSnmpManager = topLevelManager;
    
    progWin.setString("creating Communities DB");
    progWin.setValue(35);

    // communities
    communityDB = new Communities(snmpManager);

    progWin.setString("creating Content Panel");
    progWin.setValue(40);
    
    progWin.setString("almost there!");
    progWin.setValue(90);

    progWin.setString("go!");
    progWin.setValue(100);

    // closing the window is handled by WinExitAdapter
    setTitle(rb.getString("global.title"));
    setIconImage(Toolkit.getDefaultToolkit().getImage(iconName));
    // Closing goes through WinExitAdapter, so the frame closes only after confirmation and a full
    // shutDown.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
    addWindowListener(new WinExitAdapter(this));}

  /**
   * Must follow the constructor. It builds the layout, resolves the local address, then shows
   * panel 0 and preloads help for panel 1, and only then stops the progress window and shows the
   * frame.
   */
  public void start(){

    System.out.println("Start NetWizard"
		       +" name "
		       +getName()
		       +" IP "
		       +getIP()
		       +" Community "
		       +getCommunity()
		       +" Broadcast "
		       +getBroadcast()
		       +" Mac "
		       +getMac()
		       +" is Old "
		       +isOldVersion());

    setTitle(rb.getString("global.title")+":  "+getName()+"  "+getIP()+"  "+getMac());
    initContentPanel();
    pack();

    DTools.centerScreen(this);
    
    try{
      localHostString = InetAddress.getLocalHost().getHostAddress();}
    catch (UnknownHostException e){
      System.out.println("Could not read host IP address!");
      localHostString = null;}

    synchronized(contentPanel.getTreeLock()){
      contentPanel.add(BorderLayout.CENTER, livePanels[CURRENT_PANEL]);
      livePanels[CURRENT_PANEL].setVisible(true);
      contentPanel.validate();}

    NWPanel p =  livePanels[CURRENT_PANEL];
    enterCurrentPanel(p, true);
    navPanel.nextButton.requestFocus();
    
    preLoadHelp(livePanels[NEXT_PANEL]);

    progWin.stop();

    show();}

  /**
   * Holds its owner and calls shutDown(true) only when doQuit returns true.
   */
  private static class WinExitAdapter extends WindowAdapter{
    private NetWizard owner;
    public void windowClosing(WindowEvent e){
      if (owner.doQuit())
	owner.shutDown(true);}

    WinExitAdapter(NetWizard owner){
      super();
      this.owner = owner;}
  }
}
