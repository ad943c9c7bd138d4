/*
 * Draws text in one font in a given color, and measures it.
 */
package Plugins.MiniCommander;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Text drawing with a fixed font. */
public final class FontRenderer {
	public Font font;
	/** Height of one line of text. */
	public int height;

	public FontRenderer(Font font) {
		this.font = font;
		height = font.getHeight();
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	/**
	 * Draws the text with its top left corner, or the given anchor, at x, y.
	 *
	 * @param anchor MIDP anchor, 0 for top left
	 * @param color 0xRRGGBB color of the text
	 */
	public void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
