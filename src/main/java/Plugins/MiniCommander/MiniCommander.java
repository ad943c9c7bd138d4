/*
 * The plugin's entry, listed in /NormalPlugin.txt: it shows the file list.
 */
package Plugins.MiniCommander;

import dorvitra.lcdui.Display;
import dorvitra.midlet.MIDlet;

/** MIDlet of the file manager. */
public final class MiniCommander extends MIDlet {
	public static MiniCommander instance;
	/** The file list, which also shows the status line. */
	public static BrowserScreen browser;

	protected void startApp() {
		instance = this;
		browser = new BrowserScreen();
		Display.getDisplay(this).setCurrent(browser);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
