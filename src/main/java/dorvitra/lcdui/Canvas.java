/*
 * Provides a MIDP-style Canvas on a CanvasView held in the inherited view field. It offers key and
 * game-action constants with fixed code tables, empty input and visibility hooks for subclasses,
 * and repaint and size calls forwarded to the view. setFullScreenMode swaps in a new CanvasView,
 * moves the soft key and menu commands onto it, asks the display to replace the view, and reports
 * the new size through sizeChanged on a separate thread. Most methods are synchronized on the
 * canvas, which orders them against that size callback.
 */
package dorvitra.lcdui;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends Displayable
{
    /**
     * Game action constants use the MIDP values; the KEY_NUM codes are the ASCII codes of '0' to
     * '9', and KEY_STAR and KEY_POUND are those of '*' and '#'.
     */
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    public static final int GAME_A = 9;
    public static final int GAME_B = 10;
    public static final int GAME_C = 11;
    public static final int GAME_D = 12;
    public static final int KEY_NUM0 = 0x30;
    public static final int KEY_NUM1 = 0x31;
    public static final int KEY_NUM2 = 0x32;
    public static final int KEY_NUM3 = 0x33;
    public static final int KEY_NUM4 = 0x34;
    public static final int KEY_NUM5 = 0x35;
    public static final int KEY_NUM6 = 0x36;
    public static final int KEY_NUM7 = 0x37;
    public static final int KEY_NUM8 = 0x38;
    public static final int KEY_NUM9 = 0x39;
    public static final int KEY_STAR = 0x2a;
    public static final int KEY_POUND = 0x23;
    
    protected Canvas()
    {
        // Each canvas starts with a normal view that is not in full screen mode.
        view = new CanvasView(this);
    }
    
    /**
     * A canvas ignores titles.
     */
    public void setTitle(String title)
    {
    }
    
    public abstract void paint(Graphics g);
    
    /**
     * Hooks that return false unless a subclass overrides them.
     */
    protected boolean keyPressedCare(int keyCode)
    {
        return false;
    }
    
    protected boolean keyReleasedCare(int keyCode)
    {
        return false;
    }
    
    protected void keyPressed(int keyCode)
    {
    }
    
    protected void keyRepeated(int keyCode)
    {
    }
    
    protected void keyReleased(int keyCode)
    {
    }
    
    protected void pointerPressed(int x, int y)
    {
    }
    
    protected void pointerReleased(int x, int y)
    {
    }
    
    protected void pointerDragged(int x, int y)
    {
    }
    
    protected void showNotify()
    {
    }
    
    protected void hideNotify()
    {
    }
    
    protected void sizeChanged(int w, int h)
    {
    }

    /**
     * The capability answers are fixed: double buffered, with no pointer events and no repeat
     * events reported.
     */
    public boolean isDoubleBuffered()
    {
        return true;
    }

    public boolean hasPointerEvents()
    {
        return false;
    }

    public boolean hasPointerMotionEvents()
    {
        return false;
    }

    public boolean hasRepeatEvents()
    {
        return false;
    }

    /**
     * Directions map to negative device codes, FIRE to -20, and GAME_A to GAME_D to the corner
     * digits 1, 3, 7 and 9; any other value throws. getGameAction reverses this:
     * getGameAction(getKeyCode(LEFT)) is getGameAction(-2), which is LEFT.
     */
    public int getKeyCode(int gameAction)
    {
        switch (gameAction)
        {
            case UP:
                return -1;
            case DOWN:
                return -6;
            case LEFT:
                return -2;
            case RIGHT:
                return -5;
            case FIRE:
                return -20;
            case GAME_A:
                return KEY_NUM1;
            case GAME_B:
                return KEY_NUM3;
            case GAME_C:
                return KEY_NUM7;
            case GAME_D:
                return KEY_NUM9;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Unknown codes throw; -20 and -102 both give SELECT, -6 and -101 give DOWN, and -1 and -100
     * give UP.
     */
    public String getKeyName(int keyCode)
    {
            switch (keyCode)
            {
                case -23:
                    return "SOFT3";
                case -22:
                    return "SOFT2";
                case -21:
                    return "SOFT1";
                case -20:
                    return "SELECT";
                case -10:
                    return "SEND";
                case -102:
                    return "SELECT";
                case -101:
                    return "DOWN";
                case -100:
                    return "UP";
                case -6:
                    return "DOWN";
                case -5:
                    return "RIGHT";
                case -2:
                    return "LEFT";
                case -1:
                    return "UP";
                case KEY_POUND:
                    return "POUND";
                case KEY_STAR:
                    return "STAR";
                case KEY_NUM0:
                    return "NUM0";
                case KEY_NUM1:
                    return "NUM1";
                case KEY_NUM2:
                    return "NUM2";
                case KEY_NUM3:
                    return "NUM3";
                case KEY_NUM4:
                    return "NUM4";
                case KEY_NUM5:
                    return "NUM5";
                case KEY_NUM6:
                    return "NUM6";
                case KEY_NUM7:
                    return "NUM7";
                case KEY_NUM8:
                    return "NUM8";
                case KEY_NUM9:
                    return "NUM9";
                default:
                    throw new IllegalArgumentException();
            }
    }

    /**
     * Each direction and FIRE accept either the device code or the matching digit (2, 8, 4, 6, 5),
     * and the corner actions take 1, 3, 7 and 9; unlike getKeyCode, any other value returns 0
     * instead of throwing.
     */
    public int getGameAction(int keyCode)
    {
        if ((keyCode == -1) || (keyCode == KEY_NUM2))
            return UP;
        if ((keyCode == -6) || (keyCode == KEY_NUM8))
            return DOWN;
        if ((keyCode == -2) || (keyCode == KEY_NUM4))
            return LEFT;
        if ((keyCode == -5) || (keyCode == KEY_NUM6))
            return RIGHT;
        if ((keyCode == -20) || (keyCode == KEY_NUM5))
            return FIRE;
        if (keyCode == KEY_NUM1)
            return GAME_A;
        if (keyCode == KEY_NUM3)
            return GAME_B;
        if (keyCode == KEY_NUM7)
            return GAME_C;
        if (keyCode == KEY_NUM9)
            return GAME_D;
        return 0;
    }

    public synchronized void repaint()
    {
        view.repaint();
    }

    public synchronized void repaint(int x, int y, int width, int height)
    {
        view.repaint(x, y, width, height);
    }

    /**
     * Skips the call while no view is set.
     */
    public void serviceRepaints()
    {
        if (view != null)
        {
            view.serviceRepaints();
        }
    }

    /**
     * The size comes from the current view, so it can change after setFullScreenMode.
     */
    public synchronized int getWidth()
    {
        return view.getWidth();
    }

    public synchronized int getHeight()
    {
        return view.getHeight();
    }
    
    public synchronized void setFullScreenMode(boolean mode)
    {
        // full screen mode moves the soft key commands into the menu
        if (mode)
        {
            // In full screen both soft key commands become menu entries, the right one at priority
            // 0 and the left one at 1.
            view = new CanvasView(this, true);
            if (rightCommand != null)
                view.addMenuCommand(rightCommand.label, rightCommand.index, 0);
            if (leftCommand != null)
                view.addMenuCommand(leftCommand.label, leftCommand.index, 1);
        }
        else
        {
            view = new CanvasView(this);
            // In normal mode they return to the soft keys; the literals 1 and 0 equal the standard
            // RIGHT_SOFT_KEY and LEFT_SOFT_KEY values in SoftKeys_Stable.
            if (rightCommand != null)
                view.setSoftkeyCommand(rightCommand.label, rightCommand.index, 1);
            if (leftCommand != null)
                view.setSoftkeyCommand(leftCommand.label, leftCommand.index, 0);
        }
        
        // let the display show the new view
        if (display != null)
            display.replaceView();
        
        // The thread locks the canvas, which this synchronized method already holds, so
        // sizeChanged runs only after setFullScreenMode returns and sees the new view's size.
        new Thread(new Runnable()
        {
            private Canvas canvas = Canvas.this;
            
            public final void run()
            {
                synchronized (canvas)
                {
                    sizeChanged(canvas.getWidth(), canvas.getHeight());
                }
            }
        }
        ).start();
        
        // add commands
        Enumeration keys = menuCommands.elements();
        // The new view receives every stored menu command with its original priority.
        while (keys.hasMoreElements())
        {
            Command command = (Command)keys.nextElement();
            view.addMenuCommand(command.label, command.index, command.priority);
        }
        
        // The menu icon is kept only when menu commands exist; a failure is logged so the mode
        // switch still finishes with a repaint.
        if (menuCommands.size() > 0)
        {
            try
            {
                view.setKeepMenuSofkeyIcon(true);
            }
            catch (Throwable t)
            {
                System.out.println("setKeepMenuSofkeyIcon(true) ERROR IN setFullScreenMode()");
            }
        }
        
        view.repaint();
    }
}
