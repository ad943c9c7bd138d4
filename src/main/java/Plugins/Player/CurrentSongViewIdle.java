/*
 * Draws an idle-screen player view, with the current artist, song and album centred at the top
 * and, at the bottom, a strip holding playback times (or the volume) above a date and clock line.
 * Player callbacks push new song strings and time or volume changes, which trigger either a full
 * repaint or a repaint of just the bottom strip. A java.util.Timer runs a ClockRepaintTask every
 * 500 ms while the view is focused or idle-started and flip or keyboard-lock events have not
 * marked the screen blocked. Keys step the volume, seek, change track and pause, or hand off to
 * the dial editor, main menu, recent calls and home-screen shortcuts.
 */
package Plugins.Player;

import UIBase.UIBase_2;

import DorlaTo.EventSender;
import DorlaTo.Stable.EventHandler_Stable;
import DorlaTo.Stable.EventManager_Stable;
import DorlaTo.Stable.SoftKeys_Stable;
import DorlaTo.VCLogger;

import com.motorola.synerj.apps.dial.DialEditor;
import com.motorola.synerj.apps.mmenu.MainMenu;
import com.motorola.synerj.apps.rc.RecentCalls;
import com.motorola.synerj.svc.device.Case;
import com.motorola.synerj.svc.device.Keyboard;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.synerj.svc.user.HomeScreenListener;
import com.motorola.synerj.svc.user.SettingsListener;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;

import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Font;

public final class CurrentSongViewIdle extends UIBase_2 implements
		MPlayerListener, HomeScreenListener, SettingsListener,
		EventHandler_Stable {

	// Commands

	private final int csvCommand_Back = 600;

	private final int csvCommand_Stop = 601;

	// Opening options menu
	private final int csvCommand_Menu_Options = 650;

	// Going to current song
	private final int csvCommand_Menu_GoTo = 651;

	// Hidens the player
	private final int csvCommand_Menu_Hide = 652;

	// Current song strings (artist, song, album)
	private String[] sStrings;

	// Backlink
	private CurrentPlaylistPlayer cppPlayer;

	private PSettings caviSettings;

	private int csvPlayerState;

	private int csvTextColor;

	/**
	 * Vertical translate of the graphics at the last full paint; partial repaints add it to
	 * csvTimerClockArea.y. It stays 0 until the first full paint.
	 */
	int csvTranslate;

	/**
	 * Outline colors for drawStringOutline; initSkin replaces this and sets it to null when
	 * outlines are off, and the outline branches are only taken when csvIsOutline is true.
	 */
	private int[] argbColors = { 0 };

	private boolean csvIsOutline;

	/**
	 * When true, the centre of the timer line shows the volume instead of getAllTime();
	 * changedVolume sets it.
	 */
	boolean csvShowVolume;

	private boolean csvHidden;

	/**
	 * Set while flip or keyboard-lock events report a blocked screen; while it is true, startTimer
	 * does nothing.
	 */
	private boolean csvScreenBlocked;

	// Timer
	private Timer csvTimer;

	// Timer for the volume display
	Timer csvVolumeTimer;

	// Area definitions
	private Area csvTimersArea;

	private Area csvArtist;

	private Area csvSong;

	private Area csvAlbum;

	private Area csvClockArea;

	// To repaint this area
	Area csvTimerClockArea;

	/**
	 * The three top lines start empty so paint can measure them before any playerParams call
	 * arrives.
	 */
	private String spArtist = "";

	private String spSong = "";

	private String spAlbum = "";

	// ------------------- CurrentSongViewIdle CONSTRUCTOR ---------------------

	/**
	 * 
	 * CurrentSongViewIdle Constructor
	 * 
	 * @param cppPlayer
	 * @param caviSettings
	 */

	public CurrentSongViewIdle(CurrentPlaylistPlayer cppPlayer,
			PSettings caviSettings) {
		// The base class is built first so getWidth and getHeight are valid when prepareAreas
		// sizes the areas; all three init steps must finish before the first paint or timer
		// repaint, since both read the areas and skin values.
		super(Adjuster.getDecorator(0));// Adjuster to adjust coordinates
		this.cppPlayer = cppPlayer;
		this.caviSettings = caviSettings;
		initSoftkeys();
		prepareAreas();
		initSkin();
	}

	// ------------------------- initSoftkeys METHOD ---------------------------

	private void initSoftkeys() {
		// Both shortcut commands are removed first so this method can be rerun on language or
		// shortcut changes without duplicating softkeys; ids 1 and 2 are the ones onCommand maps
		// back to HomeScreen.launch(4) and launch(5).
		removeCommand(2);
		removeCommand(1);
		String sLeftShortcut = HomeScreen.getInstance().getName(4);
		String sRightShortcut = HomeScreen.getInstance().getName(5);

		if (sLeftShortcut != null)
			setSoftkeyCommand(sLeftShortcut, 1,
					SoftKeys_Stable.LEFT_SOFT_KEY);

		// The right softkey is only added when it names a different shortcut than the left, so two
		// equal names yield one softkey.
		if ((sRightShortcut != null) && (!sRightShortcut.equals(sLeftShortcut)))
			setSoftkeyCommand(sRightShortcut, 2,
					SoftKeys_Stable.RIGHT_SOFT_KEY);

		setKeepMenuSofkeyIcon(true);
	}

	// ------------------------- prepareAreas METHOD ---------------------------

	private void prepareAreas() {
		// Prepare areas to repaint
		csvTimersArea = new Area(0, getHeight() - Font.getDefaultFont().getHeight()
				* 2 - 2, getWidth(), Font.getDefaultFont().getHeight());
		// With font height h and screen height H, the timers line sits at H-2h-2 and the clock
		// line just below it at H-h-2; e.g. h=16 and H=200 give 166 and 182, and the combined
		// repaint area starts at 166 with height 34, reaching 200.
		csvClockArea = new Area(0, getHeight() - Font.getDefaultFont().getHeight()
				- 2, getWidth(), Font.getDefaultFont().getHeight());

		// To repaint this area
		csvTimerClockArea = new Area(0, getHeight() - Font.getDefaultFont().getHeight()
				* 2 - 2, getWidth(), Font.getDefaultFont().getHeight() * 2 + 2);

		// The top lines stack one font height apart from y=2, so with h=16 the artist, song and
		// album lines start at 2, 18 and 34.
		csvArtist = new Area(0, 2, getWidth(), Font.getDefaultFont()
				.getHeight());
		csvSong = new Area(0, 2 + Font.getDefaultFont().getHeight(), getWidth(),
				Font.getDefaultFont().getHeight());
		csvAlbum = new Area(0, 2 + Font.getDefaultFont().getHeight() * 2,
				getWidth(), Font.getDefaultFont().getHeight());
	}

	// ---------------------------- initSkin METHOD ----------------------------

	private void initSkin() {
		// Current text color
		csvTextColor = Skin
				.getColorProperty(68);

		// Is outline enabled
		csvIsOutline = Skin
				.getBooleanProperty(48);

		// Set outline colors
		if (csvIsOutline) {
			// The outline array holds OUTLINE in every slot but the last, which gets
			// OUTLINE_COLOR1; e.g. a count of 3 yields [OUTLINE, OUTLINE, OUTLINE_COLOR1], while a
			// count of 1 yields just [OUTLINE].
			int OUTLINE_NUM_COLORS = Skin
					.getIntProperty(49);
			int OUTLINE = Skin
					.getColorProperty(53);
			int OUTLINE_COLOR1 = Skin
					.getColorProperty(54);

			argbColors = new int[OUTLINE_NUM_COLORS];

			if (OUTLINE_NUM_COLORS > 1) {
				for (int i = 0; i < OUTLINE_NUM_COLORS - 1; i++)
					argbColors[i] = OUTLINE;

				argbColors[OUTLINE_NUM_COLORS - 1] = OUTLINE_COLOR1;
			}

			else
				argbColors[0] = OUTLINE;
		}

		else
			argbColors = null;
	}

	// ----------------------- setLineStrings METHOD ---------------------------

	/**
	 * Set strings to display
	 * 
	 * @param Artist
	 * @param Song
	 * @param Album
	 */

	private void setLineStrings(String Artist, String Song, String Album) {
		// Stores the three lines and requests a repaint of the whole view, so paint takes its full
		// branch and redraws all five parts.
		spArtist = Artist;
		spSong = Song;
		spAlbum = Album;
		repaint();
	}

	// --------------------------- paint METHOD --------------------------------

	/**
	 * UIBase method
	 * 
	 * @param g
	 */

	public void paint(com.motorola.synerj.ui.UIGraphics g) {
		// The background fill starts one status-area height above the origin; the SoftKeys_Stable
		// platform flags decide which fill routine is used.
		if (SoftKeys_Stable.NOT_STANDART_VERSION && !SoftKeys_Stable.E770_PLATFORM)
			fillBackground(g, 0, -PrimaryDisplay.getStatusAreaHeight());
		else
			g.fillBackground(0, -PrimaryDisplay.getStatusAreaHeight());

		g.setColor(csvTextColor);
		g.setFont(Font.getDefaultFont());

		// A clip exactly equal to csvTimerClockArea means a partial repaint from the timer, a time
		// change or a volume change, so only the bottom strip is redrawn and the top lines are
		// left as they are.
		if ((csvTimerClockArea.x == g.getClipX())
				&& (csvTimerClockArea.y == g.getClipY())
				&& (csvTimerClockArea.width == g.getClipWidth())
				&& (csvTimerClockArea.height == g.getClipHeight())) {
			paintTimers(g, csvTimersArea);
			paintClock(g, csvClockArea);
		}

		else {
			// Only a full paint records the translate, so partial repaints keep reusing the value
			// from the last full paint.
			csvTranslate = g.getTranslateY();
			// Draw components
			paintTimers(g, csvTimersArea);
			paintClock(g, csvClockArea);
			paintArtist(g, csvArtist);
			paintSongName(g, csvSong);
			paintAlbumName(g, csvAlbum);
		}
	}

	// ---------------------- paintTimers METHOD -------------------------------

	private void paintTimers(UIGraphics g, Area area) {
		String dsElapcedTime;
		String dsRemainTime;
		String dsPlayerTime;

		// The left, centre and right slots show getTime(), getAllTime() and getElapcedTime()
		// respectively.
		dsElapcedTime = cppPlayer.getTime();
		dsRemainTime = cppPlayer.getAllTime();
		dsPlayerTime = cppPlayer.getElapcedTime();

		int xLeft = area.x + 2;
		// Centre and right positions are measured from the area width: with width 176 and a
		// 40-pixel string, the centre x is (176-40)/2 = 68 and the right x is 176-40-2 = 134,
		// leaving a 2-pixel margin like xLeft.
		int xCentre = (area.width - Font.getDefaultFont().stringWidth(dsRemainTime)) / 2;
		int xRight = area.width - Font.getDefaultFont().stringWidth(dsPlayerTime) - 2;
		int y = area.y;

		// Store old clip values
		int oldClipStartX = g.getClipX();
		int oldClipStartY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		// Clipping to the area keeps long text from spilling into neighbouring lines; both
		// branches restore the saved clip so later helpers in paint see the caller's clip again.
		g.setClip(area.x, area.y, area.width, area.height);

		// Outlined text is used only when the skin enables outlines and the simple-view setting is
		// off; otherwise plain drawString is used.
		if (csvIsOutline && !caviSettings.getSettingOn(caviSettings.set_SimpleView)) {
			// Playing time
			g.drawStringOutline(dsElapcedTime, xLeft, y, argbColors);

			// Song time
			if (!csvShowVolume)
				g.drawStringOutline(dsRemainTime, xCentre, y, argbColors);

			else {
				// The volume number is centred within the clip width set just above, which is the
				// area width.
				int offset = (g.getClipWidth() - Font.getDefaultFont()
						.stringWidth("" + cppPlayer.getVolume())) / 2;

				g.drawStringOutline("" + cppPlayer.getVolume(), offset, y,
						argbColors);
			}

			// Remain time
			g.drawStringOutline(dsPlayerTime, xRight, y, argbColors);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}

		else {
			g.drawString(dsElapcedTime, xLeft, y, 0);

			if (!csvShowVolume)
				g.drawString(dsRemainTime, xCentre, y, 0);

			else {
				int offset = (g.getClipWidth() - Font.getDefaultFont()
						.stringWidth("" + cppPlayer.getVolume())) / 2;

				g.drawString("" + cppPlayer.getVolume(), offset, y, 0);
			}

			g.drawString(dsPlayerTime, xRight, y, 0);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}
	}

	// ---------------------- paintArtist METHOD -------------------------------

	private void paintArtist(UIGraphics g, Area area) {
		// Each top line is centred horizontally: a 100-pixel string in a 176-pixel area starts at
		// x=38, while a string wider than the area gets a negative x and the clip cuts it on both
		// sides.
		int x = (area.width - Font.getDefaultFont().stringWidth(spArtist)) / 2;
		int y = area.y;

		// Store old clip values
		int oldClipStartX = g.getClipX();
		int oldClipStartY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.setClip(area.x, area.y, area.width, area.height);

		if (csvIsOutline && !caviSettings.getSettingOn(caviSettings.set_SimpleView)) {
			g.drawStringOutline(spArtist, x, y, argbColors);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}

		else {
			g.drawString(spArtist, x, y, 0);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}
	}

	// ---------------------- paintSongName METHOD -----------------------------

	private void paintSongName(UIGraphics g, Area area) {
		// Same centring, clipping and clip restore as paintArtist, applied to the song line.
		int x = (area.width - Font.getDefaultFont().stringWidth(spSong)) / 2;
		int y = area.y;

		// Store old clip values
		int oldClipStartX = g.getClipX();
		int oldClipStartY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.setClip(area.x, area.y, area.width, area.height);

		if (csvIsOutline && !caviSettings.getSettingOn(caviSettings.set_SimpleView)) {
			g.drawStringOutline(spSong, x, y, argbColors);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}

		else {
			g.drawString(spSong, x, y, 0);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}
	}

	// ---------------------- paintAlbumName METHOD ----------------------------

	private void paintAlbumName(UIGraphics g, Area area) {
		// Same centring, clipping and clip restore as paintArtist, applied to the album line.
		int x = (area.width - Font.getDefaultFont().stringWidth(spAlbum)) / 2;
		int y = area.y;

		// Store old clip values
		int oldClipStartX = g.getClipX();
		int oldClipStartY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.setClip(area.x, area.y, area.width, area.height);

		if (csvIsOutline && !caviSettings.getSettingOn(caviSettings.set_SimpleView)) {
			g.drawStringOutline(spAlbum, x, y, argbColors);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}

		else {
			g.drawString(spAlbum, x, y, 0);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}
	}

	// ----------------------------- paintClock METHOD -------------------------

	private void paintClock(UIGraphics g, Area rArea) {
		Calendar Now = Calendar.getInstance();

		// The text is cut from Date.toString(), whose form is 'EEE MMM dd HH:mm:ss zzz yyyy': the
		// last four characters give the year, 4-7 the month abbreviation and 8-10 the day,
		// producing year-Mon-dd, while 11-13 and 14-16 give hours and minutes as HH:mm.
		String sDate = Now.getTime().toString();
		String sDay = sDate.substring(sDate.length() - 4) + '-'
				+ sDate.substring(4, 7) + '-' + sDate.substring(8, 10);
		String sTime = sDate.substring(11, 13) + ':' + sDate.substring(14, 16);

		int xLeft = rArea.x + 2;
		// The time is right-aligned with a 2-pixel margin and the date left-aligned, both on the
		// clock line.
		int xRight = rArea.width - Font.getDefaultFont().stringWidth(sTime) - 2;
		int y = rArea.y;

		// Store old clip values
		int oldClipStartX = g.getClipX();
		int oldClipStartY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();

		g.setClip(rArea.x, rArea.y, rArea.width, rArea.height);

		if (csvIsOutline && !caviSettings.getSettingOn(caviSettings.set_SimpleView)) {
			g.drawStringOutline(sDay, xLeft, y, argbColors);
			g.drawStringOutline(sTime, xRight, y, argbColors);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}

		else {
			g.drawString(sDay, xLeft, y, 0);
			g.drawString(sTime, xRight, y, 0);

			// Restore old clip values
			g.setClip(oldClipStartX, oldClipStartY, oldClipWidth, oldClipHeight);
		}
	}

	// -------------------------- startTimer METHOD ---------------------------

	private void startTimer() {
		// The null check keeps a second periodic task from starting while one runs, and a blocked
		// screen suppresses the timer entirely; the immediate repaint shows current values before
		// the first tick 500 ms later.
		if (csvTimer == null && !csvScreenBlocked) {
			// Repaint at start
			repaint();

			// Create timer
			csvTimer = new Timer();
			// Start timer
			csvTimer.scheduleAtFixedRate(new ClockRepaintTask(this), // Task to run
					500, // To start at
					500); // Periodicity in mseconds
		}
	}

	// -------------------------- stopTimer METHOD ----------------------------

	private void stopTimer() {
		// A cancelled java.util.Timer cannot schedule new tasks, so the field is cleared and
		// startTimer builds a fresh one next time.
		if (csvTimer != null) {
			// Destroy timer
			csvTimer.cancel();
			csvTimer = null;
		}
	}

	// ------------------------ gainFocus METHOD --------------------------------

	/**
	 * UIBase method
	 * 
	 * @param pr
	 */

	public void gainFocus(com.motorola.synerj.ui.PrimaryDisplay pr) {
		// Focus gain and loss, together with idleStart and idleStop, are the points that start and
		// stop the clock timer.
		startTimer();
	}

	// ------------------------ loseFocus METHOD --------------------------------

	/**
	 * UIBase method
	 * 
	 * @param pr
	 */

	public void loseFocus(com.motorola.synerj.ui.PrimaryDisplay pr) {
		stopTimer();
	}

	// ------------------------- destroyed METHOD -----------------------------

	/**
	 * UIBase method
	 * 
	 * @param pr
	 */

	public void destroyed(PrimaryDisplay pr) {
	}

	// ----------------------- keyDispatchHandling METHOD ----------------------

	/**
	 * UIBase method
	 * 
	 * @param keyCode
	 */

	public void onKeyDown(int keyCode) {

		// Codes -100 and -101 step the volume by +1 and -1 on the press itself, onKeyRepeated
		// repeats those steps while the key is held, and -102 hands off to HomeScreen.launch(6).
		if (keyCode == -100)
			cppPlayer.changeVolume(1);

		else if (keyCode == -101) {
			cppPlayer.changeVolume(-1);
		} else if (keyCode == -102)
			HomeScreen.launch(6);
	}

	/**
	 * UIBase method
	 * 
	 * @param keyCode
	 */

	public void onKeyReleased(int keyCode) {
		// Stop seeking
		if ((keyCode == -2 || keyCode == -5) && cppPlayer.isFRstarted())
			cppPlayer.stopFR();

		else if (keyCode == -23 || keyCode == -20) { // -23 menu, -20 select
			// Open menu
			MainMenu.getMainMenu().launch();
		}

		else if (keyCode == -10) { // send
			// Open recent calls
			RecentCalls.getRecentCalls().launch(2);
		}
	}

	/**
	 * UIBase method
	 * 
	 * @param keyCode
	 */

	public void onKeyRepeated(int keyCode) {
		if (keyCode == -100)
			cppPlayer.changeVolume(1);

		else if (keyCode == -101) {
			cppPlayer.changeVolume(-1);
		}
	}

	/**
	 * UIBase method
	 * 
	 * @param keyCode
	 */

	public void onKeyLongPress(int keyCode) {
		// A long '*' opens the dial editor with '*', a long '0' opens it with '+', and long '1' to
		// '9' (codes 49-57) go to launchSpeedNo with the key code.
		if (keyCode == '*') {
			DialEditor com = DialEditor.getDialEditor();
			com.launch(keyCode);
		}

		else if (keyCode == '0') {
			DialEditor com = DialEditor.getDialEditor();
			com.launch('+');
		}

		else if (keyCode == 49 || keyCode == 50 || keyCode == 51
				|| keyCode == 52 || keyCode == 53 || keyCode == 54
				|| keyCode == 55 || keyCode == 56 || keyCode == 57) {
			DialEditor com = DialEditor.getDialEditor();
			com.launchSpeedNo(keyCode);
		}

		// Next button
		else if (keyCode == -5) {
			// Long presses of -5 and -2 start seeking forward (1) or backward (-1); onKeyReleased
			// stops it when either key is released while seeking is active.
			cppPlayer.startFR(1);
		}

		// Prev button
		else if (keyCode == -2) {
			cppPlayer.startFR(-1);
		}

		// Next song
		else if ((keyCode == -1) || (keyCode == -106)
				|| (keyCode == -103)) {
			// A long press of these codes skips to the next song, while a short press of them
			// toggles pause; startTimer resumes clock updates if they had been stopped.
			cppPlayer.playNextSong(false);
			startTimer();
		}
	}

	/**
	 * UIBase method
	 * 
	 * @param keyCode
	 */

	public void onKeyShortPress(int keyCode) {

		// Next button
		if (keyCode == -5) {
			// Short -5 and -2 change track; startTimer does nothing if the timer is already
			// running.
			cppPlayer.playNextSong(false);
			startTimer();
		}

		// Prev button
		else if (keyCode == -2) {
			cppPlayer.playPreviousSong(false);
			startTimer();
		}

		// Pause /Resume
		else if ((keyCode == -1) || (keyCode == -106)
				|| (keyCode == -103)) {
			// A true result from pauseOrResume stops the periodic repaint and false starts it; the
			// strip is then repainted once so the change shows without waiting for a tick.
			if (cppPlayer.pauseOrResume()) {
				stopTimer();
			}

			else
				startTimer();

			repaint(csvTimerClockArea.x, csvTimerClockArea.y + csvTranslate,
					csvTimerClockArea.width, csvTimerClockArea.height);
		}

		// Launch iTunes
		else if (keyCode == -6) {
			EventSender.sendEvent("ITUNES_START_PLAY", 0);
		}

		else if (keyCode == 35 || keyCode == 42 || keyCode == 48
				|| keyCode == 49 || keyCode == 50 || keyCode == 51
				|| keyCode == 52 || keyCode == 53 || keyCode == 54
				|| keyCode == 55 || keyCode == 56 || keyCode == 57) {
			// Short presses of '#', '*' and the digits '0' to '9' (codes 35, 42 and 48-57) open
			// the dial editor with that key.
			DialEditor com = DialEditor.getDialEditor();
			com.launch(keyCode);
		}

	}

	/**
	 * UIBase method
	 * 
	 * @param id
	 */

	public void onCommand(int id) {
		// Ids 1 and 2 are the commands initSoftkeys attaches to the left and right softkeys, and
		// they launch the home-screen shortcuts 4 and 5 whose names those softkeys show; other ids
		// are ignored.
		switch (id) {
		case 1:
			HomeScreen.launch(4);
			break;
		case 2:
			HomeScreen.launch(5);
			break;
		}
	}

	// ---------------------------- launch METHOD ------------------------------

	/**
	 * UIBase method
	 */

	public void launch() {

	}

	// ---------------------------- hide METHOD ------------------------------

	public void hide() {

	}

	// ---------------------------- destroy METHOD -----------------------------

	/**
	 * UIBase method
	 */

	public void destroy() {
		// Objects
		csvTimersArea = null;
		csvArtist = null;
		csvSong = null;
		csvAlbum = null;
		csvClockArea = null;

		sStrings = null;
	}

	// -------------------------- idleStart METHOD -----------------------------

	/**
	 * IdleContent method
	 */

	public void idleStart() {
		// Register for events
		EventManager_Stable.registerEventHandler("svc.device.Case.FLIP_STATE_EVENT",
				this);
		// The two event names registered here must match the strings handleEvent compares against
		// and the ones idleStop unregisters.
		EventManager_Stable.registerEventHandler("svc.device.Keyboard.KEYBOARD_LOCK_EVENT",
				this);

		// Start timer
		startTimer();
	}

	// ---------------------------- idleStop METHOD ----------------------------

	/**
	 * IdleContent method
	 * 
	 * @param leavingFromStartupMenu
	 */

	public void idleStop(boolean leavingFromStartupMenu) {
		// Unregister events
		EventManager_Stable.unregisterEventHandler("svc.device.Case.FLIP_STATE_EVENT",
				this);
		// Unregistering keeps handleEvent from restarting the timer after the view leaves the idle
		// screen.
		EventManager_Stable.unregisterEventHandler("svc.device.Keyboard.KEYBOARD_LOCK_EVENT",
				this);

		// The song is stopped only when leaving from the startup menu with a player attached;
		// otherwise playback continues and only the clock timer stops.
		if (cppPlayer != null && leavingFromStartupMenu)
			// Stop current song
			cppPlayer.stopPlaying(false, true);

		// Stop timer
		stopTimer();
	}

	/**
	 * MPlayerListener method
	 */

	public void changedTime() {
		// Repaints just the bottom strip, offset by the translate from the last full paint, so
		// paint takes its partial branch.
		repaint(csvTimerClockArea.x, csvTimerClockArea.y + csvTranslate,
				csvTimerClockArea.width, csvTimerClockArea.height);
	}

	// ------------------------ changedVolume METHOD ---------------------------

	/**
	 * MPlayerListener method
	 * 
	 * @param value
	 */

	public void changedVolume(int value) {
		// Show volume instead of song time
		csvShowVolume = true;
		// The volume replaces the centre time at once; each change cancels any pending one-shot
		// timer and schedules a new IdleVolumeResetTask 5000 ms later, so quick successive changes
		// keep restarting that delay.
		repaint(csvTimerClockArea.x, csvTimerClockArea.y + csvTranslate,
				csvTimerClockArea.width, csvTimerClockArea.height);

		// Cancel older timer
		if (csvVolumeTimer != null) {
			csvVolumeTimer.cancel();
			csvVolumeTimer = null;
		}

		// Start timer
		csvVolumeTimer = new Timer();
		csvVolumeTimer.schedule(new IdleVolumeResetTask(this), 5000);
	}

	/**
	 * MPlayerListener method
	 * 
	 * @param value
	 */

	public void changedPlayerState(int value) {
		csvPlayerState = value;
	}

	/**
	 * MPlayerListener method
	 */

	public void playerStopped() {
		// Ignoring
	}

	/**
	 * MPlayerListener method
	 */

	public void playerStarted() {
		// Do nothing

	}

	/**
	 * MPlayerListener method
	 * 
	 * @param sTemp
	 */

	public void playerParams(String[] sTemp) {
		// A null array is ignored and keeps the previous lines; otherwise its first three entries
		// are read as artist, song and album, in that order.
		if (sTemp != null) {
			this.sStrings = sTemp;

			setLineStrings(sStrings[0], sStrings[1], sStrings[2]);
		}
	}

	/**
	 * MPlayerListener method
	 */

	public void songEndedOrErrored() {
		// Do nothing
	}

	/**
	 * MPlayerListener method
	 */

	public void syncSongSecsLost(int secs) {
		// The lost seconds are not used; only the time strip is redrawn.
		changedTime();
	}

	/**
	 * HomeScreenListener method
	 * 
	 * @return isHidden
	 */

	public boolean isHiddenByMenu() {
		return csvHidden;
	}

	/**
	 * HomeScreenListener method
	 * 
	 * @return stringWidth
	 */

	public int getStringWidth() {
		// The reported width leaves 2 pixels on each side, matching the margins used when drawing
		// the timer and clock lines.
		return getWidth() - 4;
	}

	/**
	 * SettingsListener
	 * 
	 * @param layout
	 */

	public void layoutChanged(int layout) {
	}

	/**
	 * SettingsListener
	 * 
	 * @param iconMode
	 */

	public void iconsModeChanged(int iconMode) {
	}

	/**
	 * Only changes to shortcut slots 4 and 5, the two shown on the softkeys, rebuild them.
	 */
	public void hkeySettingsChanged(int forWhat, int shorcutId) {

		if (forWhat == 4 || forWhat == 5)
			initSoftkeys();
	}

	/**
	 * SettingsListener
	 * 
	 * @param clockAppearence
	 */

	public void clockAppearenceChanged(int clockAppearence) {
	}

	/**
	 * SettingsListener
	 * 
	 * @param dateFormat
	 */

	public void dateFormatChanged(int dateFormat) {
	}

	/**
	 * SettingsListener
	 * 
	 * @param tfMode
	 */

	public void timeFormatChanged(int tfMode) {
	}

	/**
	 * SettingsListener
	 */

	public void masterClear() {
	}

	/**
	 * SettingsListener
	 */

	public void masterReset() {
	}

	/**
	 * SettingsListener
	 */

	public void creditChanged() {
	}

	/**
	 * SettingsListener
	 */

	public void timeChanged() {
	}

	/**
	 * SettingsListener
	 */

	public void languageChanged(String language) {
		// Re-initialize softkeys
		initSoftkeys();
	}

	/**
	 * EventHandler
	 * 
	 * @param objId
	 * @param eventId
	 * @param evData
	 */

	public final void handleEvent(Object objId, int eventId, Object evData) {
		// Flip state 2 and lock state 1 mark the screen blocked and stop the timer, while flip
		// state 1 and lock state 0 clear the flag and restart it; other states leave everything
		// unchanged. Both sources share one flag, so whichever event arrives last decides.
		if (objId.equals("svc.device.Case.FLIP_STATE_EVENT")) {
			VCLogger.writeLog("PlayerIdle: handleEvent: svc.device.Case.FLIP_STATE_EVENT");

			// Stop screen
			if (Case.getFlipState() == 2) {
				csvScreenBlocked = true;
				// Stop Timer
				stopTimer();
			}

			// Restart screen
			else if (Case.getFlipState() == 1) {
				csvScreenBlocked = false;
				// Start Timer
				startTimer();
			}
		}

		else if (objId.equals("svc.device.Keyboard.KEYBOARD_LOCK_EVENT")) {
			VCLogger.writeLog("PlayerIdle: handleEvent: svc.device.Keyboard.KEYBOARD_LOCK_EVENT");

			// Stop screen
			if (Keyboard.getLockState() == 1) {
				csvScreenBlocked = true;
				// Stop Timer
				stopTimer();

			}

			// Restart screen
			else if (Keyboard.getLockState() == 0) {
				csvScreenBlocked = false;
				// Start Timer
				startTimer();
			}
		}
	}
}
