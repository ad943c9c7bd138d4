/*
 * Plays one song file through an MMAPI Player and reports its state to two listeners, the main one
 * and the idle one, using codes 1 playing, 0 stopped and 2 paused. Pause closes the player and
 * remembers the media time, and resume builds a new player that seeks back to that time. Fast
 * seeking pauses playback, lets a 500 ms timer move a seconds counter, and on stop turns that
 * counter back into the resume position. Both listeners must be set before preparePlayer or any
 * start, pause or stop call, because every one of these calls them without a null check.
 */
package Plugins.Player;

import Modules.Message.Message;
import Modules.StringConverter;

import DorlaTo.CoreletState;
import DorlaTo.Stable.AreaStatus_Stable;

import com.motorola.synerj.ui.util.ContentFormatter;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

public final class MajorPlayer implements PlayerListener {

	/**
	 * Built anew by each start or resume and set to null by stopInnerPlayer, so it is null while
	 * paused or stopped.
	 */
	private Player mpPlayer;

	MPlayerListener mpListener;
	MPlayerListener mpIdleListener;
	private VolumeControl mpVolumeControl;

	private PSettings mpSettings;

	private String mpSongPath;	

	/**
	 * Volume step from 0 to 7, multiplied by 14 for VolumeControl, so the loudest level is 98 of
	 * 100.
	 */
	private int mpVolume;
	/**
	 * Total song length in whole seconds; the upper bound for the fast-seek counter.
	 */
	int mpSongSecs;
	/**
	 * Target position in seconds while fast seeking; the timer task moves it and stopFast applies
	 * it.
	 */
	int mpSongSecsLost;
	/**
	 * Seconds added on each timer tick; a negative value rewinds.
	 */
	int mpSecsMover;

	/**
	 * True while paused; the player is closed then, and startInnerPlayer seeks to mpSongTime
	 * whenever this is still set.
	 */
	private boolean mpPlayerPause;
	private boolean mpStatusArea;
	private boolean mpFastFRStarted;
	/**
	 * Set when fast seeking began on an already paused song, so stopFast leaves it paused.
	 */
	private boolean mpIsPauseBeen;

	/**
	 * Position in microseconds, read from the player while playing, frozen while paused, and used
	 * as the seek target on resume.
	 */
	long mpSongTime;
	private long mpSongTimeAll;
	private Timer mpTimerFastFR;
	private TimerTask mpTaskFastFR;

	public MajorPlayer(String songPath, PSettings setps) {
		mpSongPath = songPath;
		mpSettings = setps;
		mpVolume = mpSettings.getSettingValue(mpSettings.
				set_Volume);
		// Only the upper bound is clamped here; changeVolume clamps both ends.
		mpVolume = mpVolume > 7 ? 7 : mpVolume;
		checkStatusArea();
	}

	/**
	 * Splits the file name between the last '/' and the last '.' into artist, title and album. For
	 * "/m/Artist - Album - Title.mp3", index 0 becomes "Artist", the rest "Album - Title" splits
	 * again so index 2 is "Album" and index 1 is "Title"; a name without " - " fills only the
	 * title.
	 */
	public void preparePlayer() {		
		String song = mpSongPath.substring(mpSongPath.
				lastIndexOf('/') + 1, mpSongPath.lastIndexOf('.'));
		String[] songInfo = new String[] {"Неизвестный", "Неизвестный", 
				"Неизвестный"};		
		if (song.indexOf(" - ") != -1) {
			songInfo[0] = song.substring(0, song.indexOf(" - "));
			song = song.substring(song.indexOf(" - ") + 3);
			songInfo[1] = song;
			if (song.indexOf(" - ") != -1) {
				songInfo[2] = song.substring(0, song.indexOf(" - "));
				song = song.substring(song.indexOf(" - ") + 3);
				songInfo[1] = song;
			}			
		} else {
			songInfo[1] = song;
		}
		// Each part is cut with a trailing "..." to fit the width the main listener reports,
		// measured in the default font.
		songInfo[0] = ContentFormatter.fitString(
				mpListener.getStringWidth(), Font.getDefaultFont(), songInfo[0], "...");
		songInfo[1] = ContentFormatter.fitString(
				mpListener.getStringWidth(), Font.getDefaultFont(), songInfo[1], "...");
		songInfo[2] = ContentFormatter.fitString(
				mpListener.getStringWidth(), Font.getDefaultFont(), songInfo[2], "...");
		mpListener.playerParams(songInfo);
		mpIdleListener.playerParams(songInfo);
	}

	/**
	 * Reads title, author and album tags for .mp3 files, in any letter case, when the tags setting
	 * is on. The tags replace the file-name info only if all three end up different from the
	 * placeholder, and any exception is caught so playback goes on with the file-name info.
	 */
	private void updatePlayerMeta() {
		if (mpSongPath.toUpperCase().endsWith(".MP3")) {
			if (mpSettings.getSettingOn(mpSettings.set_Tags)) {
				try {
					MetaDataControl metadata = (MetaDataControl) mpPlayer.
							getControl("MetaDataControl");
					if (metadata != null) {
						String[] songInfo = new String[] {"Неизвестный", 
								"Неизвестный", "Неизвестный"};
						String temp = null;						
						temp = metadata.getKeyValue("title");
						temp = temp.trim();
						if (temp != null && !temp.equals("")) {
							songInfo[1] = StringConverter.ascii2Utf(temp);
						}
						temp = metadata.getKeyValue("author");
						temp = temp.trim();
						if (temp != null && !temp.equals("")) {
							songInfo[0] = StringConverter.ascii2Utf(temp);
						}
						temp = metadata.getKeyValue("album");
						temp = temp.trim();
						if (temp != null && !temp.equals("")) {
							songInfo[2] = StringConverter.ascii2Utf(temp);
						}
						temp = null;						
						songInfo[0] = ContentFormatter.fitString(
								mpListener.getStringWidth(), Font.getDefaultFont(), songInfo[0], "...");
						songInfo[1] = ContentFormatter.fitString(
								mpListener.getStringWidth(), Font.getDefaultFont(), songInfo[1], "...");
						songInfo[2] = ContentFormatter.fitString(
								mpListener.getStringWidth(), Font.getDefaultFont(), songInfo[2], "...");
						if (!songInfo[0].equals("Неизвестный") 
								&& !songInfo[1].equals("Неизвестный")
								&& !songInfo[2].equals("Неизвестный")) {
							mpListener.playerParams(songInfo);	
							mpIdleListener.playerParams(songInfo);
						}
					} 
				} catch (Exception error) {
				}
			}
		}
	}

	public void setPlayerListener(MPlayerListener listener) {
		mpListener = listener;
	}

	public void setIdleListener(MPlayerListener listener) {
		mpIdleListener = listener;
	}

	/**
	 * On success it stores the duration and converts it to mpSongSecs; on failure stopPlayerPlay
	 * reports the stopped state.
	 */
	public void startPlayerPlay() {
		if (startInnerPlayer()) {
			mpSongTimeAll = mpPlayer.getDuration();			
			prepareFast(mpSongTimeAll, false);
		} else {
			stopPlayerPlay();
		}
	}

	public void stopPlayerPlay() {
		stopInnerPlayer();
		if (mpStatusArea) {
			AreaStatus_Stable.setStatus(0);
		}
	}

	/**
	 * Realize and prefetch must come before getControl and setMediaTime. Volume step 5 gives level
	 * 70. Only MediaException and IOException become false; any other exception goes to the
	 * caller.
	 */
	private boolean startInnerPlayer() {
		try {
			mpPlayer = Manager.createPlayer("file:/" + mpSongPath);
			mpPlayer.realize();
			mpPlayer.prefetch();
			mpPlayer.addPlayerListener(this);
			mpVolumeControl = (VolumeControl)mpPlayer.
					getControl("VolumeControl");
			if (mpVolume > 0) {
				mpVolumeControl.setLevel(mpVolume * 14);
			} else {
				mpVolumeControl.setLevel(0);
			}
			if (mpPlayerPause) {
				mpPlayer.setMediaTime(mpSongTime);
			}
			updatePlayerMeta();
			mpPlayer.start();
			if (mpStatusArea) {
				AreaStatus_Stable.setStatus(1);
			}	
			// Both listeners and the audio-busy flag learn of playback only after start succeeds.
			mpListener.changedPlayerState(1);
			mpIdleListener.changedPlayerState(1);
			CoreletState.setAudioIsBusy(true);
			return true;
		} catch (MediaException mediaError) {
			return false;
		} catch (IOException ioError) {
			return false;
		}		
	}

	/**
	 * Does nothing when no player exists. The listener is removed first, so closing sends no
	 * events back here, and stop errors are ignored so close always runs.
	 */
	private void stopInnerPlayer() {
		if (mpPlayer != null) {
			mpPlayer.removePlayerListener(this);
			try {
				mpPlayer.stop();
				// During a pause, pauseSong sets the paused indicator itself, so the status area
				// is reset here only on a real stop.
				if (!mpPlayerPause) {
					if (mpStatusArea) {			
						AreaStatus_Stable.setStatus(0);
					}
				}
			} catch (Exception error) {				
			}
			mpPlayer.close();
			mpPlayer = null;			
			mpListener.changedPlayerState(0);
			mpIdleListener.changedPlayerState(0);
			CoreletState.setAudioIsBusy(false);
		}
	}

	/**
	 * The flag is set before stopInnerPlayer and the time is read before the player is closed;
	 * listeners receive 0 from the stop, then 2.
	 */
	public void pauseSong() {
		if (mpPlayerPause) return;
		mpPlayerPause = true;
		mpSongTime = mpPlayer.getMediaTime();
		stopInnerPlayer();
		if (mpStatusArea) {
			AreaStatus_Stable.setStatus(2);
		}
		mpListener.changedPlayerState(2);
		mpIdleListener.changedPlayerState(2);
	}

	/**
	 * The flag stays true during startInnerPlayer so that it seeks to mpSongTime, and it is
	 * cleared only on success.
	 */
	public void resumeSong() {
		if(!mpPlayerPause) return;
		if(!startInnerPlayer()) {
			stopPlayerPlay();		
		} else {
			mpPlayerPause = false;
		}
	}

	public boolean isPaused() {
		return mpPlayerPause;
	}

	/**
	 * Turns microseconds into whole seconds; minutes times 60 plus the remainder equals the
	 * truncated seconds, e.g. 245,300,000 µs gives 4*60+5 = 245.
	 */
	private void prepareFast(long time, boolean isLost) {	
		time = time/1000000;
		if (isLost) {
			mpSongSecsLost = ((int)(time / 60)) * 60 + (int)(time % 60);
		} else {
			mpSongSecs = ((int)(time / 60)) * 60 + (int)(time % 60);
		}
	}

	/**
	 * Starts from the current position, pausing a playing song so the player is closed while
	 * seeking. Any earlier timer is cancelled first, so only one task runs.
	 */
	public void startFast(int secsMover) {	
		mpFastFRStarted = true;
		mpSecsMover = secsMover;
		if (!mpPlayerPause) {
			prepareFast(mpPlayer.getMediaTime(), true);	
			pauseSong();
		} else {
			prepareFast(mpSongTime, true);	
			mpIsPauseBeen = true;
		}		
		if (mpTimerFastFR != null) {
			if (mpTaskFastFR != null) {
				mpTaskFastFR.cancel();
				mpTaskFastFR = null;
			}
			mpTimerFastFR.cancel();			
			mpTimerFastFR = null;
		}			
		mpTaskFastFR = new TimerTask() {
			public final void run() {			
				// Listeners get the moved value before clamping, so at 10 s with a mover of -4
				// they see 6, 2, -2, and the counter then holds 0.
				mpSongSecsLost = mpSongSecsLost + mpSecsMover;
				mpListener.syncSongSecsLost(mpSongSecsLost);
				mpIdleListener.syncSongSecsLost(mpSongSecsLost);
				mpSongSecsLost = mpSongSecsLost < 0 ? 0 : mpSongSecsLost;
				// Keeps the counter between 0 and the song length.
				mpSongSecsLost = mpSongSecsLost > mpSongSecs ? mpSongSecs : mpSongSecsLost;
			}
		};
		mpTimerFastFR = new Timer();
		mpTimerFastFR.scheduleAtFixedRate(mpTaskFastFR, 500, 500);
	}

	/**
	 * Applies the counter as the new position, e.g. 125 s gives 125,000,000 µs; the long multiply
	 * avoids int overflow.
	 */
	public void stopFast() {
		mpFastFRStarted = false;
		if (mpTimerFastFR != null) {
			if (mpTaskFastFR != null) {
				mpTaskFastFR.cancel();
				mpTaskFastFR = null;
			}
			mpTimerFastFR.cancel();			
			mpTimerFastFR = null;
		}
		mpSongTime = mpSongSecsLost * 1000000L;
		// Resumes only if startFast paused the song itself.
		if (!mpIsPauseBeen) {
			resumeSong();
		} else {
			mpIsPauseBeen = false;
		}
	}

	public boolean ifFastStarted() {
		return mpFastFRStarted;
	}

	/**
	 * Clamps to 0..7, e.g. 6 plus 3 gives 7 and level 98. While paused the control belongs to the
	 * closed player, so the step is applied on resume. The new value reaches the settings file
	 * only through writeSettins.
	 */
	public void changeVolume(int delta) {
		mpVolume = mpVolume + delta;
		if(mpVolume > 7) {
			mpVolume = 7;
			if (!mpPlayerPause) {
				mpVolumeControl.setLevel(mpVolume * 14);
			}
		} else if (mpVolume < 0) {
			mpVolume = 0;
			if (!mpPlayerPause) {
				mpVolumeControl.setLevel(0);
			}  
		} else {
			if (!mpPlayerPause) {
				mpVolumeControl.setLevel(mpVolume * 14);
			}  
		}
		mpListener.changedVolume(mpVolume);
		mpIdleListener.changedVolume(mpVolume);
		mpSettings.setSettingValue(mpSettings.set_Volume, mpVolume);  
	}

	/**
	 * Only the main listener hears of end of media or errors.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {	
		if (event.equals(PlayerListener.END_OF_MEDIA) 
				|| event.equals(PlayerListener.ERROR)) {	
			mpListener.songEndedOrErrored();
		}
	}

	/**
	 * The status area is used only if its device class loads and the last three characters of
	 * device.software.version do not start with "5". Only a missing class is caught.
	 */
	private void checkStatusArea() {
		try {
			Class.forName("com.motorola.itunes.StatusArea");
			String deviceVersion = System.getProperty("device.software.version");
			int versionLength = deviceVersion.length();
			deviceVersion = deviceVersion.substring(versionLength - 3);
			if (deviceVersion.startsWith("5")) {
				mpStatusArea = false;
			} else {
				mpStatusArea = true;
			} 
		} catch (ClassNotFoundException noStatusArea) {
			mpStatusArea = false;
		}		
	}

	/**
	 * Formats microseconds as mm:ss without wrapping minutes, e.g. 3,725 s gives "62:05".
	 */
	private static String convertTime(long playerTime) {
		String time = "";
		playerTime = playerTime/1000000;
		int mins = (int)(playerTime / 60);
		int secs = (int)(playerTime % 60);
		time = parseDigit(mins) + ":" + parseDigit(secs);
		return time;
	}

	/**
	 * Pads values below 10 with a leading zero.
	 */
	private static String parseDigit(int digit) {
		String digitString = "";
		if (digit >= 10) {
			digitString = digitString + digit;
		} else {
			digitString = "0" + digit;
		}
		return digitString;
	}

	private String getTimer() {	 
		if (!mpPlayerPause) {
			mpSongTime = mpPlayer.getMediaTime();
		}
		return convertTime(mpSongTime) + "/" + convertTime(mpSongTimeAll);
	}

	public String getMaxTime() {
		return convertTime(mpSongTimeAll);
	}

	/**
	 * Returns the remaining time, total minus the current position.
	 */
	public String getElapsedTime() {
		if (!mpPlayerPause) {
			mpSongTime = mpPlayer.getMediaTime();
		}
		return convertTime(mpSongTimeAll - mpSongTime);
	}

	public String getCurrentTime() {
		if (!mpPlayerPause) {
			mpSongTime = mpPlayer.getMediaTime();
		}
		return convertTime(mpSongTime);
	}	

	/**
	 * Accepts only times strictly between 0 and the song length, e.g. 1:30 gives 90,000,000 µs.
	 * While paused it only stores the time for resume, while playing it seeks only in the STARTED
	 * state, and otherwise does nothing.
	 */
	public void goToTime(int minutes, int seconds) {
		long temp = (minutes * 60 + seconds) * 1000000L;
		try {
			if (temp > 0 && temp < mpSongTimeAll) {
				if (isPaused()) {
					mpSongTime = temp;
				} else {
					if (mpPlayer != null && mpPlayer.
							getState() == Player.STARTED) {
						mpSongTime = temp;
						mpPlayer.setMediaTime(mpSongTime);
					}
				}				
			} else {
				Message.showMessage("Ошибка", "Введеное время|некорректно", 
						Message.iTimeOutStandart, 2);
			}
		} catch (Exception e) {

		}
	}
	
	public int getVolume() {
		return mpVolume;
	}
}
