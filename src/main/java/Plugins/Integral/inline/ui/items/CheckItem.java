package Plugins.Integral.inline.ui.items;

import Plugins.Integral.inline.ui.widgets.ListWidget;
import Plugins.Integral.inline.ui.widgets.Widget;

import javax.microedition.lcdui.Graphics;

// Check item class, responsible for multi-state checkbox fields
public class CheckItem extends LabelItem {
    protected int frame = 0; // Current frame of the checkbox
    protected boolean highlighted = false; // Check if the checkbox is highlighted
    protected boolean selected = false; // Check if the checkbox is selected
    protected int frameCount; // Total number of frames for checkbox states

    // Constructor
    public CheckItem(String label, int frameCount) {
        super(label);
        this.frameCount = frameCount;
    }

    // Check if the item is focusable
    public final boolean isFocusable() {
        return true;
    }

    // Paint the checkbox on the canvas
    public final void paint(Graphics g, ListWidget w, int x, int y, int a) {
        int textHeight = w.getTextHeight(); // Get text height from ListWidget
        // Box inset is a quarter and box size half of the text height; with textHeight 16 the box
        // is 8 pixels wide at (x + 4, y + 4).
        int offset = textHeight >> 2;
        int cbSize = textHeight >> 1;
        boolean focused = a >= 0;

        // Set color and draw checkbox frame
        g.setColor(w.shadedColorAt(90, focused));
        g.drawRect(x + offset, y + offset, cbSize, cbSize);

        // Set color and draw the check mark
        g.setColor(w.shadedColorAt(70, focused));

        // Frame 1 fills the box inside its border, frame 2 fills only a strip offset wide, about
        // its left half; other frames leave it empty.
        if (frame == 1) {
            g.fillRect(x + offset + 1, y + offset + 1, cbSize - 1, cbSize - 1);
        } else if (frame == 2) {
            g.fillRect(x + offset + 1, y + offset + 1, offset, cbSize - 1);
        }

        // If the item is highlighted, draw a highlight rectangle around the checkbox
        if (highlighted) {
            // The highlight frame sits 2 pixels outside the box on every side.
            g.drawRect(x + offset - 2, y + offset - 2, cbSize + 4, cbSize + 4);
        }
        // If the item is selected, draw the selected icon
        if (selected) {
            g.setColor(w.shadedColorAt(100, focused));
            // The selected mark is a triangle in the top right of the cell, before the label, with
            // a line drawn across it.
            g.fillTriangle(x + cbSize - 2, y + 1, x + textHeight - 3, y + 1, x + textHeight - 3, y + cbSize);
            g.setColor(w.shadedColorAt(0, focused));
            g.drawLine(x + cbSize - 3, y + 1, x + textHeight - 3, y + cbSize + 1);
        }

        // Draw the text label next to the checkbox
        g.setColor(w.shadedColorAt(100, focused));
        Widget.drawScrolledText(w, g, label, x + textHeight, y,
                0, textHeight, a);

    }

    // Advance to the next frame
    public boolean advance() {
        // Frames cycle through 0..frameCount inclusive, so there are frameCount + 1 states; always
        // reports that it advanced.
        frame++;

        if (frame > frameCount) {
            frame = 0;
        }

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    /// Accessors to set/get the checkbox frame and select/deselect the item ///
    ////////////////////////////////////////////////////////////////////////////

    // Set the current frame of the checkbox
    public final void setFrame(int frame) {
        this.frame = frame;
    }

    // Get the current frame of the checkbox
    public final int getFrame() {
        return frame;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void toggleSelected() {
        selected = !selected;
    }
}
