package Plugins.Integral.inline.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.items.LabelItem;

/**
 * Form that shows a text wrapped into lines in the list.
 */
public final class WrappedTextForm extends InputFormCanvas {

	/** The item text. */
	private String text;

	/**
	 * Constructor
	 * @param parent The parent Form.
	 * @param title The item title.
	 * @param txt The text to show.
	 */
	public WrappedTextForm(BaseCanvas parent, String title, String txt)
	{
		// The second label is empty, so only the first key leaves the form.
		super(parent, title, AppContext.getString(1281), "");
		System.out.println("ListFormCanvas created");
		text = txt;
		wrapText(text);
	}

	/**
	 * Wrap the text between the words.
	 * @param txt The text to wrap.
	 */
	private void wrapText(String txt)
	{
		Vector lines = new Vector();
		int width = itemList.getInnerWidth();
		// Before layout the width is 0 and nothing is wrapped; sizeChanged wraps again later.
		if (width==0) return;
		Font font = itemList.getFont();
		char[] values = new char[txt.length()];
		txt.getChars(0, txt.length(), values, 0);
		int start = 0;
		int pos = 0;
		int lastSpace = 0;
		// Iterate through the characters until the width exceeds the max
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == ' '  || values[i] == '/' || values[i] == '\n')
			{
				// Width from the line start up to, but not including, this separator; pos always
				// equals i here.
				int widestLine = font.charsWidth(values,start, pos-start);
				if (widestLine > width)
				{
					// Break at the previous separator
					String widest = new String(values,start,lastSpace-start).trim();
					lines.addElement(new LabelItem(widest));
					start = lastSpace;
				}
				lastSpace = pos;
			}
			// A newline ends the line whatever its width.
			if (values[i] == '\n')
			{
				// Break at the newline
				String leftText = new String(values,start, pos-start).trim();
				lines.addElement(new LabelItem(leftText));
				lastSpace = pos;
				start = pos;
			}
			pos++;
		}
		// If there is string left, add it in with a label
		if (start < values.length)
		{
			// Break at the last separator if the words left are wider than the list
			if (lastSpace > start && font.charsWidth(values, start, values.length-start) > width)
			{
				lines.addElement(new LabelItem(new String(values,start,lastSpace-start).trim()));
				start = lastSpace;
			}
			// Characters left
			String leftText = new String(values,start,values.length-start);
			leftText = leftText.trim();
			if (leftText.length() > 0) lines.addElement(new LabelItem(leftText));
		}
		itemList.setItems(lines);
	}

	protected final void sizeChanged(int width, int height)
	{
		// Layout runs first so the list's inner width matches the new size before wrapping.
		super.sizeChanged(width, height);
		// Need to re-wrap the lines
		wrapText(text);
	}
}
