/*
 * Plays playlist items one at a time through an MMAPI Player drawn directly on this full-screen
 * canvas, over a black background with an optional name, size and mark overlay. Playback starts on
 * the first paint, once the canvas size is known, and every change of item, zoom or rotation
 * rebuilds the player through startPlayback. A restart keeps its place by saving the media time in
 * stopPosition and setting player to null before startPlayback, so releasePlayer does not reset
 * it. A helper thread keeps the backlight on until stopped is set, and the end of an item moves on
 * to the next.
 */
package Plugins.MiniCommander;

import com.nokia.mid.ui.DeviceControl;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import dorvitra.lcdui.Canvas;
import dorvitra.lcdui.Display;

/**
 * Simple full-screen video player that cycles through a list of media items
 * using the MMAPI {@link VideoControl}.
 */
public final class VideoPlayer extends Canvas implements PlayerListener {
	/** Screen that launched the video, used to return when playback ends. */
	public BrowserScreen owner = null;
	/** Current index inside {@link #playlist}. */
	public int index = 0;
	/** Size of the media file being played, in bytes. */
	public long size = 0L;
	/** Playlist of media files that should play sequentially. */
	public Vector playlist;
	/** Flag indicating whether the canvas has been initialized. */
	public boolean initialized = false;
	/** Canvas dimensions, used when calculating display coordinates. */
	public int width = 0, height = 0;
	/** Active media player instance. */
	public Player player = null;
	/** Control used to set size and position for the video rendering. */
	public VideoControl control = null;
	/** Control used to set the playback volume. */
	public VolumeControl volume = null;
	/** Thread that keeps the backlight on during playback. */
	public Thread backlightThread = null;
	/** Rotation applied to the video output (0 = none, 1 and 2 = rotated). */
	public int rotation = Settings.orientation;
	/** Stores the current playback position when restarting the player. */
	public long stopPosition = 0L;
	/** When true the video is scaled to fill the screen. */
	public boolean fullScreen = false;
	/** Cached result for checking if the Nokia device-control API exists. */
	public boolean hasDeviceControl = Util.classExists("com.nokia.mid.ui.DeviceControl");
	/** True when the canvas is unloading and playback should stop. */
	public boolean stopped = false;

	/**
	 * Initializes the video player with the supplied playlist and starting index.
	 *
	 * @param owner screen that should receive focus when playback ends
	 * @param playlist playlist of media items to play sequentially
	 * @param index initial media item within the playlist
	 */
	public VideoPlayer(BrowserScreen owner, Vector playlist, int index) {
		this.playlist = playlist;
		this.index = index;
		this.owner = owner;
		setFullScreenMode(true);
	}

	/**
	 * Turns the backlight on at full level through the Nokia
	 * {@code DeviceControl} class.
	 */
	private static void turnOnLights() {
		// Sets light 0 to level 100. It is called only when hasDeviceControl found the class, so
		// devices without that class never reach it.
		DeviceControl.setLights(0, 100);
	}
	
	/**
	 * Paints the onscreen overlay with the current media name, file size and
	 * optional mark indicator.
	 *
	 * @param g graphics object supplied by LCDUI
	 */
	public final void paint(Graphics g) {
		// Playback waits for the first paint because placing the video needs the canvas width and
		// height.
		if (!initialized) {
			initialized = true;
			width = getWidth();
			height = getHeight();
			startPlayback();
		}
		g.setColor(0x00000000);
		g.fillRect(0, 0, width, height);
		// infoLevel 1 shows the file name, and 2 adds the size in whole kilobytes; both are drawn
		// in gray at the top left.
		if (Settings.infoLevel > 0) { // Filename
			String text = Util.fileName(Util.itemPath(playlist, index));
			BrowserScreen.font.drawString(g, text, 0, 0, 0, 0x00808080);
		}
		if (Settings.infoLevel > 1) { // Filesize
			String text = String.valueOf(size / 1024L) + " " + Lang.kilobytes;
			BrowserScreen.font.drawString(g, text, 0, BrowserScreen.font.height, 0, 0x00808080);
		}
		// The mark icon sits in the top-right corner when this item is marked and the owner has an
		// icon.
		if ((((MediaItem)playlist.elementAt(index))).marked && owner.markIcon != null)
			g.drawImage(owner.markIcon, Util.screenWidth(this) - owner.markIcon.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Initializes the {@link Player}, {@link VideoControl} and {@link VolumeControl}
	 * for the currently selected playlist item.
	 */
	private void startPlayback() {
		// Releasing first means the previous item's player never keeps running. When player is
		// still set, this also resets stopPosition, so a new item starts from its beginning.
		releasePlayer();
		String url = Util.itemPath(playlist, index);
		try {
			// Display transform, passed in the upper bits of the display mode
			int transform = 0;
			// Rotation 1 and 2 select transform values 5 and 6, which are shifted into bit 4 and
			// above of the display mode. They are dropped again when extended video is off.
			if (rotation == 1) transform = 5;
			else if (rotation == 2) transform = 6;
			// Read the file size
			size = 0;
			FileHandle fc = new FileHandle();
			try {
				fc.open(url);
				// The size stays 0 when the file cannot be opened or does not exist, and the
				// handle is closed on both paths.
				if (fc.exists()) size = (int)fc.size();
				fc.close();
			} catch (Exception ex) {
				try {
					fc.close();
				} catch (Exception ex2) { }
			}
			player = Manager.createPlayer("file://" + url);
			player.realize();
			control = (VideoControl)player.getControl("VideoControl");
			int videoWidth = control != null ? control.getSourceWidth() : 0;
			int videoHeight = control != null ? control.getSourceHeight() : 0;
			// For a rotated picture the source width and height swap, so the fitting below works
			// in screen terms.
			if (rotation != 0) {
				int temp = videoWidth;
				videoWidth = videoHeight;
				videoHeight = temp;
			}
			if (control != null) {
				if (fullScreen) {
					// Zoom fits the video to the screen width, then to the height if that is too
					// tall. On 240 by 320, a 320x240 video becomes 240x180 at y = 70. A 176x400
					// video would be 545 high, so it becomes 140x320 instead.
					int scaleHeight = width * videoHeight / videoWidth; // Scaled to width
					int scaleWidth = width;
					if (scaleHeight > height) { // Scaled to height
						scaleWidth = videoWidth * height / videoHeight;;
						scaleHeight = height;
					}
					videoWidth = scaleWidth;
					videoHeight = scaleHeight;
				}
				if (!BrowserScreen.extendedVideo) transform = 0;
				control.initDisplayMode(
					transform << 4 |
					VideoControl.USE_DIRECT_VIDEO, 
					this);
				control.setDisplayFullScreen(false);
				control.setDisplaySize(videoWidth, videoHeight);
				// The picture is centered both ways, with or without zoom.
				control.setDisplayLocation((width - videoWidth) / 2, (height - videoHeight) / 2);
				control.setVisible(true);
			}
			volume = (VolumeControl)player.getControl("VolumeControl");
			player.addPlayerListener(this);
			player.start();
			if (volume != null) volume.setLevel(Settings.volume);
			// The saved position is applied after start, so a zoom or rotation change resumes
			// where it stopped.
			if (stopPosition > 0) player.setMediaTime(stopPosition);
			// Only one backlight thread is made per player screen. It keeps running across
			// restarts until stopped is set.
			if (BrowserScreen.extendedVideo && backlightThread == null) {
				backlightThread = new Thread() {
					private final VideoPlayer video;
					{
						video = VideoPlayer.this;
					}
					public final void run() {
						try {
							video.keepLit();
						} catch (Exception ex) { }
					}
				};
				backlightThread.start();
			}
		} catch (Exception e) {
			// Failures, including Errors from the media layer, are shown as an error screen rather
			// than escaping paint or the key handler.
			Util.showError(Lang.error, e.toString(), this);
		} catch (Error err) {
			Util.showError(Lang.error, err.toString(), this);
		}
	}
	
	/**
	 * Releases the underlying player and resets all playback state.
	 */
	private void releasePlayer() {
		// Does nothing when player is already null; the restart paths rely on that to keep
		// stopPosition.
		if (player != null) {
			try {
				player.close();
			} catch (Exception ex) { }
			control = null;
			volume = null;
			player = null;
			stopPosition = 0;
			System.gc();
		}
	}
	
	/**
	 * Keeps the backlight on while the video plays.
	 */
	public final void keepLit() {
		try {
			// Checks stopped once a second, so leaving the screen ends the thread within about a
			// second. Every 14 seconds it refreshes the light, through DeviceControl where present
			// and otherwise by flashing the backlight.
			while (!stopped) {
				int count = 0;
				while (count < 14) {
					Thread.sleep(1000);
					if (stopped) return;
					count++;
				}
				if (hasDeviceControl) turnOnLights(); else Display.getDisplay(MiniCommander.instance).flashBacklight(1);
			}
		} catch (Exception ex) { }
	}

	/**
	 * Seeks relative to the current playback position.
	 *
	 * @param value microsecond offset to apply (positive or negative)
	 */
	private void seek(int value) {
		// value is in microseconds; a zero value or a missing player does nothing.
		if (player == null || value == 0) return;
		try {
			long pos = player.getMediaTime(); // in microseconds
			long len = player.getDuration();  // in microseconds
			if (pos != Player.TIME_UNKNOWN && len != Player.TIME_UNKNOWN) {
				pos += value;
				// Seeking back past the start clamps to 0, so 3 s minus 5 s lands at 0. Seeking
				// forward past the end is ignored and also skips the repaint.
				if (value < 0) {
					if (pos < 0) pos = 0;
				} else {
					if (pos >= len) return;
				}
				player.setMediaTime(pos);
			}
		} catch (Exception ex) { }
		repaint();
	}
	
	/**
	 * Handles playback, seeking, volume, rotation and playlist navigation keys.
	 *
	 * @param keyCode key reported by the platform
	 */
	public final void keyPressed(int keyCode) {
		int gameAction = Util.mapGameAction(getGameAction(keyCode));
		int key = Util.mapKeyCode(keyCode);
		String keyName = Util.normalizeKeyName(Util.getKeyName(this, key));
		// Leave the video player.
		if (keyName.equals("SOFT1") || keyName.equals("SOFT2") || keyName.equals("BACK")) {
			// The player is closed, stopped ends the backlight thread, and the owner selects
			// the file that was playing before it is shown again.
			if (player != null) {
				try {
					player.close();
				} catch (Exception ex) { }
			}
			stopped = true;
			owner.selectPath(Util.itemPath(playlist, index));
			Display.getDisplay(MiniCommander.instance).setCurrent(owner);
		} else
		if (key == KEY_NUM1) { // Display information
			// The info level cycles 0, 1, 2, 0. It is a shared setting, so the choice carries over
			// to the next video.
			Settings.infoLevel++;
			if (Settings.infoLevel > 2) Settings.infoLevel = 0;
			repaint();
		} else
		if (key == KEY_NUM3) { // Toggle zoom state
			try {
				// Zoom restarts the player at the same position. player is set to null before
				// startPlayback so that releasePlayer leaves stopPosition alone.
				fullScreen = !fullScreen;
				player.stop();
				stopPosition = player.getMediaTime();
				player.close();
				player = null;
				startPlayback();
			} catch (Exception e) {
				Util.showError(Lang.error, e.toString(), this);
			}
		} else
		if (key == KEY_NUM0) { // (un)mark
			MediaItem mi = (MediaItem)playlist.elementAt(index);
			mi.marked = !mi.marked;
			repaint();
		} else
		if (key == KEY_NUM6) { // Seek forward by 5 seconds
			seek(1000 * 1000 * 5); // in microseconds
		} else
		if (key == KEY_NUM4) { // Seek back by 5 seconds
			seek(-1000 * 1000 * 5); // in microseconds
		} else
		if (key == KEY_NUM2) { // Seek forward by 10 seconds
			seek(1000 * 1000 * 10); // in microseconds
		} else
		if (key == KEY_NUM8) { // Seek back by 10 seconds
			seek(-1000 * 1000 * 10); // in microseconds
		} else
		if (key == KEY_NUM5) { // Play/Stop
			if (player != null) {
				try {
					if (player.getState() == Player.STARTED) {
						player.stop();
					} else {
						player.start();
					}
				} catch (Exception e) { }
			}
			repaint();
		} else
		if (key == KEY_POUND) { // Increase volume
			// The volume keys do nothing without both controls. The level changes in steps of 10,
			// is clamped to 0..100, and is kept in Settings for later players.
			if (control == null || volume == null) return;
			Settings.volume += 10;
			if (Settings.volume > 100) Settings.volume = 100;
			volume.setLevel(Settings.volume);
			repaint();
		} else
		if (key == KEY_STAR) { // Decrease volume
			if (control == null || volume == null) return;
			Settings.volume -= 10;
			if (Settings.volume < 0) Settings.volume = 0;
			volume.setLevel(Settings.volume);
			repaint();
		} else
		if (gameAction == RIGHT) { // Switch to next rotate state
			// Rotation only exists with extended video. It cycles 0, 1, 2 and restarts the player
			// at the same position, like zoom.
			if (!BrowserScreen.extendedVideo) return;
			try {
				rotation++;
				if (rotation == 3) rotation = 0;
				player.stop();
				stopPosition = player.getMediaTime();
				player.close();
				player = null;
				startPlayback();
			} catch (Exception e) {
				Util.showError(Lang.error, e.toString(), this);
			}
		} else
		if (gameAction == DOWN) { // Play next file
			// Next and previous wrap around the playlist and start the new item from its
			// beginning.
			index++;
			if (index >= playlist.size()) index = 0;
			startPlayback();
			repaint();
		} else
		if (gameAction == UP) { // Play previous file
			index--;
			if (index < 0) index = playlist.size() - 1;
			startPlayback();
			repaint();
		} else
		if (gameAction == FIRE) { // Stop
			if (player != null) {
				try {
					player.stop();
				} catch (Exception ex) { }
			}
			repaint();
		}
	}
	
	/**
	 * Advances to the next media item after playback completes.
	 *
	 * @param p player that finished
	 * @param event event name
	 * @param data event payload (unused)
	 */
	public final void playerUpdate(Player p, String event, Object data) {
		// Only end of media is handled. It moves to the next item, wrapping from the last item to
		// the first, so the playlist repeats.
		if (event == PlayerListener.END_OF_MEDIA) {
			stopPosition = 0;
			index++;
			if (index >= playlist.size()) index = 0;
			startPlayback();
			repaint();
		}
	}
}
