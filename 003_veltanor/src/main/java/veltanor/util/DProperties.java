package veltanor.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.net.URL;
import java.util.Properties;

/**
* This class extends the Java properties feature with loading from and saving to a file
*/

public class DProperties extends Properties {

	private String aPath;	

	/**
	* Given a file name to open, open a properties file and fill this thing with appropriate
	* stuff
    */
	public DProperties(String fileName, Properties defaults) {
		// getProperty falls back to these defaults for absent keys.
		super(defaults); 
		try {
			// The absolute path is kept for save and is set before reading. A failed read still
			// leaves a target to save to.
			aPath = (new File(fileName)).getAbsolutePath();
			System.out.println("Reading " + aPath); 
			URL url = new URL("file:///"+aPath);
	        FilterInputStream fs = new DataInputStream(url.openStream());
	        try {
	        	load(fs);
	        } finally {
	        	fs.close();
	        }
		}
		catch(Exception e) {
			// A read failure is only logged, leaving this object empty apart from any defaults.
			System.out.println("Cannot read properties file "+fileName+" "+e); 
		}
	}

	/**
	* Given a file name to open, open a properties file and fill this thing with appropriate
	* stuff
    */
	public DProperties(String fileName) {
		try {
			aPath = (new File(fileName)).getAbsolutePath();
			System.out.println("Reading " + aPath); 
			URL url = new URL("file:///"+aPath);
	        FilterInputStream fs = new DataInputStream(url.openStream());
	        try {
	        	load(fs);
	        } finally {
	        	fs.close();
	        }
		}
		catch(Exception e) {
			System.out.println("Cannot read properties file "+fileName+" "+e); 
		}
	}


	/**
	* change the value of the given token. This method prints a message about
	* the value being changed, and overwrites the existing value of the property, if
	* it exists
	*/
	public void change(Object key, Object value) {
		remove(key);  // remove the existing key if it exists
		put(key,value);
		// The key must be a String, or this cast throws ClassCastException.
		System.out.println("Property change "+key+" "+getProperty((String)key));
	}


	/**
	* Save this properties file to disk
	*/
	public synchronized void save(String comments)
	{
		System.out.println("Saving properties "+aPath); 
		try {
			FileOutputStream os = new FileOutputStream(aPath); 
			try {
				// This calls the two-argument Properties.save, not this overload.
				save(os,comments);
			} finally {
				os.close();
			}
		}
		catch(Exception e) {
			System.out.println("Cannot write properties file "+aPath+" "+e); 
		}
	}

	/**
	* get a property as an int
	*/
	public int getInt(String key) {
		// A missing or non-numeric value makes parseInt throw NumberFormatException.
		return Integer.parseInt(getProperty(key));	
	}
	

} // closes the class DProperties
