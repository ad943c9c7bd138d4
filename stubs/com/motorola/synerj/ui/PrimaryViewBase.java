/*
 * Stand-in for the SynerJ framework's base of everything the primary display shows (the phone
 * framework is not rebuilt). It keeps the soft keys and the menu, draws the title and soft key
 * bars around the client area, and routes key presses to the view's UIKeyboardListener and its
 * soft key and menu commands to the UICommandListener.
 */
package com.motorola.synerj.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

public abstract class PrimaryViewBase {
	/** Key codes of the phone as the framework delivers them. */
	public static final int KEY_UP = -1, KEY_DOWN = -6, KEY_LEFT = -2, KEY_RIGHT = -5, KEY_SELECT = -20,
			KEY_SOFT_LEFT = -21, KEY_SOFT_RIGHT = -22, KEY_MENU = -23, KEY_BACK = -8;
	static final int BAR = 22;

	UIKeyboardListener keyboardListener;
	UICommandListener commandListener;
	Title title;
	Scrollbar scrollbar;
	Softkeys softkeys;
	String[] softLabels = new String[2];
	int[] softIds = new int[2];
	/** Menu entries: {parent id (Integer.MIN_VALUE for the top menu), label, id, priority}. */
	Vector menu = new Vector();
	String menuTitle;
	boolean keepMenuIcon;
	/** The menu entries shown now, or null while the menu is closed. */
	Vector openMenu;
	int menuFocus;
	PrimaryDisplay display;
	/** A key whose press the menu or a soft key took, so its release is not handed on. */
	int swallowed = Integer.MIN_VALUE;

	protected PrimaryViewBase(PrimaryViewDecorator decorator) {
		if (decorator != null && this instanceof PrimaryView) {
			title = decorator.createTitle((PrimaryView) this);
			scrollbar = decorator.createScrollbar((PrimaryView) this);
			softkeys = decorator.createSoftkeys((PrimaryView) this);
		}
	}

	public void setKeyboardListener(UIKeyboardListener l) {
		keyboardListener = l;
	}

	public void setCommandListener(UICommandListener l) {
		commandListener = l;
	}

	public UICommandListener getCommandListener() {
		return commandListener;
	}

	public void setTitle(String s, int style) {
		if (title == null) {
			title = new Title();
		}
		title.text = s;
		repaint();
	}

	public Title getTitle() {
		return title;
	}

	public Scrollbar getScrollbar() {
		return scrollbar;
	}

	public void setSoftkeyCommand(String label, int id, int key) {
		int k = key == 0 || key == -104 ? 0 : 1;
		softLabels[k] = label;
		softIds[k] = id;
		repaint();
	}

	public void addMenuCommand(String label, int id, int priority) {
		addMenuCommand(Integer.MIN_VALUE, label, id, priority);
	}

	public void addMenuCommand(int menuId, String label, int id, int priority) {
		removeCommand(id);
		Object[] e = new Object[] { new Integer(menuId), label, new Integer(id), new Integer(priority) };
		int i = 0;
		while (i < menu.size() && ((Integer) ((Object[]) menu.elementAt(i))[3]).intValue() <= priority) {
			i++;
		}
		menu.insertElementAt(e, i);
	}

	public void removeCommand(int id) {
		for (int i = menu.size() - 1; i >= 0; i--) {
			if (((Integer) ((Object[]) menu.elementAt(i))[2]).intValue() == id) {
				menu.removeElementAt(i);
			}
		}
		for (int k = 0; k < 2; k++) {
			if (softLabels[k] != null && softIds[k] == id) {
				softLabels[k] = null;
			}
		}
	}

	public void setMenuCommandsTitle(String s) {
		menuTitle = s;
	}

	public void setKeepMenuSoftkeyIcon(boolean keep) {
		keepMenuIcon = keep;
	}

	public void setKeepMenuSofkeyIcon(boolean keep) {
		keepMenuIcon = keep;
	}

	public int getWidth() {
		return PrimaryDisplay.getWidth();
	}

	public int getHeight() {
		return PrimaryDisplay.getHeight() - getClientTop() - getClientBottom();
	}

	protected int getClientWidth() {
		return getWidth();
	}

	protected int getClientHeight() {
		return getHeight();
	}

	protected int getClientX() {
		return 0;
	}

	protected int getClientY() {
		return 0;
	}

	int getClientTop() {
		return title != null ? BAR : 0;
	}

	int getClientBottom() {
		return softkeys != null ? BAR : 0;
	}

	public void repaint() {
		if (display != null) {
			display.repaint();
		}
	}

	public void repaint(int x, int y, int w, int h) {
		repaint();
	}

	public void serviceRepaints() {
		if (display != null) {
			display.serviceRepaints();
		}
	}

	public abstract void paint(UIGraphics g);

	/** Paints the view with its bars into the whole screen. */
	void paintView(UIGraphics ug) {
		Graphics g = ug.getGraphics();
		int w = PrimaryDisplay.getWidth(), h = PrimaryDisplay.getHeight();
		int top = getClientTop(), bottom = getClientBottom();
		int tx = g.getTranslateX(), ty = g.getTranslateY();
		g.setClip(0, top, w, h - top - bottom);
		g.translate(0, top);
		ug.originY = g.getTranslateY();
		paint(ug);
		g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
		ug.originY = 0;
		g.setClip(0, 0, w, h);
		g.setFont(Font.getDefaultFont());
		if (title != null) {
			g.setColor(Colors.get(30));
			g.fillRect(0, 0, w, BAR);
			g.setColor(0xFFFFFF);
			g.drawString(title.text == null ? "" : title.text, w / 2, 3, Graphics.TOP | Graphics.HCENTER);
		}
		if (softkeys != null || openMenu != null) {
			g.setColor(Colors.get(30));
			g.fillRect(0, h - BAR, w, BAR);
			g.setColor(0xFFFFFF);
			String left = openMenu != null ? "Select" : softLabels[0];
			String right = openMenu != null ? "Back" : softLabels[1];
			if (left != null) {
				g.drawString(left, 3, h - 3, Graphics.BOTTOM | Graphics.LEFT);
			}
			if (right != null) {
				g.drawString(right, w - 3, h - 3, Graphics.BOTTOM | Graphics.RIGHT);
			}
			if (keepMenuIcon && openMenu == null && !menu.isEmpty()) {
				g.drawString("=", w / 2, h - 3, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		if (openMenu != null) {
			int lh = Font.getDefaultFont().getHeight() + 4;
			int mh = lh * (openMenu.size() + 1);
			int y = h - BAR - mh;
			g.setColor(Colors.get(0));
			g.fillRect(10, y, w - 20, mh);
			g.setColor(Colors.get(30));
			g.drawRect(10, y, w - 21, mh - 1);
			g.drawString(menuTitle == null ? "" : menuTitle, w / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < openMenu.size(); i++) {
				int iy = y + lh * (i + 1);
				if (i == menuFocus) {
					g.setColor(Colors.get(31));
					g.fillRect(11, iy, w - 22, lh);
				}
				g.setColor(Colors.get(i == menuFocus ? 3 : 2));
				g.drawString((String) ((Object[]) openMenu.elementAt(i))[1], 16, iy + 2, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** The menu entries under a parent id (Integer.MIN_VALUE for the top menu). */
	Vector menuOf(int parent) {
		Vector v = new Vector();
		for (int i = 0; i < menu.size(); i++) {
			Object[] e = (Object[]) menu.elementAt(i);
			if (((Integer) e[0]).intValue() == parent) {
				v.addElement(e);
			}
		}
		return v;
	}

	void command(int id) {
		Vector sub = menuOf(id);
		if (!sub.isEmpty()) {
			openMenu = sub;
			menuFocus = 0;
			repaint();
		} else if (commandListener != null) {
			commandListener.onCommand(id);
		}
	}

	/** Keys the view itself handles before its keyboard listener; true when it took the key. */
	protected boolean frameworkKey(int key) {
		return false;
	}

	void keyDown(int key) {
		swallowed = key;
		if (openMenu != null) {
			if (key == KEY_UP || key == KEY_DOWN) {
				menuFocus = (menuFocus + (key == KEY_UP ? openMenu.size() - 1 : 1)) % openMenu.size();
			} else if (key == KEY_SELECT || key == KEY_SOFT_LEFT) {
				int id = ((Integer) ((Object[]) openMenu.elementAt(menuFocus))[2]).intValue();
				openMenu = null;
				command(id);
			} else if (key == KEY_SOFT_RIGHT || key == KEY_BACK) {
				openMenu = null;
			}
			repaint();
			return;
		}
		int k = key == KEY_SOFT_LEFT ? 0 : 1;
		if ((key == KEY_SOFT_LEFT || key == KEY_SOFT_RIGHT) && softLabels[k] != null) {
			command(softIds[k]);
			return;
		}
		if (key == KEY_MENU) {
			Vector top = menuOf(Integer.MIN_VALUE);
			if (!top.isEmpty()) {
				openMenu = top;
				menuFocus = 0;
				repaint();
				return;
			}
		}
		if (frameworkKey(key)) {
			return;
		}
		swallowed = Integer.MIN_VALUE;
		if (keyboardListener != null) {
			keyboardListener.onKeyDown(key);
		}
	}

	void keyUp(int key, boolean longPress) {
		if (swallowed == key) {
			swallowed = Integer.MIN_VALUE;
			return;
		}
		if (keyboardListener != null) {
			if (longPress) {
				keyboardListener.onKeyLongPress(key);
			} else {
				keyboardListener.onKeyShortPress(key);
			}
			keyboardListener.onKeyReleased(key);
		}
	}

	void keyRepeat(int key) {
		if (keyboardListener != null && swallowed != key) {
			keyboardListener.onKeyRepeated(key);
		}
	}
}
