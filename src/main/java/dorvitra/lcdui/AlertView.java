/*
 * Shows an Alert as a full-screen view that scrolls: an optional image is centred at the top and
 * the wrapped text sits below it. setText wraps the text and then calls layoutContent, which works
 * out the total content height and the page count for the scrollbar. paint draws everything
 * shifted up by scrollY. Releasing or repeating keys -1 and -6 moves scrollY by one line and moves
 * the slider. Commands are looked up through the alert and passed to its listener. paint locks
 * Display.lock and then the alert, while the key and command handlers lock only the alert.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class AlertView extends com.motorola.synerj.ui.PrimaryView
        implements com.motorola.synerj.ui.UICommandListener, com.motorola.synerj.ui.UIKeyboardListener
{

    public AlertView(Alert alert)
    {
        super(com.motorola.synerj.ui.Adjuster.getDecorator(2));
        setBox(0, 0, 0, 0, com.motorola.synerj.ui.PrimaryDisplay.getWidth(), com.motorola.synerj.ui.PrimaryDisplay.getHeight(), 3);
        lines = new Vector();
        this.alert = alert;
        setKeyboardListener(this);
        setCommandListener(this);
    }

    public final void setText(String text)
    {
        lines.removeAllElements();
        if(text != null)
        {
            // Text longer than 30 characters is drawn left-aligned at x 3; shorter text is
            // centred. If text is null this flag keeps its previous value.
            longText = text.length() > 30;
            // The width is reduced by 6 to leave a 3-pixel margin on each side, matching the x 3
            // used when drawing.
            lines = TextUtils.wrap(text, getClientWidth() - 6);
        }
        // Layout is redone so the height and page count match the new lines.
        layoutContent(alert.image);
    }

    public final void layoutContent(Image image)
    {
        scrollY = 0;
        contentHeight = 0;
        if(image != null)
        {
            // Adds 8 pixels of padding around the image: paint draws the image at y 4 and starts
            // the text at image height plus 8.
            contentHeight += 8;
            contentHeight += image.getHeight();
        }
        contentHeight += lines.size() * TextUtils.lineHeight;
        if(lines.size() > 0)
        {
            // Adds 3 pixels of bottom padding, only when there is at least one line.
            contentHeight += 3;
        }
        pageIndex = 0;
        pageCount = 1;
        if(contentHeight > getClientHeight())
        {
            // One page per line of overflow, rounded up. For example, with a content height of
            // 150, a client height of 100 and a line height of 16, the overflow is 50: 50/16 is 3
            // with remainder 2, so pageCount is 1+3+1 = 5.
            pageCount += (contentHeight - getClientHeight()) / TextUtils.lineHeight;
            if((contentHeight - getClientHeight()) % TextUtils.lineHeight > 0)
            {
                pageCount++;
            }
        }
        // The scrollbar gets one slider position per page, and each page is one scroll step in
        // onKeyReleased.
        getScrollbar().setScrollbarDims(pageCount, 1);
        getScrollbar().setSliderPos(pageIndex);
    }

    public final void paint(com.motorola.synerj.ui.UIGraphics g)
    {
        synchronized(Display.lock)
        {
            synchronized(alert)
            {
                int y = 0;
                if(alert.image != null)
                {
                    y += alert.image.getHeight() + 8;
                    // The image is drawn only while its lower edge is still below the scroll
                    // offset, so it is skipped once it has scrolled fully out of view.
                    if(y > scrollY)
                    {
                        g.drawImage(alert.image, getClientWidth() / 2, 4 - scrollY, 17);
                    }
                }
                g.setColor(Colors.get(2));
                for(Enumeration e = lines.elements(); e.hasMoreElements();)
                {
                    String text = (String)e.nextElement();
                    // Left-aligned text uses x 3 with anchor 20; short text uses the centre x with
                    // anchor 17, the same anchor as the image.
                    if(longText)
                    {
                        g.drawString(text, 3, y - scrollY, 20);
                    } else
                    {
                        g.drawString(text, getClientWidth() / 2, y - scrollY, 17);
                    }
                    y += TextUtils.lineHeight;
                }

            }
        }
    }

    public final void onKeyDown(int k)
    {
    }

    public final void onKeyLongPress(int k)
    {
        // Only long presses of keys -102 and -10 react: they tell the midlet to go to the
        // background, provided the alert is attached to a display.
        if(k != -102 && k != -10)
        {
            return;
        }
        synchronized(alert)
        {
            if(alert.display != null)
            {
                alert.display.midlet.notifyBackground();
            }
        }
    }

    public final void onKeyReleased(int k)
    {
        if(k != -1 && k != -6)
        {
            return;
        }
        synchronized(alert)
        {
            // Scrolling happens only when the content is taller than the client area; otherwise
            // the key does nothing.
            if(contentHeight > getClientHeight())
            {
                if(k == -1)
                {
                    scrollY -= TextUtils.lineHeight;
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
                if(k == -6)
                {
                    scrollY += TextUtils.lineHeight;
                    if(scrollY >= contentHeight - getClientHeight())
                    {
                        // Caps scrollY at one less than the overflow. For example, with an
                        // overflow of 50, scrollY stops at 49.
                        scrollY = (contentHeight - getClientHeight()) - 1;
                    }
                    // pageIndex moves one step per key and is clamped separately from scrollY, so
                    // the slider stays within 0 to pageCount-1.
                    pageIndex++;
                    if(pageIndex >= pageCount)
                    {
                        pageIndex = pageCount - 1;
                    }
                }
                getScrollbar().setSliderPos(pageIndex);
                repaint();
            }
        }
    }

    public final void onKeyRepeated(int k)
    {
        // Repeats are handled like releases, so holding a scroll key keeps scrolling.
        onKeyReleased(k);
    }

    public final void onKeyShortPress(int k)
    {
    }

    public final void onCommand(int action)
    {
        synchronized(alert)
        {
            if(alert.commandListener == null)
            {
                return;
            }
            // The platform action number is mapped to an alert Command; actions with no matching
            // command are ignored.
            Command c = alert.findCommand(action);
            if(c == null)
            {
                return;
            }
            try
            {
                alert.commandListener.commandAction(c, alert);
            }
            catch(Throwable t)
            {
                // Exceptions thrown by the listener are caught and printed so they do not escape
                // into the UI event dispatch.
                System.out.println((new StringBuffer()).append("commandAction(Command ").append(action).append(", Alert ").append(this).append(") ").append(t).toString());
            }
            return;
        }
    }

    private Alert alert;
    /**
     * Wrapped text lines, rebuilt by setText; each one is drawn TextUtils.lineHeight below the
     * previous one.
     */
    private Vector lines;
    private boolean longText;
    private int contentHeight;
    /**
     * Vertical scroll offset in pixels, kept between 0 and one less than the overflow.
     */
    private int scrollY;
    private int pageIndex;
    private int pageCount;
}
