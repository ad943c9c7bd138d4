/*
 * Stand-in for the SynerJ framework's primary display (the phone framework is not rebuilt). It
 * keeps the stack of shown views, tells its listener of focus changes, paints the top view into a
 * 240x320 image on the framework thread and hands key presses to the top view.
 */
package com.motorola.synerj.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.motorola.synerj.fw.EventManager;

public class PrimaryDisplay {
	private static final int WIDTH = 240, HEIGHT = 320;
	private static PrimaryDisplay current;
	/** The phone's idle screen: shown, with the idle view a corelet gave it, while no display is. */
	private static PrimaryDisplay home = new PrimaryDisplay();
	private static Image screen;
	/** Told after each paint of the screen (the start's window). */
	public static Runnable onPaint;
	/** The view that got each held key's press: its release and repeats go to that view alone. */
	private static final Hashtable pressedIn = new Hashtable();

	private Vector views = new Vector();
	private PrimaryDisplayListener listener;
	private boolean started;
	private boolean dirty;

	public static int getWidth() {
		return WIDTH;
	}

	public static int getHeight() {
		return HEIGHT;
	}

	public static int getStatusAreaHeight() {
		return 0;
	}

	public static synchronized PrimaryDisplay getPrimaryDisplay(boolean create) {
		if (current == null && create) {
			current = new PrimaryDisplay();
		}
		return current;
	}

	/** The display shown now, or null (used by the start and tests). */
	public static PrimaryDisplay getCurrent() {
		return current;
	}

	/** Gives the idle screen its view, or takes it away (null). */
	public static void setIdleView(PrimaryViewBase v) {
		synchronized (home) {
			if (home.topView() != null) {
				home.topView().display = null;
			}
			home.views.removeAllElements();
			if (v != null) {
				home.views.addElement(v);
				v.display = home;
			}
			home.started = v != null;
		}
		home.repaint();
	}

	public void setListener(PrimaryDisplayListener l) {
		listener = l;
	}

	public void start() {
		started = true;
		repaint();
	}

	public void stop() {
		if (listener != null && !views.isEmpty()) {
			listener.destroyed(this);
		}
		for (int i = 0; i < views.size(); i++) {
			((PrimaryViewBase) views.elementAt(i)).display = null;
		}
		views.removeAllElements();
		started = false;
		synchronized (PrimaryDisplay.class) {
			if (current == this) {
				current = null;
			}
		}
		paintScreen();
	}

	public synchronized void pushView(PrimaryViewBase v) {
		if (v == null) {
			popView(null);
			return;
		}
		if (views.contains(v)) {
			throw new IllegalArgumentException("view is shown already");
		}
		if (listener != null && !views.isEmpty()) {
			listener.loseFocus(this);
		}
		views.addElement(v);
		v.display = this;
		if (listener != null) {
			listener.gainFocus(this);
		}
		repaint();
	}

	public synchronized void popView(PrimaryViewBase v) {
		if (views.isEmpty()) {
			throw new IllegalStateException("no view is shown");
		}
		if (v != null && !views.contains(v)) {
			throw new IllegalArgumentException("view is not shown");
		}
		PrimaryViewBase top = topView();
		boolean wasTop = v == null || v == top;
		if (wasTop && listener != null) {
			listener.loseFocus(this);
		}
		if (v == null) {
			v = top;
		}
		views.removeElement(v);
		v.display = null;
		v.openMenu = null;
		if (wasTop && listener != null && !views.isEmpty()) {
			listener.gainFocus(this);
		}
		repaint();
	}

	public synchronized void replaceView(PrimaryViewBase v) {
		if (views.isEmpty()) {
			throw new IllegalStateException("no view is shown");
		}
		if (listener != null) {
			listener.loseFocus(this);
		}
		PrimaryViewBase top = topView();
		top.display = null;
		views.setElementAt(v, views.size() - 1);
		v.display = this;
		if (listener != null) {
			listener.gainFocus(this);
		}
		repaint();
	}

	public synchronized PrimaryViewBase topView() {
		return views.isEmpty() ? null : (PrimaryViewBase) views.lastElement();
	}

	void repaint() {
		synchronized (this) {
			if (dirty) {
				return;
			}
			dirty = true;
		}
		EventManager.post(new Runnable() {
			public void run() {
				serviceRepaints();
			}
		});
	}

	void serviceRepaints() {
		synchronized (this) {
			dirty = false;
		}
		if (shown() == this) {
			paintScreen();
		}
	}

	/** The screen as last painted: the top view of the shown display, or blank (start and tests). */
	public static synchronized Image getScreen() {
		if (screen == null) {
			screen = Image.createImage(WIDTH, HEIGHT);
		}
		return screen;
	}

	private static PrimaryDisplay shown() {
		PrimaryDisplay d = current;
		return d != null ? d : home;
	}

	private void paintScreen() {
		PrimaryDisplay d = shown();
		PrimaryViewBase top = d.topView();
		synchronized (PrimaryDisplay.class) {
			UIGraphics ug = UIGraphics.getImageGraphics(getScreen(), null);
			ug.getGraphics().setColor(top == null ? 0x000000 : Colors.get(0));
			ug.getGraphics().fillRect(0, 0, WIDTH, HEIGHT);
			if (top != null && d.started) {
				top.paintView(ug);
			}
		}
		if (onPaint != null) {
			onPaint.run();
		}
	}

	/** Key input from the phone's keypad, handed to the top view on the framework thread. */
	public static void key(final int code, final int action) {
		EventManager.post(new Runnable() {
			public void run() {
				PrimaryViewBase top = shown().topView();
				if (top == null) {
					return;
				}
				Integer key = new Integer(code);
				if (action == 0) {
					pressedIn.put(key, top);
					top.keyDown(code);
				} else if (pressedIn.get(key) != top) {
					return;
				} else if (action == 3) {
					top.keyRepeat(code);
				} else {
					pressedIn.remove(key);
					top.keyUp(code, action == 2);
				}
			}
		});
	}
}
