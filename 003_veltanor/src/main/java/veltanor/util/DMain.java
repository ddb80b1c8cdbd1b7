package veltanor.util;

import Snmp.SnmpString;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
* A base class for the main frame. It holds the snmp manager, the details
* of the selected device and the change listeners
*/
public class DMain extends JFrame { 

	/**
	 * This class never assigns snmpManager. The IP and community accessors throw
	 * NullPointerException until a subclass sets it.
	 */
	protected SnmpManager snmpManager; 
	// global information about the main panel
	private String selectedName;
	private String readableMac; 
	private SnmpString snmpMac;
	private String broadcastIP;
	private int subnetSize; 
	/**
	 * oldVersion is package-visible and is false until setOldVersion is called.
	 */
	boolean oldVersion = false;
	

	//------------------------------------------------------------------------
	// accessors for global variables
	//------------------------------------------------------------------------
	
	/**
	* sets the name of the selected pvc
	*/
	public void setName(String nameStr) {
		// This overrides Component.setName and getName. getName returns the selected name, which
		// is null until set.
		System.out.println("Set Name to " + nameStr); 
		selectedName = nameStr; 
	}

	//------------------------
	public String getName() {
		return selectedName;
	}


	//------------------------------------------------------------------------
	/**
	* set the IP address of the current open session
	*/
	public void setIP(String ipAddress) {
		System.out.println("Set IP Address to " + ipAddress); 
		// The IP and community live in the manager's session, so a change affects everything that
		// sends through that session.
		snmpManager.session.peername = ipAddress;	
	}

	//------------------------
	public String getIP() {
		return snmpManager.session.peername;
	}

	//------------------------------------------------------------------------
	public void setMac(String macStr) {
		System.out.println("Set Mac Address to " + macStr); 
		readableMac = macStr; 
	}

	//------------------------
	public String getMac() {
		return readableMac; 
	}

	
	//------------------------------------------------------------------------
	public void setSnmpMac(SnmpString macSnmpString) {
		snmpMac = macSnmpString; 
	}

	//------------------------
	public SnmpString getSnmpMac() {
		return snmpMac; 
	}

	
	//------------------------------------------------------------------------
	/**
	* the community is held in the session stored in the snmp manager
	*/
	public void setCommunity(String newCommunity) {
		snmpManager.session.community = newCommunity;	
	} 

	//------------------------
	public String getCommunity() {
		return snmpManager.session.community;	
	} 

	//------------------------------------------------------------------------
	/**
	* the broadcast IP is stored as a string
	*/
	public void setBroadcast(String newBroadcastIP){
		broadcastIP = newBroadcastIP;	
	}

	//------------------------
	public String getBroadcast() {
		return broadcastIP;
	}

	//------------------------------------------------------------------------
	/**
	* the subnet size is stored as an integer
	*/
	public void setSubnetSize(int newSubnetSize) {
		subnetSize = newSubnetSize;	
	}

	//------------------------
	public int getSubnetSize() {
		return subnetSize;
	}

	//------------------------------------------------------------------------
	/*
	* ---------------------------------------------
	* accessor methods for oldVersion
	* ---------------------------------------------
	*/
	
	public boolean isOldVersion() {
		return oldVersion; 
	}

	//------------------------
	public void setOldVersion(boolean yes) {
		oldVersion = yes; 
	}

	//------------------------------------------------------------------------
	/**
    * the start method is completed in extending classes
	*/
	public void start(){};
	
	//------------------------------------------------------------------------
	/**
	* shuts down; always returns true here
	*/
	public boolean shutDown() {
		// Subclasses override this; a false result could signal a refused shutdown.
		return true;
	}




	// ----------------------------------------------------------------------------
	// change listener stuff, in lieu of a superclass
	// ----------------------------------------------------------------------------

	private EventListenerList mChangeListeners = new EventListenerList();

	//------------------------
	/**
	* Adds a ChangeListener to the window
	* @param listener  the listener to add
	*/
	public void addChangeListener(ChangeListener listener)
	{
		mChangeListeners.add(ChangeListener.class, listener);
	}


	//------------------------
    /**
    * Removes a ChangeListener from the window
    * @param listener the listener to remove
    */
	public void removeChangeListener(ChangeListener listener)
	{
	   mChangeListeners.remove(ChangeListener.class, listener);
	}

	
	//------------------------
    /**
    * Fires a change
    *
    * @param event  event to fire
    */
	protected void fireChangeEvent(ChangeEvent event)
	{
		// The list holds pairs [class, listener], hence the step of 2. i is the class and i+1 the
		// listener.
		Object[] listeners = mChangeListeners.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// Classes are compared by identity, so only entries registered as ChangeListener are
			// notified.
			if (listeners[i] == ChangeListener.class)
				((ChangeListener)listeners[i+1]).stateChanged(event);

		}
	}
	

	//------------------------------------------------------------------------
	protected void fireChangeEvent()
	{
		fireChangeEvent(new ChangeEvent(this));
	}

	
} // closes class DMain
