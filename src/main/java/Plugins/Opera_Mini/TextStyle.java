/*
 * Pairs a font from Font.getFont with x and y drawing offsets; the no-argument form leaves the
 * font null and both offsets zero.
 */
package Plugins.Opera_Mini;

import javax.microedition.lcdui.Font;

public final class TextStyle {
    public TextStyle() {
    }

    public TextStyle( int face, int style, int size, int offsetX, int offsetY ) {
        this.font = Font.getFont( face, style, size );
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Font font = null;
    public int offsetX = 0, offsetY = 0;
}
