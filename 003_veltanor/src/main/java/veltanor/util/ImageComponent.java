package veltanor.util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A Simple Swing component that displays an Icon image
 */

public class ImageComponent extends JComponent {

   private Icon mImage;

/**
 * Create this component using the given image icon that would paint
 * the icon
 * @param image the Icon to be displayed
 * @see javax.swing.Icon
 */
   public ImageComponent(Icon image)
   {
       mImage = image;
       // Preferred size is fixed from the icon at construction; image must not be null.
       setPreferredSize(new Dimension(image.getIconWidth(), image.getIconHeight()));
   }
   

/**
 * Paint this component. Instructs mImage to paint its contents
 * onto this component.
 * @param g Graphics context
 *
 */
    public void paint (Graphics g)
    {
        // Overrides paint, so only the icon is drawn, at the top-left corner.
        mImage.paintIcon(this, g, 0, 0);
    }

} /* end of class ImageComponent */
