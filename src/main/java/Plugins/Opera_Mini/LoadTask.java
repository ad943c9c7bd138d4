/*
 * Runs one deferred browser action on a BrowserScreen, chosen by the action code given at
 * construction. One-shot actions do their work and return, while some reschedule checks through
 * the canvas or chain a second task. The repeating ones (animation refresh, load timeout, option
 * list display) cancel themselves once their condition ends. The phoneBox and deadline fields must
 * be set by the scheduler before the timer fires for the actions that read them.
 */
package Plugins.Opera_Mini;

import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;

import dorvitra.lcdui.Alert;

public final class LoadTask extends TimerTask
{
  private static final byte PAGE_LOAD = 0;
  private static final byte SELECTION_NS = 1;
  private static final byte REFRESH_ANIM = 2;
  private static final byte LOAD_RESTART = 3;
  private static final byte ELEMENT_FOCUS = 4;
  private static final byte ELEMENT_UNFOCUS = 5;
  private static final byte START_PAGE = 6;
  private static final byte LAUNCH_JAD = 7;
  private static final byte TEST_CONNECTION = 9;
  private static final byte LOAD_TIMEOUT = 11;
  private static final byte AUTO_RELOAD = 12;
  private static final byte IMAGE_LOAD = 13;
  /**
   * Package-visible so PageElement.show can schedule the option list display.
   */
  static final byte SET_OPTION_LIST = 14;

  public Alert alert = null;
  public int action;
  public BrowserScreen canvas;
  public long deadline;
  public TextField phoneBox;
  public int counter;

  public LoadTask( BrowserScreen canvas, int action)
  {
    this.canvas = canvas;
    this.action = action;
  }

  public final void run()
  {

    switch(this.action)
    {
      case PAGE_LOAD:
      {
        // While the page is still loading, another check is scheduled instead of finishing the
        // load.
        if(!this.canvas.pageView.isLoading())
        {
          this.canvas.finishLoad();
        }
        else
        {
          this.canvas.scheduleLoadCheck();
        }
        return;
      }
      case SELECTION_NS:
      {
        this.canvas.pollNavigation();
        break;
      }
      case REFRESH_ANIM:
      {
        long currentTime = System.currentTimeMillis();
        if( this.canvas.animating)
        {
          // Animation stops as soon as another displayable replaces the canvas.
          if ( this.canvas.display.getCurrent() != this.canvas )
          {
            this.canvas.animating = false;
            return;
          }
          // A frame is taken when no scroll frame is pending or the last frame is older than
          // PageView.frameInterval. The scroll step is applied only when not dragging and more
          // than 50 ms (0x32) after the last pointer event.
          if ( !this.canvas.scrollAnimating || ( this.canvas.lastFrameTime < (currentTime - PageView.frameInterval ) ) )
          {
            this.canvas.scrollAnimating = false;
            if ( !this.canvas.dragging && ( currentTime - this.canvas.lastPointerTime ) > 0x32 )
            {
              this.canvas.scrollBy( this.canvas.scrollStep, (int)( currentTime - this.canvas.lastScrollTime ) );
            }
            this.canvas.lastFrameTime = currentTime;
          }
          return;
        }
        if( this.canvas.lastFrameTime < currentTime - 20000 ) //20 secondes sans animation, on arrête la tâche
        {
          this.canvas.animator = null;
          this.cancel();
          return;
        }
        break;
      }
      case LOAD_RESTART:
      {
        this.canvas.resetState();
        this.canvas.scheduleLoadCheck();
        return;
      }
      case ELEMENT_FOCUS:
      {
          this.canvas.display.setCurrent( this.canvas );
          // The task becomes the unfocus step and schedules a fresh task 50 ms later carrying the
          // same phoneBox. As a result, handleElementAction runs only after the canvas has been
          // made current again.
          this.action = 5;

          LoadTask task;
          (task = new LoadTask(this.canvas, 5)).phoneBox = this.phoneBox;
          this.canvas.timer.schedule(task, 50);
          return;
      }
      case ELEMENT_UNFOCUS:
      {
          this.canvas.pageView.handleElementAction(this.phoneBox.item);
          return;
      }
      case START_PAGE:
      {
        this.canvas.openUrl(PageView.startPage);
        return;
      }
      case LAUNCH_JAD:
      {
          try
          {
              boolean launched;
              // The app is shut down when platformRequest reports that it must exit, or whenever
              // the URL names a .jad or .jar file even if that call returned false. Connection and
              // security failures are swallowed and the browser keeps running.
              if ((launched = this.canvas.midlet.platformRequest(this.canvas.pendingUrl)) ||
                      (this.canvas.pendingUrl.indexOf(".jad") != -1) ||
                      (this.canvas.pendingUrl.indexOf(".jar") != -1))
              {
                  this.canvas.midlet.destroyApp(true);
                  this.canvas.midlet.notifyDestroyed();
              }
          }
          catch (ConnectionNotFoundException e)
          {
          }
          catch (SecurityException e)
          {
          }
          return;
      }
      case TEST_CONNECTION:
      {
          int result;
          if (this.canvas == null){ return;}
          Page example = new Page(this.canvas, this.canvas.pageView, null, null, null, 0);
          if (this.canvas.pageView != null) this.canvas.pageView.pendingPage = example;
          // A testLoad result of 2 returns silently; 1 shows message 101; any other value shows
          // message 102 formatted with the page title, followed by the page error text. Status 8
          // is set on the test page in both reported cases.
          if ((result = PageView.testLoad(example, PageView.testUrl)) == 2)
          {
            return;
          }
          else if (result == 1)
          {
              example.setStatus(8);
              this.canvas.showMessage((String) null, BrowserScreen.getMessage(101), true);
          }
          else
          {
              example.setStatus(8);
              this.canvas.showMessage((String) null, PageView.formatMessage(102, PageView.pageTitle) +
                      example.getErrorText(), true);
          }
          return;
      }
      case LOAD_TIMEOUT:
      {
          // Repeats until PageView.expiry is cleared or moves past this task's deadline, then
          // cancels. While expiry is still valid, the task stops the page load and clears expiry
          // once more than 120 s have passed since that expiry.
          if(PageView.expiry != -1 && PageView.expiry <= this.deadline)
          {
              if (System.currentTimeMillis() > PageView.expiry + 120000L)
              {
                  PageView.expiry = -1;
                  if (this.canvas.pageView != null)
                  {
                      this.canvas.pageView.stopLoading(true);
                  }
                  this.cancel();
                  return;
              }
          }
          else
          {
              this.cancel();
              return;
          }
          break;
      }
      case AUTO_RELOAD:
      {
        this.canvas.pendingReload = true;
        this.canvas.refreshAll(true);
        return;
      }
      case IMAGE_LOAD:
      {
        this.canvas.dirty = false;
        this.canvas.repaint();
        return;
      }
      case SET_OPTION_LIST: // OptionList displaying
      {
        // Only when the list is not yet on screen does this cancel the repeating task, refill the
        // list from its owner and show it; otherwise each tick does nothing.
        if (this.canvas.display.getCurrent() != this.canvas.optionList)
        {
          this.cancel();
          this.canvas.optionList.populate();
          this.canvas.display.setCurrent( this.canvas.optionList );
        }
        break;
      }
      default: break;
    }
  }
}
