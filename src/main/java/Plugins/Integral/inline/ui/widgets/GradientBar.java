/*
 * Widget that fills its area with 24 horizontal color bands, stepping through colorAt values from
 * endColor at the top down toward startColor at the bottom, optionally with three white-edged
 * arrows on the right.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;

import javax.microedition.lcdui.Graphics;

public final class GradientBar extends Widget {
	private int startColor;
	private int endColor;
	private boolean showArrows;

	private GradientBar(BaseCanvas canvas, int x, int y, int w, int h) {
		super(canvas, x, y, w, h);
		setColorRange(0, 100);
	}

	public GradientBar(BaseCanvas canvas) {
		this(canvas, 0, 0, 0, 0);
	}

	public final void setShowArrows(boolean showArrows) {
		this.showArrows = showArrows;
	}

	public final void paintContent(Graphics g) {
		synchronized (g) {
			drawGradient(g);
		}
	}

	private void setColorRange(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	private void drawGradient(Graphics g) {
		for (int i = 0; i < 24; i++) {
			// With the default 0..100 range, band 0 uses value 100 and band 23 uses 100/24, which
			// is 4.
			g.setColor(colorAt((this.startColor + (((24 - i) * (endColor - startColor)) / 24))));
			// Band edges come from integer division of the full height, so the bands tile it
			// without gaps.
			int y1 = getInnerHeight() * i / 24;
			int y2 = (getInnerHeight() * (i + 1)) / 24;
			g.fillRect(0, y1, getInnerWidth(), y2 - y1);
		}
		if (showArrows) {
			drawArrow(g, 2);
			// Arrows are 8 px tall, placed near the top, at the middle and near the bottom.
			drawArrow(g, (getInnerHeight() >> 1) - 4);
			drawArrow(g, getInnerHeight() - 10);
		}
	}

	private void drawArrow(Graphics g, int y) {
		g.setColor(16777215);
		int x = getInnerWidth() - 2;
		g.fillTriangle(x, y, x, y + 8, x - 8, y + 4);
		g.setColor(0);
		g.fillTriangle(x - 1, y + 2, x - 1, y + 6, x - 6, y + 4);
	}
}
