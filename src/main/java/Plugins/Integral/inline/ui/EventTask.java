/*
 * Forwards each timer run to the owning canvas's timerTick, passing the stored event id, the
 * payload and how many milliseconds the run started after its scheduled time.
 */
package Plugins.Integral.inline.ui;

import java.util.TimerTask;

public final class EventTask extends TimerTask {
	private final BaseCanvas owner;
	private Object payload;
	private int eventId;

	public EventTask(BaseCanvas owner, int eventId, Object payload) {
		this.owner = owner;
		this.eventId = eventId;
		this.payload = payload;
	}

	public final void run() {
		owner.timerTick(eventId, (System.currentTimeMillis() - scheduledExecutionTime()), payload);
	}
}
