/*
 * Full-screen platform view that draws a Form's items as a vertical stack and handles selection
 * and scrolling. Each item occupies an optional label row (padding plus the default font height),
 * then its preferred height, then bottom padding. getItemOffest, getItemHeight, recalc and paint
 * all repeat this sum, so they must change together. offset is the scroll position in pixels,
 * subtracted in paint. The up and down keys select the neighbouring item when it is visible and
 * otherwise scroll by SCROLL_SPEED. Other keys go to the selected item, and command ids are
 * resolved through the Form and passed to its listener.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

class FormImpl extends PrimaryView implements UIKeyboardListener, UICommandListener {
    final int TITLE_PADDING_TOP = 2;
    final int TITLE_PADDING_BOTTOM = 2;
    final int TITLE_PADDING_LEFT = 3;
    final int TITLE_PADDING_RIGHT = 3;
    final int ITEM_PADDING_TOP = 0;
    final int ITEM_PADDING_BOTTOM = 4;

    /**
     * Pixels moved per scroll step; recalc also divides by it to count scrollbar steps.
     */
    final int SCROLL_SPEED = 40;

    private Form parent;

    /**
     * -1 after recalc means nothing is selected, so the first down key selects item 0 if it is
     * visible.
     */
    int currentItemIndex;
    private int offset;
    private int height;
    /**
     * Scrollbar step index and step count; onKeyDown keeps sb_offset within 0 to sb_height - 1.
     */
    private int sb_offset;
    private int sb_height;


    public FormImpl(final Form parent) {
        super(Adjuster.getDecorator(2));
        // The view's box covers the whole display.
        this.setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
        this.parent = parent;
        setKeyboardListener(this);
        setCommandListener(this);
    }



    /**
     * Scrolls only when the item is not fully visible. Going down with an item shorter than the
     * client area, or going up with an item taller than it, puts the item's bottom on the view's
     * bottom edge; otherwise the item's top goes to the top. Example: client height 100, item at
     * 150 with height 40, going down gives offset 150 - 100 + 40 - 1 = 89.
     */
    private void selectItem(final int index, final boolean isDirectionDown) {
        currentItemIndex = index;
        
        /* don't do any extra calculations if item is entirely visible */
        if (!isFullVisible(index)) {
            if (isDirectionDown == (getItemHeight(index) < getClientHeight())) {
                offset = getItemOffest(index) - getClientHeight() + getItemHeight(index) - 1;
            } else {
                offset = getItemOffest(index);
            }
        }

        this.repaint();
    }

    /**
     * Sums the full blocks of all items before index, so index 0 gives 0.
     */
    private int getItemOffest(final int index) {
        int h = 0;
        int block;
        Item item;

        for (int i = 0; i < index; i++) {
            item = (Item) (parent.get(i));

            block = 0;

            if (item.getLabel() != null) {
                block += TITLE_PADDING_TOP + Formatter.DEFAULT_FONT_HEIGHT + TITLE_PADDING_BOTTOM;
            }
            block += 0 + item.getPreferredHeight();

            h += block + ITEM_PADDING_BOTTOM;
        }
        return h;
    }

    private int getItemHeight(final int index) {
        int h = 0;
        final Item item = (Item) (parent.get(index));

        if (item.getLabel() != null) {
            h += TITLE_PADDING_TOP + Formatter.DEFAULT_FONT_HEIGHT + TITLE_PADDING_BOTTOM;
        }
        h += 0 + item.getPreferredHeight();
        return (h + ITEM_PADDING_BOTTOM);
    }

    /**
     * True only when the item fits in the client height and both its top and bottom lie inside the
     * window from offset to offset plus the client height.
     */
    private boolean isFullVisible(final int index) {
        final int h = getItemHeight(index);
        int o;
        if (h > getClientHeight()) {
            return false;
        }
        o = getItemOffest(index) - offset;
        if (o < 0) {
            return false;
        }
        o += h;
        if (o > getClientHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Checks for partial visibility. Out-of-range indexes give false, which turns a key press at
     * either end of the list into a scroll instead of a selection. Touching an edge counts as
     * visible.
     */
    private boolean isVisible(final int index) {
        if (index < 0 || index >= parent.size()) {
            return false;
        }

        final int h = getItemHeight(index);
        int o;
        o = getItemOffest(index) - offset + h;
        if (o < 0) {
            return false;
        }
        o = getItemOffest(index) - offset;
        if (o > getClientHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Resets selection and scroll, then totals the content height. sb_height is 1 plus the
     * overflow divided by SCROLL_SPEED, rounded up. Example: height 250 and client height 160 give
     * an overflow of 90, so sb_height = 1 + 2 + 1 = 4.
     */
    public void recalc() {
        int block;
        currentItemIndex = -1;
        this.offset = 0;
        height = 0;

        for (int i = 0; i < parent.size(); i++) {
            final Item item = parent.get(i);

            block = 0;

            if (item.getLabel() != null) {
                block += TITLE_PADDING_TOP + Formatter.DEFAULT_FONT_HEIGHT + TITLE_PADDING_BOTTOM;
            }
            block += 0 + item.getPreferredHeight();

            height += block + ITEM_PADDING_BOTTOM;
        }

        sb_offset = 0;
        int h = height - getClientHeight();
        sb_height = 1;
        if (h > 0) {
            sb_height += h / SCROLL_SPEED;
            if (h % SCROLL_SPEED > 0) {
                sb_height += 1;
            }
        }

        this.repaint();
    }
    
    /**
     * Takes DLock before the form's monitor, matching the order used by Display and Displayable.
     * Translations add up from item to item, so the clip is re-expressed in the current
     * coordinates for each item.
     */
    public void paint(final UIGraphics g) {
        synchronized (Display.DLock) {
            synchronized (parent) {
                g.translate(0, -offset);

                for (int i = 0; i < parent.size(); i++) {
                    final Item item = parent.get(i);

                    /* clip to the client area at the current translation */
                    g.setClip(-g.getTranslateX(), -g.getTranslateY(),
                            getClientWidth(), getClientHeight());

                    // After drawing the label, translation moves down one label row, matching the
                    // row height in getItemHeight.
                    String buffer = item.getTruncatedLabel();
                    if (buffer != null) {
                        g.setColor(0);
                        g.drawString(buffer, TITLE_PADDING_LEFT, TITLE_PADDING_TOP, 20);
                        g.translate(0, 2 + Formatter.DEFAULT_FONT_HEIGHT + 2);
                    }

					g.translate(0, 0);
                    /* clip to the item area */
                    g.clipRect(0, 0, item.getPreferredWidth(), item.getPreferredHeight());
                    // The last argument is true only for the selected item.
                    item.paint(g, item.getPreferredWidth(), item.getPreferredHeight(), currentItemIndex == i);
                    // Moves down past the item and its bottom padding, so each item's total
                    // advance equals getItemHeight.
                    g.translate(0, item.getPreferredHeight() + ITEM_PADDING_BOTTOM);
                }
            }
        }
    }

    public void onKeyDown(final int keyCode) {
        synchronized(parent) {
            /* keys other than up (-1) and down (-6) go to the current item */
            if (keyCode != -1 && keyCode != -6) {
                if (currentItemIndex >= 0 && currentItemIndex < parent.size()) {
                    parent.get(currentItemIndex).keyItemCare(keyCode);
                }
                return;
            }

            if (keyCode == -1) {
                if (isVisible(currentItemIndex - 1)) {
                    /* [key up] previous item is visible */
                    selectItem(currentItemIndex - 1, false);
                } else {
                    /* [key up] previous item is not visible, scroll */
                    if (height > this.getClientHeight()) {
                        // Scrolling up stops at offset 0.
                        offset -= SCROLL_SPEED;
                        /* verify range */
                        if (offset < 0) {
                            offset = 0;
                        }
                        sb_offset--;
                        if (sb_offset < 0) {
                            sb_offset = 0;
                        }
                    }
                }
            }
            if (keyCode == -6) {
                if (isVisible(currentItemIndex + 1)) {
                    /* [key down] next item is visible */
                    selectItem(currentItemIndex + 1, true);
                } else {
                    /* [key down] next item is not visible, scroll */
                    if (height > this.getClientHeight()) {
                        offset += SCROLL_SPEED;
                        /* verify range */
                        if (offset >= height - this.getClientHeight()) {
                            offset = height - this.getClientHeight() - 1;
                        }
                        sb_offset++;
                        if (sb_offset >= sb_height) {
                            sb_offset = sb_height - 1;
                        }
                    }
                }
            }

            this.repaint();
        }
    }

    public void onKeyShortPress(int keyCode) {
    }

	public void onKeyLongPress(int keyCode) {
        // A long press of this key asks the owning MIDlet to move to the background. It is ignored
        // when the form is not current, because owner_ is null after detachDisplay.
        if (keyCode == -102) {
            synchronized(parent) {
                if (parent.owner_ != null) {
                    parent.owner_.midlet.notifyBackground();
                }
            }
        }
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {    
    }


    
    /**
     * commandId is the id that Displayable.addCommand assigned. Listener exceptions are caught and
     * printed, so they never reach the platform's dispatch.
     */
    public void onCommand(int commandId) {
        synchronized(parent) {
            if (parent.listener_ == null)  {
                return;
            }
            Command command = parent.getCommandById(commandId);
            if(command == null) {
                return;
            }
            try {
                parent.listener_.commandAction(command, parent);
            } catch (Throwable t){ /* Catch Corelet exception */
                System.out.println("commandAction(Command " + commandId + ", Form " + this + ") " + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Public wrappers that return the view's client area size.
     */
    public int getClientWidthImpl() {
        return getClientWidth();
    }

    public int getClientHeightImpl() {
        return getClientHeight();
    }
}
