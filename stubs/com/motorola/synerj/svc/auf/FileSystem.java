/* Stand-in for the phone's file attribute service: the system flag of each file URL is kept in memory. */
package com.motorola.synerj.svc.auf;

import java.util.Hashtable;

public class FileSystem {
	private static Hashtable system = new Hashtable();

	public static void setSystem(String fileUrl, boolean flag) {
		if (flag) {
			system.put(fileUrl, Boolean.TRUE);
		} else {
			system.remove(fileUrl);
		}
	}

	public static boolean isSystem(String fileUrl) {
		return system.containsKey(fileUrl);
	}
}
