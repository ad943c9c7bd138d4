package dorvitra.midlet;

import Modules.StringConverter;

import UIBase.UIInterface;

import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.apps.browser.Browser;
import com.motorola.synerj.apps.call.Calling;
import com.motorola.synerj.ui.PrimaryDisplay;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDletStateChangeException;

import dorvitra.lcdui.Display;

/**
 * Base class that lets MIDlets run as Synerj plugins. For classes in the
 * "Plugins" package the manifest is read from
 * /Plugins/&lt;name&gt;/META-INF/MANIFEST.MF, otherwise from
 * /META-INF/MANIFEST.MF.
 */
public abstract class MIDlet implements UIInterface {

    public final synchronized boolean platformRequest(java.lang.String pURL) throws ConnectionNotFoundException {
        // Only these three forms are handled; any other URL throws ConnectionNotFoundException.
        // The method always returns false.
        if (pURL.equals("background=true")) {
            this.notifyBackground();
        } else if (pURL.startsWith("tel:")) {
            // Strips the "tel:" prefix, so "tel:123" dials "123".
            Calling.getCallingApplication().launch(pURL.substring(4));
        } else if (pURL.startsWith("http://")) {
            Browser.getBrowser().launch(pURL);
        } else {
            throw new ConnectionNotFoundException();
        }
        return false;
    }
    private String manifestPath;

    private boolean started;
    private boolean backgrounded;
    private boolean launched;
    private boolean destroyed;

    protected MIDlet() {
        synchronized (this) {
            this.manifestPath = "/META-INF/MANIFEST.MF";
            try {
                java.lang.String fullName;
                // For "Plugins.Foo.Main" this gives pluginDir "Plugins" and pluginName "Foo". A
                // class with fewer than two dots makes substring throw, and the default manifest
                // path is kept.
                java.lang.String pluginDir = (fullName = this.getClass().getName().replace(".".charAt(0), "/".charAt(0))).substring(0, fullName.indexOf("/"));
                java.lang.String pluginName = (fullName = fullName.substring(fullName.indexOf("/") + 1)).substring(0, fullName.indexOf("/"));
                // Plugins/<name>/... ==> /Plugins/<name>/META-INF/MANIFEST.MF
                if (pluginDir.equals("Plugins")) {
                    manifestPath = "/" + pluginDir + "/" + pluginName + "/META-INF/MANIFEST.MF";
                }
            } catch (Exception e) {
            }
        }
    }

    public final synchronized java.lang.String getAppProperty(java.lang.String pName) {
        java.lang.String returnValue = null;
        DataInputStream in = null;
        try {
            in = new DataInputStream(this.getClass().getResourceAsStream(manifestPath));
            char valueDI;
            java.lang.StringBuffer lineBuffer = new java.lang.StringBuffer();
            try {
                // scan the manifest line by line until the property is found
                while (true) {
                    // Reads byte by byte up to '\n'; a '\r' before it stays in the line and is
                    // removed by trim() on the value.
                    while ((valueDI = StringConverter.byte2Char(in.readUnsignedByte())) != '\n') {
                        lineBuffer.append(valueDI);
                    }
                    // Matches only at the start of a line with the exact name followed by ':', so
                    // "Name:" does not match "MIDlet-Name:".
                    if (lineBuffer.toString().startsWith(pName + ":")) {
                        returnValue = lineBuffer.toString().substring(pName.length() + 1).trim();
                        break;
                    }
                    lineBuffer = new java.lang.StringBuffer();
                }
            } catch (EOFException e) {
                // The last line may have no trailing newline, so it is checked again when the
                // stream ends.
                if (lineBuffer.toString().startsWith(pName + ":")) {
                    returnValue = lineBuffer.toString().substring(pName.length() + 1).trim();
                }

            }
        } catch (Exception e) {
            // A missing manifest or a null manifestPath after destroy ends up here and the method
            // returns null.
            System.out.println("getAppProperty() Error: " + e + " File: " + manifestPath);
        } finally {
            try {
                // The close is guarded because in is null if opening the stream failed.
                in.close();
            } catch (Exception e) {
            }
        }
        return returnValue;
    }

    public void gainFocus(final PrimaryDisplay r) {
    }

    public void loseFocus(final PrimaryDisplay r) {
    }

    public void destroyed(PrimaryDisplay r) {
    }

    public void idleStart() {
    }

    public void idleStop(boolean flag) {
    }

    /**
     * Returns whether the application is not started
     */
    public final synchronized boolean getIsStopped() {
        if (!started) {
            return true;
        }
        return false;
    }

    /**
     * Sets the background mode
     */
    public final synchronized void setMyBackgroundMode(boolean pMode) {
        System.out.println("MIDlet.setMyBackgroundMode(), " + pMode);
        backgrounded = pMode;
    }

    /**
     * Gets the current background mode
     */
    public final synchronized boolean getIsBackgrounded() {
        return backgrounded;
    }

    /**
     * Pushes this application onto the display stack and launches it, unless
     * it is already started
     */
    public final synchronized void start() {
        System.out.println("MIDlet.start(), " + started);
        if (!started) {
            // The display is pushed before launch() so startApp() runs with this application on
            // the display stack.
            Display.pushDisplay(this);
            started = true;
            // launch() calls startApp() only while launched is false, so starting again after
            // stopWithoutCatch() does not call startApp() a second time. Only notifyPaused()
            // clears launched.
            launch();
        }
    }

    /**
     * Stops the plugin and notifies the plugin loader
     */
    public final synchronized void stop() {
        System.out.println("MIDlet.stop(), " + started);
        if (started) {
            stopWithoutCatch();
            // The loader is notified after the display has been popped.
            PluginLoader.catchStopPlugin(this);
        }
    }

    /**
     * Stops the application without notifying the plugin loader
     */
    public final synchronized void stopWithoutCatch() {
        System.out.println("MIDlet.stopWithoutCatch(), " + started);
        if (started) {
            started = false;
            Display.popDisplay(this);
        }
    }

    /**
     * Notification to destroy the plugin
     */
    public final synchronized void destroyPlugin() {
        System.out.println("MIDlet.destroyPlugin()");
        // Stops first so the display is popped before destroyApp runs.
        stopWithoutCatch();
        destroy();
    }

    public final synchronized void launch() {
        System.out.println("MIDlet.launch()");
        if (!launched) {
            try {
                launched = true;
                destroyed = false;
                System.out.println("MIDlet.startApp()");
                startApp();
            } catch (MIDletStateChangeException e) {
                System.out.println("Error when startApp(): " + e.toString());
            }
        }
    }

    public final synchronized void destroy() {
        System.out.println("MIDlet.destroy()");
        if (!destroyed) {
            try {
                System.out.println("MIDlet.destroyApp()");
                destroyApp(true);
                // destroyed is set only when destroyApp succeeds, so a failed destroy can be
                // retried.
                destroyed = true;
                manifestPath = null;
            } catch (MIDletStateChangeException e) {
                System.out.println("Error when destroyApp(): " + e.toString());
            }
        }
    }

    /**
     * Marks the application as destroyed and stops it
     */
    public final synchronized void notifyDestroyed() {
        System.out.println("MIDlet.notifyDestroyed()");
        // Marking destroyed here stops a later destroy() from calling destroyApp again.
        destroyed = true;
        manifestPath = null;
        setMyBackgroundMode(false);
        stop();
    }

    /**
     * Marks the application as no longer launched and stops it in background
     * mode
     */
    public final synchronized void notifyPaused() {
        System.out.println("MIDlet.notifyPaused()");
        // Clearing launched makes the next start() call startApp() again.
        launched = false;
        setMyBackgroundMode(true);
        stop();
    }

    /**
     * When the app is run on background
     */
    public final synchronized void notifyBackground() {
        System.out.println("MIDlet.notifyBackground()");
        setMyBackgroundMode(true);
        stop();
    }

    /**
     * Resume requests are only logged
     */
    public final synchronized void resumeRequest() {
        System.out.println("MIDlet.resumeRequest()");
    }

    /**
     * Device permissions checking; always grants the permission
     *
     * @param permission the permission name
     * @return 1
     */
    public final int checkPermission(java.lang.String permission) {
        return 1;
    }

    /**
     * Invoked when the application is launched
     *
     * @throws MIDletStateChangeException
     */
    protected abstract void startApp() throws MIDletStateChangeException;

    /**
     * Invoked to pause the application
     */
    protected abstract void pauseApp();

    /**
     * Invoked when the application is destroyed
     *
     * @param unconditional whether the application must clean up
     * @throws MIDletStateChangeException
     */
    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
