/* Stand-in for the SynerJ framework's list row (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public interface ListItem {
	/** Paints the row in row-local coordinates. */
	void paint(UIGraphics g, boolean highlighted, int w, int h);

	void registerMarquee(int x, int y, int w, int h);
}
