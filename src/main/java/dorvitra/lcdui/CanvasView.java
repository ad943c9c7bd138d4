/*
 * Adapts a Canvas to a full-screen native view. Paint requests and key and command events from the
 * platform are forwarded to the canvas, and exceptions thrown by the canvas's key handlers or
 * command listener are printed rather than passed back to the platform. Painting holds
 * Display.lock, and command dispatch holds the canvas's monitor.
 */
package dorvitra.lcdui;

import UIBase.UIDecorator;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;

// native view
final class CanvasView extends PrimaryView implements UIKeyboardListener, UICommandListener {

    // associated canvas
    private Canvas canvas;

    // constructor
    public CanvasView(Canvas _canvas) {
        super(Adjuster.getDecorator(0));
        // Covers the whole primary display, so the canvas always paints at full screen size.
        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
        canvas = _canvas; // set canvas
        // set listeners
        setKeyboardListener(this);
        setCommandListener(this);
    }
    
    // extended constructor
    public CanvasView(Canvas _canvas, boolean dummyParam) {
        // Same as the first constructor except for the decorator; the boolean only selects this
        // overload.
        super(new UIDecorator());
        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight(), 3);
        canvas = _canvas; // set canvas
        // set listeners
        setKeyboardListener(this);
        setCommandListener(this);
    }
    
    // paint the canvas
    public final void paint(UIGraphics g) {
        synchronized (Display.lock) {
            // Display.lock keeps canvas painting from overlapping other code that holds the same
            // lock, such as List.setSelectCommand.
            canvas.paint(g.getGraphics());
        }
    }

    // key pressed
    public final void onKeyDown(int keyCode) {
        // keyPressedCare gets the key first; when it returns true, the canvas's keyPressed is
        // never called for that key.
        if (canvas.keyPressedCare(keyCode)) {
            return;
        }
        try {
            canvas.keyPressed(keyCode);
        } catch (Throwable t) {
            System.out.println("Canvas." + "onKeyDown(" + keyCode + ") " + t);
        }
    }

    // long press
    public final void onKeyLongPress(int keyCode) {
        // Only these two key codes react to a long press; they send the MIDlet to the background,
        // and only while the canvas is attached to a display.
        if ((keyCode == -102 || keyCode == -10) && canvas.display != null)
            canvas.display.midlet.notifyBackground();
    }
    
    // not implemented
    public final void onKeyRepeated(int keyCode) {
    }

    // key released
    public final void onKeyReleased(int keyCode) {
        if (canvas.keyReleasedCare(keyCode)) {
            return;
        }
        try {
            canvas.keyReleased(keyCode);
        } catch (Throwable t) {
            System.out.println("Canvas." + "onKeyReleased(" + keyCode + ") " + t);
        }
    }

    // not implemented
    public final void onKeyShortPress(int keyCode) {
    }

    public final void onCommand(int commandId) {
        // The canvas monitor is held across the listener check, the command lookup and
        // commandAction itself.
        synchronized (canvas) {
            if (canvas.commandListener == null)
                return;
            Command command;
            // A command id the canvas does not know is silently ignored.
            if ((command = canvas.findCommand(commandId)) == null)
                return;
            try {
                canvas.commandListener.commandAction(command, canvas);
            } catch (Throwable t) {
                System.out.println("commandAction(Command,Canvas) " + t);
            }
        }
    }

}
