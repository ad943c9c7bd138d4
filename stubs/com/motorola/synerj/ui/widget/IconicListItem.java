/* Stand-in for the SynerJ framework's row with an icon and text content (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;

import javax.microedition.lcdui.Image;

public class IconicListItem implements ListItem {
	private IconicListItemAdjustments adjustments;
	private Image icon;
	private Content content;

	public IconicListItem(IconicListItemAdjustments adjustments, Image icon, Content content) {
		this.adjustments = adjustments;
		this.icon = icon;
		this.content = content;
	}

	/** The icon at the left, centred in the row, and the content beside it. */
	public void paint(UIGraphics g, boolean highlighted, int w, int h) {
		if (icon != null) {
			g.drawImage(icon, 2, (h - icon.getHeight()) / 2, 0);
		}
		g.setColor(Colors.get(highlighted ? 3 : 2));
		content.paint(g.getGraphics(), adjustments.iconWidth + 6, 3);
	}

	public void registerMarquee(int x, int y, int w, int h) {
	}
}
