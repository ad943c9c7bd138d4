/*
 * Sets out the lifecycle contract that UIBase_2 and UIListBase implement: starting and stopping,
 * state queries, plugin destruction, and display focus and idle callbacks.
 */
package UIBase;

import com.motorola.synerj.ui.PrimaryDisplay;

public interface UIInterface {
      public void start();

      public void stop();

      public void stopWithoutCatch();

      public boolean getIsStopped();

      public boolean getIsBackgrounded();

      public void setMyBackgroundMode(boolean background);

      public void destroyPlugin();

      public void launch();

      public void gainFocus(PrimaryDisplay primarydisplay);

      public void loseFocus(PrimaryDisplay primarydisplay);

      public void destroyed(PrimaryDisplay primarydisplay);

      public void idleStart();

      public void idleStop(boolean flag);
}
