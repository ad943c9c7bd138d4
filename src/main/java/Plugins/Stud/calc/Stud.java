/*
 * Holds the MIDlet's shared state in static fields and sets it up once, on the first start; later
 * starts only show the stored main screen again. Destroying the MIDlet shuts the helper down
 * through a static call and then reports the end to the platform.
 */
package Plugins.Stud.calc;

import Plugins.Stud.Core;
import Plugins.Stud.MainScreen;

import javax.microedition.midlet.MIDletStateChangeException;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.midlet.MIDlet;

public class Stud
  extends MIDlet
  implements CommandListener
{
  public static Display display;
  public static String version;
  public static String manufacturer;
  public static MainScreen screen;
  public static Stud instance;
  public static Core helper;

  public final void pauseApp()
  {
  }

  public final void startApp()
    throws MIDletStateChangeException
  {
    // The platform calls startApp again after each pause, so this guard on the static instance
    // limits the setup to the first call.
    if (instance == null) {
      try
      {
        version = "1.5.0";
        manufacturer = "MOTOROLA";
        instance = this;

        helper = new Core();
        screen = new MainScreen();

        display = Display.getDisplay(this);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    display.setCurrent(screen);
  }

  public final void commandAction(Command c, Displayable d)
  {
  }

  public final void destroyApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    try
    {
      // A failing shutdown is only printed, so notifyDestroyed is still reached.
      Core.shutdown();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    notifyDestroyed();
  }
}
