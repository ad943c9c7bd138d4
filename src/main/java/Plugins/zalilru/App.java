/*
 * Starts a file browser whose list is the first screen. The screen shown at pause time is
 * remembered so that a resume returns to it, and destroy clears it. exit runs destroyApp before
 * telling the platform the MIDlet has ended.
 */
package Plugins.zalilru;

import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.midlet.MIDlet;

public class App extends MIDlet {
    private Display display;
    private Displayable previousScreen;
    private FileBrowser browser;

    public App() {
        display = Display.getDisplay(this);
        // The browser fills its list of roots in its constructor, so startApp has a screen to
        // show.
        browser = new FileBrowser(display, this);
    }

    public final void startApp() {
        if (previousScreen != null)
            display.setCurrent(previousScreen);
        else
            display.setCurrent(browser.getList());
    }

    public final void pauseApp() {
        previousScreen = display.getCurrent();
    }

    public final void destroyApp(boolean unconditional) {
        previousScreen = null;    
        display.setCurrent((Displayable)null);
    }

    public final void exit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
