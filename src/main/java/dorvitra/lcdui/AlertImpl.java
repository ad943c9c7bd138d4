/*
 * Shows an Alert's optional image and its wrapped text in a scrollable platform view, and passes
 * keys and commands back to the owning Alert. setStringImpl wraps the text into lines and then
 * calls setImageImpl. setImageImpl works out the total content height and the number of scrollbar
 * steps; paint and onKeyReleased both read that height and the pixel offset. Scrolling moves
 * offset by one font line and sb_offset by one scrollbar step together. paint locks Display.DLock
 * and then the parent Alert, while the key and command handlers lock only the parent.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

class AlertImpl extends PrimaryView implements UICommandListener,UIKeyboardListener
{
    /**
     * Total content height in pixels: the image block, the text lines and the text padding.
     */
    private int height;
    /**
     * Pixels of content scrolled off the top, subtracted from every draw position in paint.
     */
    private int offset;

    private final int IMAGE_V_PADDING = 4;
    private final int STRING_H_PADDING = 3;

    private Vector strings;
    private boolean alignLeft;
    private Alert parent;
    /**
     * Number of scrollbar positions: one, plus one per font line of overflow rounded up.
     */
    private int sb_height;
    /**
     * Slider position, moved in step with offset.
     */
    private int sb_offset;


    public AlertImpl(Alert parent)
    {
        super(Adjuster.getDecorator(2));
        setBox(0, 0, 0, 0,PrimaryDisplay.getWidth(),PrimaryDisplay.getHeight(),3);
        strings = new Vector();
        this.parent = parent;        
        setKeyboardListener(this);
        setCommandListener(this);        
    }

    public void setStringImpl(String str)
    {
        // Clearing first means a null string leaves no lines, so only the image is laid out.
        strings.removeAllElements();
        if (str != null)
        {
            // Text longer than 30 characters is drawn left-aligned; shorter text is centred.
            alignLeft = (str.length() > 30);
            // The wrap width leaves STRING_H_PADDING free on both sides.
            strings = Formatter.formatString(str, getClientWidth() - (2 * STRING_H_PADDING));
        }

        // Height and scrollbar depend on the line count, so they are recomputed here with the
        // Alert's current image.
        setImageImpl(parent.image_);
    }

    public void setImageImpl(Image img)
    {
        // Any layout change scrolls back to the top.
        offset = 0;
        height = 0;
        if (img != null)
        {
            height = IMAGE_V_PADDING + img.getHeight() + IMAGE_V_PADDING;
        }
        height += strings.size() * Formatter.DEFAULT_FONT_HEIGHT;
        if (strings.size() > 0)
        {
            // Padding goes below the text only when there is at least one line.
            height += STRING_H_PADDING;
        }

        sb_offset = 0;
        sb_height = 1;
        if (height > getClientHeight())
        {
            // Example: client height 100, content 150 and font height 16 give an overflow of 50;
            // 50/16 adds 3, the remainder 2 adds 1, so sb_height is 5.
            sb_height += (height - getClientHeight()) / Formatter.DEFAULT_FONT_HEIGHT;
            if ((height - getClientHeight()) % Formatter.DEFAULT_FONT_HEIGHT > 0)
            {
                sb_height++;
            }
        }
        getScrollbar().setScrollbarDims(sb_height, 1);
        getScrollbar().setSliderPos(sb_offset);

    }

    public void paint(UIGraphics g)
    {
        synchronized (Display.DLock)
        {
            synchronized (parent)
            {
                // h starts below the image block, so the text is always laid out under the image.
                int h = 0;
                if (parent.image_ != null)
                {
                    // Draw Image
                    h = IMAGE_V_PADDING + parent.image_.getHeight() + IMAGE_V_PADDING;
                    // The image is skipped once its whole block has scrolled past the top.
                    if (h > offset)
                    {
                        g.drawImage(parent.image_,getClientWidth()/2,IMAGE_V_PADDING-offset,17);
                    }
                }
                
                g.setColor(Colors.get(2));

                // Draw Popup Content
                Enumeration e = strings.elements();
                while (e.hasMoreElements())
                {
                    if (alignLeft)
                    {
                        g.drawString((String)e.nextElement(), STRING_H_PADDING,
                                h - offset,20);
                    }
                    else
                    {
                        g.drawString((String)e.nextElement(),
                                (getClientWidth() / 2), h - offset,17);
                    }
                    h += Formatter.DEFAULT_FONT_HEIGHT;
                }
            }
        }
    }

    public void onKeyDown(int code)
    {

    }

    public void onKeyLongPress(int code)
    {
        if ((code==-102)){
            synchronized (parent)
            {
                if (this.parent.owner_ != null)
                    parent.owner_.midlet.notifyBackground();                
            }
        }
        
    }

    public void onKeyReleased(int code)
    {
        if ((code== -1) || (code== -6))
        {
            synchronized (parent)
            {
                // Keys scroll only when the content is taller than the client area; otherwise
                // nothing is repainted.
                if (height > getClientHeight())
                {
                    if (code==-1)
                    {
                        offset -= Formatter.DEFAULT_FONT_HEIGHT;
                        if (offset < 0) offset = 0;
                        sb_offset--;
                        if (sb_offset < 0) sb_offset = 0;
                    }
                    if (code==-6)
                    {
                        offset += Formatter.DEFAULT_FONT_HEIGHT;
                        // Keeps offset strictly below the overflow, so it cannot scroll past the
                        // end of the content.
                        if (offset >= height - getClientHeight()) offset = height - getClientHeight() - 1;
                        sb_offset++;
                        if (sb_offset >= sb_height) sb_offset = sb_height - 1;
                    }
                    getScrollbar().setSliderPos(sb_offset);

                    repaint();
                }
            }
        }
    }

    public void onKeyRepeated(int code)
    {
        // A held key scrolls again on each repeat, one line per step.
        this.onKeyReleased(code);
    }

    public void onKeyShortPress(int code)
    {

    }

    public void onCommand(int id)
    {
        synchronized (parent)
        {
            // A missing listener or an unknown command id is ignored.
            if (parent.listener_ == null)
                return;

            Command c=parent.getCommandById(id);

            if (c==null)
                return;
            // Errors from the application's listener are printed rather than passed back into the
            // platform callback.
            try
            {
                parent.listener_.commandAction(c, parent);
            }
            catch (Throwable e)
            {
                System.out.println("commandAction(Command " + id + ", Alert " + this + ") " + e);
                e.printStackTrace();
            }
        }
    }



}
