package Plugins.Integral.inline.ui.layout;

import Plugins.Integral.inline.ui.widgets.Widget;

import java.util.Vector;

// Helper class that holds widgets for the layout manager
public final class LayoutGroup extends Vector {
    //	Modes
    private int mode;

    public LayoutGroup(int mode) {
        this.mode = mode;
    }

    // Add an widget to the layout group
    public final void addItem(Widget widget) {
        addElement(widget);
    }

    // Add a widget to the layout group with fixed size
    public final void addPlaced(Widget widget, int w, int h) {
        addItem(widget);
        widget.setFixedSize(w, h);
    }

    private void measure(int w, int h) {
        contentWidth = 0;
        contentHeight = 0;

        // Defining width and height of layout group:
        // cycle through widgets and find out, which is wider and
        // higher
        if (isVertical()) {
            // A vertical group spans the full width and is as high as its highest visible widget;
            // a horizontal group spans the full height and is as wide as its widest one. Null and
            // hidden widgets are skipped.
            contentWidth = w;
        } else {
            for (int i = 0; i < size(); i++) {
                Widget widget = (Widget)elementAt(i);

                if (widget != null && widget.isVisible()) {
                    int ww = widget.getPreferredWidth();

                    if (ww > contentWidth) {
                        contentWidth = ww;
                    }
                }
            }
        }

        if (isHorizontal()) {
            contentHeight = h;
        } else {
            for (int i = 0; i < size(); i++) {
                Widget widget = (Widget)elementAt(i);

                if (widget != null && widget.isVisible()) {
                    int wh = widget.getPreferredHeight();

                    if (wh > contentHeight) {
                        contentHeight = wh;
                    }
                }
            }
        }
    }

    // Place the layout group within the specified rectangle
    protected final void place(int x, int y, int w, int h) {
        // Defining width and height of layout group:
        // mode 5 takes the whole rectangle, other modes measure the widgets
        if (mode == 5) {
            contentWidth = w;
            contentHeight = h;
        } else {
            measure(w, h);
        }

        // Defining location for widgets:
        // depending on layout group mode set placement in container
        if (mode == 1) {
            left = x;
        } else {
            left = x + w - contentWidth;
        }

        left = x;

        // Only mode 3 sits at the top; the others sit at the bottom, e.g. y 0, h 100 and height 20
        // give top 80.
        if (mode == 3) {
            top = y;
        } else {
            top = y + h - contentHeight;
        }

        // Share the group width among its widgets
        if (isVertical()) {
            // Only modes 3, 4 and 5 give their widgets bounds here; modes 1 and 2 only measure.
            distributeSpace();
        }
    }

    //	Returns true if group placed in horizontal or multi placed mode
    protected final boolean isHorizontal() {
        return mode == 1 || mode == 2 ||
               mode == 5;
    }

    //	Returns true if group placed in vertical or multi placed mode
    protected final boolean isVertical() {
        return mode == 3 || mode == 4 ||
               mode == 5;
    }

    //	Returns group minimal width
    protected final int getContentWidth() {
        return contentWidth;
    }

    //	Returns group minimal height
    protected final int getContentHeight() {
        return contentHeight;
    }

    //	Returns group mode
    protected final int getMode() {
        return mode;
    }

    private void distributeSpace() {
        int activeElements = 0;
        int freeSpace = 0;
        // Fixed widths are taken out of the group width, and the rest is shared equally among the
        // visible widgets without a fixed width.
        int ww, max = contentWidth;

        // Counts number of widgets in group, that have relative widths
        // and free space, subtracting fixed widths in group
        for (int i = 0; i < size(); i++) {
            Widget widget = (Widget)elementAt(i);

            if (widget != null && widget.isVisible()) {
                if ((ww = widget.getFixedWidth()) > 0) {
                    max -= ww;
                } else {
                    activeElements++;
                }
            }
        }

        // Avoids dividing by zero when every visible widget has a fixed width.
        if (activeElements == 0) {
            activeElements = 1;
        }

        // Widths are computed in fixed point, scaled by 1000
        int av = 1000 * max / activeElements;
        // Example: width 100, one fixed widget of 40 and two others gives max 60 and av 30000, so
        // each of the two gets 30 pixels.
        int dx = 0;
        int prevRoundError = 0;

        // Place visible widgets left to right, carrying the rounding error
        for (int i = 0; i < size(); i++) {
            Widget widget = (Widget)elementAt(i);

            if (widget != null && widget.isVisible()) {
                int realWidth;

                if ((realWidth = 1000 * widget.getFixedWidth()) == 0) {
                    realWidth = av;
                } else if (i > 0) {
                    // Fixed widgets after the first get one extra pixel.
                    realWidth += 1000;
                }

                // Keep the last widget within the group width
                if (i == size() - 1 && left + dx / 1000 + prevRoundError + realWidth / 1000 -
                        prevRoundError > contentWidth) {
                    // The last widget gives back a pixel if it would reach past the group width.
                    realWidth -= 1000;
                }

                widget.setBounds(left + dx / 1000 + prevRoundError, top,
                                 realWidth / 1000 - prevRoundError,
                                 contentHeight);

                int prevDx = dx;
                dx += realWidth;
                // Becomes 1 unless the fractions of dx and this width add up to more than a whole
                // pixel.
                prevRoundError = prevDx % 1000 + realWidth % 1000 > 1000 ? 0 : 1;
            }
        }
    }

    private int top;
    private int left;
    private int contentHeight;
    private int contentWidth;
}
