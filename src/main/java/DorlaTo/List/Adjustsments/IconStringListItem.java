/*
 * Draws a list row with an optional icon to the left of its text. The text layout comes from an
 * IconStringListItemAdjustments object whose text position is already shifted past the icon. paint
 * draws the icon from that same object, then lets the base class draw the row.
 */
package DorlaTo.List.Adjustsments;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.StringListItem;

import javax.microedition.lcdui.Image;

public class IconStringListItem extends StringListItem {
    private IconStringListItemAdjustments sliaMyAdjs;
    private boolean bPaintImage;
    
    public IconStringListItem(IconStringListItemAdjustments adjustments, String s, boolean paintImage) {
         super(adjustments.getStringListItemAdjustments(), s);      
         sliaMyAdjs = adjustments;
         bPaintImage = paintImage;
    }

     public void paint(UIGraphics aUIGraphics, boolean highlighted, int w, int h) {
         // When this is false, only the icon drawing is skipped; the adjustments handed to super
         // are unchanged.
         if(bPaintImage)
         {
             if (sliaMyAdjs.imgIcon != null) {
                  // The icon is centred vertically: with h = 31 and an icon height of 16, it is
                  // drawn at iconTop + 7, because integer division drops the half pixel.
                  aUIGraphics.drawImage(sliaMyAdjs.imgIcon,
                                        sliaMyAdjs.iconLeft,
                                        sliaMyAdjs.iconTop+(h-sliaMyAdjs.imgIcon.getHeight())/2,
                                        0);
             }
         }
         super.paint(aUIGraphics, highlighted, w, h);
    }
    
    public void setPaintImage(boolean paintImage) {
           bPaintImage = paintImage;     
    }
    
    /**
     * Changes the icon in the adjustments object, so every item built with that object paints the
     * new image. A null image is ignored.
     */
    public void setPaintImage(Image iImage) {
      sliaMyAdjs.setPaintImage(iImage);
    }
}
