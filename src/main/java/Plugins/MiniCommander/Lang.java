/*
 * The texts the plugin shows, in one place.
 */
package Plugins.MiniCommander;

/** User interface strings. */
public final class Lang {
	public static String back = "Back";
	public static String ok = "OK";
	public static String cancel = "Cancel";
	public static String exit = "Exit";
	public static String delete = "Delete";
	public static String deleting = "Deleting";
	public static String colors = "Colors";
	public static String error = "Error";
	public static String kilobytes = "KB";
	/** Names of the color slots in Settings.colors, in the same order. */
	public static String[] colorNames = { "Background", "Text", "Selection", "Selected text" };
}
