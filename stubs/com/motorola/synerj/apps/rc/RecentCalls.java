/* Stand-in for the phone's recent calls (a phone application, not rebuilt): it prints what it was asked to do. */
package com.motorola.synerj.apps.rc;

public class RecentCalls {
	private static RecentCalls instance = new RecentCalls();

	public static RecentCalls getRecentCalls() {
		return instance;
	}

	public void launch(int list) {
		System.out.println("RecentCalls: launch " + list);
	}
}
