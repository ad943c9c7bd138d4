/*
 * Plain holder of parallel arrays of flags, images, objects and ints, plus a capacity and a used
 * length; callers read and fill the public fields directly.
 */
package Plugins.Opera_Mini;

import javax.microedition.lcdui.Image;

public final class PageView$1
{
        public boolean[] flags;
        public Image[] images;
        public Object[] objects;
        public int[] intValues;
        public int capacity;
        public int length;

        private PageView$1() {
        }

        public PageView$1( PageView pageview, int i )
        {
                this();
        }
}
