/*
 * Horizontal bar whose filled width is progress out of a 0..100 range. roundToPercent stores the
 * value and repaints.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar extends Widget {
	private int progress = 0;
	private int minValue = 0;
	private int maxValue = 0;

	private ProgressBar(BaseCanvas canvas, int x, int y, int w, int h) {
		super(canvas, x, y, w, h);
		progress = 0;
		minValue = 0;
		maxValue = 100;
	}

	public ProgressBar(BaseCanvas parent) {
		this(parent, 0, 0, 0, 0);
	}

	public final void paintContent(Graphics g) {
		synchronized (g) {
			// The fill width is progress*width/(max-min). For example, a value of 50 on a 120 px
			// bar fills 60 px.
			g.fillRect(0, 0, (progress * getInnerWidth()) / (maxValue - minValue), getInnerHeight());
		}
	}

	public final void roundToPercent(int progress) {
		this.progress = progress;
		repaintArea();
	}
}
