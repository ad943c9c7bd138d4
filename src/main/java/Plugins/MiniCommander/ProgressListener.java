/*
 * Receives the lines that a long file operation reports while it runs.
 */
package Plugins.MiniCommander;

/** Target of progress lines from a running file operation. */
public interface ProgressListener {
	/**
	 * Adds one line to the progress shown to the user.
	 *
	 * @param text line to show
	 * @param color 0xRRGGBB color of the line
	 */
	public void addLine(String text, int color);
}
