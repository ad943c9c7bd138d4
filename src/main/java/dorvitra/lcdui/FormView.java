/*
 * Lays out a Form's items in one vertical column and scrolls it, keeping track of which item has
 * focus in currentIndex (-1 means none). Each item takes an optional label band of lineHeight+4
 * plus its preferred height plus 4. layoutItems, itemHeight, itemsHeightBefore and paint all apply
 * this same formula and must stay in step. Up and down keys move focus to the neighbouring item
 * when it is at least partly on screen, scrolling it into view; otherwise they scroll by 40
 * pixels. All other keys go to the focused item's handleKey, and commands go to the form's
 * listener.
 */
package dorvitra.lcdui;

final class FormView extends com.motorola.synerj.ui.PrimaryView
        implements com.motorola.synerj.ui.UIKeyboardListener, com.motorola.synerj.ui.UICommandListener
{

    public FormView(Form form)
    {
        super(com.motorola.synerj.ui.Adjuster.getDecorator(1));
        setBox(0, 0, 0, 0, com.motorola.synerj.ui.PrimaryDisplay.getWidth(), com.motorola.synerj.ui.PrimaryDisplay.getHeight(), 3);
        this.form = form;
        setKeyboardListener(this);
        setCommandListener(this);
    }

    private void scrollToItem(int i, boolean down)
    {
        currentIndex = i;
        if(!isItemVisible(i))
        {
            // Example: the item starts at 200, is 50 high, and the client area is 100 high. When
            // moving down onto an item that fits, scrollY becomes 200-100+50-1 = 149, so the item
            // ends at the bottom of the view. When moving up onto an item that fits, scrollY
            // becomes 200, so the item starts at the top. For an item taller than the screen, the
            // two cases swap.
            if(down == (itemHeight(i) < getClientHeight()))
            {
                scrollY = (itemsHeightBefore(i) - getClientHeight()) + itemHeight(i) - 1;
            } else
            {
                scrollY = itemsHeightBefore(i);
            }
        }
        repaint();
    }

    private int itemsHeightBefore(int i)
    {
        int height = 0;
        for(int j = 0; j < i; j++)
        {
            Item item = form.get(j);
            // Label band: 2 pixels above, one text line, 2 pixels below; items with no label get
            // none.
            height += item.getLabel() != null ? 2 + TextUtils.lineHeight + 2 : 0;
            height += item.getPreferredHeight() + 4;
        }

        return height;
    }

    private int itemHeight(int i)
    {
        int height = 0;
        Item item = form.get(i);
        height += item.getLabel() != null ? 2 + TextUtils.lineHeight + 2 : 0;
        height += item.getPreferredHeight() + 4;
        return height;
    }

    private boolean isItemVisible(int i)
    {
        int height = itemHeight(i);
        // An item taller than the client area never counts as fully visible, so scrollToItem
        // always moves the view to it.
        if(height > getClientHeight())
        {
            return false;
        }
        int h = itemsHeightBefore(i);
        if(h - scrollY < 0)
        {
            return false;
        }
        return h - scrollY + height <= getClientHeight();
    }

    private boolean isItemPartlyVisible(int i)
    {
        // An index outside the form counts as not visible. At the first or last item this makes up
        // or down fall back to plain 40-pixel scrolling.
        if(i < 0 || i >= form.size())
        {
            return false;
        }
        int height = itemHeight(i);
        int h = itemsHeightBefore(i);
        if(h - scrollY + height < 0)
        {
            return false;
        }
        // True when any part of the item's span overlaps the window from scrollY to scrollY plus
        // the client height.
        return h - scrollY <= getClientHeight();
    }

    public final void layoutItems()
    {
        if(form.size() == 0 || form.size() <= currentIndex)
        {
            // Focus is cleared when the form is empty or the old index no longer exists.
            currentIndex = -1;
        }
        scrollY = 0;
        contentHeight = 0;
        for(int i = 0; i < form.size(); i++)
        {
            Item item = form.get(i);
            contentHeight += item.getLabel() != null ? 2 + TextUtils.lineHeight + 2 : 0;
            contentHeight += item.getPreferredHeight() + 4;
        }

        pageIndex = 0;
        pageCount = 1;
        int visibleHeight = contentHeight - getClientHeight();
        if(visibleHeight > 0)
        {
            // one page per 40 pixels of overflow
            pageCount += visibleHeight / 40;
            // Example: a content height of 230 and a client height of 100 give an overflow of 130:
            // 130/40 is 3 with remainder 10, so pageCount is 5.
            if(visibleHeight % 40 > 0)
            {
                pageCount++;
            }
        }
        repaint();
    }

    public final void paint(com.motorola.synerj.ui.UIGraphics g)
    {
        synchronized(Display.lock)
        {
            synchronized(form)
            {
                // Scrolling is done by shifting the origin; each item then moves the origin down
                // past its own height.
                g.translate(0, -scrollY);
                for(int i = 0; i < form.size(); i++)
                {
                    Item item = form.get(i);
                    // The clip is reset to the client area on every pass, with the current
                    // translation subtracted, so the previous item's clipRect does not carry over.
                    g.setClip(getClientX() - g.getTranslateX(), getClientY() - g.getTranslateY(), getClientWidth(), getClientHeight());
                    g.setColor(0xffffff);
                    // Clears to white from this item's top downwards before drawing it.
                    g.fillRect(0, 0, 320, 320);
                    String label = item.wrappedLabel();
                    if(label != null)
                    {
                        g.setColor(0);
                        g.drawString(label, 3, 2, 20);
                        g.translate(0, 2 + TextUtils.lineHeight + 2);
                    }
                    g.translate(0, 0);
                    g.clipRect(0, 0, item.getPreferredWidth(), item.getPreferredHeight());
                    item.getPreferredWidth();
                    item.getPreferredHeight();
                    // The item draws itself clipped to its preferred size, with a flag that is
                    // true only for the focused item.
                    item.paint2(g, currentIndex == i);
                    g.translate(0, item.getPreferredHeight() + 4);
                }

            }
        }
    }

    public final void onKeyDown(int k)
    {
        synchronized(form)
        {
            if(k == -1 || k == -6)
            {
                if(k == -1)
                {
                    // If focus is -1, pressing down checks item 0, so the first down press focuses
                    // the first item.
                    if(isItemPartlyVisible(currentIndex - 1))
                    {
                        scrollToItem(currentIndex - 1, false);
                    } else
                    if(contentHeight > getClientHeight())
                    {
                        // Plain scrolling steps 40 pixels, matching the 40-pixel page size used in
                        // layoutItems; moving focus through scrollToItem does not change
                        // pageIndex.
                        scrollY -= 40;
                        if(scrollY < 0)
                        {
                            scrollY = 0;
                        }
                        pageIndex--;
                        if(pageIndex < 0)
                        {
                            pageIndex = 0;
                        }
                    }
                }
                if(k == -6)
                {
                    if(isItemPartlyVisible(currentIndex + 1))
                    {
                        scrollToItem(currentIndex + 1, true);
                    } else
                    if(contentHeight > getClientHeight())
                    {
                        scrollY += 40;
                        if(scrollY >= contentHeight - getClientHeight())
                        {
                            scrollY = (contentHeight - getClientHeight()) - 1;
                        }
                        pageIndex++;
                        if(pageIndex >= pageCount)
                        {
                            pageIndex = pageCount - 1;
                        }
                    }
                }
                repaint();
            } else
            if(currentIndex >= 0 && currentIndex < form.size())
            {
                // Every key other than -1 and -6 goes to the focused item, if one is focused.
                form.get(currentIndex).handleKey(k);
                return;
            }
        }
    }

    public final void onKeyLongPress(int k)
    {
        if(k != -102 && k != -10)
        {
            return;
        }
        synchronized(form)
        {
            if(form.display != null)
            {
                form.display.midlet.notifyBackground();
            }
        }
    }

    public final void onKeyReleased(int k)
    {
    }

    public final void onKeyRepeated(int k)
    {
    }

    public final void onKeyShortPress(int k)
    {
    }

    public final void onCommand(int action)
    {
        synchronized(form)
        {
            if(form.commandListener == null)
            {
                return;
            }
            Command c = form.findCommand(action);
            if(c == null)
            {
                return;
            }
            try
            {
                form.commandListener.commandAction(c, form);
            }
            catch(Throwable t)
            {
                // Listener exceptions are printed and not passed on.
                System.out.println((new StringBuffer()).append("commandAction(Command ").append(action).append(", Form ").append(this).append(") ").append(t).toString());
            }
            return;
        }
    }

    public final int getContentWidth()
    {
        return getClientWidth();
    }

    public final int getContentHeight()
    {
        return getClientHeight();
    }

    private Form form;
    /**
     * Index of the focused item, or -1 when no item has focus; package-private.
     */
    int currentIndex;
    private int contentHeight;
    private int scrollY;
    private int pageIndex;
    private int pageCount;
}
