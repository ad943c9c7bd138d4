/*
 * Measures and lays out text using the device's default font. wrap first splits the input on
 * newlines, trims each part and collapses runs of spaces, dropping parts that end up empty. It
 * then passes each part repeatedly to wrapLine, which emits the longest prefix that fits, breaking
 * at the last space or inside a word when there is none. truncate shortens a single line with
 * "...". lineHeight, the font height, sets the row spacing in every view.
 */
package dorvitra.lcdui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

final class TextUtils
{

    /**
     * Returns s whole if it fits maxWidth, else cuts s so it plus "..." fits maxWidth; always
     * keeps at least one character, so the result can be wider than maxWidth.
     */
    public static String truncate(String s, int maxWidth)
    {
        int sw;
        if(font.stringWidth(s) <= maxWidth)
        {
            return s;
        }
        for(int i = 1; i <= s.length(); i++)
        {
            sw = font.stringWidth(s.substring(0, i));
            if(sw <= maxWidth - font.stringWidth("..."))
            {
                continue;
            }
            if(i == 1)
            {
                return (new StringBuffer()).append(s.substring(0, 1)).append("...").toString();
            } else
            {
                return (new StringBuffer()).append(s.substring(0, i - 1)).append("...").toString();
            }
        }

        return s;
    }

    public static Vector wrap(String s, int lineWidth)
    {
        Vector lines = new Vector();
        for(Enumeration e = splitLines(s).elements(); e.hasMoreElements();)
        {
            s = (String)e.nextElement();
            while((s = wrapLine(s, lineWidth, lines)) != null) ;
        }

        return lines;
    }

    private static Vector splitLines(String s)
    {
        Vector lines = new Vector();
        int i;
        for(; (i = s.indexOf("\n")) != -1; s = s.substring(i + 1))
        {
            String line;
            // Empty parts, including those between consecutive newlines, are skipped, so blank
            // lines never appear in the result.
            if(i != 0 && (line = collapseSpaces(s.substring(0, i))) != null && line.length() > 0)
            {
                lines.addElement(line);
            }
        }

        if((s = collapseSpaces(s)) != null && s.length() > 0)
        {
            lines.addElement(s);
        }
        return lines;
    }

    // Trims the string and reduces every run of spaces to a single space
    private static String collapseSpaces(String s)
    {
        if(s == null)
        {
            return null;
        }
        s = s.trim();
        if(s.length() == 0)
        {
            return null;
        }
        char space = " ".charAt(0);
        StringBuffer b = new StringBuffer(s);
        // state holds the index of the first space in the current run, or -1 outside a run. At the
        // next non-space character the extra spaces are deleted. For example, "a   b" becomes "a
        // b".
        int state = -1;
        for(int i = 0; i < b.length(); i++)
        {
            if(state == -1)
            {
                if(b.charAt(i) == space)
                {
                    state = i;
                }
                continue;
            }
            if(b.charAt(i) != space)
            {
                b = b.delete(state + 1, i);
                i = state + 1;
                state = -1;
            }
        }

        // Only ' ' counts as a space; tabs and other whitespace inside the text are left as they
        // are.
        return b.toString();
    }

    // Adds the first line that fits into width to result and returns the rest, or null when done
    private static String wrapLine(String s, int width, Vector result)
    {
        for(int i = 1; i <= s.length(); i++)
        {
            if(font.stringWidth(s.substring(0, i)) <= width)
            {
                continue;
            }
            if(i == 1)
            {
                // A single character wider than the line is emitted by itself so the loop always
                // moves forward.
                result.addElement(s.substring(0, 1));
                return s.substring(1);
            }
            String ts = s.substring(0, i - 1);
            if(ts.indexOf(" ") == -1)
            {
                result.addElement(ts);
                // A word with no space is broken where it overflows; if the character at the break
                // is a space, it is dropped.
                return s.substring(s.charAt(i - 1) == ' ' ? i : i - 1);
            }
            int spaceIndex = ts.lastIndexOf(" ".charAt(0));
            result.addElement(ts.substring(0, spaceIndex));
            // Breaks at the last space that fits and drops that space. For example, if "hello wor"
            // fits but "hello worl" does not, "hello" is added and "world" is returned.
            return s.substring(spaceIndex + 1);
        }

        // An empty remainder adds nothing.
        if(s.length() != 0)
        {
            result.addElement(s);
        }
        return null;
    }

    public static final int lineHeight;
    private static final Font font = Font.getDefaultFont();

    static
    {
        lineHeight = font.getHeight();
    }
}
