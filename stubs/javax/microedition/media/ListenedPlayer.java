/*
 * Part of the sound device stand-in (a device, not rebuilt) that its players share: the
 * PlayerListeners, told of events on the framework thread, and the player being its own control.
 */
package javax.microedition.media;

import java.util.Vector;

import com.motorola.synerj.fw.EventManager;

abstract class ListenedPlayer implements Player, Control {
	private Vector listeners = new Vector();

	public void addPlayerListener(PlayerListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public void removePlayerListener(PlayerListener l) {
		listeners.removeElement(l);
	}

	/** Events go to the listeners on the framework thread, one after another with keys and paints. */
	void send(final String event, final Object data) {
		EventManager.post(new Runnable() {
			public void run() {
				Vector v = (Vector) listeners.clone();
				for (int i = 0; i < v.size(); i++) {
					((PlayerListener) v.elementAt(i)).playerUpdate(ListenedPlayer.this, event, data);
				}
			}
		});
	}

	public Control[] getControls() {
		return new Control[] {this};
	}
}
