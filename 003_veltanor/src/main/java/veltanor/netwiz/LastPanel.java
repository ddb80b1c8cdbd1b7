package veltanor.netwiz;

import veltanor.util.DChangeEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Last panel in the Network Wizard.
 * <p>
 * This panel is displayed when the DeviceNet Wizard's work is complete.
 * It offers the user the opportunity to quit, or go back and make
 * adjustments.
 * <p>
 */

public final class LastPanel extends NWPanel implements ActionListener {

  /**
   * Created in init(), not in the constructor, so it is null until init() runs.
   */
  private JButton quitButton;

  LastPanel () {
  }

  public void init () {
    title = rb.getString ("lastPanel.title");
    helpFiles.addElement
      (rb.getString ("lastPanel.helpFile"));
    setHelpFileIndex (0);
    // Create the panel.
    quitButton = new JButton (rb.getString ("lastPanel.quit"));
    quitButton.addActionListener (this);
    JComponent lastText = new JLabel (rb.getString ("lastPanel.text"));
    // Ten pixels of padding on every side keep the text off the panel edges.
    lastText.setBorder (new EmptyBorder (10, 10, 10, 10));
    // Use a box layout, and put glue at the top and bottom.
    // This cause all the components to be centered vertically.
    setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    // Equal glue above, between and below splits any spare height evenly around the two
    // components.
    add (Box.createVerticalGlue ());
    lastText.setAlignmentX (Component.CENTER_ALIGNMENT);
    add (lastText);
    add (Box.createVerticalGlue ());
    quitButton.setAlignmentX (Component.CENTER_ALIGNMENT);
    add (quitButton);
    add (Box.createVerticalGlue ());
  }

  public void enterPanel (boolean forward) {
    // Set default button.
    quitButton.requestFocus();
  }

  public void actionPerformed (ActionEvent ae) {
    // Only the quit button is registered, so this always fires "QUIT" with a null value.
    if (ae.getSource() == quitButton) fireChangeEvent
      (new DChangeEvent (this, "QUIT", null));
  }

}
