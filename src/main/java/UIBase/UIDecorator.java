/*
 * Decorates views so that they fill the screen with no chrome. decorate draws nothing, and the
 * skin images, softkeys, scrollbar and title are all null. The minimum and maximum sizes both
 * equal the display size. Only setBox is passed on, to the platform decorator taken from Adjuster.
 */
package UIBase;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

public final class UIDecorator
        implements PrimaryViewDecorator {

      /**
       * The platform decorator that setBox delegates to. It is fetched once, in the constructor.
       */
      private PrimaryViewDecorator uiPrimaryViewDecorator;

      public UIDecorator() {
            uiPrimaryViewDecorator = Adjuster.getDecorator(0);
      }

      public final void decorate(final UIGraphics uigraphics, final PrimaryView uiview) {
      }

      public final SkinImages getSkinImages() {
            return null;
      }

      public final int getMaxViewWidth() {
            return PrimaryDisplay.getWidth();
      }

      public final int getMaxViewHeight() {
            return PrimaryDisplay.getHeight();
      }

      /**
       * Minimum and maximum sizes are equal, so a decorated view is held to exactly the screen
       * size.
       */
      public final int getMinViewWidth() {
            return PrimaryDisplay.getWidth();
      }

      public final int getMinViewHeight() {
            return PrimaryDisplay.getHeight();
      }

      public final void setBox(final PrimaryView uiview, final int xPosition, final int yPosition) {
            uiPrimaryViewDecorator.setBox(uiview, xPosition, yPosition);
      }

      public final Softkeys createSoftkeys(final PrimaryView uiview) {
            return null;
      }

      public final Scrollbar createScrollbar(final PrimaryView uiview) {
            return null;
      }

      public final Title createTitle(final PrimaryView uiview) {
            return null;
      }

      public final int getUISDialogType() {
            return 0;
      }
}
