package Plugins.ImageViewer;

import Modules.CoreletFileSystem;

import UIBase.UIListBase;

import DorlaTo.List.ListElements;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.widget.IconicListItemAdjustments;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Plugin entry: lists the pictures of the storage chosen in ImageSettings, each with its preview,
 * and opens the selected one in ImageScreen.
 */
public final class ImageViewer extends UIListBase
{
	private final int ivCommand_Exit = 500;
	private final int ivCommand_Open = -1;
	private final int ivMenuCommand_Settings = 550;
	private final int ivMenuCommand_Disk = 551;

	private final String sDisk_C = "/c/mobile/picture/"; // telephon memory
	private final String sDisk_B = "/b/mobile/picture/"; // flash memory

	private ImageSettings ivSettings;

	public ImageViewer()
	{
		ivSettings = new ImageSettings(this);
		setTitle("Image Viewer");
		setLeftSoftKeyString("Выход", ivCommand_Exit);
		setRightSoftKeyString("Открыть", ivCommand_Open);
		setKeepMenuSofkeyIcon(true);
		setMenuCommandsTitle("Меню");
		addMenuCommand("Настройки", ivMenuCommand_Settings, 0);
		addMenuCommand("Сменить диск", ivMenuCommand_Disk, 1);
		new CoreletFileSystem(ImagePreview.sPreviewPath).mkdir();
		loadImages();
	}

	private void loadImages()
	{
		deleteAll();
		boolean bSystem = ivSettings.getSettingOn(ivSettings.set_System);
		boolean bHidden = ivSettings.getSettingOn(ivSettings.set_Hidden);
		boolean bCache = new CoreletFileSystem(ImagePreview.sPreviewPath).exists();
		IconicListItemAdjustments adjs = Adjuster.getIconicListItemAdjustments();
		String[] sFiles = new CoreletFileSystem((ivSettings.getSettingValue(ivSettings.set_Storage) == 1) ? sDisk_B : sDisk_C).list();
		for (int i = 0; sFiles != null && i < sFiles.length; i++)
		{
			if ((!bSystem && new CoreletFileSystem(sFiles[i]).isSystem()) || (!bHidden && new CoreletFileSystem(sFiles[i]).isHidden()))
				continue;
			String sName = sFiles[i].substring(sFiles[i].lastIndexOf('/') + 1);
			ImagePreview preview = new ImagePreview(sFiles[i], sName, bCache);
			Image icon = preview.getPreviewImage(adjs.iconWidth, adjs.iconHeight);
			// A file that does not decode has no preview and is not listed.
			if (icon == null)
				continue;
			ImageElement element = new ImageElement(adjs, icon, new Content(new String[]{sName}, null, Font.getDefaultFont()), sFiles[i], sName);
			element.setParametrs(preview.getParams()[0], preview.getParams()[1]);
			((ListElements) getList().getItemsData()).append(element);
		}
		onItemsCountChanged();
	}

	public void onCommand(int command)
	{
		if (command == ivCommand_Exit)
		{
			stop();
		}
		else if (command == ivCommand_Open && getList().getCurrentItem() instanceof ImageElement)
		{
			ImageElement element = (ImageElement) getList().getCurrentItem();
			new ImageScreen(element.getPath(), element.getName(), element.getParametrs()[0], element.getParametrs()[1]).start();
		}
		else if (command == ivMenuCommand_Settings)
		{
			ivSettings.show();
		}
		else if (command == ivMenuCommand_Disk)
		{
			ivSettings.setSettingValue(ivSettings.set_Storage, (ivSettings.getSettingValue(ivSettings.set_Storage) == 1) ? 0 : 1);
			refreshView();
		}
	}

	public void onKeyShortPress(int key)
	{
		if (key == -8)
			onCommand(ivCommand_Exit);
	}

	/**
	 * Saves the settings and builds the list anew from them.
	 */
	protected void refreshView()
	{
		ivSettings.writeSettins();
		loadImages();
	}

	public void destroyExtend()
	{
		ivSettings = null;
	}
}
