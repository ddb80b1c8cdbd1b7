package veltanor.netwiz;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * First page of the wizard, showing one welcome text with a single help file.
 */
public final class FirstPanel extends NWPanel
{
    public void init()
    {
        title = rb.getString("firstPanel.title");
        helpFiles.addElement(rb.getString("firstPanel.helpFile"));
        setHelpFileIndex(0);

        JComponent helpText = new JLabel(rb.getString("firstPanel.text"));
        helpText.setBorder(new EmptyBorder(10,10,10,10));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Put the glue on top
        add(Box.createVerticalGlue());
        add(helpText);
        // Now spring load the area after the welcome statement
        add(Box.createVerticalGlue());
    }

    // There is no previous panel to return to from the first panel.
    public boolean getBackwardAllowed()
    {
        return(false);
    }
}
