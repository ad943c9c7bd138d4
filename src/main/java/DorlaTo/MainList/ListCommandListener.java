/*
 * Carries out the main plugin-list commands, whether they come from softkeys, menu entries or the
 * key handler. Most commands raise named events through EventSender or act on PluginLoader.
 * Commands that depend on the window read the static ListFormatter.iCurrentWindowType. Plugin
 * commands read the current row of the List or the ListFormatter handed in at construction.
 */
package DorlaTo.MainList;

import Modules.Message.Message;

import DorlaTo.EventSender;
import DorlaTo.Plugin.PluginLoader;
import DorlaTo.Settings;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.StringListItem;

public final class ListCommandListener implements UICommandListener
{
    /**
     * Ids shared by ListFormatter's softkeys and menu and by ListKeyboardListener; cSelect is -1,
     * the same value OptionsList uses for its select command.
     */
    public final static int cExit  = 100,
                            cHide  = 101,
                            cSelect = -1,
                            cView  = 103,
                            cNextW = 104,
                            cPrevW = 105,
                            cCurrW = 106,
                            cInfo = 107,
                            cRestart = 108,
                            cSetting = 109,
                            cFinalShutDownYes = 110,
                            cFinalShutDownNo = 111,
                            cShutPlugin = 112;

    private List lclList;
    private ListFormatter myParent;

    public ListCommandListener(List L, ListFormatter M)
    {
        lclList = L;
        myParent = M;
    }

    public void onCommand(int id)
    {
        switch(id)
        {
            case cRestart:
                EventSender.sendEvent("DorlaTo_Restart", 0);
                break;
                
            case cExit:
                if (Settings.getInstance().getSettingOn(Settings.set_ShowShutDownMessage))
                {
                    // This listener is passed to the confirmation, so its Yes and No buttons come
                    // back here as cFinalShutDownYes and cFinalShutDownNo.
                    Message.showMessage(this, "Подтверждение", "Выгрузить|DorlaTo|из памяти телефона?", "Да|Нет", new int[]{cFinalShutDownYes, cFinalShutDownNo}, Message.iTimeOutForever, 12);
                }
                else
                {
                    EventSender.sendEvent("DorlaTo_ShutDown", 0);
                }
                break;
            case cFinalShutDownYes:
                EventSender.sendEvent("DorlaTo_ShutDown", 0);
                break;
            case cFinalShutDownNo:
                Message.hideMessage();
                break;
            case cShutPlugin:
                String sPluginNames[] = null;
                // The name list is picked the same way fireMainWindow picked it, so the current
                // row index points at the same plugin.
                if (ListFormatter.iCurrentWindowType == PluginLoader.iAllPlugin)
                {
                    sPluginNames = PluginLoader.getPluginNames();
                }
                else if (ListFormatter.iCurrentWindowType == PluginLoader.iNormalPlugin)
                {
                    sPluginNames = PluginLoader.getNormalPluginNames();
                }
                else if (ListFormatter.iCurrentWindowType == PluginLoader.iInvisiblePlugin)
                {
                    sPluginNames = PluginLoader.getInvisiblePluginNames();
                }

                // The check keeps the index below the length of the array.
                if ((sPluginNames!=null) && (sPluginNames.length > myParent.getCurrentItemIdx()))
                {
                    PluginLoader.shutPlugin(sPluginNames[myParent.getCurrentItemIdx()]);
                    // Sends a view change for the same window type, asking for the current window
                    // again after the plugin is unloaded.
                    EventSender.sendEvent("DorlaTo_ChangeView", ListFormatter.iCurrentWindowType);
                }
                break;

            case cHide:
                EventSender.sendEvent("PROXY_EVENT_RED_KEY", 1);
                break;
            case cSelect:
                // The row text is the plugin name, because fireMainWindow uses each plugin name as
                // its row text.
                PluginLoader.startPluginByName(((StringListItem) lclList.getCurrentItem()).getText(), ListFormatter.iCurrentWindowType);
                break;

            case cView:
                EventSender.sendEvent("DorlaTo_Views", 0);
                break;

            case cNextW:
                // Cycles All, Normal, Invisible and back to All; a window type matching none of
                // the three sends nothing.
                if (ListFormatter.iCurrentWindowType == PluginLoader.iAllPlugin)
                {
                    EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iNormalPlugin);
                }
                else if (ListFormatter.iCurrentWindowType == PluginLoader.iNormalPlugin)
                {
                    EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iInvisiblePlugin);
                }
                else if (ListFormatter.iCurrentWindowType == PluginLoader.iInvisiblePlugin)
                {
                    EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iAllPlugin);
                }
                break;
            case cPrevW:
                // Cycles the other way: All, Invisible, Normal and back to All.
                if (ListFormatter.iCurrentWindowType == PluginLoader.iAllPlugin)
                {
                    EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iInvisiblePlugin);
                }
                else if (ListFormatter.iCurrentWindowType == PluginLoader.iInvisiblePlugin)
                {
                    EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iNormalPlugin);
                }
                else if (ListFormatter.iCurrentWindowType == PluginLoader.iNormalPlugin)
                {
                    EventSender.sendEvent("DorlaTo_ChangeView", PluginLoader.iAllPlugin);
                }
                break;
            case cCurrW:
                EventSender.sendEvent("DorlaTo_ChangeView", ListFormatter.iCurrentWindowType);
                break;
            case cInfo:
                // Requests a collection first so the free-memory figure can include reclaimed
                // space.
                Runtime.getRuntime().gc();

                long iFreeMemory = Runtime.getRuntime().freeMemory();
                String sMType = "байт";

                // Values above 1000 bytes are shown in units of 1000, rounded down by integer
                // division: 153600 becomes 153 kilobytes, while exactly 1000 stays in bytes.
                if (iFreeMemory>1000)
                {
                    sMType = "килобайт";
                    iFreeMemory = iFreeMemory/1000l;
                }

                Message.showMessage("Информация", "Свободая память:|"+iFreeMemory+" "+sMType, Message.iTimeOutStandart, 28);
                break;

            case cSetting:
                Settings.getInstance().show();
                break;

        }
    }
}
