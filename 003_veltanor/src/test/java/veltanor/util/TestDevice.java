package veltanor.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import stubs.DeviceAgent;

/**
 * For the tests: the resource properties, the device stand-in on a free port of 127.0.0.1 with its
 * default data, and a wizard SnmpManager made from NetWizSnmp.properties as NetWizard makes it,
 * pointed at the stand-in. Every dialog that shows is answered with the button named by answer
 * (closed where there is none), counted and its title kept.
 */
public class TestDevice {
	public final DeviceAgent agent;
	public final SnmpManager sm;

	/** The text of the button that answers the dialogs; null closes them. */
	public static volatile String answer;
	/** The titles of the dialogs answered so far. */
	public static final List<String> titles = Collections.synchronizedList(new ArrayList<>());

	private static final AtomicInteger dialogs = new AtomicInteger();
	private static Thread closer;

	public TestDevice() throws IOException {
		properties();
		agent = new DeviceAgent("127.0.0.1", 0, DeviceAgent.class.getResourceAsStream("/device.txt"));
		sm = new SnmpManager("resource/NetWizSnmp.properties");
		sm.newSession("127.0.0.1", sm.getCommunity(), 1000, 1, 0, agent.getPort());
	}

	public void close() {
		agent.close();
	}

	/**
	 * Sets the resource properties and starts the dialog closer.
	 */
	public static synchronized void properties() {
		System.setProperty("dvl.properties", "resource/");
		System.setProperty("dvl.images", "resource/help/images/");
		System.setProperty("dvl.help", "resource/help/");
		if (closer != null)
			return;
		closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						dialogs.incrementAndGet();
						titles.add(((JDialog) w).getTitle());
						String a = answer;
						JButton b = a == null ? null : (JButton) find((JDialog) w, c -> c instanceof JButton && a.equals(((JButton) c).getText()));
						try {
							SwingUtilities.invokeAndWait(b != null ? b::doClick : w::dispose);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	/**
	 * How many dialogs have been closed so far.
	 */
	public static int dialogs() {
		return dialogs.get();
	}

	/**
	 * The first component inside the container that matches.
	 */
	public static Component find(Container c, Predicate<Component> matches) {
		for (Component child : c.getComponents()) {
			if (matches.test(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, matches);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
