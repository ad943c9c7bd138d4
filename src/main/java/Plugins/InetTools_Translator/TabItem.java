package Plugins.InetTools_Translator;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import dorvitra.lcdui.List;

/**
 * <p>Description: One tab of a TabbedCanvas: its title, icon, state, the list screen it opens and
 * the text it shows</p>
 */
public final class TabItem {
    public String title;
    public int iconIndex;
    public int state;
    public List screen;
    public Content content;

    public TabItem(final TabbedCanvas canvas, final String title, final int iconIndex, final List list,
                   final int width, final int height, final int step, final int maxLines, final int margin) {
        this.title = title;
        this.iconIndex = iconIndex;
        this.screen = list;
        this.content = new Content(list, width, height, step, maxLines, margin);
    }

    /**
     * <p>Description: The list's lines, wrapped to the width, scrolled a step of lines at a time</p>
     */
    public static final class Content {
        public IconLegend legend;
        private final Vector lines = new Vector();
        private final Font font = Font.getFont(0, 0, 8);
        private final int width, height, step, margin;
        private int top = 0;

        Content(final List list, final int width, final int height, final int step, final int maxLines, final int margin) {
            this.width = width;
            this.height = height;
            this.step = step;
            this.margin = margin;
            for (int i = 0; (list != null) && (i < list.size()) && (this.lines.size() < maxLines); i++) {
                wrap(list.getString(i));
            }
        }

        private void wrap(String s) {
            while (s.length() > 0) {
                int n = s.length();
                while ((n > 1) && (this.font.substringWidth(s, 0, n) > this.width - 2 * this.margin - 8)) {
                    n--;
                }
                if ((n < s.length()) && (s.lastIndexOf(' ', n) > 0)) {
                    n = s.lastIndexOf(' ', n) + 1;
                }
                this.lines.addElement(s.substring(0, n).trim());
                s = s.substring(n);
            }
        }

        private int visibleLines() {
            return Math.max(1, this.height / this.font.getHeight());
        }

        private void scrollTo(final int line) {
            this.top = Math.max(0, Math.min(line, this.lines.size() - visibleLines()));
        }

        public final void scrollUp() {
            scrollTo(this.top - this.step);
        }

        public final void scrollDown() {
            scrollTo(this.top + this.step);
        }

        /** Key 1: the start of the text. */
        public final void onKey1() {
            scrollTo(0);
        }

        /** Key 7: the end of the text. */
        public final void onKey7() {
            scrollTo(this.lines.size());
        }

        /** Key 3: a page up. */
        public final void onKey3() {
            scrollTo(this.top - visibleLines());
        }

        /** Key 9: a page down. */
        public final void onKey9() {
            scrollTo(this.top + visibleLines());
        }

        public final void draw(final Graphics g, final int x, final int y) {
            g.setColor(255, 255, 255);
            g.fillRect(x, y, this.width, this.height);
            g.setColor(0, 0, 0);
            g.setFont(this.font);
            for (int i = 0; (i < visibleLines()) && (this.top + i < this.lines.size()); i++) {
                g.drawString((String) this.lines.elementAt(this.top + i), x + this.margin, y + i * this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
