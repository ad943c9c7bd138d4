/*
 * Holds one row of a List: its text, its selection state and an image drawn at the left. For
 * EXCLUSIVE and MULTIPLE lists the image is a radio or check icon from List, and setSelected swaps
 * it to match the state. The app's own image is kept and exposed only for IMPLICIT lists. paint
 * draws the icon, if there is one, and then the text. Every accessor is synchronized on the
 * element.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Colors;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.ListItem;

import javax.microedition.lcdui.Image;

class ListElement implements ListItem {
    private String text;
    private Image img;
    private boolean selected;
    private int type;

    public ListElement(String text,Image img, int type) {
        if(text == null) throw new NullPointerException();
        this.text = text;
        this.type = type;
        if(type == List.EXCLUSIVE) {
            this.img = List.UNRADIO;
        } else if(type == List.MULTIPLE) {
            this.img = List.UNCHECKED;
        } else {
            this.img = img;
        }
    }
    public synchronized String getString() {
        return text;
    }
    public synchronized void setString(String text) {
        if(text == null) throw new NullPointerException();
        this.text = text;
    }

    public synchronized Image getImage() {
        // Rows that are not IMPLICIT hold a selection icon rather than an app image, so this
        // returns null and setImage ignores the change.
        if(type != List.IMPLICIT) return null;
        return img;
    }
    public synchronized void setImage(Image image) {
        if(type != List.IMPLICIT) return;
        img = image;
    }

    public synchronized boolean getSelected() {
        return selected;
    }
    public synchronized void setSelected(boolean selected) {
        if(this.selected == selected) return;
        this.selected = selected;
        if(selected) {
            if(type == List.EXCLUSIVE) {
                img = List.RADIO;
            }
            if(type == List.MULTIPLE) {
                img = List.CHECKED;
            }
        } else {
            if(type == List.EXCLUSIVE) {
                img = List.UNRADIO;
            }
            if(type == List.MULTIPLE) {
                img = List.UNCHECKED;
            }
        }
    }

    public synchronized void paint(UIGraphics g,boolean isCurrentItem,int w,int h) {
        if(isCurrentItem) {
               g.setColor(Colors.get(3));
        } else {
            g.setColor(Colors.get(2));
        }
        int x=2;
        // Spare height used to centre the text vertically: with h 24 and a font height of 16, dh
        // is 8 and the text is drawn at y 4.
        int dh = h - Formatter.DEFAULT_FONT_HEIGHT;

        if(img != null) {
            g.drawImage(img,1,h/2,6);
            x=19;
        }
        g.drawString(text,x,dh/2,20);
    }

    public void registerMarquee(int x,int y,int w,int h) {
    }

}
