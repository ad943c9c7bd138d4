/*
 * Stand-in for the SynerJ framework's text editor (the phone framework is not rebuilt). Keys with
 * a character code type that character, back deletes the last one; select or the left soft key
 * accepts (command -4), the right soft key cancels (command -2) and gives back the text it was
 * opened with. The editor closes itself first.
 */
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UIGraphics;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CharEditorDialog extends PrimaryViewBase {
	private StringBuffer text = new StringBuffer();
	private String editTitle = "", kept = "";
	private int constraints, maxSize = 1274;
	private boolean password;

	public CharEditorDialog() {
		super(Adjuster.getDecorator(1));
	}

	public void setConstraints(int c) {
		constraints = c & 0xFFFF;
	}

	public void setIsPassword(boolean b) {
		password = b;
	}

	public boolean getIsPassword() {
		return password;
	}

	public void setMaxSize(int n) {
		maxSize = n;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setTitle(String s) {
		editTitle = s == null ? "" : s;
	}

	public void setText(String s) {
		text = new StringBuffer(kept = s == null ? "" : s);
	}

	public String getText() {
		return text.toString();
	}

	public void paint(UIGraphics g) {
		Graphics gr = g.getGraphics();
		gr.setFont(Font.getDefaultFont());
		g.setColor(Colors.get(2));
		g.drawString(editTitle, 4, 4, 0);
		g.setColor(Colors.get(1));
		g.drawRect(2, 24, getWidth() - 5, Font.getDefaultFont().getHeight() + 6);
		g.setColor(Colors.get(2));
		String s = getText();
		if (password) {
			s = "********************************".substring(0, Math.min(32, s.length()));
		}
		g.drawString(s + "|", 6, 27, 0);
		g.drawString("OK", 3, getHeight() - 3, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Cancel", getWidth() - 3, getHeight() - 3, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private boolean accepts(char c) {
		switch (constraints) {
		case 2:
			return c >= '0' && c <= '9' || c == '-';
		case 3:
			return c >= '0' && c <= '9' || c == '+' || c == '*' || c == '#';
		case 5:
			return c >= '0' && c <= '9' || c == '-' || c == '.';
		default:
			return true;
		}
	}

	private void close(int command) {
		if (command == -2) {
			text = new StringBuffer(kept);
		}
		kept = getText();
		PrimaryDisplay d = PrimaryDisplay.getCurrent();
		if (d != null && d.topView() == this) {
			d.popView(this);
		}
		if (getCommandListener() != null) {
			getCommandListener().onCommand(command);
		}
	}

	protected boolean frameworkKey(int key) {
		if (key == KEY_SELECT || key == KEY_SOFT_LEFT) {
			close(-4);
		} else if (key == KEY_SOFT_RIGHT) {
			close(-2);
		} else if (key == KEY_BACK) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
		} else if (key >= 32 && text.length() < maxSize && accepts((char) key)) {
			text.append((char) key);
		} else {
			return false;
		}
		repaint();
		return true;
	}
}
