/*
 * Holds one visible plugin: a display name, a class loaded by reflection as a UIInterface, and an
 * icon loaded from a resource path. The instance is created in the constructor when auto-init is
 * set, otherwise on the first startPlugin, and a null ubPlugin means not loaded. bIsShutet lets
 * shutPlugin act once per start, and a plugin that reports itself backgrounded, or one shut in
 * silent mode, is stopped but stays loaded.
 */
package DorlaTo.Plugin;

import UIBase.UIInterface;

import javax.microedition.lcdui.Image;

public final class NormalPlugin {

    protected String sName, sClass, sIcon;
    protected boolean bIsShutet;
    protected UIInterface ubPlugin;
    protected Image imgIcon;

    protected NormalPlugin(String sName, String sClass, String sIcon, boolean bAutoInit) {
        this.sName = sName;
        this.sClass = sClass;
        this.sIcon = sIcon;
        try {
            // A missing or unreadable icon leaves imgIcon null, which getIcon then returns.
            imgIcon = Image.createImage(this.sIcon);
        } catch (Exception e) {
        }
        if (bAutoInit) {
            initPlugin();
        }
    }

    protected void initPlugin() {
        try {
            ubPlugin = (UIInterface) Class.forName(sClass).newInstance();
            System.out.println("Initialization " + sName + " is finished");
        } catch (Exception e) {
            ubPlugin = null;
            System.out.println("Initialization " + sName + " is failed");
        }
    }

    protected void deInitPlugin() {
        try {
            ubPlugin.destroyPlugin();
            System.out.println("DeInitialization " + sName + " is finished");
        } catch (Exception e) {
            System.out.println("DeInitialization " + sName + " is failed");
        }
        // Cleared even when destroyPlugin throws, so isAlive becomes false either way.
        ubPlugin = null;
    }

    public void startPlugin() {
        // Clearing the flag re-arms shutPlugin for the next shutdown of this run.
        bIsShutet = false;
        if (!isAlive()) {
            initPlugin();
        }
        if (isAlive()) {
            ubPlugin.start();
        }
    }

    protected void shutPlugin(boolean bStopFirst, boolean bSilentMode) {
        if (!isAlive()) {
            return;
        }
        // Repeated shut requests after the first one in a run are ignored until startPlugin runs
        // again.
        if (bIsShutet) {
            return;
        }
        bIsShutet = true;
        if (bStopFirst) {
            ubPlugin.stopWithoutCatch();
        }
        if (!ubPlugin.getIsBackgrounded() && !bSilentMode) {
            deInitPlugin();
        }
    }

    protected void destroyPlugin() {
        if(!isAlive()) return;
        ubPlugin.stopWithoutCatch();
        deInitPlugin();
    }

    protected boolean isAlive() {
        return (ubPlugin != null);
    }

    protected boolean isItPlugin(UIInterface aubPlugin) {
        if ((aubPlugin == null) || (ubPlugin == null)) {
            return false;
        }
        // Matches by equals against the loaded instance.
        return ubPlugin.equals(aubPlugin);
    }

    public Image getIcon() {
        return imgIcon;
    }
}
