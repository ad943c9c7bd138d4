/*
 * Gives a full-screen view base that tracks whether it is started and whether it is backgrounded.
 * start pushes the view onto DisplayListener and then calls the subclass's launch. stop and
 * stopWithoutCatch pop the view and call hide. stop also reports the stop to PluginLoader. The
 * started flag guards each step, so repeated calls have no effect.
 */
package UIBase;

import DorlaTo.DisplayListener;
import DorlaTo.Plugin.PluginLoader;
import DorlaTo.Stable.PrimariView_Stable;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

public abstract class UIBase_2 extends PrimariView_Stable
        implements UIInterface, UIKeyboardListener, UICommandListener {

      private boolean bIAmStarted;
      private boolean bIAmBackground;

      /**
       * Sizes the view to the whole PrimaryDisplay and registers itself for key and command
       * events, which reach the abstract handlers below.
       */
      public UIBase_2(final PrimaryViewDecorator front_decor) {
            super(front_decor);
            setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
            setKeyboardListener(this);
            setCommandListener(this);
      }

      public UIBase_2() {
            this(new UIDecorator());
      }

      public final boolean getIsStopped() {
            return !bIAmStarted;
      }

      public final void setMyBackgroundMode(boolean b) {
            bIAmBackground = b;
      }

      public final boolean getIsBackgrounded() {
            return bIAmBackground;
      }

      public final boolean getIsOnTop() {
            return
                    DisplayListener.topView() != null && DisplayListener.topView().equals(this);
      }

      /**
       * The flag is set before launch, so launch already sees getIsStopped() as false.
       */
      public final void start() {
            if (!bIAmStarted) {
                  DisplayListener.pushView(this);
                  bIAmStarted = true;
                  launch();
            }
      }

      /**
       * Runs the pop and hide through stopWithoutCatch first, then notifies PluginLoader. Nothing
       * happens if the view is not started.
       */
      public final void stop() {
            if (bIAmStarted) {
                  stopWithoutCatch();
                  PluginLoader.catchStopPlugin(this);
            }
      }

      /**
       * The flag is cleared before hide, so hide sees the view as stopped.
       */
      public final void stopWithoutCatch() {
            if (bIAmStarted) {
                  DisplayListener.popView(this);
                  bIAmStarted = false;
                  hide();
            }
      }

      /**
       * Stops the view without the PluginLoader notification, then lets the subclass release its
       * resources.
       */
      public final void destroyPlugin() {
            stopWithoutCatch();
            destroy();
      }

      public abstract void launch();

      public abstract void hide();

      public abstract void destroy();

      public abstract void gainFocus(PrimaryDisplay primarydisplay);

      public abstract void loseFocus(PrimaryDisplay primarydisplay);

      public void idleStart() {
      }

      public void idleStop(boolean flag) {
      }

      public abstract void destroyed(PrimaryDisplay primarydisplay);

      public abstract void paint(UIGraphics uigraphics);

      public abstract void onKeyDown(int i);

      public abstract void onKeyReleased(int i);

      public abstract void onKeyRepeated(int i);

      public abstract void onKeyLongPress(int i);

      public abstract void onKeyShortPress(int i);

      public abstract void onCommand(int i);
}
