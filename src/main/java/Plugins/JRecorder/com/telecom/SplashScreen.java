/*
 * Full-screen splash canvas: callers set the public fields and then call show, which loads the
 * image, displays the canvas and schedules dismiss after durationMs. An image that fails to load
 * is simply not drawn. dismiss cancels the timer and switches to the next displayable; with
 * dismissOnKey set it also runs on key release.
 */
package Plugins.JRecorder.com.telecom;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Canvas;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;

public final class SplashScreen extends Canvas {
  private Display  display;
  private Displayable    next;
  private Image        image;
  private Timer        timer = new Timer();

  public String     imagePath      = "/res/splash.png"; 
  public int        durationMs     = 2500;
  public boolean    dismissOnKey   = false;
  public int        backgroundColor = 0xffffff;
  public int        textColor       = 0x000000;
  public String[]   topLines        = new String[] {};
  public String[]   bottomLines     = new String[] {};

  public SplashScreen(Display display, Displayable next) {
	setFullScreenMode(true);
    this.display = display;
    this.next    = next;
  }

  public final void show() {
    try {
      image = Image.createImage(imagePath);
    } catch (Exception ex) {
      image = null;
    }
    display.setCurrent(this);
    // The repeat period is Integer.MAX_VALUE ms, so only the first run matters in practice, and
    // dismiss cancels the timer anyway.
    timer.scheduleAtFixedRate(new TimerTask() {
    	private SplashScreen splash = SplashScreen.this;
    	public final void run() {
    		splash.dismiss();
    }}, this.durationMs, Integer.MAX_VALUE);
  }

  public final void paint(Graphics g) {
    g.setColor(this.backgroundColor);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (image != null) {
      g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);      
    }
    g.setColor(this.textColor);
    // Top lines stack from y 0: starting one line above and adding before each draw puts line i at
    // i font heights.
    int y = -g.getFont().getHeight();
    for (int i = 0; i < this.topLines.length; i++) {
    	g.drawString(this.topLines[i], (getWidth() - g.getFont().stringWidth(this.topLines[i])) / 2, 
         y += g.getFont().getHeight(), 0);
    }
    // Bottom lines are drawn last to first, subtracting before each draw, so the final line's top
    // sits one font height above the bottom edge.
    y = getHeight();
    for (int i = this.bottomLines.length - 1; i > -1; i--) {
       g.drawString(this.bottomLines[i], (getWidth() - g.getFont().stringWidth(this.bottomLines[i])) / 2, 
       y -= g.getFont().getHeight(), 0);
    }
  }
  protected final void dismiss() {
    timer.cancel();
    display.setCurrent(this.next);
  }

  /**
   * Dismisses early; cancelling the timer keeps the scheduled dismiss from firing later.
   */
  protected final void keyReleased(int keyCode) {
    if (this.dismissOnKey) dismiss();
  };
}
