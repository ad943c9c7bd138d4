package Plugins.Player;

import java.util.TimerTask;

/*
 * Задача таймера, перерисовывающая зону таймеров плеера.
 */

class TimersRefreshTask extends TimerTask
{
// переменные

	private final CurrentSongView view;		// внешн€€ ссылка

// конструктор

	TimersRefreshTask(CurrentSongView view)
	{
		this.view=view;
	}

// отсчет истек

	public void run()
	{
		// Runs on the timer thread and repaints only the timers line, shifted by the translation
		// that paint stored.
		view.repaint(view.csvTimersArea.x, view.csvTimersArea.y+view.csvTranslate, view.csvTimersArea.width, view.csvTimersArea.height);
	}
}
