package Plugins.Player;

public interface MPlayerListener {

	/**
	 * Values passed to changedPlayerState: stopped, playing and paused.
	 */
	int MPState_Stopped = 0;
	int MPState_Played = 1;
	int MPState_Paused = 2;

	void changedTime();
	
	void changedVolume(int newVolume);
	
	void changedPlayerState(int newState);
	
	void playerStopped();
	
	void playerStarted();

	void playerParams(String[] params);

	void songEndedOrErrored();

	/**
	 * The seek position in seconds, every 500 ms while a fast seek runs.
	 */
	void syncSongSecsLost(int secs);

	int getStringWidth();
	
}
