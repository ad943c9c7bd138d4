/*
 * Holds one file-list entry: its path, a position, and two boolean flags, one of which records the
 * user's mark.
 */
package Plugins.MiniCommander;

/**
 * Data object that stores state about an entry in a file list.
 */
public final class MediaItem {
	public int position = 0;
	/** Whether the user marked the item. */
	public boolean marked = false;
	public boolean flag = false;
	public String path = "";
}
