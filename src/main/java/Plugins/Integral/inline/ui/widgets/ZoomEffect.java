/*
 * Timed widget that draws one figure image scaled about its center. After each paint, step
 * advances the frame through a cycle between fromValue and toValue and bounces the scale between
 * minScale and maxScale. Its timer tick only requests a repaint, so the animation advances once
 * per repaint.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;

import javax.microedition.lcdui.Graphics;

public final class ZoomEffect extends TimedWidget {
	private int frame;
	private int scalePercent;
	private int fromValue;
	private int toValue;
	private int minScale;
	private int maxScale;
	private int speed;

	public ZoomEffect(BaseCanvas canvas, int x, int y, int w, int h, int startFrame) {
		super(canvas, x, y, w, h);
		frame = startFrame;
		scalePercent = 100;
		setHighlighted(true);
	}
	
	public ZoomEffect(BaseCanvas parent) {
		this(parent, 0, 0, 0, 0, 0);
	}

	public final void paintContent(Graphics g) {
		synchronized (g) {
			// Centers the scaled figure. For example, a 40 px width at 80 % gives x = 20*20/100 =
			// 4 and w = 32.
			int x = (getInnerWidth() >> 1) * (100 - scalePercent) / 100;
			int y = (getInnerHeight() >> 1) * (100 - scalePercent) / 100;
			int w = getInnerWidth() * scalePercent / 100;
			int h = getInnerHeight() * scalePercent / 100;
			drawFigures(g, frame, x, y, w, h);
			step();
		}
	}

	public final void roundToPercent(int targetFrame) {
		// Values at or past the last figure index reset to frame 0.
		if (targetFrame >= figIndices.length - 1) {
			targetFrame = 0;
		}
		frame = targetFrame;
		repaintArea();
	}

	public final int getFrame() {
		return frame;
	}

	public final void animateTo(int fromValue, int toValue, int intervalMs) {
		this.fromValue = fromValue;
		this.toValue = toValue;
		frame = this.fromValue;
		// A non-positive interval sets the frame range without starting the timer.
		if (intervalMs > 0) {
			setRunning(true);
			setIntervalMs(intervalMs);
		}
	}

	public final void setScaleRange(int startScale, int minScale, int maxScale, int speed) {
		this.minScale = minScale;
		this.maxScale = maxScale;
		this.scalePercent = startScale;
		this.speed = speed;
	}

	protected final void clearColorCache() {
		repaintArea();
	}

	private void step() {
		// The frame cycles through both ends and then restarts at fromValue, for example 22, 21,
		// 20, 19, 22.
		if (fromValue != toValue) {
			if (fromValue < toValue) {
				frame++;
				if (frame > toValue) {
					frame = fromValue;
				}
			} else {
				frame--;
				if (frame < toValue) {
					frame = fromValue;
				}
			}
		}
		if (speed != 0) {
			// When the scale passes a bound it is clamped to that bound and the direction
			// reverses. A speed of 0 keeps the scale fixed.
			scalePercent += speed;
			if (scalePercent > maxScale) {
				scalePercent = maxScale;
				speed = -speed;
			} else if (scalePercent < minScale) {
				scalePercent = minScale;
				speed = -speed;
			}
		}
	}
}
