package dorvitra.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {
    /** used to indicate a key press */
    public static final int UP_PRESSED = 2,
            DOWN_PRESSED = 64,
            LEFT_PRESSED = 4,
            RIGHT_PRESSED = 32,
            FIRE_PRESSED = 256,
            GAME_A_PRESSED = 512,
            GAME_B_PRESSED = 1024,
            GAME_C_PRESSED = 2048,
            GAME_D_PRESSED = 4096;
    /**
     * record which keys are actively being pressed
     */
    private int pressedKeys = 0;
    /**
     * record which keys have been released since the last time getKeyStates()
     * was called
     */
    private int releasedKeys = 0;
    /**
     * indicates whether key events are consumed
     */
    private boolean consumesKeys;
    /**
     * offscreen drawing buffer
     */
    private Image offscreenImage;
    /**
     * clip region set by flushGraphics(int, int, int, int), applied by the
     * next paint()
     */
    private boolean clipPending;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    protected GameCanvas(boolean suppressKeyEvents) {
        super();
        setFullScreenMode(true); // always in full screen mode
        // The buffer is sized after switching to full screen so it covers the whole display.
        this.offscreenImage = Image.createImage(this.getWidth(), this.getHeight()); // get offscreen buffer for drawing
        this.consumesKeys = suppressKeyEvents; // set whether to consume keystrokes
    }

    public int getKeyStates() {
        int returnValue = pressedKeys; // pressed keys to return
        // Returns the state including keys released since the last call, so a tap that both
        // pressed and released between two polls is still reported once. The released bits are
        // then dropped from the pressed set.
        pressedKeys = pressedKeys & (~releasedKeys); // if the key was pressed then released, we set it as not pressed, however, we still return it as being pressed one last time
        releasedKeys = 0; // clear released keys
        return returnValue;
    }

    protected boolean keyPressedCare(int keyCode) {
        int keyNumber;
        if ((keyNumber = getGameAction(keyCode)) != 0) {
            // Bit position is the game action code, so UP (1) gives 2 and FIRE (8) gives 256,
            // matching the *_PRESSED constants.
            int keyMask = 1 << keyNumber;
            pressedKeys |= keyMask; // set as pressed
            // A press after a release within the same poll cancels the release, so the key stays
            // held after the next getKeyStates().
            releasedKeys &= (~keyMask); // unset as released
            return this.consumesKeys;
        }
        return false;
    }

    protected boolean keyReleasedCare(int keyCode) {
        int keyNumber;
        if ((keyNumber = getGameAction(keyCode)) != 0) {
            // Pressed stays set here; getKeyStates() clears it after reporting it once more.
            releasedKeys |= (1 << keyNumber); // set as released (do not unset pressed, we unset pressed keys at the next call to getKeyStates())
            return this.consumesKeys;
        }
        return false;
    }
    // Graphics-drawing interface -----------------------------------------------

    protected Graphics getGraphics() {
        return offscreenImage.getGraphics();
    }

    public void paint(Graphics g) {
        if (clipPending) {
            // The clip applies to one paint only; flushGraphics() without arguments repaints the
            // full buffer.
            g.clipRect(clipX, clipY, clipWidth, clipHeight); // restrict the clip to the flushed region
            clipPending = false;
        }
        g.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT); // draw from the offscreen buffer
    }

    public void flushGraphics(int x, int y, int width, int height) {
        clipPending = true;
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        // serviceRepaints() blocks until paint() has run, so the buffer is on screen when
        // flushGraphics returns.
        this.repaint();
        this.serviceRepaints();
    }

    public void flushGraphics() {
        this.repaint();
        this.serviceRepaints();
    }
    // end of Graphics-drawing interface ----------------------------------------
}
