/*
 * The file list: the phone's roots, then the folders and files of the open folder, read through
 * FileUtil and drawn in the colors of Settings.colors. Up and down move the selection, select or
 * right opens a folder or plays a video with the folder's videos as the playlist, left or back goes
 * to the parent folder (back at the roots leaves the plugin). Delete removes the selected entry
 * through FileUtil.deleteRecursive on its own thread, showing each line it reports until a key is
 * pressed; Cancel stops it between entries.
 */
package Plugins.MiniCommander;

import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;

/** Browser of the phone's files. */
public final class BrowserScreen extends BaseCanvas implements CommandListener, ProgressListener {
	/** Font of the screens. */
	public static FontRenderer font = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	/** Whether the device offers the video extras: rotation modes and the backlight thread. */
	public static boolean extendedVideo = false;
	/** Icon of marked items, none here. */
	public Image markIcon = null;
	/** Open folder, ending with a slash; empty for the list of roots. */
	public String path = "";
	/** Entries of the open folder, as MediaItems. */
	public Vector items = new Vector();
	public int selected = 0, top = 0;
	/** Canvas size, read once: paint runs under dorvitra's display lock and must not wait for the
	 * canvas, whose lock the delete thread holds while it changes the commands. */
	public int width, height;
	/** Status line at the foot of the list, or null. */
	public String status = null;
	/** Lines of the last delete, each {text, Integer color}, shown while not null. */
	public Vector lines = null;
	/** Set while a delete runs. */
	public boolean deleting = false;
	/** Cancel flag of the running delete. */
	public boolean[] canceled = new boolean[1];
	public Command deleteCommand = new Command(Lang.delete, Command.SCREEN, 1);
	public Command colorsCommand = new Command(Lang.colors, Command.SCREEN, 2);
	public Command exitCommand = new Command(Lang.exit, Command.EXIT, 3);
	public Command cancelCommand = new Command(Lang.cancel, Command.CANCEL, 1);

	public BrowserScreen() {
		setCommandListener(this);
		addCommand(deleteCommand);
		addCommand(colorsCommand);
		addCommand(exitCommand);
		width = getWidth();
		height = getHeight();
		tick();
	}

	/** Reads the open folder again, keeping the selection where it can. */
	public final void tick() {
		String[] names = new String[0];
		Connection c = null;
		try {
			if (path.length() == 0) {
				names = FileUtil.listRoots();
			} else {
				c = FileUtil.open("file://" + path);
				names = FileUtil.listFiles(c, path, false);
			}
		} catch (Exception e) {
			status = e.toString();
		}
		if (c != null) FileUtil.closeConnection(c);
		// Sorted by name, so the list and the playlist keep one order.
		for (int i = 1; i < names.length; i++)
			for (int j = i; j > 0 && names[j].compareTo(names[j - 1]) < 0; j--) {
				String s = names[j];
				names[j] = names[j - 1];
				names[j - 1] = s;
			}
		items.removeAllElements();
		for (int i = 0; i < names.length; i++) {
			MediaItem mi = new MediaItem();
			mi.position = i;
			mi.path = names[i];
			items.addElement(mi);
		}
		if (selected >= items.size()) selected = items.size() - 1;
		if (selected < 0) selected = 0;
		repaint();
	}

	/** Opens the folder and selects its first entry. */
	public final void openFolder(String folder) {
		path = folder;
		selected = 0;
		tick();
	}

	/** Selects the entry with this path, if the open folder has it. */
	public final void selectPath(String p) {
		for (int i = 0; i < items.size(); i++)
			if (Util.itemPath(items, i).equals(p)) selected = i;
		repaint();
	}

	public static boolean isVideo(String p) {
		p = p.toLowerCase();
		return p.endsWith(".3gp") || p.endsWith(".mp4");
	}

	public final void paint(Graphics g) {
		int h = font.height;
		g.setColor(Settings.colors[0]);
		g.fillRect(0, 0, width, height);
		if (lines != null) {
			// The newest lines that fit, oldest at the top.
			int first = Math.max(0, lines.size() - height / h);
			for (int i = first; i < lines.size(); i++) {
				Object[] line = (Object[])lines.elementAt(i);
				font.drawString(g, (String)line[0], 0, (i - first) * h, 0, ((Integer)line[1]).intValue());
			}
			return;
		}
		int rows = (height - (status != null ? h : 0)) / h;
		if (selected < top) top = selected;
		if (selected >= top + rows) top = selected - rows + 1;
		for (int i = top; i < items.size() && i < top + rows; i++) {
			int y = (i - top) * h;
			if (i == selected) {
				g.setColor(Settings.colors[2]);
				g.fillRect(0, y, width, h);
			}
			String name = path.length() == 0 ? Util.itemPath(items, i) : Util.fileName(Util.itemPath(items, i));
			font.drawString(g, name, 2, y, 0, Settings.colors[i == selected ? 3 : 1]);
		}
		if (status != null) font.drawString(g, status, 0, height - h, 0, Settings.colors[1]);
	}

	public final void keyPressed(int keyCode) {
		if (deleting) return;
		// A key after a delete closes its lines and shows the list again.
		if (lines != null) {
			lines = null;
			repaint();
			return;
		}
		int gameAction = Util.mapGameAction(getGameAction(keyCode));
		String keyName = Util.normalizeKeyName(Util.getKeyName(this, Util.mapKeyCode(keyCode)));
		if (gameAction == UP || gameAction == DOWN) {
			if (items.size() == 0) return;
			selected = (selected + (gameAction == UP ? items.size() - 1 : 1)) % items.size();
			repaint();
		} else if (gameAction == FIRE || gameAction == RIGHT) {
			if (items.size() == 0) return;
			String p = Util.itemPath(items, selected);
			if (p.endsWith("/")) {
				openFolder(p);
			} else if (isVideo(p)) {
				Vector playlist = new Vector();
				int index = 0;
				for (int i = 0; i < items.size(); i++) {
					if (!isVideo(Util.itemPath(items, i))) continue;
					if (i == selected) index = playlist.size();
					playlist.addElement(items.elementAt(i));
				}
				Display.getDisplay(MiniCommander.instance).setCurrent(new VideoPlayer(this, playlist, index));
			}
		} else if (gameAction == LEFT || keyName.equals("BACK")) {
			if (path.length() == 0) {
				if (keyName.equals("BACK")) MiniCommander.instance.notifyDestroyed();
				return;
			}
			// The parent of /c/video/ is /c/; above a root come the roots again.
			String folder = path;
			int i = path.lastIndexOf('/', path.length() - 2);
			openFolder(i > 0 ? path.substring(0, i + 1) : "");
			selectPath(folder);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			canceled[0] = true;
		} else if (c == exitCommand) {
			MiniCommander.instance.notifyDestroyed();
		} else if (c == colorsCommand) {
			Display.getDisplay(MiniCommander.instance).setCurrent(new ColorSettingsScreen(this));
		} else if (c == deleteCommand && items.size() > 0 && path.length() > 0) {
			startDelete(Util.itemPath(items, selected));
		}
	}

	/** Deletes the file or folder on its own thread, with Cancel in place of the other commands. */
	private void startDelete(final String p) {
		deleting = true;
		canceled[0] = false;
		lines = new Vector();
		removeCommand(deleteCommand);
		removeCommand(colorsCommand);
		removeCommand(exitCommand);
		addCommand(cancelCommand);
		new Thread() {
			public final void run() {
				FileUtil.deleteRecursive(p, BrowserScreen.this, canceled);
				removeCommand(cancelCommand);
				addCommand(deleteCommand);
				addCommand(colorsCommand);
				addCommand(exitCommand);
				deleting = false;
				tick();
			}
		}.start();
	}

	public final void addLine(String text, int color) {
		lines.addElement(new Object[] { text, new Integer(color) });
		repaint();
	}
}
