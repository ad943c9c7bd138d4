/*
 * Timer task that repaints only the view's bottom time-and-clock strip, shifted by the vertical
 * translate recorded at its last full paint.
 */
package Plugins.Player;

import java.util.TimerTask;

// ---------------------- ClockRepaintTask CLASS -----------------------------
	
class ClockRepaintTask extends TimerTask {
	private final CurrentSongViewIdle idle;

	ClockRepaintTask(CurrentSongViewIdle csv) {
		idle = csv;
	}

	public void run() {
		idle.repaint(idle.csvTimerClockArea.x, idle.csvTimerClockArea.y
				+ idle.csvTranslate, idle.csvTimerClockArea.width,
				idle.csvTimerClockArea.height);
	}

}
