/* Stand-in for the phone's main menu (a phone application, not rebuilt): it prints what it was asked to do. */
package com.motorola.synerj.apps.mmenu;

public class MainMenu {
	private static MainMenu instance = new MainMenu();

	public static MainMenu getMainMenu() {
		return instance;
	}

	public void launch() {
		System.out.println("MainMenu: launch");
	}
}
