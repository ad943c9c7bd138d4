/*
 * Implements a timed alert screen on an AlertView peer. The constructor sets the text, a 3000 ms
 * timeout and the built-in DISMISS_COMMAND. addCommand and removeCommand keep at least one command
 * present, and addCommand turns off the timeout once there are two. setTimeout and showNotify
 * schedule a java.util.Timer task; when it expires, the task sends the left command, or the right
 * command if no left one is set, to the command listener. hideNotify cancels that task, and the
 * timeout and text are guarded by the alert's lock.
 */
package dorvitra.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;

public class Alert extends Screen
{
    /**
     * Timeout value meaning the alert is never dismissed automatically; it is the only negative
     * value setTimeout accepts.
     */
    public static final int FOREVER = -2;
    public static final Command DISMISS_COMMAND = new Command("Done", 4, 0);
    private AlertView peer;
    String text;
    Image image;
    int timeout;
    private AlertType type ;
    private Gauge indicator;
    private Timer timer;
    // listener used when setCommandListener(null) is called
    CommandListener defaultListener;

    public Alert(String title)
    {
        this(title, null, null, null);
    }
    
    public Alert(String title, String text, Image image, AlertType type)
    {
        super();
        view = new AlertView(this);
        peer = (AlertView) view;
        setTitle(title);
        this.text = text;
        this.image = image;
        // The text goes to the peer before the first repaint so the view shows it.
        peer.setText(text);
        this.type = type;
        
        // 3000 ms is the same value that getDefaultTimeout reports.
        setTimeout(3000);
        
        // Added through the superclass because this class's addCommand ignores DISMISS_COMMAND.
        super.addCommand(DISMISS_COMMAND);
        peer.repaint();
    }
    
    public void addCommand(Command command)
    {
        if (command == null)
            throw new NullPointerException();
        
        // DISMISS_COMMAND is managed internally, so callers cannot add it a second time.
        if (command == DISMISS_COMMAND)
            return;
        
        // Display.lock is taken before the alert's own lock.
        synchronized (Display.lock)
        {
        synchronized (this)
        {
            int count = super.countCommands();
            
            // a single command is the internal dismiss command, replace it
            if (count == 1)
            {
                super.removeCommand(DISMISS_COMMAND);
            }
            super.addCommand(command);
            // Example: with only Done present, adding OK removes Done and leaves one command, so
            // the timeout stays; adding Cancel then makes two commands and sets FOREVER.
            count = super.countCommands();
            
            // with more than one command the alert no longer closes by itself
            if (count > 1)
                setTimeout(FOREVER);
        }
        }
    }
    
    public void removeCommand(Command command)
    {
        // Callers cannot remove DISMISS_COMMAND directly.
        if (command == DISMISS_COMMAND)
            return;
        
        synchronized (this)
        {
            super.removeCommand(command);
            int count = super.countCommands();
            // Removing the last command brings DISMISS_COMMAND back, so the alert always has a
            // command; the timeout is not restored.
            if (count == 0)
                super.addCommand(DISMISS_COMMAND);
        }
    }
    
    public synchronized void setCommandListener(CommandListener commandListener)
    {
        // A null listener falls back to defaultListener instead of clearing the listener.
        this.commandListener = commandListener == null ? defaultListener : commandListener;
    }

    public synchronized String getString()
    {
        return text;
    }

    public synchronized void setString(String text)
    {
        this.text = text;
        peer.setText(this.text);
        peer.repaint();
    }

    public synchronized  int getTimeout()
    {        
        return timeout;
    }

    /**
     * Throws for 0 and for any negative value except FOREVER. Each call cancels the pending timer
     * and, while the alert is shown, starts a new one.
     */
    public void setTimeout(int timeout)
    {
        if (timeout <= 0 && timeout != FOREVER)
            throw new IllegalArgumentException();
        
        synchronized (this)
        {
            this.timeout = timeout;
            
            // Any earlier task is cancelled, so an alert has at most one pending timer.
            if (timer != null)
            timer.cancel();
            
            // A hidden alert, or a FOREVER timeout, keeps no timer; showNotify schedules one
            // later.
            timer = isShown() && timeout != FOREVER ? new Timer() : null;
            
            if (timer != null)
                timer.schedule(new TimerTask()
            {                
                    private Alert alert = Alert.this;
                    
                    public final void run()
                    {
                        // The timeout is FOREVER while the listener runs and is restored
                        // afterwards only if the listener set no other value, so a setTimeout call
                        // made from commandAction is kept.
                        int interval = alert.timeout;
                        alert.timeout = FOREVER;
                        try
                        {
                            // The left command is sent when present, otherwise the right one.
                            if (leftCommand == null)
                                commandListener.commandAction(rightCommand, alert);
                            else
                                commandListener.commandAction(leftCommand, alert);
                        }
                        catch (Throwable t)
                        {
                            // Listener failures are caught and logged rather than escaping into
                            // the timer thread.
                            System.out.println("commandAction(Command,Alert) "+t+" by Timer");
                        }
                        synchronized (alert)
                        {
                            if (alert.timeout == FOREVER)
                                alert.timeout = interval;
                        }
                    }
            }, timeout);
        }
    }

    protected void showNotify()
    {
        
        // Reuses the timer created by setTimeout, or creates one if none exists.
        if (timer == null && timeout != FOREVER)
            timer = new Timer();
        // Schedules the same expiry task as setTimeout, using the current timeout in milliseconds.
        if (timer != null && timeout != FOREVER)
            timer.schedule(new TimerTask()
        {
                private Alert alert = Alert.this;
                
                public final void run()
                {
                    // This copy reads and writes the timeout field directly; the save and restore
                    // around the listener call works as it does in setTimeout.
                    int interval = timeout;
                    timeout = FOREVER;
                    try
                    {
                        if (leftCommand==null)
                            commandListener.commandAction(rightCommand, alert);
                        else
                            commandListener.commandAction(leftCommand, alert);
                    }
                    catch (Throwable t)
                    {
                        System.out.println("commandAction(Command,Alert) "+t+" by Timer");
                    }
                    synchronized (alert)
                    {
                        if (timeout == FOREVER)
                            timeout = interval;
                    }
                }
        }, timeout);
    }

    /**
     * Reuses the cancel step of setTimeout; a new timer is scheduled only if isShown() still
     * reports true.
     */
    protected void hideNotify()
    {
        // A hidden alert no longer times out: its pending timer is dropped.
        setTimeout(timeout);
    }

    public int getDefaultTimeout()
    {
        return 3000;
    }

    public synchronized AlertType getType()
    {
        return type;
    }

    public synchronized void setType(AlertType type)
    {
        this.type = type;
    }

    public synchronized Image getImage()
    {
        return image;
    }

    public synchronized void setImage(Image image)
    {
        this.image = image;
        // The peer lays out its content again for the new image before repainting.
        peer.layoutContent(this.image);
        peer.repaint();
    }

    /**
     * The indicator is only stored and returned by getIndicator; this class does not pass it to
     * the peer.
     */
    public synchronized void setIndicator(Gauge indicator)
    {
        this.indicator = indicator;
    }

    public synchronized Gauge getIndicator()
    {
        return indicator;
    }
}
