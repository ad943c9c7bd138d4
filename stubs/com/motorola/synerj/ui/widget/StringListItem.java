/* Stand-in for the SynerJ framework's text row (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;

public class StringListItem implements ListItem {
	StringListItemAdjustments adjustments;
	private String text;

	public StringListItem(StringListItemAdjustments adjustments, String text) {
		this.adjustments = adjustments;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void paint(UIGraphics g, boolean highlighted, int w, int h) {
		g.setColor(Colors.get(highlighted ? 3 : 2));
		g.drawString(getText() == null ? "" : getText(), adjustments.textLeft, adjustments.textTop, 0);
	}

	public void registerMarquee(int x, int y, int w, int h) {
	}
}
