/*
 * State of one background task that its starter can stop: the task checks cancelled between
 * steps and ends at the next check once it is set.
 */
package Plugins.MiniCommander;

/** Cooperative cancellation flag handed to a worker thread. */
public final class CancelToken {
	/** Set by the owner to ask the task to stop. */
	public boolean cancelled = false;
}
