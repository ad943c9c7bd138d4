/*
 * Builds the main plugin list screen for one of three plugin groups. fireMainWindow picks the
 * caption and plugin names for the group and records the group in the static iCurrentWindowType,
 * and also in settings when saving is on. It then makes one icon item per plugin and adds softkeys
 * and six menu commands whose ids ListCommandListener handles.
 */
package DorlaTo.MainList;

import DorlaTo.List.Adjustsments.IconStringListItem;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.List.ListElements;
import DorlaTo.Plugin.PluginLoader;
import DorlaTo.Settings;
import DorlaTo.Stable.ListDialogBase_Stable;
import DorlaTo.Stable.SoftKeys_Stable;

import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;

public final class ListFormatter extends ListDialogBase_Stable
{
	/**
	 * Next menu position; each setMenuCommand call takes it and increments it, so entries get
	 * positions 0, 1, 2 and on in call order.
	 */
	private int iCommandsCount = 0;

	/**
	 * Read once at class load: the saved window when set_SaveWindow is on, otherwise the
	 * all-plugins view.
	 */
	public static int iCurrentWindowType = (Settings.getInstance().getSettingOn(Settings.set_SaveWindow) ? Settings.getInstance().getSettingValue(Settings.set_CurrentWindow) : PluginLoader.iAllPlugin);

    public ListFormatter(ListElements les)
    {
        super();

        // Built first so the command listener receives the same List that setList installs.
        List lclList = new List(ListAdjustments.getAdjustments(0), les, 1);

        setKeyboardListener(new ListKeyboardListener(this));
        setCommandListener(new ListCommandListener(lclList, this));
        setList(lclList);
    }

	public void prepareList(String str, int LeftCmdID, String LeftCmdName, int RightCmdID, String RightCmdName, boolean bMenuIcon, String strMenu)
	{
		setTitle(str, 2);

	    setSoftkeyCommand(LeftCmdName, LeftCmdID, SoftKeys_Stable.LEFT_SOFT_KEY);
	    setSoftkeyCommand(RightCmdName, RightCmdID, SoftKeys_Stable.RIGHT_SOFT_KEY);

	    setKeepMenuSofkeyIcon(bMenuIcon);

	    // The menu title is set only when the menu softkey icon is kept.
	    if (bMenuIcon) setMenuCommandsTitle(strMenu);
	}

    public void setMenuCommand(String currMenuCommandname, int currMenuCommandID)
    {
		addMenuCommand(currMenuCommandname, currMenuCommandID, iCommandsCount++);
    }

	public static ListFormatter fireMainWindow(int iWindow)
	{
		String sCaption = "";
		String sPluginNames[] = null;
	    if (iWindow == PluginLoader.iAllPlugin)
        {
		    sCaption = "Все";
            sPluginNames = PluginLoader.getPluginNames();
        }
	    else if (iWindow == PluginLoader.iNormalPlugin)
        {
            sCaption = "Стандартные";
            sPluginNames = PluginLoader.getNormalPluginNames();
        }
        else if (iWindow == PluginLoader.iInvisiblePlugin)
        {
            sCaption = "Скрытые";
            sPluginNames = PluginLoader.getInvisiblePluginNames();
        }

        // Recorded even when iWindow matches none of the three groups; that case leaves an empty
        // caption and an empty list.
        iCurrentWindowType = iWindow;
        if (Settings.getInstance().getSettingOn(Settings.set_SaveWindow)) Settings.getInstance().setSettingValue(Settings.set_CurrentWindow, iWindow);

		ListElements les = new ListElements();

	    if (sPluginNames != null && sPluginNames.length>0)
        {
	        for (int i=0;i<sPluginNames.length;i++)
	        {
	            // Each row shows the plugin's icon and name, and cSelect later starts the plugin
	            // by that name.
	            les.append(new IconStringListItem(IconStringListItemAdjustments.getAdjustments(PluginLoader.getPluginIcon(sPluginNames[i])), sPluginNames[i], true));
	        }
        }

        ListFormatter lf = new ListFormatter(les);

        // Left softkey hides the screen, right softkey starts the focused plugin.
        lf.prepareList(sCaption, ListCommandListener.cHide, "Скрыть", ListCommandListener.cSelect, "Выбрать", true, "Меню DorlaTo");
		lf.setMenuCommand("Обновить окна", ListCommandListener.cView);
		lf.setMenuCommand("Информация памяти", ListCommandListener.cInfo);
        lf.setMenuCommand("Настройки", ListCommandListener.cSetting);
		lf.setMenuCommand("Выгрузить плагин", ListCommandListener.cShutPlugin);
		lf.setMenuCommand("Выгрузить VC", ListCommandListener.cExit);
		lf.setMenuCommand("Перезагрузить", ListCommandListener.cRestart);

		return lf;
	}

}
