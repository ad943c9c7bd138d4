package Plugins.Integral.inline.ui.items;

import Plugins.Integral.inline.ui.widgets.ListWidget;
import Plugins.Integral.inline.ui.widgets.Widget;

import javax.microedition.lcdui.Graphics;

// IconItem extends LabelItem and represents an item with an icon and a label
public final class IconItem extends LabelItem {
    protected int code; // The code to identify the icon

    // Constructor: Create an IconItem with the given label and code
    public IconItem(String label, int code) {
        super(label);
        this.code = code;
    }

    // Check if this item is focusable (always true for IconItem)
    public final boolean isFocusable() {
        return true;
    }

    // Paint the IconItem on the canvas
    public final void paint(Graphics g, ListWidget w, int x, int y, int a) {
        int textHeight = w.getTextHeight(); // Get the text height
        // A negative a draws the item unfocused; zero and above count as focused.
        boolean focused = a >= 0; // Check if the item is focused

        // Set color for shading the icon
        g.setColor(w.shadedColorAt(80, focused));
        // The icon fills a textHeight square, so the label starts at x + textHeight, right after
        // it.
        w.drawFigures(g, code, x, y, textHeight, textHeight); // Draw the icon

        // Set color for shading the label
        g.setColor(w.shadedColorAt(100, focused));

        // Draw the label next to the icon
        g.drawString(label, x + textHeight, y, 0);
    }

    // Handle key events
    public final boolean handleKey(int keyCode, Widget w) {
        // If the key is "Fire" key and the code is 18, notify the canvas
        if (keyCode == -5 && code == 18) {
            // Only the fire key on an icon with code 18 reports a change; false is returned even
            // then.
            w.getCanvas().onResult(this);
        }
        return false;
    }

    // Check if this item is selectable (always true for IconItem)
    public final boolean isSelectable() {
        return true;
    }
}
