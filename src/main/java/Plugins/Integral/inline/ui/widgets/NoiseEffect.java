/*
 * Widget that draws two fans of 23 lines between randomly jittered points beyond its left and
 * right edges, with colors stepping through colorAt. New random points are chosen on every paint.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class NoiseEffect extends Widget {
	private NoiseEffect(BaseCanvas canvas, int x, int y, int w, int h) {
		super(canvas, x, y, w, h);
	}
	
	public NoiseEffect(BaseCanvas parent) {
		this(parent, 0, 0, 0, 0);
	}

	public final void paintContent(Graphics g) {
		synchronized (g) {
			drawNoise(g);
		}
	}

	private void drawNoise(Graphics g) {
		Random rand = new Random();
		// Java's % keeps the sign of nextInt, so the offsets range over -41..41 and -39..39.
		int x1 = -100 + rand.nextInt() % 42;
		int y1 = 40 + rand.nextInt() % 40;
		int x2 = getInnerWidth() + 100 + rand.nextInt() % 42;
		int y2 = 50 + rand.nextInt() % 40;
		int h1 = (getInnerHeight() - y1) * (x2 - x1) / -x1 + y1;
		int h2 = (getInnerHeight() - y2) * (x2 - x1) / (x2 - getInnerWidth()) + y2;
		for (int i = 0; i < 23; i++) {
			// The color index runs from 1 when i is 0 to 99 when i is 22, because 20000/195 is
			// 102.
			g.setColor(colorAt(101 - (20000 / ((100 + (i * 100) / 23)) - 100)));
			g.drawLine(x1, y1, x2, y2 + ((i * (h1 - y2)) / (23 - i + 1)) / 23);
			g.drawLine(x2, y2, x1, y1 + ((i * (h2 - y1)) / (23 - i + 1)) / 23);
		}
	}
}
