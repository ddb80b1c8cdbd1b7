package veltanor.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The DTools class provides several static utility methods used 
 * when dealing wih more complex components.
 */

public final class DTools
{

/**
 * Center the given component on the screen (based on the size of the screen).
 * @param comp  The component to center
 */
  public static void centerScreen(Component comp)
  {
    Dimension size;
    Rectangle bSize;

    size = comp.getToolkit().getScreenSize();
    bSize = comp.getBounds();
    // A component larger than the screen gets a negative origin; a screen 1024 wide and a
    // component 1200 wide give x = -88.
    comp.setLocation((size.width - bSize.width)/2, (size.height 
                     - bSize.height)/2);
  }

/**
 * Center the given component within the parent component's bounds.
 * @param comp The component to center
 */

  public static void centerParent(Component comp)
  {

    Component parent = comp.getParent();
    // The parent must exist and be showing on screen for its location to be read.
    Point pLoc = parent.getLocationOnScreen();
    Dimension parentSize = parent.getSize();
    Dimension compSize = comp.getSize();
    int xLoc = pLoc.x;
    int yLoc = pLoc.y;

    // Only an axis where the parent is larger is centred; otherwise the component aligns to the
    // parent's edge. A parent 800 wide and a component 300 wide give an x offset of 250.
    if (parentSize.width > compSize.width)
      xLoc += (parentSize.width - compSize.width)/2;
    if (parentSize.height > compSize.height)
      yLoc += (parentSize.height - compSize.height)/2;
    comp.setLocation(xLoc, yLoc);
  }

/**
 * Get the parent window for the given component.
 * @param comp The component
 * @return The parent window
 */

  public static Window getParentWindow(Component comp)
  {

    // The search starts at the parent, so comp itself is never returned; null when no ancestor
    // matches.
    Component par = comp.getParent();

    while (par != null && !(par instanceof Window))
      par = par.getParent();
    return (Window) par;
  }

  
/**
 * Get the parent JFrame for the given component.
 * @param comp The component
 * @return The parent JFrame
 */
  public static JFrame getParentFrame(Component comp)
  {

    Component par = comp.getParent();

    while (par != null && !(par instanceof JFrame))
      par = par.getParent();
    return (JFrame) par;
  }

/**
 * Standard method to report errors to the GUI.
 * @param errorMsg  Error message to display in the error dialog
 */
  public static void reportError(String errorMsg)
  {

    JOptionPane.showMessageDialog(null, errorMsg, "Error!", 
                                JOptionPane.ERROR_MESSAGE);
  }

/**
 * A very simple test to find if strings contain exclusively numeric values.
 * @param s String to test
 * @return int  Number of numeric characters in the string
 */

  public static int getNumberCount(String s)
  {

    // Only ASCII digits count, so "a1b2" gives 2. Compare the result with the length to test for
    // an all-digit string.
    int cnt = 0;
    int pos;
    String digits = "0123456789";

    for (int i = 0; i < s.length(); i++)
    {
       pos = digits.indexOf(s.charAt(i));
       if (pos != -1)
          cnt++;
    }
    return cnt;
  }


}  /* end of class DTools */
