/*
 * Settings form for the "Animation" toggle, the "FlashOff" timeout in seconds and the "lcid"
 * language value, with buttons that open BacklightSettingsScreen and ColorEditorScreen as child
 * forms. The constructor reads each value from AppContext, and onSubmit writes each one back. When
 * a ColorEditorScreen reports back, the previous form, the main frame and this form all reload
 * their settings so the new colors take effect.
 */
package Plugins.Integral.inline;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.system.LanguageManager;
import Plugins.Integral.inline.ui.BaseCanvas;
import Plugins.Integral.inline.ui.InputFormCanvas;
import Plugins.Integral.inline.ui.items.CheckItem;
import Plugins.Integral.inline.ui.items.ChoiceItem;
import Plugins.Integral.inline.ui.items.IconItem;

public final class GeneralSettingsScreen extends InputFormCanvas
{
	private Plugins.Integral.inline.ui.items.CheckItem animationItem;
	private Plugins.Integral.inline.ui.items.ChoiceItem flashOffItem;
	private Plugins.Integral.inline.ui.items.ChoiceItem lcidItem;
	private Plugins.Integral.inline.ui.items.IconItem optionsButton, colorsButton;
	private MediaPlayer mainFrame;

	public GeneralSettingsScreen(MediaPlayer mainFrame, BaseCanvas parent)
	{
		super(parent, AppContext.getString(1026), AppContext.getString(1284), AppContext.getString(1285));
		this.mainFrame = mainFrame;
		animationItem = new CheckItem(AppContext.getString(1073), 1);
		animationItem.setFrame(AppContext.getInt("Animation", 0));
		String seconds = AppContext.getString(1105);
		String minutes = AppContext.getString(1106);
		String[] vals = {
			AppContext.getString(1107),
			"5 " + seconds,
			"15 " + seconds,
			"30 " + seconds,
			"1 " + minutes,
			"2 " + minutes,
			"5 " + minutes
		};
		// Timeout values in seconds, so "1 minute" is stored as 60; 0 goes with the first entry.
		// The default is 30.
		int[] data = { 0, 5, 15, 30, 60, 120, 300 };
		flashOffItem = new ChoiceItem(AppContext.getString(1074), vals, data, AppContext.getInt("FlashOff", 30));
		String[] localeNames = {
			AppContext.getString(1077),
			AppContext.getString(1078),
			AppContext.getString(1079)
		};
		int[] localeIDs = { 0, 0x409, 0x419 };
		lcidItem = new ChoiceItem(AppContext.getString(1076), localeNames, localeIDs, AppContext.getInt("lcid", 0));
		optionsButton = new IconItem(AppContext.getString(1080), 18);
		colorsButton = new IconItem(AppContext.getString(1075), 18);
		Vector vv = new Vector();
		vv.addElement(colorsButton);
		vv.addElement(optionsButton);
		vv.addElement(animationItem);
		vv.addElement(flashOffItem);
		vv.addElement(lcidItem);
		itemList.setItems(vv);
		itemList.setWrapAround(false);
	}

	public final void onResult(Object result)
	{
		super.onResult(result);
		if (result == optionsButton)
		{
			showCanvas(new BacklightSettingsScreen(this));
		}
		else if (result == colorsButton)
		{
			showCanvas(new ColorEditorScreen(this));
		}
		else if (result instanceof ColorEditorScreen)
		{
			// A ColorEditorScreen result means its colors may have changed, so each open layer
			// reloads and this form repaints.
			getPrevious().reloadSettings();
			mainFrame.reloadSettings();
			reloadSettings();
			repaint();
		}
	}

	protected final void onSubmit()
	{
		AppContext.putInt("Animation", animationItem.getFrame());
		AppContext.putInt("FlashOff", flashOffItem.getValue());
		int newLcid = lcidItem.getValue();
		// The language is switched only when the value actually changes: the lcid is set, the
		// languages are reloaded, and only then is the new value stored.
		if (newLcid != AppContext.getInt("lcid", 0))
		{
			LanguageManager.setLcid(newLcid);
			AppContext.loadLanguages();
			AppContext.putInt("lcid", newLcid);
		}
		super.onSubmit();
	}
}
