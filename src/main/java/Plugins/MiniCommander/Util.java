/*
 * Small helpers the screens share: key codes and names, screen size, file names, hex digits, and
 * the error and status messages.
 */
package Plugins.MiniCommander;

import java.util.Vector;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.AlertType;
import dorvitra.lcdui.Canvas;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;

/** Static helpers used by the screens. */
public final class Util {
	/** The phone's back key, which dorvitra's Canvas has no name for. */
	public static final int KEY_BACK = -8;

	/** The value as upper-case hex digits, padded with zeros to the given count. */
	public static String toHex(int value, int digits) {
		String s = Integer.toHexString(value).toUpperCase();
		while (s.length() < digits) s = "0" + s;
		return s;
	}

	public static int screenWidth(Canvas canvas) {
		return canvas.getWidth();
	}

	public static int screenHeight(Canvas canvas) {
		return canvas.getHeight();
	}

	/** The game action as the screens use it; Settings.orientation is never changed, so as given. */
	public static int mapGameAction(int gameAction) {
		return gameAction;
	}

	/** The key code as the screens use it; this phone sends the standard codes, so as given. */
	public static int mapKeyCode(int keyCode) {
		return keyCode;
	}

	/** The canvas's name of the key, "BACK" for the back key, and "" for keys it cannot name. */
	public static String getKeyName(Canvas canvas, int keyCode) {
		try {
			return canvas.getKeyName(keyCode);
		} catch (IllegalArgumentException e) {
			return keyCode == KEY_BACK ? "BACK" : "";
		}
	}

	public static String normalizeKeyName(String name) {
		return name.toUpperCase();
	}

	public static boolean classExists(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/** The last part of a path: clip.3gp for /c/video/clip.3gp, video/ for /c/video/. */
	public static String fileName(String path) {
		return path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
	}

	/** Path of the MediaItem at the index. */
	public static String itemPath(Vector items, int index) {
		return ((MediaItem)items.elementAt(index)).path;
	}

	/** Shows the error until dismissed, then the given screen. */
	public static void showError(String title, String text, Displayable next) {
		Display.getDisplay(MiniCommander.instance).setCurrent(new Alert(title, text, null, AlertType.ERROR), next);
	}

	/** Shows the status line "title: text detail" at the foot of the file list; the progress
	 * number (FileUtil passes 0) is not shown. */
	public static void showStatus(String title, String text, String detail, int progress) {
		MiniCommander.browser.status = title + ": " + text + detail;
		MiniCommander.browser.repaint();
	}
}
