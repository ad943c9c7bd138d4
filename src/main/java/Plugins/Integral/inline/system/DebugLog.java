/*
 * Echoes each message to standard error and keeps the ten newest in memory, newest first, for
 * getLog to join with newlines.
 */
package Plugins.Integral.inline.system;

import java.util.Vector;

public final class DebugLog {
	private static Vector messages = new Vector();

	public static void log(String s) {
		System.err.println(s);
		messages.insertElementAt(s, 0);
		// Trims the list to ten entries; while fewer than ten have been logged, setSize pads it
		// with nulls, which is where getLog stops.
		messages.setSize(10);
	}

	public static String getLog() {
		String result = "";
		for (int i = 0; i < messages.size(); i++) {
			String s = (String) messages.elementAt(i);
			if (s == null) break;
			result = result + s + "\n";
		}
		return result;
	}
}
