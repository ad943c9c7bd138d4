package Plugins.Integral.inline.ui.items;

import Plugins.Integral.inline.ui.widgets.ListWidget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// SelectionItem extends LabelItem and represents a text with an underlined selection
public final class SelectionItem extends LabelItem {
    private int selectionStart;      // Start position of selected text
    private int selectionLength;     // Length of selected text

    // Constructor: Create a SelectionItem with the given label
    public SelectionItem(String label) {
        super(label);
        this.label = label;
        selectionStart = 0;
        selectionLength = 0;
    }

    // Set the selection of the text
    public final void setSelection(int start, int length) {
        selectionStart = start;
        selectionLength = length;
    }

    // Check if this item is focusable
    public final boolean isFocusable() {
        return true;
    }

    // Paint the SelectionItem on the canvas
    public final void paint(Graphics g, ListWidget w, int x, int y, int a) {
        // The label is drawn at x + 1, so the underline adds the same 1.
        int textHeight = w.getTextHeight(); // Get text height from ListWidget

        // Draw the label text
        g.drawString(label, 1 + x, y, 0);

        // Draw the selection lines for the text
        if (selectionLength > 0) {
            Font font = g.getFont();

            // selectionStart must lie within 0..label.length(), or substringWidth throws.
            int start = font.substringWidth(label, 0, selectionStart);
            // When the selection runs past the end of the label, a 6 pixel underline is drawn
            // instead.
            int end = 6;

            if (selectionStart + selectionLength <= label.length()) {
                end = font.substringWidth(label, selectionStart, selectionLength);
            }

            // Draw a line to represent the text selection
            g.drawLine(1 + x + start, y + textHeight - 1,
                    1 + x + start + end, y + textHeight - 1);
        }
    }
}
