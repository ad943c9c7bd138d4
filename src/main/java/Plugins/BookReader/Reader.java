package Plugins.BookReader;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import Modules.StringConverter;
import dorvitra.lcdui.Canvas;

/**
 * Shows a book page by page from its saved position; the position is kept in the book's
 * "<id>.pos" setting.
 */
public final class Reader extends Canvas {
    /**
     * Reading options; rawText shows the bytes as they are, without the replacement table.
     */
    public static final class Settings {
        public boolean rawText;
    }

    public final Settings settings = new Settings();
    private final Font font = Font.getDefaultFont();
    private String idText;
    private String file;
    private int from, to, pos, pageEnd;
    private Vector lines = new Vector();
    private final Vector pageStarts = new Vector();

    public final void open(String id) {
        idText = id;
        file = BookReaderMidlet.getSetting(id + ".file");
        from = getIntSetting(id + ".from");
        to = getIntSetting(id + ".to");
        pageStarts.removeAllElements();
        setTitle(BookReaderMidlet.getSetting(id + ".label"));
        showPage(getIntSetting(id + ".pos"));
    }

    private static int getIntSetting(String key) {
        String value = BookReaderMidlet.getSetting(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Lays out the text from the byte position until the screen is full.
     */
    private void showPage(int newPos) {
        pos = Math.max(from, Math.min(newPos, to));
        BookReaderMidlet.setIntSetting(idText + ".pos", pos);
        byte[] buf = new byte[2048];
        int read = FileBrowser.readFile(file, buf, pos, 0, Math.min(buf.length, to - pos));
        lines = new Vector();
        int rows = getHeight() / font.getHeight();
        int width = getWidth() - 4;
        int i = 0;
        StringBuffer line = new StringBuffer();
        int lineStart = 0;
        while (i < read && lines.size() < rows) {
            char c = StringConverter.byte2Char(buf[i]);
            if (c == '\n' || font.stringWidth(line.toString() + c) > width) {
                int cut = line.toString().lastIndexOf(' ');
                if (c != '\n' && cut > 0) {
                    i = lineStart + cut + 1;
                    line.setLength(cut);
                } else if (c == '\n') {
                    i++;
                }
                lines.addElement(line.toString());
                line.setLength(0);
                lineStart = i;
                continue;
            }
            if (c != '\r') {
                line.append(c);
            }
            i++;
        }
        if (lines.size() < rows && line.length() > 0) {
            lines.addElement(line.toString());
            lineStart = i;
        }
        pageEnd = pos + Math.max(lineStart, 0);
        repaint();
    }

    public final void nextPage() {
        if (pageEnd > pos && pageEnd < to) {
            pageStarts.addElement(new Integer(pos));
            showPage(pageEnd);
        }
    }

    public final void previousPage() {
        if (!pageStarts.isEmpty()) {
            int start = ((Integer) pageStarts.lastElement()).intValue();
            pageStarts.removeElementAt(pageStarts.size() - 1);
            showPage(start);
        } else {
            showPage(pos - (pageEnd - pos));
        }
    }

    public final int getPosition() {
        return pos;
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 2, i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == RIGHT || action == DOWN || action == FIRE) {
            nextPage();
        } else if (action == LEFT || action == UP) {
            previousPage();
        }
    }
}
