/*
 * Text measurement and line wrapping helpers based on the default font. cutString shortens text to
 * one line ending in an ellipsis. formatString splits text at newlines with catchNewLines, which
 * also normalises spaces through removeSpaces. It then wraps each piece by calling cutAndAdd
 * repeatedly until no remainder is left.
 */
package dorvitra.lcdui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

class Formatter 
{
    /**
     * FormImpl uses this height for every label row.
     */
    public final static int DEFAULT_FONT_HEIGHT = Font
			.getDefaultFont().getHeight();

    private final static Font font = Font.getDefaultFont();
	
	public static String cutString(String source, int width)
	{
		// A string that fits the whole width is returned as it is.
		if (font.stringWidth(source) <= width)
			return source;
		// Reserves room for the ellipsis first. When not even one character fits in the remaining
		// width, the first character plus "..." is still returned.
		width -= font.stringWidth("...");
		for (int i = 1; i <= source.length(); i ++)
		{
			if (font.stringWidth(source.substring(0, i)) > width)
			{
				if (i  == 1)
					return source.substring(0, 1) + "...";
				else
					return source.substring(0, i - 1) + "...";
			}
		} 
		// Reached only when the whole string fits in the width minus the ellipsis.
		return source;
	}

	   

    /**
     * Формирует из строки вектор строк, ограниченных по ширине заданной
     * 
     * @param source
     *            - строка источник
     * @param width
     *            - максимальная ширина выходной строки (пикселей)
     * 
     * @return <code>Vector</code> - вектор строк, ширина которых не
     *         превышает заданную
     */
    public static Vector formatString(String source, int width) {
	String temp;
	Vector result = new Vector();
	Vector newlines = catchNewLines(source);

	for (Enumeration e2 = newlines.elements(); e2.hasMoreElements();) {
	    temp = (String) e2.nextElement();
	    while (temp != null) {
		// cutAndAdd returns null once the last piece of the line has been added, which ends the
		// loop.
		temp = cutAndAdd(temp, width, result);
	    }

	}
	return result;
    }

    public static Vector catchNewLines(String source) {
	Vector newlines = new Vector();
	String temp = "";
	int i = -1;

	// Leading newlines are skipped, and pieces that become null after removeSpaces are dropped, so
	// blank lines vanish.
	while ((i = source.indexOf("\n")) != -1) {
	    if (i == 0) {
		source = source.substring(i + 1);
		continue;
	    } else {
		temp = source.substring(0, i);
		source = source.substring(i + 1);
	    }
	    temp = removeSpaces(temp);
	    if (temp != null && temp.length() > 0) {
		newlines.addElement(temp);
	    }
	}
	source = removeSpaces(source);
	if (source != null && source.length() > 0) {
	    newlines.addElement(source);
	}
	return newlines;
    }

    /**
     * Trims both ends and collapses each run of spaces to one; other whitespace inside the text is
     * left as it is. Empty or all-space input gives null. Example: "a   b" sets start to 1,
     * reaches 'b' at 4, deletes indexes 2 to 3, and gives "a b".
     */
    public static String removeSpaces(String source) {
	final String space = " ";
	if (source == null) {
	    return null;
	}
	source = source.trim();
	if (source.length() == 0) {
	    return null;
	}
	StringBuffer buffer = new StringBuffer(source);
	int start = -1;

	for (int i = 0; i < buffer.length(); i++) {
	    if (start == -1) {
		if (buffer.charAt(i) == space.charAt(0)) {
		    start = i;
		}
	    } else {
		if (buffer.charAt(i) != space.charAt(0)) {
		    buffer = buffer.delete(start + 1, i);
		    // Restarts at the character after the kept space; the loop's increment then moves on
		    // to the next character.
		    i = start + 1;
		    start = -1;
		} else {
		    continue;
		}
	    }
	}
	return buffer.toString();
    }

    /**
     * Adds one line that fits the width to result and returns the remainder, or null when nothing
     * is left. A line breaks at the last space of the fitting prefix, and that space is dropped.
     * Without a space it breaks hard. If even one character is too wide, that single character is
     * emitted so the caller's loop still advances. Example: "ab cd" with room for four characters
     * adds "ab" and returns "cd".
     */
    public static String cutAndAdd(String source, int width, Vector result) {
	for (int i = 1; i <= source.length(); i++) {
	    if (font.stringWidth(source.substring(0, i)) > width) {
		if (i == 1) {
		    result.addElement(source.substring(0, 1));
		    return source.substring(1);
		} else {
		    String temp = source.substring(0, i - 1);
		    if (temp.indexOf(" ") == -1) {
			result.addElement(temp);
			return source.substring(source.charAt(i - 1) == ' ' ? i : i - 1);
		    } else {
			int offset = temp.lastIndexOf(" ".charAt(0));
			result.addElement(temp.substring(0, offset));
			return source.substring(offset + 1);
		    }
		}
	    }
	}
	// An empty string adds no line.
	if (source.length() != 0) {
	    result.addElement(source);
	}
	return null;
    }
}
