/*
 * Builds the main menu of settings buttons and actions, and rebuilds it on request while keeping
 * the current selection. The restart entry appears only when the caller asks for it or the
 * "mem_first" setting is nonzero. onResult either opens a child form, such as general settings,
 * playlist settings, or a text view for help or about, or hands the action to MediaPlayer and
 * returns without opening anything.
 */
package Plugins.Integral.inline;

import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.system.DebugLog;
import Plugins.Integral.inline.ui.InputFormCanvas;
import Plugins.Integral.inline.ui.WrappedTextForm;
import Plugins.Integral.inline.ui.items.IconItem;
import Plugins.Integral.inline.ui.items.Item;
import Plugins.Integral.inline.ui.items.LabelItem;

/** The main menu form */

public final class MainMenuScreen extends InputFormCanvas
{
	private MediaPlayer mainFrame;

	private Plugins.Integral.inline.ui.items.IconItem generalButton, displayButton;
	private Plugins.Integral.inline.ui.items.LabelItem restartButton, resumeButton, helpButton, aboutButton, exitButton;

	public MainMenuScreen(MediaPlayer mainFrame)
	{
		super(mainFrame, AppContext.getString(1025), "", AppContext.getString(1285));
		this.mainFrame = mainFrame;
		generalButton = new IconItem(AppContext.getString(1026), 18);
		displayButton = new IconItem(AppContext.getString(1027), 18);
		resumeButton = new LabelItem(AppContext.getString(1028));
		resumeButton.setState(42);
		restartButton = new LabelItem(AppContext.getString(1029));
		helpButton = new LabelItem(AppContext.getString(1030) + "...");
		aboutButton = new LabelItem(AppContext.getString(1041) + "...");
		exitButton = new LabelItem(AppContext.getString(1031));
		buildMenu(false);
	}

	private void buildMenu(boolean shouldRestart)
	{
		// The selection is captured before the items are replaced and restored after layout, so
		// the cursor stays put when the list gains or loses the restart row.
		int i = itemList.getSelectedIndex();
		Vector vv = new Vector();
		vv.addElement(generalButton);
		vv.addElement(displayButton);
		vv.addElement(resumeButton);
		if (shouldRestart || 0 != AppContext.getInt("mem_first", 0))
		{
			vv.addElement(restartButton);
		}
		vv.addElement(helpButton);
		vv.addElement(aboutButton);
		vv.addElement(exitButton);
		itemList.setItems(vv);
		itemList.setWrapAround(false);
		itemList.onLayout();
		itemList.roundToPercent(i);
	}

	/**
	 * Public entry point for callers that need to show or hide the restart row.
	 */
	public final void refreshMenu(boolean shouldRestart)
	{
		buildMenu(shouldRestart);
	}

	public final void onResult(Object result)
	{
		super.onResult(result);
		if (result instanceof Item)
		{
			InputFormCanvas screen = null;
			if (result == exitButton)
			{
				// Exit, resume and restart act through the main frame and return without opening a
				// form.
				mainFrame.refreshList();
				return;
			}
			else if (result == generalButton)
			{
				screen = new GeneralSettingsScreen(mainFrame, this);
			}
			else if (result == displayButton)
			{
				screen = new PlaylistSettingsScreen(this);
			}
			else if (result == resumeButton)
			{
				mainFrame.showInfo(true);
				return;
			}
			else if (result == restartButton)
			{
				mainFrame.reloadTracks(true);
				return;
			}
			else if (result == helpButton)
			{
				// Help shows the debug log text.
				screen = new WrappedTextForm(this, AppContext.getString(1030), DebugLog.getLog());
			}
			else if (result == aboutButton)
			{
				screen = new WrappedTextForm(
					this,
					AppContext.getString(1041),
					AppContext.getString(0) + " " + AppContext.getVersion() + "\n" + AppContext.getString(1043) + "\n"
						+ AppContext.getString(1042));
			}
			else
			{
				// Items not matched above open nothing.
				return;
			}
			showCanvas(screen);
		}
	}
}
