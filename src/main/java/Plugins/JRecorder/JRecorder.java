/*
 * Application entry point: the constructor restores the recording directory from the "setting"
 * store into RecorderCanvas.saveDir, and destroyApp writes saveDir back as a one-element array.
 * startApp shows a splash screen before a new RecorderCanvas on first start, and afterwards
 * restores the screen that pauseApp captured. exitApp runs destroyApp before notifyDestroyed, so
 * the directory is saved when the user exits.
 */
package Plugins.JRecorder;

import Plugins.JRecorder.com.telecom.SettingsStore;
import Plugins.JRecorder.com.telecom.SplashScreen;

import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.midlet.MIDlet;

public class JRecorder extends MIDlet {
	public Display display;
	private Displayable lastDisplayable = null;
	public JRecorder() {
	    display=Display.getDisplay(this);
	    SettingsStore sStore=new SettingsStore("setting");
		String[] settings=sStore.load();
		// load returns null when the store or its record is missing or reading fails, so the
		// default directory is kept.
		if(settings!=null)
			RecorderCanvas.saveDir=settings[0];
	}
	public final void startApp() {
		if (this.lastDisplayable == null)
			showSplash(display, new RecorderCanvas(this));
		else
			display.setCurrent(this.lastDisplayable);
	}
	public final void pauseApp() {
		this.lastDisplayable = display.getCurrent();
	}
	public final void destroyApp(boolean flag) {
	    display.setCurrent(null);
	    SettingsStore sStore=new SettingsStore("setting");
		String path=RecorderCanvas.saveDir;
		String[] settings=new String[1];
		settings[0]=path;
		sStore.save(settings);
	}
	public final void exitApp() {
	    destroyApp(false);
	    notifyDestroyed();
	}
	/**
	 * The splash stays up for 5000 ms or until a key is released, then switches to nextScreen.
	 */
	private static void showSplash(Display display, Displayable nextScreen) {
	    SplashScreen splashScreen = new SplashScreen(display, nextScreen);
	    splashScreen.durationMs = 5000;
	    splashScreen.dismissOnKey = true;

	    splashScreen.imagePath     = "/Plugins/JRecorder/splash.png";
	    splashScreen.backgroundColor = 0xffffff;
	    splashScreen.textColor = 0x0000FF;

	    splashScreen.topLines   = new String[] {"JRecorder", 
	    		"Версия от 25/10/2005"};
	    splashScreen.bottomLines = new String[] {"ОАО","\"Пример Связь\"","Северодвинск, 2005"};
	    splashScreen.show();
	}
}
