/* Stand-in for the phone's home screen service (the phone framework is not rebuilt): shortcut names in a plain field, launches printed. */
package com.motorola.synerj.svc.user;

public class HomeScreen {
	private static HomeScreen instance = new HomeScreen();
	/** The home screen's shortcut names by id (4 left, 5 right soft key); none set. */
	public String[] names = new String[7];

	public static HomeScreen getInstance() {
		return instance;
	}

	public String getName(int id) {
		return names[id];
	}

	public static void launch(int id) {
		System.out.println("HomeScreen: launch " + id);
	}
}
