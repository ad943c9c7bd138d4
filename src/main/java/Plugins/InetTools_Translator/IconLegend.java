package Plugins.InetTools_Translator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Description: Strip of equal square icons in one image; icon i is the i-th square</p>
 */
public final class IconLegend {
    public int iconWidth;
    public int iconHeight;
    public int iconCount;
    private Image strip;

    public IconLegend() {
        try {
            this.strip = Image.createImage("/Plugins/InetTools_Translator/icons.png");
            this.iconHeight = this.strip.getHeight();
            this.iconWidth = this.iconHeight;
            this.iconCount = this.strip.getWidth() / this.iconWidth;
        } catch (final Exception e) {}
    }

    public final void drawIcon(final Graphics g, final int index, final int x, final int y) {
        final int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, this.iconWidth, this.iconHeight);
        g.drawImage(this.strip, x - index * this.iconWidth, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }
}
