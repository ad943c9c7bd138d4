/*
 * Reads two plugin lists from JAR resources into static vectors of NormalPlugin and
 * InvisiblePlugin, then lets the rest of the program start, stop, query and draw icons for plugins
 * by name. activatePlugins must run first, since every other method reads the vectors and only
 * resetVectors creates them. Lookups scan normal plugins before invisible ones and act on the
 * first matching name, so a name present in both lists resolves to the normal entry. The on/off
 * status images are loaded once in the static initializer and used by getPluginIcon.
 */
package DorlaTo.Plugin;

import Modules.CoreletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIInterface;

import DorlaTo.EventSender;
import DorlaTo.MainList.ListFormatter;
import DorlaTo.Settings;
import DorlaTo.Stable.SoftKeys_Stable;

import com.motorola.synerj.ui.UIGraphics;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PluginLoader{

    /**
     * Both are null until resetVectors runs.
     */
    private static Vector vNormalPlugins, vInvisiblePlugins;

    /**
     * Type selectors for startPluginByName: 0 searches both lists, 1 only normal plugins, 2 only
     * invisible ones.
     */
    public static int iAllPlugin = 0;
    public static int iNormalPlugin = 1;
    public static int iInvisiblePlugin = 2;

    private static Image imgOn, imgOff, imgOns, imgOffs;

    static {
        // One catch covers all four loads, so a failure leaves that image and the ones after it
        // null.
        try {
            imgOn = Image.createImage("/on.png");
            imgOff = Image.createImage("/off.png");
            imgOns = Image.createImage("/ons.png");
            imgOffs = Image.createImage("/offs.png");
        } catch (Exception e) { }
    }

    /**
     * Old entries are discarded without calling their destroy methods, so running plugins should
     * be shut before this.
     */
    public static void resetVectors() {
        if (vNormalPlugins != null) {
            vNormalPlugins.removeAllElements();
            vNormalPlugins = null;
        }
        vNormalPlugins = new Vector();
        if (vInvisiblePlugins != null) {
            vInvisiblePlugins.removeAllElements();
            vInvisiblePlugins = null;
        }
        vInvisiblePlugins = new Vector();
    }

    public static void activatePlugins() {
        resetVectors();
        // Нормальные плагины
        String sName = "";
        CoreletFileSystem cFile = new CoreletFileSystem("/NormalPlugin.txt");
        String[] sLines = StringConverter.bytesToStrings(cFile.readFromJAR());
        // If the first line has no '|' the whole file is ignored.
        if (sLines != null && sLines.length > 0 && (sLines[0].indexOf('|') >= 0)) {
            for (int i = 0; i < sLines.length; i++) {
                // Line format is name|class|icon with an optional <mode. The class spans the first
                // to the last '|', e.g. A|x.Y|/a.png<auto gives name A, class x.Y, icon /a.png and
                // mode auto.
                if (sLines[i].length() <= 0 || sLines[i].indexOf("|") < 0) {
                    continue;
                }
                sName = sLines[i].substring(0, sLines[i].indexOf("|"));
                String sClass = sLines[i].substring(sLines[i].indexOf("|") + 1, sLines[i].lastIndexOf('|'));
                String sIcon = "";
                String startMode = "";
                // Without '<', startMode stays empty, so the plugin is created only when first
                // started; only mode "auto" creates it now.
                if (sLines[i].indexOf('<') > 0) {
                    sIcon = sLines[i].substring(sLines[i].lastIndexOf('|') + 1, sLines[i].indexOf('<'));
                    startMode = sLines[i].substring(sLines[i].indexOf('<') + 1);
                } else {
                    sIcon = sLines[i].substring(sLines[i].lastIndexOf('|') + 1);
                }
                vNormalPlugins.addElement(new NormalPlugin(sName, sClass, sIcon, startMode.equals("auto")));
            }
        }
        // Невидимые плагины
        cFile = new CoreletFileSystem("/InvisiblePlugin.txt");
        sLines = StringConverter.bytesToStrings(cFile.readFromJAR());
        if (sLines != null && sLines.length > 0 && (sLines[0].indexOf('|') >= 0)) {
            for (int i = 0; i < sLines.length; i++) {
                // Lines are name|class, with everything after the first '|' taken as the class;
                // each entry is instantiated by its constructor.
                if (sLines[i].indexOf('|') < 0) {
                    continue;
                }
                sName = sLines[i].substring(0, sLines[i].indexOf('|'));
                vInvisiblePlugins.addElement(new InvisiblePlugin(sName, sLines[i].substring(sLines[i].indexOf('|') + 1)));
            }
        }
    }

    /**
     * Receives the instance that stopped itself and finds its entry by equals. shutPlugin(false,
     * false) skips calling stop again and unloads it unless it is backgrounded, then the list view
     * is refreshed if the setting is on. Only the first match is handled.
     */
    public static void catchStopPlugin(UIInterface ubPlugin) {
        for (int i = 0; i < vNormalPlugins.size(); i++) {
            if (!((NormalPlugin) vNormalPlugins.elementAt(i)).isItPlugin(ubPlugin)) {
                continue;
            }
            ((NormalPlugin) vNormalPlugins.elementAt(i)).shutPlugin(false, false);
            if (Settings.getInstance().getSettingOn(Settings.set_RefreshStatus)) {
                EventSender.sendEvent("DorlaTo_ChangeView", ListFormatter.iCurrentWindowType);
            }
            break;
        }
    }

    /**
     * With bFull every normal plugin is stopped and unloaded and every invisible one destroyed.
     * Otherwise only normal plugins are shut, each stopped first, and backgrounded ones, or all of
     * them in silent mode, stay loaded.
     */
    public static void shutAllPlugins(boolean bFull, boolean bSilentMode) {
        if (bFull) {
            for (int i = 0; i < vNormalPlugins.size(); i++) {
                ((NormalPlugin) vNormalPlugins.elementAt(i)).destroyPlugin();
            }
            for (int i = 0; i < vInvisiblePlugins.size(); i++) {
                ((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).destroyPlugin();
            }
        } else {
            for (int i = 0; i < vNormalPlugins.size(); i++) {
                ((NormalPlugin) vNormalPlugins.elementAt(i)).shutPlugin(true, bSilentMode);
            }
        }
    }

    /**
     * Unloads the first plugin with this name, normal list first; unknown names do nothing.
     */
    public static void shutPlugin(String sPluginName) {
        for (int i = 0; i < vNormalPlugins.size(); i++) {
            if (((NormalPlugin) vNormalPlugins.elementAt(i)).sName.equals(sPluginName)) {
                ((NormalPlugin) vNormalPlugins.elementAt(i)).destroyPlugin();
                return;
            }
        }
        for (int i = 0; i < vInvisiblePlugins.size(); i++) {
            if (((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).sPluginName.equals(sPluginName)) {
                ((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).destroyPlugin();
                return;
            }
        }
    }

    public static String[] getPluginNames() {
        // Returns null rather than an empty array when both lists are empty.
        if ((vNormalPlugins.size() <= 0) && (vInvisiblePlugins.size() <= 0)) {
            return null;
        }
        String[] sResult = new String[vNormalPlugins.size() + vInvisiblePlugins.size()];
        for (int i = 0; i < vNormalPlugins.size(); i++) {
            sResult[i] = ((NormalPlugin) vNormalPlugins.elementAt(i)).sName;
        }
        for (int i = 0; i < vInvisiblePlugins.size(); i++) {
            // Invisible names follow the normal ones, e.g. 2 normal and 1 invisible fill indices 0
            // and 1, then 2.
            sResult[vNormalPlugins.size() + i] = ((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).sPluginName;
        }
        return sResult;
    }

    public static String[] getNormalPluginNames() {
        // Returns null, not an empty array, when the list is empty.
        if (vNormalPlugins.size() > 0) {
            String[] sResult = new String[vNormalPlugins.size()];
            for (int i = 0; i < vNormalPlugins.size(); i++) {
                sResult[i] = ((NormalPlugin) vNormalPlugins.elementAt(i)).sName;
            }
            return sResult;
        }
        return null;
    }

    public static String[] getInvisiblePluginNames() {
        // Returns null, not an empty array, when the list is empty.
        if (vInvisiblePlugins.size() > 0) {
            String[] sResult = new String[vInvisiblePlugins.size()];
            for (int i = 0; i < vInvisiblePlugins.size(); i++) {
                sResult[i] = ((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).sPluginName;
            }
            return sResult;
        }
        return null;
    }
    
    private static boolean checkPlatform(String pluginName){
        // Refuses only when the non-standard build flag is set and the name is exactly "Phonebook
        // Manager"; every other case is allowed.
        if (SoftKeys_Stable.NOT_STANDART_VERSION){
            if (pluginName.equals("Phonebook Manager")){
                return false;//у нас не поддерживается
            } else return true;
        } else {//стандартная проверка :))
            return true;
        }
    }

    public static void startPluginByName(String sPluginName, int iType) {
        // A refused plugin shows an error message and no list is searched.
        if (!checkPlatform(sPluginName)){
            Message.showMessage("Ошибка", new StringBuffer().append("Плагин|").append(sPluginName).append("|запрещён на этой|платформе").toString(), Message.iTimeOutStandart, 2);
            return;
        }
        if ((iType == iAllPlugin) || (iType == iNormalPlugin)) {
            for (int i = 0; i < vNormalPlugins.size(); i++) {
                if (((NormalPlugin) vNormalPlugins.elementAt(i)).sName.equals(sPluginName)) {
                    ((NormalPlugin) vNormalPlugins.elementAt(i)).startPlugin();
                    return;
                }
            }
        }
        if ((iType == iAllPlugin) || (iType == iInvisiblePlugin)) {
            for (int i = 0; i < vInvisiblePlugins.size(); i++) {
                if (((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).sPluginName.equals(sPluginName)) {
                    ((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).launchPlugin();
                    return;
                }
            }
        }
    }

    /**
     * Also false for names found in neither list.
     */
    public static boolean isAlivePluginByName(String sPluginName) {
        for (int i = 0; i < vNormalPlugins.size(); i++) {
            if (((NormalPlugin) vNormalPlugins.elementAt(i)).sName.equals(sPluginName)) {
                return ((NormalPlugin) vNormalPlugins.elementAt(i)).isAlive();
            }
        }
        for (int i = 0; i < vInvisiblePlugins.size(); i++) {
            if (((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).sPluginName.equals(sPluginName)) {
                return ((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).isAlive();
            }
        }
        return false;
    }

    /**
     * A normal plugin with an icon gets that icon, or with the status setting on a copy with the
     * small on/off mark drawn at (1,1). A normal plugin without an icon, and any invisible plugin,
     * gets the large on/off image; unknown names get the off image.
     */
    public static Image getPluginIcon(String sPluginName) {
        Image imgResult = null;
        for (int i = 0; i < vNormalPlugins.size(); i++) {
            if (((NormalPlugin) vNormalPlugins.elementAt(i)).sName.equals(sPluginName)) {
                imgResult = ((NormalPlugin) vNormalPlugins.elementAt(i)).getIcon();
                if (imgResult != null) {
                    if (Settings.getInstance().getSettingOn(Settings.set_PluginStatus)) {
                        Image imgCash = imgResult;
                        // Drawing onto a new mutable image leaves the stored icon unchanged for
                        // later calls.
                        imgResult = Image.createImage(imgResult.getWidth(), imgResult.getHeight());
                        UIGraphics.getImageGraphics(imgResult, null).drawImage(imgCash, 0, 0, 0);
                        UIGraphics.getImageGraphics(imgResult, null).drawImage((((NormalPlugin) vNormalPlugins.elementAt(i)).isAlive()) ? imgOns : imgOffs, 1, 1, 0);
                        return imgResult;
                    }
                    return imgResult;
                }
                imgResult = (((NormalPlugin) vNormalPlugins.elementAt(i)).isAlive()) ? imgOn : imgOff;
                return imgResult;
            }
        }
        for (int i = 0; i < vInvisiblePlugins.size(); i++) {
            if (((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).sPluginName.equals(sPluginName)) {
                return (((InvisiblePlugin) vInvisiblePlugins.elementAt(i)).isAlive()) ? imgOn : imgOff;
            }
        }
        return imgOff;
    }
}
