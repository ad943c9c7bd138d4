/* Stand-in for the SynerJ framework's notice dialog (the phone framework is not rebuilt): a box with a title, a text and soft keys. */
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;

public class NoticeDialog extends PrimaryView {
	private Content content;

	public NoticeDialog(int bgColor, int timeoutMs, boolean zoom) {
		super(Adjuster.getDecorator(1));
	}

	public void setContent(Content c) {
		content = c;
		repaint();
	}

	public void paint(UIGraphics g) {
		g.setColor(Colors.get(0));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Colors.get(2));
		if (content != null) {
			content.paint(g.getGraphics(), 0, 10);
		}
	}
}
