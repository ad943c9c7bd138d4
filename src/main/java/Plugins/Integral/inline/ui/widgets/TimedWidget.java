/*
 * Base widget that, while shown, runs a repeating canvas timer and calls the clearColorCache hook
 * on each tick. Subclasses override that hook to refresh their content. The running flag and
 * intervalMs must be set before onShow to take effect, and onHide cancels the timer.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;

import java.util.Timer;

public class TimedWidget extends Widget {
	private int intervalMs;
	private boolean running;
	private Timer timer;
	
	public TimedWidget(BaseCanvas canvas, int x, int y, int w, int h) {
		super(canvas, x, y, w, h);
	}
	
	public final void onShow() {
		super.onShow();
		if (running) {
			// The first tick comes one interval after showing, so the hook is also called at once
			// to draw current content.
			timer = getCanvas().scheduleRepeating(timer, -400451327, intervalMs, intervalMs, this);
			clearColorCache();
		}
	}
	
	public final void onHide() {
		super.onHide();
		timer = BaseCanvas.cancelTimer(timer);
	}
	
	public final void onTimer(int timerId, long delay) {
		// Timer ids other than this widget's own go to the superclass.
		if (timerId == -400451327) {
			clearColorCache();
		} else {
			super.onTimer(timerId, delay);
		}
	}

	protected void clearColorCache() {
	}

	public final void setIntervalMs(int intervalMs) {
		this.intervalMs = intervalMs;
	}
	
	public final void setRunning(boolean running) {
		this.running = running;
	}
}
