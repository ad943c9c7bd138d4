/* Stand-in for the phone's status area (a device): it keeps what was set. */
package com.motorola.itunes;

public class StatusArea {
	public static int status;

	public static boolean setStatusArea(int bg) {
		status = bg;
		return true;
	}
}
