/*
 * Builds the browser screen once, keeps it in static PageView state, and hands it to the display.
 * startApp runs the full setup only while PageView.needsInit is set, and it skips everything when
 * resuming after pauseApp. destroyApp saves the current page history and sets needsInit again, so
 * the next startApp rebuilds the screen from scratch.
 */
package Plugins.Opera_Mini;

import dorvitra.lcdui.Display;
import dorvitra.midlet.MIDlet;

public class Browser extends MIDlet
{
  public Display display;
  public boolean paused = false;

  public Browser ()
  {
  }

  public void startApp ()
  {
    // Récupère le Display
    this.display = Display.getDisplay( this );

    // A resume after pauseApp keeps the existing screen untouched; only the paused flag is
    // cleared.
    if( this.paused)
    {
      this.paused = false;
      return;
    }

    if (!PageView.needsInit) return;
    PageView.needsInit = false;

    PageView.isApplet = ( getAppProperty( "applet" ) != null );

    PageView.loadPreferences();

    // Init l'écran du browser
    BrowserScreen.init( this );

    // Charge les settings
    PageView.loadSettings();

    // Nouvel écran du browser
    PageView.commandHandler = new BrowserScreen( this );
    PageView.commandHandler.repaint();
    if ( PageView.useServiceRepaints ) PageView.commandHandler.serviceRepaints();

    // Lance l'écran directement ou via la file d'attente du Display
    if( PageView.runDirectly )
    {
      // run() is called rather than start(), so the handler executes on the current thread; the
      // Thread object only wraps it.
      new Thread( PageView.commandHandler ).run();
    }
    else
    {
      this.display.callSerially(PageView.commandHandler);
    }
  }

  public void destroyApp (boolean unconditional)
  {
    // Sauvegarde l'historique de la page courante
    if (( PageView.commandHandler != null ) &&
        ( PageView.commandHandler.pageView != null ))
    {
      // Both the handler and its pageView may still be null if the app is destroyed before
      // startApp finished building them.
      PageView.saveHistoryRecords( PageView.commandHandler.pageView.history );
    }

    PageView.destroyed = true;
    PageView.needsInit = true;
  }

  public void pauseApp()
  {
    this.paused = true;
  }
}
