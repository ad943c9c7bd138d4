/* Stand-in for the phone's web browser application (not rebuilt): a launch prints the URL it was asked to open. */
package com.motorola.synerj.apps.browser;

public class Browser {
	private static final Browser browser = new Browser();

	public static Browser getBrowser() {
		return browser;
	}

	public void launch(String url) {
		System.out.println("Browser.launch " + url);
	}
}
