package veltanor.netwiz;

import veltanor.util.Communities;
import veltanor.util.RMSList;
import veltanor.util.SnmpManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * Base class for all DeviceNet Wizard panels.
 * <p>
 * This is the base class for all panels that make up the DeviceNet
 * Wizard.  This class gives the interface for panels, so that they can be
 * handled uniformly by the wizard.
 *
 */

public class NWPanel extends JPanel implements DocumentListener {
  /*
   * These fields contain resources and other
   * handles we need for most panels.
   */
  protected ResourceBundle rb;
  protected SnmpManager sm;
  protected RMSList rmsList;
  protected Communities communityDB;
  /**
   * Stores type and listener pairs, as fireChangeEvent() reads them.
   */
  private EventListenerList mChangeListeners =
    new EventListenerList();
  /**
   * Fires a plain change event when the mouse leaves any component it is added to.
   */
  protected MyMouseAdapter myMouseListener = new MyMouseAdapter (this);
  private static class MyMouseAdapter extends MouseAdapter {
    private NWPanel outer;
    public void mouseExited (MouseEvent me) {
      System.out.println ("Fire Change Event for mouse exit");
      outer.fireChangeEvent ();
    }
    MyMouseAdapter (NWPanel nwp) {
      outer = nwp;
    }
  }

  /**
   * The title of the panel.
   */
  protected String title;

  /*
   * Help files for this panel.
   */
  protected Vector helpFiles;

  /*
   * The helpFileIndex points to the element within
   * helpFiles that represents the primary help topic.
   */
  private int helpFileIndex = -1;

  /**
   * False until a subclass marks its values loaded; LocalPanel uses it to load only once.
   */
  private boolean updated;
  /**
   * Parent frame used for JOptionPane message boxes.
   */
  protected JFrame parentFrame = null;

  /**
   * Does this panel apply to old version of devicenet modules?
   */
  protected boolean oldVersion;

  NWPanel () {
    // Initialize local and protected variables.
    helpFiles = new Vector();
    updated = false;
  }

  public void setOldVersion (boolean oldVersion) {
    this.oldVersion = oldVersion;
  }

  public boolean isOldVersion () {
    return oldVersion;
  }

  public void setParentFrame (JFrame parentFrame) {
    this.parentFrame = parentFrame;
  }

  public void setResourceBundle (ResourceBundle rb) {
    this.rb = rb;
  }

  public void setSnmpManager (SnmpManager sm) {
    this.sm = sm;
  }

  public void setCommunityDB (Communities communityDB) {
    this.communityDB = communityDB;
  }

  public void setRMSList (RMSList rmsList) {
    this.rmsList = rmsList;
  }

  public void init () {
  }

  public boolean isUpdated () {
    return updated;
  }

  public void setUpdated (boolean updated) {
    this.updated = updated;
  }

  public void setTitle (String title) {
    this.title = title;
  }

  public String getTitle () {
    return title;
  }

  /**
   * Indicates which element within helpFiles (the vector of String
   * objects) is the primary help topic.
   *
   * @param indexOfHelpFile index pointing to the entry in helpFiles.
   */
  protected void setHelpFileIndex (int indexOfHelpFile) {
    // The index is not checked; it stays -1 until set.
    helpFileIndex = indexOfHelpFile;
  }

  /**
   * Obtain vector of help files for this panel.
   *
   * @return Vector of String objects
   */
  public Vector getHelpFiles () {
    return helpFiles;
  }

  /**
   * Index into the help file vector of String objects,
   * pointing to the primary help topic.
   *
   * @return index
   */
  public int getHelpFileIndex () {
    return helpFileIndex;
  }

  public void prepare () {
  }

  public void addChangeListener (ChangeListener cl) {
    mChangeListeners.add (ChangeListener.class, cl);
  }

  public void removeChangeListener (ChangeListener cl) {
    mChangeListeners.remove (ChangeListener.class, cl);
  }

  protected void fireChangeEvent (ChangeEvent ce) {
    Object [] listeners = mChangeListeners.getListenerList();
    // Pairs are stored as type then listener, so the walk steps by two from the end and the last
    // added listener is notified first. With three listeners the array has 6 entries and i takes
    // 4, 2, 0.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
	((ChangeListener) listeners[i+1]).stateChanged (ce);
      }
    }
  }

  /**
   * Convenience routine for calling fireChangeEvent(ChangeEvent),
   * simply passes along a ChangeEvent created with this NWPanel
   * as the source.
   */
  protected void fireChangeEvent () {
    fireChangeEvent (new ChangeEvent (this));
  }

  public void enterPanel (boolean forward) {
  }

  /**
   * Returning false keeps the user on this panel.
   */
  public boolean exitPanel (boolean forward) {
    return true;
  }

  public boolean getForwardAllowed () {
    return true;
  }

  public boolean getBackwardAllowed () {
    return true;
  }

  /**
   * Any text change is passed on, so listeners can check the panel's state again.
   */
  public void changedUpdate (DocumentEvent de) {
    fireChangeEvent ();
  }
  public void insertUpdate (DocumentEvent de) {
    fireChangeEvent ();
  }
  public void removeUpdate (DocumentEvent de) {
    fireChangeEvent ();
  }
}
