/* Stand-in for the SynerJ framework's text content of a dialog (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Content {
	private String[] lines;
	private int[] positions;
	private Font font;

	/** positions holds an x,y pair for each line. */
	public Content(String[] lines, int[] positions, Font font) {
		this.lines = lines;
		this.positions = positions;
		this.font = font;
	}

	/** Draws the lines at their positions, offset by (x, y). */
	public void paint(Graphics g, int x, int y) {
		g.setFont(font);
		for (int i = 0; i < lines.length; i++) {
			int lx = positions != null && positions.length > 2 * i + 1 ? positions[2 * i] : 0;
			int ly = positions != null && positions.length > 2 * i + 1 ? positions[2 * i + 1] : i * font.getHeight();
			g.drawString(lines[i], x + lx, y + ly, Graphics.TOP | Graphics.LEFT);
		}
	}
}
