package Plugins.Integral.inline.ui.items;

import Plugins.Integral.inline.ui.widgets.ListWidget;
import Plugins.Integral.inline.ui.widgets.Widget;

import javax.microedition.lcdui.Graphics;

// Item class: represents a widget/item for the ListWidget
public abstract class Item {

    // Get item label
    public String getLabel() { return ""; }
    // Set item label (default implementation does nothing)
    public void setLabel(String label) {}

    // Get the kind of item (returns 1)
    public static int getKind() { return 1; }

    // Paint the item on the canvas
    public void paint(Graphics g, ListWidget widget, int x, int y, int a) {}
    
    // Handle key events
    public boolean handleKey(int keyCode, Widget widget) { return false; }
    // Advance the state, return true if advanced
    public boolean advance() { return false; }
    
    // Is item focusable
    public boolean isFocusable() { return false; }
    // Is item selectable
    public boolean isSelectable() { return false; }

    /**
     * Nothing in this class reads the state; it is only stored and returned, so its meaning is set
     * by whoever calls setState.
     */
    private int state; // Item state
    // Get the item state
    public final int getState() { return state; }
    // Set the item state
    public final void setState(int i) { state = i; }
}
