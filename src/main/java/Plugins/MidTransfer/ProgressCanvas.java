/*
 * Draws a white screen with an outlined bar filled green in proportion to done/total, a percentage
 * and a status line. The sender sets total and statusText, then calls setProgress after each
 * chunk.
 */
package Plugins.MidTransfer;

import javax.microedition.lcdui.Graphics;

import dorvitra.lcdui.Canvas;

public final class ProgressCanvas extends Canvas {
    public int total, done;
    public String statusText = "";
    /**
     * The size is read once at construction, so paint does not pick up later size changes.
     */
    public int width = getWidth();
    public int height = getHeight();

    public ProgressCanvas(int total) {
        this.total = total;
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        g.setColor(0, 0, 0);
        g.drawRect(9, 20, width - 19, 29);

        g.setColor(0, 255, 0);
        // With width 240, done 512 and total 1024, this fills 220*512/1024 = 110 pixels, and the
        // label shows 50 %.
        g.fillRect(10, 21, (width - 20) * done / total, 28);

        g.setColor(0, 0, 0);
        g.drawString(String.valueOf(done * 100 / total) + " %", (width / 2) - 10, 25, 20);
        g.drawString(statusText, 10, 55, 20);
    }

    public final void setProgress(int progressDone) {
        done = progressDone;
        repaint();
        serviceRepaints();
    }

}
