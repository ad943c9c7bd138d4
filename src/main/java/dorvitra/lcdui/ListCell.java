/*
 * A row in the platform list widget that holds text and an icon; the type fixes how the icon
 * behaves. Types 1 and 2 show List's mark icons and swap them when setSelected changes: the top
 * variants mean selected, the bottom variants mean unselected. Type 3 keeps a caller-supplied
 * image that getImage and setImage expose. Other types draw the constructor's image, but getImage
 * returns null for them and setImage does not change it. Methods that read or change state are
 * synchronized on the cell.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.ListItem;

import javax.microedition.lcdui.Image;

final class ListCell implements ListItem
{
    private int type;
    private Image image;
    public String text;
    public boolean selected;

    public ListCell(String t, Image image, int ltype)
    {
        if(t == null)
        {
            // Text may never be null; both the constructor and setText throw instead.
            throw new NullPointerException();
        } else
        {
            text = t;
            type = ltype;
            // Type 1 starts with iconBottomRight and type 2 with iconBottomLeft, the unselected
            // icons; any other type keeps the image that was passed in.
            this.image = type != 1 ? type != 2 ? image : List.iconBottomLeft : List.iconBottomRight;
            return;
        }
    }

    public final synchronized void setText(String t)
    {
        if(t == null)
        {
            throw new NullPointerException();
        } else
        {
            text = t;
            return;
        }
    }

    public final synchronized Image getImage()
    {
        if(type != 3)
        {
            return null;
        } else
        {
            return image;
        }
    }

    public final synchronized void setImage(Image image_)
    {
        if(type != 3)
        {
            return;
        } else
        {
            image = image_;
            return;
        }
    }

    public final synchronized void setSelected(boolean s)
    {
        // Setting the same state again returns early, leaving the icon untouched.
        if(selected == s)
        {
            return;
        }
        selected = s;
        if(s)
        {
            if(type == 1)
            {
                image = List.iconTopRight;
            }
            if(type == 2)
            {
                image = List.iconTopLeft;
                return;
            }
        } else
        {
            if(type == 1)
            {
                image = List.iconBottomRight;
            }
            if(type == 2)
            {
                image = List.iconBottomLeft;
                return;
            }
        }
    }

    public final synchronized void paint(UIGraphics g, boolean highlighted, int w, int h)
    {
        g.setColor(Colors.get(highlighted ? 3 : 2));
        // Half of the space left over after one text line is used as the top offset, which centres
        // the text vertically. For example, h 24 and a line height of 16 give y 4.
        int freeHeight = h - TextUtils.lineHeight;
        int textX = 2;
        if(image != null)
        {
            g.drawImage(image, 1, h / 2, 6);
            // With an icon drawn at x 1, the text moves to x 19 so it clears the icon.
            textX = 20 - 1;
        }
        g.drawString(text, textX, freeHeight / 2, 20);
    }

    public final void registerMarquee(int a, int b, int c, int d)
    {
    }
}
