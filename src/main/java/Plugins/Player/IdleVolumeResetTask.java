package Plugins.Player;

import java.util.TimerTask;

/*
 * Timer task that hides the volume on the idle screen.
 */

class IdleVolumeResetTask extends TimerTask
{
	private final CurrentSongViewIdle view;

	IdleVolumeResetTask(CurrentSongViewIdle view)
	{
		this.view=view;
	}

	public void run()
	{
		// The flag is cleared before the repaint, so the timer row shows the song time again.
		view.csvShowVolume=false;
		view.repaint(view.csvTimerClockArea.x, view.csvTimerClockArea.y+view.csvTranslate, view.csvTimerClockArea.width, view.csvTimerClockArea.height);
	}
}
