package Plugins.JRecorder;

import java.util.TimerTask;

/**
 * <p><code>BacklightTimerTask</code> periodically lets the canvas check whether the backlight should be dimmed.</p>
 */

public final class BacklightTimerTask extends TimerTask {
	private RecorderCanvas canvas;
  
	public BacklightTimerTask(RecorderCanvas canv) {
		canvas = canv;
	}
  
	/**
	 * Runs once a second on the timer thread that the canvas starts.
	 */
	public final void run() {
		canvas.checkBacklight();
	}
}
