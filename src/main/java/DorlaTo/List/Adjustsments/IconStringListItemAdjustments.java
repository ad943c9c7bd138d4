/*
 * Holds the layout for an icon row: a copy of the platform's default string-item adjustments with
 * the text moved right by the icon width plus a 2-pixel gap, and the icon's own left, top and
 * image. The icon can be swapped later, and textLeft and width are then rebalanced by the
 * difference in icon width.
 */
package DorlaTo.List.Adjustsments;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;

import javax.microedition.lcdui.Image;

public class IconStringListItemAdjustments {
     private StringListItemAdjustments sliaAdjs;
     public int iconLeft; 
     public int iconTop;
     //Image
     public Image imgIcon;
       
     public IconStringListItemAdjustments(Image iImage) {
         // Needs a non-null image. Example: a default textLeft of 4 and a 16-pixel icon give
         // textLeft 22 and iconLeft 4. width stays at the default value.
         StringListItemAdjustments sliaTmp=Adjuster.getStringListItemAdjustments();
         sliaAdjs = new StringListItemAdjustments();
         sliaAdjs.textLeft = sliaTmp.textLeft + 2 + iImage.getWidth() ;
         sliaAdjs.textTop = sliaTmp.textTop;
         sliaAdjs.width = sliaTmp.width;

         iconLeft = sliaAdjs.textLeft - 2 - iImage.getWidth();
         iconTop = sliaAdjs.textTop;
         imgIcon = iImage;
     }

     public StringListItemAdjustments getStringListItemAdjustments() {
         return sliaAdjs;
     }

     public void setPaintImage(Image iImage) {
         // Swapping a 16-pixel icon for a 20-pixel one adds 4 to textLeft and subtracts 4 from
         // width. A null image leaves everything unchanged.
         if(iImage == null)
             return;
         sliaAdjs.textLeft += -imgIcon.getWidth() + iImage.getWidth() ;
         sliaAdjs.width += imgIcon.getWidth() - iImage.getWidth();

         // This keeps iconLeft at the default textLeft, so the gap between icon and text stays
         // 2 pixels.
         iconLeft = sliaAdjs.textLeft - 2 - iImage.getWidth();
         imgIcon = iImage;
     }
     
     public static IconStringListItemAdjustments getAdjustments(Image iImage) {
         return new IconStringListItemAdjustments(iImage);
    }
     
    
}
