package Plugins.Integral.inline.ui.layout;

import Plugins.Integral.inline.system.DebugLog;

import java.util.Vector;

// Layout manager for widget display
public final class LayoutContainer extends Vector {
    private boolean laidOut; // Check if the layout is already arranged

    // Add a new layout group to the container
    public final LayoutGroup addGroup(int mode) {
        LayoutGroup group = new LayoutGroup(mode);
        addElement(group);
        return group;
    }

    // Layout the groups within the specified dimensions
    public final void layout(int width, int height) {
        int w = width;
        int h = height;
        int x = 0;
        int y = 0;

        // Placement of groups in container
        for (int i = 0; i < size(); i++) {
            LayoutGroup group = (LayoutGroup)elementAt(i);

            if (group != null) {
                // If there is not enough free space - stop placement
                if (w == 0 && h == 0) {
                    DebugLog.log("Can't layout, no more free space");
                    break;
                }

                group.place(x, y, w, h);

                // Shrinking the free place depending on the
                // quantity of filled space and it's orientation
                if (group.isVertical()) {
                    // A group uses its size plus a 1 pixel gap. Mode 3 groups push later groups
                    // down, while mode 4 groups only shrink the space left.
                    int pof = group.getContentHeight() + 1;
                    h -= pof;

                    if (group.getMode() == 3) {
                        y += pof;
                    }
                }

                if (group.isHorizontal()) {
                    // Mode 1 groups push later groups right, while mode 2 groups only shrink the
                    // space; mode 5 shrinks both sides and moves neither.
                    int pof = group.getContentWidth() + 1;
                    w -= pof;

                    if (group.getMode() == 1) {
                        x += pof;
                    }
                }
            }
        }

        // Set even when placement stopped early.
        laidOut = true;
    }

    // Check if the layout is already arranged
    public final boolean isLaidOut() {
        return laidOut;
    }
}
