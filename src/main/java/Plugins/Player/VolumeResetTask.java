package Plugins.Player;

import java.util.TimerTask;

/*
 * Задача таймера, скрывающая показ громкости.
 */

class VolumeResetTask extends TimerTask
{
// переменные

	private final CurrentSongView view;		// внешняя ссылка

// конструктор

	VolumeResetTask(CurrentSongView view)
	{
		this.view=view;
	}

// отсчет истек

	public void run()
	{
		// The flag is cleared before the repaint, so the centre slot shows total time again
		// instead of volume.
		view.csvShowVolume=false;
		view.repaint(view.csvTimersArea.x, view.csvTimersArea.y+view.csvTranslate, view.csvTimersArea.width, view.csvTimersArea.height);
	}
}
