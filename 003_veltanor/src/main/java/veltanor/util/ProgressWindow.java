package veltanor.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * A window which contains a progress bar.  This acts as an alternative to a JProgressMonitor or JProgressDialog.
 */

public class ProgressWindow extends JWindow {

  private JProgressBar progressBar;
  private Cursor oldCursor;
  /**
   * Also decides whether stop restores the cursor, so it should not change between start and stop.
   */
  private boolean blockInput = true;

  /**
   * Creates a new progress window.
   * 
   * @param frame The parent frame (can be null)
   * @param userComp The user component 
   * @param width the width of the user component 
   * @param height the size of the user component
   * @param desc description of the user component
   */
  public ProgressWindow(Frame frame, Component userComp, int width, 
      int height, String desc) {

    super(frame);

    // Create the progress bar
    progressBar = new JProgressBar();
    progressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));

    progressBar.setStringPainted(true);
    progressBar.setString(desc);

    // Add what the user provided
    JPanel contentPane = (JPanel) getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add("Center", userComp);
    contentPane.add("South", progressBar);

    contentPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    // Set the size of window.
    int addHeight = progressBar.getPreferredSize().height;
    // The bar's preferred height is added; a height of 200 and a 20-pixel bar give a 220-pixel
    // window.
    setSize(width, height + addHeight);
  }

  public ProgressWindow(Component userComp, int width, int height, String desc) {

    this(null, userComp, width, height, desc);
  }

  /**
   * Start the progress bar to block cursor.
   * @param blockInput  If true then change the default cursor to a wait cursor.
   */
  public void start(boolean blockInput) {

    // Stored for stop as well, which restores the cursor only when this flag is true.
    this.blockInput = blockInput;
    start();
  }

  /**
   * Start the progress bar.
   */
  public void start() {

    if (blockInput) {

      // The wait cursor applies only over this window.
      oldCursor = getCursor();
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    // Each start resets the bar to zero.
    progressBar.setValue(0);
    toFront();
    this.setVisible(true);
    show();
  }

  /**
   * Set the minimum progress bar value.
   * @param val minimum value
   */
  public void setMinimum(int val) {

    progressBar.setMinimum(val);
  }

  /**
   * Set the maximum progress bar value.
   * @param val maximum value
   */
  public void setMaximum(int val) {

    progressBar.setMaximum(val);
  }

  /**
   * Set the progress bar value.
   * @param val current progress value
   */
  public void setValue(int val) {

    progressBar.setValue(val);
  }

  /**
   * Get the current value.
   * @return the current value
   */
  public int getValue() {

    return progressBar.getValue();
  }

  /**
   * Set the progress bar string.
   * @param val string value
   */
  public void setString(String val) {

    progressBar.setString(val);
  }

  /**
   * Get the string for the progress bar.
   * @return the progress string
   */
  public String getString() {

    return progressBar.getString();
  }

  /**
   * Stop the progress bar and reset the cursor.
   */
  public void stop() {

    if (blockInput)
      setCursor(oldCursor);
    // Hidden, not disposed, so the window can be started again.
    this.setVisible(false);
  }

} /* end of class ProgressWindow */
