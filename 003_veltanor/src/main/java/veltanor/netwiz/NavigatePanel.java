/*
 * Builds a right-aligned button bar with status, previous and next buttons, laid out in that order
 * with no gaps. Every button takes its text, tooltip and four state icons from the resource
 * bundle. Each starts disabled and reports to the single listener passed to the constructor. Each
 * button's name is set to its action word, so the listener can tell which was pressed by calling
 * getName().
 */
package veltanor.netwiz;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

//----------
// This is the class for the Navigation Panel button bar.
// Access it's public JButtons to set their properties.
// Give them an ActionEvent listener so you can do stuff.
//----------

public final class NavigatePanel extends JPanel  {
    public JButton previousButton;
    public JButton nextButton;
    public JButton statusButton;
    private String imagesDir = System.getProperty("dvl.images");
    /**
     * For action "next" this reads global.nextButton, global.nextButton.toolTip and
     * global.nextD/E/R/P. The icon file names are appended directly to the dvl.images property, so
     * that value must end with a path separator. If the property is unset, the paths start with
     * "null".
     */
    private JButton createNavButton (ResourceBundle rb, String action) {
        final String baseString = "global." + action;
        JButton navButton = new JButton
            (rb.getString(baseString + "Button"));
        navButton.setToolTipText
            (rb.getString(baseString + "Button.toolTip"));
        // Buttons stay disabled until the owner enables them, and the disabled icon is what shows
        // until then.
        navButton.setEnabled(false);

        ImageIcon disabledIcon = new ImageIcon
            (imagesDir + rb.getString(baseString + "D"));
        ImageIcon enabledIcon = new ImageIcon
            (imagesDir + rb.getString(baseString + "E"));
        ImageIcon rolloverIcon = new ImageIcon
            (imagesDir + rb.getString(baseString + "R"));
        ImageIcon pressedIcon = new ImageIcon
            (imagesDir + rb.getString(baseString + "P"));
        navButton.setDisabledIcon(disabledIcon);
        navButton.setIcon(enabledIcon);
        navButton.setRolloverIcon(rolloverIcon);
        navButton.setPressedIcon(pressedIcon);
        navButton.setRolloverEnabled(true);
        navButton.setName(action);
        return navButton;
    }

    public NavigatePanel(ResourceBundle r, ActionListener l) {
        statusButton = createNavButton(r, "status");
        statusButton.addActionListener(l);			
        previousButton = createNavButton(r, "previous");
        previousButton.addActionListener(l);			
        nextButton = createNavButton(r, "next");
        nextButton.addActionListener(l);			

        setLayout (new FlowLayout(FlowLayout.RIGHT, 0, 0));
        add(statusButton);
        add(previousButton);
        add(nextButton);
    }
}
