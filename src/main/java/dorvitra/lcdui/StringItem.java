package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class	StringItem	extends Item {
	
	int			appearanceMode;
	String		text;

	/**
	 * Wrapped lines of text, rebuilt by every setText.
	 */
	Vector		lines	=	new Vector();

	/**
	 * Creates a new string item, given its label and string contents. The appearanceMode is
	 * set to PLAIN. 
	 * @param label the item's label
	 * @param text the string contents of the StringItem
	 */
	public StringItem(String label, String text) {
		this(label, text, 0);
	}

	/**
	 * Creates a new StringItem, given its label, string contents and appearanceMode.
	 * @param label the item's label
	 * @param text the string contents of the StringItem
	 * @param appearanceMode the item's appearance mode
	 * @throws IllegalArgumentException - if appearanceMode is not 0, 1 or 2 (PLAIN, HYPERLINK, BUTTON).
	 */
	public StringItem(String label, String text, int appearanceMode) {
		// 0, 1 and 2 are the only accepted modes.
		if (appearanceMode != 0 && appearanceMode != 1 && appearanceMode != 2)
			throw new IllegalArgumentException();
		this.label			=	label;
		this.appearanceMode	=	appearanceMode;
		// Wraps the text at once so preferredHeight is right from the start.
		setText(text);
	}
	
	final void paint2(UIGraphics g, boolean focused) {
		g.setColor(Colors.get(2));
		int	y	=	0;
		for (int idx = 0; idx < lines.size(); idx++) {
			// low two layout bits: 3 centres the lines, 2 aligns them right
			if ((layout & 3) == 3)
				g.drawString((String)lines.elementAt(idx), displayWidth/2, 0 + y, Graphics.TOP | Graphics.HCENTER);
			else if ((layout & 3) == 2)
				g.drawString((String)lines.elementAt(idx), displayWidth - 3, 0 + y, Graphics.TOP | Graphics.RIGHT);
			else
				g.drawString((String)lines.elementAt(idx), 3, 0 + y, Graphics.TOP | Graphics.LEFT);
			// Each line advances one lineHeight, which matches the preferredHeight set in setText.
			y += TextUtils.lineHeight;
		}
	}
	
	/**
	 * Sets the string contents of this StringItem. Any previous value is replaced.
	 * @param text the String to set, or null to remove the contents
	 */
	public synchronized void setText(String text) {
		this.text	=	text;
		lines.removeAllElements();
		if (text != null)
				lines	=	TextUtils.wrap(text, displayWidth - 3 - 3);
		// Null text leaves no lines, so the height becomes 0.
		preferredHeight	=	lines.size() * TextUtils.lineHeight;
		repaint();
	}
	
	/**
	 * Gets a reference to the string contents of the StringItem.
	 * @return reference to the String, or null if there is no text
	 */
	public synchronized String getText() {
		return text;
	}
	
	/**
	 * Gets the appearanceMode of the StringItem.
	 * @return the StringItem's appearance mode
	 */
	public synchronized int getAppearanceMode() {
		return appearanceMode;
	}
	
	public void setFont(Font font) {
		System.out.println("StringItem.setFont not supported on Motorola");
	}

	public Font getFont() {
		return Font.getDefaultFont();
	}

}
