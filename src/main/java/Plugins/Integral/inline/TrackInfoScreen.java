/*
 * Full-screen track view over the player that shows title and author labels, two ZoomEffect bars
 * and three menu items. Choosing either of the first two items closes the menu and passes that
 * item's state to the MediaPlayer's handleKey, while the third returns to the player. Colors and
 * the flash on each key press follow the ls_colors and ls_backlight settings.
 */
package Plugins.Integral.inline;

import java.util.Hashtable;
import java.util.Vector;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.TimerSettingsForm;
import Plugins.Integral.inline.ui.widgets.Label;
import Plugins.Integral.inline.ui.widgets.ZoomEffect;
import Plugins.Integral.inline.ui.items.LabelItem;
import Plugins.Integral.inline.ui.layout.LayoutGroup;

/**
 * Fullscreen view of track meta-data
 *  with playback controls.
 */
public final class TrackInfoScreen
		extends TimerSettingsForm {

	private ZoomEffect progressBar;

	private Label titleField, authorField;

	private LabelItem firstItem = new LabelItem(
			AppContext.getString(1793))
			, secondItem, exitItem;


	private boolean notifyPending;


	/**
	 * Creates track info and playback options form.
	 * @param parent parent (invisible player screen)
	 */
	public TrackInfoScreen(MediaPlayer parent) {
		super(parent);

		// These states are what onResult forwards to player.handleKey, so each item acts like that
		// key on the player.
		firstItem.setState(56);
		secondItem = new LabelItem(
				AppContext.getString(1794));
		secondItem.setState(48);
		exitItem = new LabelItem(
				AppContext.getString(1795));
		exitItem.setState(42);


		Vector items = new Vector();
		items.addElement(firstItem);
		items.addElement(secondItem);
		items.addElement(exitItem);
		setItems(items);


		int colorScheme = AppContext.getInt(
				"ls_colors", 0);
		// Scheme 2 sets neither color, leaving whatever the base form uses.
		if (colorScheme == 0) {
			setBackColor(0xffffff); //white
			setForeColor(0x000000); //black
		} else if (colorScheme == 1) {
			setBackColor(0x000000); //black
			setForeColor(0xffffff); //white
		}
	}


	protected void buildScreen() {
		LayoutGroup paddingGroup
				= getLayouts().addGroup(4);


		ZoomEffect topEffect = new ZoomEffect(this);
		// The first bar is fixed at 24 percent; only progressBar changes later, through
		// setProgress.
		topEffect.roundToPercent(24);
		addItemAt(topEffect, paddingGroup,
				topEffect.getTextHeight(), 0);
		titleField = new Label(this, "");
		addItemTo(titleField, paddingGroup);

		paddingGroup = getLayouts().addGroup(4);
		progressBar = new ZoomEffect(this);
		addItemAt(progressBar, paddingGroup,
				progressBar.getTextHeight(), 0);

		authorField = new Label(this, "");
		addItemTo(authorField, paddingGroup);
		// The base layout is built after both groups are added; titleField and authorField are
		// created only in this method, so setTrackInfo relies on it having run.
		super.buildScreen();
	}


	public void onResult(Object origin) {
		super.onResult(origin);
		if (origin == exitItem) {
			returnToPrevious(true);
		} else if (origin == firstItem || origin == secondItem) {
			MediaPlayer player = (MediaPlayer) getPrevious();
			LabelItem item = (LabelItem) origin;
			closeMenu();
			player.handleKey(item.getState());
		}
	}


	/**
	 * Mark to notify user on next display showing.
	 */
	public void markNotifyPending() {
		notifyPending = true;
	}


	/**
	 * The flag is cleared on every showing, so one mark causes one brief flash on the next showing
	 * only.
	 */
	public void showNotify() {
		super.showNotify();
		if (notifyPending)
			getPrevious().flashBriefly();
		notifyPending = false;
	}


	public void keyPressed(int code) {
		super.keyPressed(code);
		// Every key press flashes the player with the ls_backlight value when it is positive, and
		// 0 turns this off.
		int flashLight = AppContext.getInt("ls_backlight", 0);
		if (flashLight > 0) //the flash is set
			getPrevious().flash(flashLight);
	}


	/**
	 * Show track meta-data.
	 * @param meta meta-data hashtable
	 */
	public void setTrackInfo(Hashtable meta) {
		// A null table leaves the current text, and each field is repainted after its text is set.
		if (meta != null) {
			authorField.setText((String)meta.get("author"));
			titleField.setText((String)meta.get("title"));
			authorField.repaintArea();
			titleField.repaintArea();
		}
	}


	/**
	 * Sets playback progress on the second progress element.
	 * @param percent progress percentage
	 */
	public void setProgress(int percent) {
		progressBar.roundToPercent(percent);
	}


}
