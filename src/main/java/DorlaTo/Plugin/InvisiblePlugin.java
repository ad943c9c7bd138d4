/*
 * Wraps one plugin class loaded by name as a UINullBase, created in the constructor; a failed load
 * or a false checkSelf leaves npPlugin null, which isAlive reports as dead. Destroying calls
 * destroySelf and clears the reference, so launchPlugin then does nothing.
 */
package DorlaTo.Plugin;

import UIBase.UINullBase;

public final class InvisiblePlugin {

    public String sPluginName, sPluginClass;
    public UINullBase npPlugin;

    public InvisiblePlugin(String sName, String sClass) {
        sPluginName = sName;
        sPluginClass = sClass;
        initPlugin();
    }

    public void initPlugin() {
        try {
            npPlugin = (UINullBase) Class.forName(sPluginClass).newInstance();
            if (!npPlugin.checkSelf()) {
                destroyPlugin();
            }
        } catch (Exception e) {
            npPlugin = null;
        }
    }

    public boolean isAlive() {
        return (npPlugin != null);
    }

    public void shutPlugin(){
        try {
            npPlugin.destroySelf();
        } catch (Exception e) { }
        npPlugin = null;
    }

    public void destroyPlugin () {
        if(!isAlive()) return;
        shutPlugin();
    }

    public void launchPlugin(){
        if(!isAlive()) return;
        npPlugin.launch();
    }
}
