package veltanor.util;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * A class for displaying HTML pages.
 */
public class HtmlPane extends JEditorPane implements HyperlinkListener
{
  /** Arguments */
  private Object [] editArgs;
  
  /**
   * Set arguments to be used in formatting the HTML file.
   * By placing arguments in the HTML file, we can do string substitution before
   * the page in displayed.
   * @param args The format arguments
   */

  public void setEditArgs(Object [] args)
  {
     editArgs = args;
  }
  
/**
 * This is the raw input stream used for retrieving the page.
 * This has been modified to do string substitution.
 */
  protected InputStream getStream(URL page) throws IOException
  {
     // Without format arguments the page loads through the normal stream.
     if (editArgs == null)
        return super.getStream(page);
     setContentType("text/html");
     String line;
     StringBuffer buf = new StringBuffer("");
     try {
        // The URL's file part is read as a local path, whatever the URL's protocol.
        BufferedReader reader = new BufferedReader(
               new FileReader(page.getFile()));
        // Each line is formatted on its own, so a placeholder cannot span lines, and single quotes
        // follow MessageFormat quoting rules. Lines are joined with a space.
        try {
           while ((line = reader.readLine()) != null)
              buf.append(MessageFormat.format(line, editArgs) + " ");
        } finally {
           reader.close();
        }
     } catch(Exception e) {
        // A failure stops reading, and the text formatted so far is still shown.
        System.out.println("Exception while formatting " + page.getFile() + 
           "\n" + e);
     }
     // Bytes use the platform default charset, as does the FileReader.
     return new ByteArrayInputStream(buf.toString().getBytes());
  }

/**
 * Construct an HTML viewer. The current page is initially empty.
 */
  public HtmlPane()
  {
    setEditable(false);
    setContentType("text/html");
    addHyperlinkListener(this);
  }
  
/**
 * Sets URL of the new page to display.
 * 
 * @param u - URL of a page to display
 */
  public void setPaneURL(String u)
  {
     try {
         setPage(new URL(u));
      } catch(MalformedURLException ex){
         System.out.println("Malformed URL: " + ex);
      } catch(IOException ex){
         System.out.println("IOException: " + ex);
      }
  }

/**
 * Sets the name of the new file to display.
 * 
 * @param f - The name of an HTML page
 */
  public void setPaneFile(String f)
  {
     try {
         setPage(new URL("file:///" + new File(f).getAbsolutePath()));
      } catch(MalformedURLException ex){
         System.out.println("Malformed URL: " + ex);
      } catch(IOException ex){
         System.out.println("IOException: " + ex);
      }
  }

/**
 * Check if the link is clicked
 */
 public void hyperlinkUpdate(HyperlinkEvent evt){
   if(evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
      linkActivated(evt.getURL());
   }
 }
 
 /**
  * This sets the URL of a linked page later on the event dispatch thread.
  */

 protected void linkActivated(URL u){
   // The current cursor is kept so PageLoader can restore it after the load.
   Cursor c = getCursor();
   Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
   setCursor(waitCursor);
   // Deferring the load lets the wait cursor appear before setPage blocks.
   SwingUtilities.invokeLater(new PageLoader(u, c));
 }

 class PageLoader implements Runnable{
   PageLoader(URL u, Cursor c){
     url = u; cursor = c;
   }

   /**
    * Runs twice: first with a URL to load the page, then rescheduled with a null URL to restore
    * the cursor.
    */
   public void run(){
      if(url == null){
         // restore the original cursor
         setCursor(cursor);
         getParent().repaint();
      } else {
         // load the requested page 
         Document doc = getDocument();
         try {
           setPage(url);
         } catch(IOException e){
             // On a failed load the previous document is put back.
             setDocument(doc);
              getToolkit().beep();
         } finally{
              // run again to restore the cursor
              url = null;
              SwingUtilities.invokeLater(this);
         }
      }
   }

   URL url;
   Cursor cursor;
 }
}
