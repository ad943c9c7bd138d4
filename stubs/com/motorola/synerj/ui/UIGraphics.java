/* Stand-in for the SynerJ framework's graphics (the phone framework is not rebuilt): MIDP Graphics underneath. */
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIGraphics {
	private Graphics g;
	/** Where the view's client area starts; the translation a view reads is relative to it. */
	int originY;

	private UIGraphics(Graphics g) {
		this.g = g;
	}

	public static UIGraphics getImageGraphics(Image img, Object unused) {
		return new UIGraphics(img.getGraphics());
	}

	public Graphics getGraphics() {
		return g;
	}

	public void setColor(int c) {
		g.setColor(c);
	}

	public void setFont(Font f) {
		g.setFont(f);
	}

	public void drawString(String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public void drawStringOutline(String s, int x, int y, int[] colors) {
		int c = g.getColor();
		for (int i = 0; colors != null && i < colors.length; i++) {
			g.setColor(colors[i]);
			int d = i + 1;
			g.drawString(s, x - d, y, Graphics.TOP | Graphics.LEFT);
			g.drawString(s, x + d, y, Graphics.TOP | Graphics.LEFT);
			g.drawString(s, x, y - d, Graphics.TOP | Graphics.LEFT);
			g.drawString(s, x, y + d, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(c);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	/** Paints the wallpaper (a plain background here) over the clip area. */
	public void fillBackground(int x, int y) {
		int c = g.getColor();
		g.setColor(Colors.get(0));
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		g.setColor(c);
	}

	public void setDrawMode(boolean blend) {
	}

	public void translate(int x, int y) {
		g.translate(x, y);
	}

	public int getTranslateX() {
		return g.getTranslateX();
	}

	public int getTranslateY() {
		return g.getTranslateY() - originY;
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public int getClipX() {
		return g.getClipX();
	}

	public int getClipY() {
		return g.getClipY();
	}

	public int getClipWidth() {
		return g.getClipWidth();
	}

	public int getClipHeight() {
		return g.getClipHeight();
	}
}
