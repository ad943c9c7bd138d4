/*
 * The plugin's settings, shared by its screens while it runs.
 */
package Plugins.MiniCommander;

/** Shared settings read by the screens. */
public final class Settings {
	/** Screen rotation: 0 none, 1 by 90 degrees, 2 by 270 degrees. */
	public static int orientation = 0;
	/** Milliseconds before a held key repeats, and between repeats. */
	public static int repeatDelay = 400, repeatInterval = 100;
	/** What the video player shows over the video: 0 nothing, 1 the name, 2 also the size. */
	public static int infoLevel = 2;
	/** Playback volume, 0 to 100. */
	public static int volume = 50;
	/** 0xRRGGBB colors of the file list: background, text, selection, selected text. */
	public static int[] colors = { 0x00000000, 0x00FFFFFF, 0x003366CC, 0x00FFFFFF };
}
