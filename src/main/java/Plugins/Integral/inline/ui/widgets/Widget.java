package Plugins.Integral.inline.ui.widgets;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.ui.BaseCanvas;

/**
 * Base class for all widgets
 */
public abstract class Widget {
    /**
     * Timers
     */
    private Timer idleTimer;
    private Timer animTimer;
    /**
     * Screen rectangle
     */
    private int posX = 0;
    private int posY = 0;
    private boolean bordered;
    private boolean decorated;
    private int borderInset = 0;
    private int paddingInset = 0;
    private int innerWidth = 0;
    private int innerHeight = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Associated canvas
     */
    protected BaseCanvas canvas;
    /**
     * Widget font
     */
    protected Font font;
    /**
     * Font height
     */
    protected int textHeight = 0;
    /**
     * Alignment
     */
    private int align;
    private boolean placed;
    /**
     * Visibility
     */
    private boolean visible;
    /**
     * Opacity
     */
    private int opacity;
    private boolean highlighted;
    /**
     * Size
     */
    private int fixedWidth;
    private int fixedHeight;
    /**
     * Animation
     */
    private boolean startRequested;
    private boolean repaintRequested;
    /**
     * Layer
     */
    private int priority;
    /**
     * Animation
     */
    private int animStep;
    private int animCount;
    /**
     * Style
     */
    private int backColor;
    private int foreColor;
    private int accentColor;
    private int[] gradStart;
    private int[] gradMid;
    private int[] gradEnd;
    private int colorCache[];
    /**
     * Colors loaded
     */
    private boolean painted;
    /**
     * Idle state
     */
    private boolean idleEnabled;
    private int scrollPos;
    /**
     * Vector graphics
     */
    private static byte[] figCommands =
            (byte[]) AppContext.getSetting("_metafigs");
    protected static int[] figIndices = null;

    static {
        // Figures are stored back to back, each ended by a -1 byte. figIndices[k] is where figure
        // k starts, and the last entry is one past the final terminator, so n terminators give n+1
        // entries.
        if (figCommands != null) {
            Vector<Integer> indices = new Vector<Integer>();
            indices.addElement(new Integer(0));
            for (int i = 0; i < figCommands.length; i++) {
                if (figCommands[i] == -1) {
                    indices.addElement(new Integer(i + 1));
                }
            }
            figIndices = new int[indices.size()];
            for (int i = 0; i < indices.size(); i++) {
                figIndices[i] = indices.elementAt(i).intValue();
            }
        }
    }

    Widget(BaseCanvas canvas, int posX, int posY, int width, int height) {
        this.canvas = canvas;
        this.posX = posX;
        this.posY = posY;
        this.borderInset = 0;
        this.paddingInset = 0;
        this.width = width;
        this.height = height;
        this.painted = false;
        this.placed = false;
        this.priority = 0;
        this.visible = true;
        updateLayout();
        font = Font.getDefaultFont();
        this.textHeight = font.getHeight();
        this.gradStart = new int[3];
        this.gradMid = new int[3];
        this.gradEnd = new int[3];
        this.colorCache = new int[11];
    }

    protected final void updateLayout() {
        this.innerWidth = width;
        this.innerHeight = height;
        this.paddingInset = 0;
        this.borderInset = 0;
        if (isDecorated()) {
            this.paddingInset = 1;
        }
        if (isBordered()) {
            this.borderInset = 1;
        }
        // Each inset takes 4 pixels from each dimension, 2 per side. A bordered, decorated 100x40
        // widget has a 92x32 inner area. The constructor calls this before either flag is set, so
        // the inner size starts equal to the outer size.
        this.innerWidth -= (this.paddingInset << 2) + (this.borderInset << 2);
        this.innerHeight -= (this.paddingInset << 2) + (this.borderInset << 2);
    }

    /**
     * Loads the colors from the canvas.
     */
    public final void loadColors() {
        backColor = canvas.getBackColor();
        foreColor = canvas.getForeColor();
        accentColor = canvas.getSoftKeyColor();
        rebuildGradients();
    }

    private void rebuildGradients() {
        // Start to middle
        gradStart = splitRgb(backColor);
        // Middle to end
        gradEnd = splitRgb(foreColor);
        // Derive the accent color from the gradient
        if (accentColor == -3) {
            // An accent of -3 is replaced by a colour derived from the back-to-fore ramp. With
            // gradMid and gradEnd both set to the fore colour, colorAt(25) lands halfway between
            // back and fore, so black and white give 0x7F7F7F. Position 25 is not a multiple of
            // 10, so the cache is neither read nor written before it is cleared.
            gradMid = splitRgb(foreColor);
            accentColor = colorAt(25);
        }
        // Middle
        gradMid = splitRgb(accentColor);
        // Clear the cache
        clearColorCache();
    }

    /**
     * Every slot goes back to -1, meaning empty, so colours computed from previous settings are
     * not reused.
     */
    private void clearColorCache() {
        for (int i = 0; i < colorCache.length; i++) {
            colorCache[i] = -1;
        }
    }

    /**
     * Splits an RGB color to R,G,B components.
     *
     * @param rgb the RGB color
     * @return an array with the R,G,B components.
     */
    public static int[] splitRgb(int rgb) {
        int[] out = new int[]{0, 0, 0};
        out[0] = (rgb & 0xff0000) >> 16;
        out[1] = (rgb & 0x00ff00) >> 8;
        out[2] = (rgb & 0x0000ff) >> 0;
        return out;
    }

    /**
     * Packs R,G,B components to an RGB color.
     *
     * @param rgb R,G,B components
     * @return an RGB color
     */
    public static int packRgb(int[] rgb) {
        return (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
    }

    /**
     * Returns a color in the range [0,100].
     *
     * @param pos the position of the color.
     * @return RGB color.
     */
    public final int colorAt(int pos) {
        int cacheIndex = -1;

        // Only multiples of 10 are cached, one slot each for 0 to 100, which is why the cache has
        // 11 entries.
        if (pos % 10 == 0) {
            cacheIndex = pos / 10;
            if (colorCache[cacheIndex] != -1) {
                return colorCache[cacheIndex];
            }
        }

        int[] out = new int[]{0, 0, 0};
        for (int i = 0; i < 3; i++) {
            // Positions 0 to 50 blend start to middle, and 50 to 100 blend middle to end.
            // 200*pos/10000 is pos/50, and multiplying before dividing keeps precision. For
            // example, start 0, middle 200 and pos 40 give 8000*200/10000 = 160.
            if (pos < 50) {
                // Start -> Middle
                out[i] = gradStart[i] + (200 * pos) * (gradMid[i] -
                        gradStart[i]) / 10000;
            } else {
                // Middle -> End
                out[i] = gradMid[i] + (200 * (pos - 50)) * (gradEnd[i] -
                        gradMid[i]) / 10000;
            }
        }
        int packed = packRgb(out);
        if (cacheIndex != -1) {
            colorCache[cacheIndex] = packed;
        }
        return packed;
    }

    /**
     * Returns a shaded color in the range [0,100].
     *
     * @param pos     the position of the color.
     * @param reverse 'true' for inverted shading.
     * @return RGB color.
     */
    public final int shadedColorAt(int pos, boolean reverse) {
        if (reverse) {
            pos = 100 - pos;
        }
        return colorAt(pos);
    }

    /**
     * Returns the current background color.
     *
     * @return RGB color.
     */
    public final int getBackground() {
        // A highlighted, bordered widget fills with colorAt(40) instead of the back colour unless
        // opacity is 100.
        return opacity != 100 && (highlighted && bordered) ?
                colorAt(40) : backColor;
    }

    /**
     * Returns the current text color.
     *
     * @return RGB color.
     */
    public final int getTextColor() {
        return foreColor;
    }

    /**
     * Returns the accent color.
     *
     * @return RGB color.
     */
    public final int getAccentColor() {
        return accentColor;
    }

    /**
     * Returns the x-position.
     *
     * @return x position value.
     */
    public final int getPosX() {
        return posX;
    }

    /**
     * Returns the y-position.
     *
     * @return y position value.
     */
    public final int getPosY() {
        return posY;
    }

    /**
     * Returns the width of the widget.
     *
     * @return the width of the widget.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the height of the widget.
     *
     * @return the height of the widget.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns the inner width.
     *
     * @return the width without decorations and border.
     */
    public final int getInnerWidth() {
        return innerWidth;
    }

    /**
     * Returns the inner height.
     *
     * @return the height without decorations and border.
     */
    public final int getInnerHeight() {
        return innerHeight;
    }

    /**
     * Returns the height of the widget font.
     *
     * @return the font height.
     */
    public final int getTextHeight() {
        return textHeight;
    }

    /**
     * Checks if the widget is decorated.
     *
     * @return 'true' if the widget is decorated.
     */
    protected final boolean isDecorated() {
        return decorated;
    }

    /**
     * Checks if the widget is bordered.
     *
     * @return 'true' if the widget is bordered.
     */
    protected final boolean isBordered() {
        return bordered;
    }

    /**
     * Sets the border state of the widget.
     *
     * @param bordered 'true' for enabling the border.
     */
    public final void setBordered(boolean bordered) {
        this.bordered = bordered;
        updateLayout();
    }

    /**
     * Checks if the widget allows selection.
     *
     * @return 'true' if the widget allows selection.
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Paints the widget to the graphics context.
     *
     * @param graphics the graphics context.
     */
    public final void paint(Graphics graphics) {
        // Colours are loaded from the canvas on the first paint only. Colours set earlier through
        // setBackColor, setForeColor or setAccentColor are replaced at that point, while later
        // ones are kept.
        if (!painted) {
            loadColors();
        }
        painted = true;
        synchronized (graphics) {
            // Graphics translations accumulate, so the origin is reset to the canvas corner first.
            // The clip is then widened so the frame can be drawn in canvas coordinates.
            graphics.translate(-graphics.getTranslateX(),
                    -graphics.getTranslateY());
            graphics.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
            if (isBordered()) {
                // The highlighted frame is a bevel: colorAt(100) on top and left, colorAt(70)
                // inside, and colorAt(30) on bottom and right. Setting x2 = x1+innerWidth+3 makes
                // it innerWidth+4 pixels wide, which is the 2 pixels per side that updateLayout
                // removes for the border.
                if (opacity != 100 && highlighted) {
                    int x1 = posX + (paddingInset << 1);
                    int y1 = posY + (paddingInset << 1);
                    int x2 = x1 + innerWidth + 3;
                    int y2 = y1 + innerHeight + 3;
                    graphics.setColor(colorAt(100));
                    graphics.drawLine(x1, y1, x2, y1);
                    graphics.drawLine(x1, y1, x1, y2);
                    graphics.setColor(colorAt(70));
                    graphics.drawRect(x1 + 1, y1 + 1, innerWidth + 1,
                            innerHeight + 1);
                    graphics.setColor(colorAt(30));
                    graphics.drawLine(x1, y2, x2, y2);
                    graphics.drawLine(x2, y1, x2, y2);
                } else {
                    graphics.setColor(backColor);
                    graphics.drawRect(posX + (paddingInset << 1) + 1,
                            posY + (paddingInset << 1) + 1, innerWidth + 1,
                            innerHeight + 1);
                    graphics.setColor(foreColor);
                    graphics.drawRect(posX + (paddingInset << 1),
                            posY + (paddingInset << 1), innerWidth + 3,
                            innerHeight + 3);
                }
            }
            if (isDecorated() && hasFocus()) {
                graphics.setColor(foreColor);
                graphics.drawRect(posX, posY, width - 1, height - 1);
            }
            // Content is drawn in local coordinates. The origin moves past 2 pixels per border and
            // padding inset, and the clip keeps paintContent inside the inner area.
            graphics.translate(posX + (borderInset << 1) +
                            (paddingInset << 1),
                    posY + (borderInset << 1) + (paddingInset << 1));
            graphics.setClip(0, 0, innerWidth, innerHeight);
            graphics.setColor(getBackground());
            graphics.fillRect(0, 0, getInnerWidth(), getInnerHeight());
            graphics.setColor(getTextColor());
            paintContent(graphics);
        }
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    protected void paintContent(Graphics graphics) {
        // Overridden by subclasses to draw their content.
    }

    /**
     * Repaints the widget.
     */
    public final void repaintArea() {
        canvas.repaint(posX, posY, width, height);
    }

    /**
     * Flushes the repaints and services them.
     */
    public final void flushRepaint() {
        canvas.serviceRepaints();
    }

    /**
     * Starts a repaint animation.
     *
     * @param mode the animation mode.
     */
    public final void startAnimation(int mode) {
        startRequested = false;
        repaintRequested = false;
        update(mode);
        // onUpdate may call requestAnimation or markChanged. The flags are cleared first so that
        // only requests made during this call count, and the repeating timer starts only if one
        // was requested.
        if (startRequested) {
            animTimer = canvas.scheduleRepeating(
                    animTimer,
                    1342306193, // animation timer id
                    200,
                    50,
                    this);
            animStep = mode;
            // A non-zero animCount suppresses idle scrolling until stopAnimation sets it back to
            // 0.
            animCount = 1;
        }
    }

    /**
     * Called periodically if a repaint animation is active.
     *
     * @param mode the animation mode.
     */
    public final void update(int mode) {
        onUpdate(mode);
        if (repaintRequested) {
            repaintArea();
            flushRepaint();
        }
    }

    /**
     * Can be overridden for animation.
     *
     * @param mode the animation mode.
     */
    protected void onUpdate(int mode) {
    }

    /**
     * Stops the repaint animation.
     */
    public final void stopAnimation() {
        animTimer = BaseCanvas.cancelTimer(animTimer);
        animCount = 0;
    }

    /**
     * Used to request for a repaint animation to start.
     */
    protected final void requestAnimation() {
        startRequested = true;
    }

    /**
     * Used when the state of the widget has changed.
     */
    protected final void markChanged() {
        repaintRequested = true;
        // A change restarts scrolled text from its first character.
        resetScroll();
    }

    /**
     * Checks if the widget has the canvas focus.
     *
     * @return 'true' if the widget has the canvas focus.
     */
    public final boolean hasFocus() {
        return canvas.isCurrent(this);
    }

    /**
     * Sets the visibility of the widget.
     *
     * @param visible 'true' if the widget is visible.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Checks if the widget is visible.
     *
     * @return 'true' if the widget is visible.
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Returns the priority of the widget.
     *
     * @return the priority value of the widget.
     */
    public final int getPriority() {
        return priority;
    }

    /**
     * Sets the priority of the widget.
     *
     * @param priority priority of the widget.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the preferred width of the widget (used for layouting).
     *
     * @return preferred width in pixels
     */
    public final int getPreferredWidth() {
        int width = measureWidth();
        // A content size of 0 falls back to the fixed size. The border adds 2 pixels per side,
        // matching what updateLayout removes. Decoration padding is not added.
        width = width == 0 ? fixedWidth : width;
        if (isBordered()) {
            width += 4;
        }
        return width;
    }

    /**
     * Returns the preferred height of the widget (used for layouting).
     *
     * @return preferred height in pixels
     */
    public final int getPreferredHeight() {
        int height = measureHeight();
        height = height == 0 ? fixedHeight : height;
        if (isBordered()) {
            height += 4;
        }
        return height;
    }

    /**
     * Returns the content-based width of the widget.
     *
     * @return content-based preferred width of the widget.
     */
    protected int measureWidth() {
        return 0;
    }

    /**
     * Returns the content-based height of the widget.
     *
     * @return content-based preferred height of the widget
     */
    protected int measureHeight() {
        return 0;
    }

    /**
     * Aligns the widget.
     *
     * @param mode the alignment mode.
     */
    public final void align(int mode) {
        align = mode;
        int preferredWidth = getPreferredWidth();
        int preferredHeight = getPreferredHeight();
        int x = 0;
        int y = 0;
        // HCENTER takes precedence over RIGHT, and VCENTER over BOTTOM. Any other mode keeps 0. A
        // preferred size larger than the canvas gives a negative position.
        if ((align & Graphics.HCENTER) != 0) {
            x = (canvas.getWidth() - preferredWidth) >> 1;
        } else if ((align & Graphics.RIGHT) != 0) {
            x = (canvas.getWidth() - preferredWidth);
        }
        if ((align & Graphics.VCENTER) != 0) {
            y = (canvas.getHeight() - preferredHeight) >> 1;
        } else if ((align & Graphics.BOTTOM) != 0) {
            y = (canvas.getHeight() - preferredHeight);
        }
        setBounds(x, y, preferredWidth, preferredHeight);
        // Marking the widget as placed lets realign reapply the same mode later.
        placed = true;
    }

    /**
     * Re-aligns the widget (if already aligned)
     */
    public final void realign() {
        if (placed) {
            align(align);
        }
    }

    /**
     * Changes the bounds of the widget.
     *
     * @param posX   the x-position.
     * @param posY   the y-position.
     * @param width  the width of the widget.
     * @param height the height of the widget.
     */
    public final void setBounds(int posX, int posY, int width, int height) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        updateLayout();
        onLayout();
    }

    /**
     * Timer callback.
     *
     * @param id   timer ID.
     * @param time delta time.
     */
    public void onTimer(int id, long time) {
        // Idle ticks scroll only while idle scrolling is enabled, no animation runs, and the delta
        // is under 300. The ids must match those passed to scheduleRepeating.
        if (time < 300 && id == -1550236077 && idleEnabled &&
                animCount == 0) {
            bumpScroll();
        }
        if (id == 1342306193) {
            update(animStep);
            // animCount starts at 1, so the flash restarts on the 4th, 8th and later ticks.
            if ((animCount & 3) == 0) {
                canvas.restartFlash();
            }
            animCount++;
        }
    }

    /**
     * Enables/disables the idle timer.
     *
     * @param enabled 'true' for enabling the idle timer.
     */
    public final void setIdleEnabled(boolean enabled) {
        this.idleEnabled = enabled;
        // Disabling does not cancel the idle timer. onTimer ignores its ticks while idleEnabled is
        // false.
        if (idleEnabled) {
            idleTimer = canvas.scheduleRepeating(
                    idleTimer,
                    -1550236077, // idle timer id
                    2 * 1000,
                    2 * 1000,
                    this);
        }
    }

    /**
     * Increases the scrolling position.
     */
    protected final void bumpScroll() {
        scrollPos++;
        repaintArea();
    }

    /**
     * Returns the current scroll position.
     *
     * @return the current scroll position.
     */
    public final int getScrollPos() {
        return scrollPos;
    }

    /**
     * Resets the scroll position.
     */
    public final void resetScroll() {
        scrollPos = 0;
    }

    /**
     * Returns the font of the widget.
     *
     * @return the widget font.
     */
    public final Font getFont() {
        return font;
    }

    /**
     * Draw scrolled string.
     *
     * @param widget      the widget object.
     * @param graphics    the graphics object.
     * @param text        the text to draw.
     * @param x1          x coordinate of the anchor point
     * @param y1          y coordinate of the anchor point
     * @param anchor      the anchor point for text positioning
     * @param decoration  the number of extra pixels consumed by decorations.
     * @param scrollCount number of scroll steps (4 characters per step)
     */
    public static void drawScrolledText(Widget widget, Graphics graphics,
                                        String text, int x1, int y1,
                                        int anchor, int decoration,
                                        int scrollCount) {
        if (text.length() == 0) {
            return;
        }
        Font f = widget.getFont();
        int textWidth = f.stringWidth(text);
        int viewPort = widget.getInnerWidth() - decoration;
        // Text narrower than the viewport, or a scroll count of 0 or less, is drawn whole. The
        // viewport is the inner width minus the decoration pixels.
        if (scrollCount <= 0 || textWidth < viewPort) {
            graphics.drawString(text, x1, y1, anchor);
            return;
        }
        // Before drawing, the previous step is checked. If the text left after skipping
        // 4*(scrollCount-1) characters already fits, scrolling wraps back to the start. For
        // example, if the tail fits from character 12, count 3 draws from 12 and count 4 resets
        // and draws the whole text.
        int skipWidth = 4 * (scrollCount - 1);
        if (skipWidth < 0) {
            skipWidth = 0;
        }
        // Clamping to length-1 keeps the substring non-empty. The early return guarantees the
        // length is at least 1.
        if (skipWidth >= text.length()) {
            skipWidth = text.length() - 1;
        }
        String skipText = text.substring(skipWidth);
        int skipTextWidth = f.stringWidth(skipText);
        if (skipTextWidth < viewPort) {
            widget.resetScroll();
            scrollCount = 0;
        }
        // Apply with new offset
        skipWidth = 4 * scrollCount;
        if (skipWidth < 0) {
            skipWidth = 0;
        }
        if (skipWidth >= text.length()) {
            skipWidth = text.length() - 1;
        }
        skipText = text.substring(skipWidth);
        graphics.drawString(skipText, x1, y1, anchor);
    }

    /**
     * Sets dimensions of the widget when there is not content
     *
     * @param fixedWidth  fixed width of the widget
     * @param fixedHeight fixed height of the widget
     */
    public final void setFixedSize(int fixedWidth, int fixedHeight) {
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }

    /**
     * Return the width of the widget when there is no content
     *
     * @return width of the widget when there is no content
     */
    public final int getFixedWidth() {
        // The border is added only to a positive fixed width.
        return fixedWidth > 0 && isBordered() ? fixedWidth + 4 : fixedWidth;
    }

    /**
     * Called when the layout of the widget has been modified.
     */
    public void onLayout() {
    }

    /**
     * Called when the widget is shown.
     */
    public void onShow() {
    }

    /**
     * Called when the widget is hidden.
     */
    public void onHide() {
    }

    /**
     * Draws vector graphics to the graphics context.
     *
     * @param graphics the graphics context.
     * @param figureId the ID of the figure.
     * @param x        x-position of the figure.
     * @param y        y-position of the figure.
     * @param width    the width of the figure.
     * @param height   the height of the figure.
     */
    public final void drawFigures(Graphics graphics, int figureId,
                                  int x, int y, int width, int height) {
        if (figCommands != null) {
            // A figure spans from its start up to the terminator before the next start. figureId+1
            // must be a valid index into figIndices.
            int offset = figIndices[figureId];
            int limit = figIndices[figureId + 1] - 1;
            while (offset < limit) {
                // drawFigure returns only the operand count, so 1 is added for the opcode byte. An
                // unknown opcode returns 0, and the loop moves on by one byte.
                offset += 1 + drawFigure(graphics, offset, x, y, width, height);
            }
        }
    }


    /**
     * Draws and figure to the graphics context.
     *
     * @param graphics the graphics context.
     * @param offset   figure offset as it is stored in the "figIndices" array.
     * @param x        x-position of the figure.
     * @param y        y-position of the figure.
     * @param width    the width of the figure.
     * @param height   the height of the figure.
     * @return the number of parameters to skip (in order to get to the next command).
     */
    private int drawFigure(Graphics graphics, int offset, int x, int y,
                           int width, int height) {
        int index = 0;
        int cmd = (int) figCommands[offset];
        if (cmd == 1) {
            // fillRect(x,y,w,h) - percentage values
            index = 4;
            // Operands are signed bytes read as percentages of width and height. Integer division
            // truncates, and the +1 on the size closes the gap this leaves. With width 50 and x
            // 10, the left edge is x+5.
            graphics.fillRect(
                    x + (int) figCommands[offset + 1] * width / 100,
                    y + (int) figCommands[offset + 2] * height / 100,
                    (int) figCommands[offset + 3] * width / 100 + 1,
                    (int) figCommands[offset + 4] * height / 100 + 1);
        } else if (cmd == 5) {
            // fillRect(x1,y1,x2,y2) - percentage values
            index = 4;
            // Both corners are scaled by 100 and rounded separately, and the size is the
            // difference of the rounded corners. This way, rectangles sharing an edge meet
            // exactly.
            int x1 = width * (int) figCommands[offset + 1];
            int x2 = width * (int) figCommands[offset + 3];
            int y1 = height * (int) figCommands[offset + 2];
            int y2 = height * (int) figCommands[offset + 4];
            graphics.fillRect(
                    x + roundToPercent(x1),
                    y + roundToPercent(y1),
                    roundToPercent(x2) - roundToPercent(x1),
                    roundToPercent(y2) - roundToPercent(y1));
        } else if (cmd == 2) {
            // fillTriangle - percentage values
            index = 6;
            graphics.fillTriangle(
                    x + (int) figCommands[offset + 1] * width / 100,
                    y + (int) figCommands[offset + 2] * height / 100,
                    x + (int) figCommands[offset + 3] * width / 100,
                    y + (int) figCommands[offset + 4] * height / 100,
                    x + (int) figCommands[offset + 5] * width / 100,
                    y + (int) figCommands[offset + 6] * height / 100);
        } else if (cmd == 3) {
            // fillArc - percentage values
            index = 6;
            int x1 = width * (int) figCommands[offset + 1];
            int x2 = width * (int) figCommands[offset + 3];
            int y1 = height * (int) figCommands[offset + 2];
            int y2 = height * (int) figCommands[offset + 4];
            // Start and sweep angles are percentages of a full turn, so 25 becomes 36*25/10 = 90
            // degrees.
            graphics.fillArc(
                    x + roundToPercent(x1),
                    y + roundToPercent(y1),
                    roundToPercent(x2) - roundToPercent(x1),
                    roundToPercent(y2) - roundToPercent(y1),
                    36 * (int) figCommands[offset + 5] / 10,
                    36 * (int) figCommands[offset + 6] / 10);
        } else if (cmd == 4) {
            // setColor - RGB values
            index = 1;
            // The colour is a single signed byte. Only -1 and -2 are mapped to the text and
            // background colours; other values go to setColor unchanged.
            int color = (int) figCommands[offset + 1];
            if (color == -1) { // Default color
                color = getTextColor();
            }
            if (color == -2) { // Background color
                color = getBackground();
            }
            graphics.setColor(color);
        } else if (cmd == 6) {
            // setGradColor - Gradient values
            index = 1;
            graphics.setColor(colorAt((int) figCommands[offset + 1]));
        } else {
            System.err.println(new StringBuffer().append(
                    "Invalid command").append(cmd).toString());
        }
        return index;
    }

    /**
     * Divides the value by 100, rounding to the nearest integer.
     *
     * @param value the value to round.
     * @return the rounded value.
     */
    private static int roundToPercent(int value) {
        // Non-negative values round half up: 250 gives 3 and 249 gives 2. For negative values the
        // remainder is negative, so the result truncates toward zero: -250 gives -2.
        int ext = value % 100;
        return (value + (ext >= 50 ? 100 : 0)) / 100;
    }

    /**
     * Returns the canvas associated with this widgets
     *
     * @return the canvas associated with this widgets
     */
    public final BaseCanvas getCanvas() {
        return canvas;
    }

    /**
     * Changes the background color of the widget
     *
     * @param color the background color of the widget
     */
    public final void setBackColor(final int color) {
        this.backColor = color;
        rebuildGradients();
    }

    /**
     * Changes the text color of the widget
     *
     * @param color the text color of the widget
     */
    public final void setForeColor(final int color) {
        this.foreColor = color;
        rebuildGradients();
    }

    /**
     * Changes the accent color of the widget
     *
     * @param color the accent color of the widget
     */
    public final void setAccentColor(final int color) {
        this.accentColor = color;
        rebuildGradients();
    }
}
