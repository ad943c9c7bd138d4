package Plugins.Integral.inline.ui.widgets;

import javax.microedition.lcdui.Graphics;

import Plugins.Integral.inline.ui.BaseCanvas;

/**
 * Single-line text widget.
 */
public final class Label extends Widget {
    /**
     * Text
     */
    protected String text;
    /**
     * Alignment
     */
    private int alignMode = 0;

    public Label(BaseCanvas canvas, int x, int y, int w, int h, String text) {
        super(canvas, x, y, w, h);
        setText(text);
        // When bordered, a highlighted label gets the bevelled frame and the colorAt(40)
        // background.
        setHighlighted(true);
    }

    public Label(BaseCanvas canvas, String text) {
        // The size stays 0 until align or setBounds runs. The preferred size comes from the text
        // width and font height.
        this(canvas, 0, 0, 0, 0, text);
    }

    public final void paintContent(Graphics graphics) {
        synchronized (graphics) {
            // Only mode 0 scrolls. Modes 1 and 2 draw the whole text centred or right-aligned, and
            // any other value draws nothing.
            if (alignMode == 0) {
                // default alignment
                drawScrolledText(this, graphics, this.text, 0, 0, 0,
                        0, getScrollPos());
            } else if (alignMode == 1) {
                // centered
                graphics.drawString(this.text,
                        getInnerWidth() >> 1,
                        0,
                        Graphics.TOP | Graphics.HCENTER);
            } else if (alignMode == 2) {
                // right
                graphics.drawString(this.text,
                        getInnerWidth() - 1,
                        0,
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
    }

    /**
     * Changes the label text.
     *
     * @param text the text to display.
     */
    public final void setText(String text) {
        // Null becomes the empty string, so measureWidth and drawScrolledText always receive a
        // string. Empty text draws nothing.
        if (text == null) {
            text = "";
        }
        this.text = text;
        resetScroll();
        repaintArea();
    }

    /**
     * Returns the label text.
     *
     * @return the label text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Changes the alignment mode.
     *
     * @param alignMode the alignment mode.
     */
    public final void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    /**
     * Returns the preferred width.
     *
     * @return the preferred width.
     */
    protected final int measureWidth() {
        return getFont().stringWidth(text);
    }

    /**
     * Returns the preferred height.
     *
     * @return the preferred height.
     */
    protected final int measureHeight() {
        return getTextHeight();
    }
}
