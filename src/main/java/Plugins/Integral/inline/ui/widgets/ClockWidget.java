/*
 * Clock widget that TimedWidget refreshes on a repeating timer, every 30 s or every second when
 * seconds are shown. Each tick calls clearColorCache, which rebuilds the zero-padded HH:MM[:SS]
 * string and requests a repaint. paintContent then draws that string in one of two ways: as
 * centered text in mode 1, or in mode 2 as scaled figure images (digit figures 7..16 and colon
 * figure 17) spread across the padded width.
 */
package Plugins.Integral.inline.ui.widgets;

import Plugins.Integral.inline.ui.BaseCanvas;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public final class ClockWidget extends TimedWidget {
	private int mode;
	private boolean showSeconds;
	private int padding;
	private String timeText;
	private int barPercent;

	private ClockWidget(BaseCanvas canvas, int x, int y, int w, int h) {
		super(canvas, x, y, w, h);
		setShowSeconds(false);
		// Mode 1 selects plain text drawing.
		roundToPercent(1);
		setHighlighted(true);
		clearColorCache();
	}
	
	public ClockWidget(BaseCanvas parent) {
		this(parent, 0, 0, 0, 0);
	}

	/**
	 * Builds the time string from the current calendar, padding single digits, for example 9:05
	 * becomes "09:05".
	 */
	public final void clearColorCache() {
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		String hourStr = Integer.toString(hours);
		if (hourStr.length() == 1) {
			hourStr = "0" + hourStr;
		}
		String minStr = Integer.toString(minutes);
		if (minStr.length() == 1) {
			minStr = "0" + minStr;
		}
		timeText = hourStr + ":" + minStr;
		if (showSeconds) {
			String secStr = Integer.toString(calendar.get(Calendar.SECOND));
			if (secStr.length() == 1) {
				secStr = "0" + secStr;
			}
			timeText = timeText + ":" + secStr;
		}
		repaintArea();
	}

	public final void paintContent(Graphics g) {
		synchronized (g) {
			if (mode == 1) {
				drawText(g);
			} else if (mode == 2) {
				drawDigits(g);
			}
		}
	}

	private void drawText(Graphics g) {
		g.drawString(timeText, getInnerWidth() >> 1, 0, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawDigits(Graphics g) {
		int extra = 0;
		if (showSeconds) {
			extra = 5;
		}
		// Padding is removed on both sides.
		int width = getInnerWidth() - (padding << 1);

		// widths are kept in 1/16 pixel units
		int nominalFigureWidth = 16 * width / (9 + extra);
		// The width is split into 9 units for HH:MM, which is four digits of 2 units plus a colon
		// of 1. Seconds add two digits and a colon, giving 14 units. For example, a width of 90
		// gives 160/16 = 10 px per colon and 20 px per digit, so 4*20+10 = 90.
		int figureWidth = nominalFigureWidth << 1;
		int figureHeight = getInnerHeight();
		int y = 0;
		// A positive barPercent fixes the figure height as a share of the width, capped at the
		// inner height.
		if (barPercent > 0) {
			figureHeight = width * barPercent / 100;
			if (figureHeight > getInnerHeight()) {
				figureHeight = getInnerHeight();
			}
			// Subtraction binds tighter than >>, so this centers the figures vertically.
			y = getInnerHeight() - figureHeight >> 1;
		}
		int x = 0;
		for (int i = 0; i < timeText.length(); i++) {
			char ch = timeText.charAt(i);
			if (ch >= '0' && ch <= '9') {
				drawFigures(g, 7 + (ch - 48), padding + (x >> 4), y, figureWidth >> 4, figureHeight);
				x += figureWidth;
			} else if (ch == ':') {
				drawFigures(g, 17, padding + (x >> 4), y, nominalFigureWidth >> 4, figureHeight);
				x += nominalFigureWidth;
			}
		}
	}

	public final void roundToPercent(int mode) {
		this.mode = mode;
	}

	public final void setPadding(int padding) {
		this.padding = padding;
	}

	public final void setBarPercent(int barPercent) {
		this.barPercent = barPercent;
	}

	public final void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;
		// Refreshes every 30 s by default, or every 1 s when seconds are shown.
		int interval = 30000;
		if (this.showSeconds) {
			interval = 1000;
		}
		setRunning(true);
		setIntervalMs(interval);
	}

	protected final int measureHeight() {
		int h = getTextHeight();
		// Digit mode reports no text height.
		if (mode == 2) {
			h = 0;
		}
		return h;
	}
}
