/*
 * Keeps an in-memory list of a platform hosts file's entries and appends new address-name pairs to
 * that file. The constructor picks the file: a path saved in the HF.properties file wins,
 * otherwise a default built from the operating system and the resource bundle. init reads the
 * file's non-comment lines, adds the bundle's hosts.addrN entries through update, and saves the
 * path only if all of them are added. update, also called by BoxFinder for each device reply,
 * skips an address that is already a field of a known line and appends the entry in the platform's
 * layout.
 */
package veltanor.launch;

import veltanor.util.DProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public final class Hosts {

	private File hostFile;

	/**
	 * Non-comment lines read from the file plus entries appended by update; update searches it for
	 * duplicates.
	 */
	private Vector knownIPs;
	/**
	 * Lines starting with this character are skipped when reading: ';' on Mac OS, '#' otherwise.
	 */
	private char commentChar;
	private String eol;
	private int osGroup;
	private ResourceBundle rb;
	private DProperties rbRW;

	private static final int WINDOZE=1;
	private static final int MAC_OS=2;
	private static final int UNIX=3;

	public Hosts() {
	
		// get more info about our target platform
		rb=ResourceBundle.getBundle(System.getProperty("dvl.properties")+"Hosts");
		rbRW=new DProperties(System.getProperty("dvl.properties")+"HF.properties");
		String defaultHostFile = rbRW.getProperty("hostFile");

		String osname = System.getProperty("os.name");
	
		knownIPs = new Vector();
	
		String hostStr = null;
	
		eol=System.getProperty("line.separator");
			
		// A non-empty saved path overrides every platform default below.
		if (!defaultHostFile.equals("")) hostStr = defaultHostFile;
	
		if (osname.startsWith("Windows")) {
			System.out.println("This is Windows");
			commentChar = '#';
			osGroup = WINDOZE;
			if (hostStr == null) {
				// Windows 95, 98 and Me use the win9x keys and any other Windows the winNT keys;
				// without windir the root is the user home's drive letter plus a bundled path.
				String winFamily = (osname.equals("Windows 95") || osname.equals("Windows 98") || osname.equals("Windows Me"))?"win9x":"winNT";
				String sysRoot = System.getProperty("lax.nl.env.windir","");
				if (sysRoot.equals("")) {
					sysRoot = System.getProperty("user.home").charAt(0)+":";
					sysRoot += rb.getString("hosts."+winFamily+".dfltSystem");
				} 
				hostStr = sysRoot + rb.getString("hosts."+winFamily+".suffix");
			}
		}
		else if (osname.equals("Mac OS")) {
			System.out.println("This is Macintosh");
			commentChar = ';';
			osGroup = MAC_OS;
			if (hostStr == null) {
				String stdPath = rb.getString("hosts.macOS.dfltSystem");
				String sysRoot = System.getProperty("dvn.sysroot",stdPath);
				hostStr = sysRoot + rb.getString("hosts.macOS.suffix");
			}
		}
		else {
			System.out.println("This is Unix");
			commentChar = '#';
			osGroup = UNIX;
			if (hostStr == null) {
				hostStr = rb.getString("hosts.unix");
			}
		}

		init(hostStr);
	}

	/**
	 * Writes the properties file only when the path differs from the saved one.
	 */
	private void saveFileName(String absPath) {

			String oldVal = rbRW.getProperty("hostFile");
			if (!oldVal.equals(absPath)) {
				System.out.println("Set Hosts File to " + absPath);
				rbRW.change("hostFile",absPath);
				rbRW.save(" Hosts File Saved Properties");
			}
	}

	private void parseLine(String s) {

System.out.println("Host File Read "+s);
		// Empty lines and comment lines are skipped; the rest are stored whole, untrimmed.
		if ((s.length() < 1) || (s.charAt(0)==commentChar)) return;

		knownIPs.addElement(s);
	}

	/**
	 * Returns false if opening or reading fails; lines read before the failure stay in knownIPs.
	 */
	private boolean readFile(File f) {
		boolean retval = true;
		try {
			FileInputStream fi = new FileInputStream(f);

			BufferedReader br = new BufferedReader(new InputStreamReader(fi));
			String s;
			try {
				while ((s = br.readLine()) != null) 	parseLine(s);
			} finally {
				br.close();
			}
		} catch(Exception e) {
			System.out.println("Problem reading "+f.getAbsolutePath()+eol+e);
			retval=false;
		}
		return retval;
	}

	public String getHostFilePath() {
		return hostFile.getAbsolutePath();
	}

	/**
	 * A read failure still goes on to add the bundled addresses; a bundled address that can't be
	 * added returns false at once, without saving the path.
	 */
	public boolean init(String hostStr) {
	
		System.out.println("Host File init " + hostStr);
	
		boolean retval=true;

		if (hostFile != null) System.out.println("Attempting to override "+(hostFile.getAbsolutePath()));
		try {
			hostFile = new File(hostStr);
		}
		catch (Exception e) {
			System.out.println("Problem accessing "+hostStr);
			return false;
		}
			
		// Drops entries from any earlier file; a file that does not exist simply starts with no
		// entries.
		if (knownIPs.size()>0) knownIPs.removeAllElements();
		if (hostFile.exists()) {
			if (!readFile(hostFile)) retval=false;
		}
		// add hosts.addr1, hosts.addr2, ... until a key is missing
		try {
			String rbKey;
			// Ends only by the MissingResourceException of the first absent key; the key itself is
			// passed as the host name.
			for (int i=1; ; i++) {
				rbKey = "hosts.addr"+i;
				if (!update(rb.getString(rbKey),rbKey)) {
					return false;
				}
			}
		} catch (MissingResourceException e) {
			saveFileName(hostStr);
		}

		return retval;
	}

	/**
	 * True only for a non-null string with no whitespace or control characters, so a name cannot
	 * split into extra fields or lines.
	 */
	private static boolean isSingleField(String s) {
		if (s == null) return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c)) return false;
		}
		return true;
	}

	/**
	 * Returns true when the address is already known or the new entry is appended; false for an
	 * unusable name or a failed write.
	 */
	public synchronized boolean update(String ip, String name) {
	
		int i,sz = knownIPs.size();
	
		// check if it already exists
		for (i=0; i < sz; i++) {
			// a whole field of the line, not a part of a longer address
			if (Arrays.asList(((String)knownIPs.elementAt(i)).trim().split("\\s+")).contains(ip)) {
				System.out.println("match found for " + ip);
				return true;
			}
		}
	
		if (!isSingleField(name)) {
			System.out.println("Ignoring host name for " + ip);
			return false;
		}
	
		String ent;
	
		// Windows and Unix lines read "ip name" and Mac OS lines "name A ip", each ending in the
		// platform line separator.
		if (osGroup == WINDOZE) {
			ent = ip + " " + name + eol;
		}
		else if (osGroup == MAC_OS) {
			ent = name + " A " + ip + eol;
		}
		else {
			ent = ip + " " + name + eol;
		}
	
		System.out.println("Add entry " + ent);
	
		// The entry is recorded before the write, so it counts as known even if appending to the
		// file fails.
		knownIPs.addElement(ent);
	
		try {
			// Append mode keeps the existing lines; the bytes use the platform default charset.
			FileOutputStream hf = new FileOutputStream(hostFile.getAbsolutePath(),true);
			try {
				hf.write(ent.getBytes());
			} finally {
				hf.close();
			}
			return true;
		} catch (Exception e) {
			System.out.println("Could not append to hosts file");
			return false;
		}
	}
}
