/*
 * Stand-in for the JSR-135 player listener: microemu's media subset lacks
 * RECORD_ERROR, which the capture player sends.
 */
package javax.microedition.media;

public interface PlayerListener {
	String STARTED = "started";
	String STOPPED = "stopped";
	String END_OF_MEDIA = "endOfMedia";
	String VOLUME_CHANGED = "volumeChanged";
	String ERROR = "error";
	String CLOSED = "closed";
	String RECORD_ERROR = "recordError";

	void playerUpdate(Player player, String event, Object eventData);
}
