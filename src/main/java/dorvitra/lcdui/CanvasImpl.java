/*
 * Connects a platform view to a Canvas. paint wraps the platform graphics and calls the Canvas's
 * own paint under Display.DLock. Key presses and releases go to keyPressed and keyReleased unless
 * keyPressedCare or keyReleasedCare reports the key as already handled. Commands are looked up by
 * id and sent to the Canvas's listener. One constructor uses Adjuster decorator 0 and the other a
 * FullDecorator for full-screen mode.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

class CanvasImpl extends PrimaryView implements UIKeyboardListener,UICommandListener
{
    private Canvas parent;
    private boolean full_screen;

    public CanvasImpl(Canvas parent)
    {
        super(Adjuster.getDecorator(0));
        setBox(0, 0, 0, 0,PrimaryDisplay.getWidth(),PrimaryDisplay.getHeight(),3);        
        this.parent = parent;

        full_screen = false;

        setKeyboardListener(this);
        setCommandListener(this);
    }
    
    /**
     * The full-screen variant differs only in its decorator and in setting full_screen.
     */
    public CanvasImpl(Canvas parent,boolean full)
    {
        super(new FullDecorator());
        setBox(0, 0, 0, 0,PrimaryDisplay.getWidth(),PrimaryDisplay.getHeight(),3);
        this.parent = parent;
        full_screen=true;

        setKeyboardListener(this);
        setCommandListener(this);
    }

    public void paint(UIGraphics g)
    {
        synchronized (Display.DLock)
        {
            // Each paint builds a new GraphicsImpl around the platform graphics.
            parent.paint(new GraphicsImpl(g).getGraphicsImpl());
        }
    }

    public void onKeyDown(int code)
    {
        // A true result from keyPressedCare consumes the key, so keyPressed is not called.
        if (parent.keyPressedCare(code))
            return;

        // Errors thrown by the application's key handler are printed and do not reach the
        // platform.
        try
        {
            parent.keyPressed(code);
        }
        catch (Throwable e)
        {
            System.out.println("Canvas.onKeyDown(" + code + ") " + e);
            e.printStackTrace();
        }
    }

    public void onKeyLongPress(int code)
    {
        if ((code==-102)){
            // Code -102 held long notifies the owning MIDlet, but only if the Canvas has an owner.
            if (this.parent.owner_ != null)
                parent.owner_.midlet.notifyBackground();
        }
    }

    public void onKeyReleased(int code)
    {
        if (parent.keyReleasedCare(code))
            return;

        try
        {
            parent.keyReleased(code);
        }
        catch (Throwable e)
        {
            System.out.println("Canvas.onKeyReleased(" + code + ") " + e);
            e.printStackTrace();
        }
    }

    /**
     * Key repeats are not passed on to the Canvas.
     */
    public void onKeyRepeated(int code)
    {

    }

    public void onKeyShortPress(int code)
    {

    }

    public void onCommand(int id)
    {
        synchronized (parent)
        {
            // Runs while holding the Canvas's lock; a missing listener or an unknown command id is
            // ignored.
            if (parent.listener_ == null)
                return;

            Command c=parent.getCommandById(id);

            if (c==null)
                return;
            try
            {
                parent.listener_.commandAction(c, parent);
            }
            catch (Throwable e)
            {
                System.out.println("commandAction(Command,Canvas) " + e);
                e.printStackTrace();
            }
        }
    }
    
}
