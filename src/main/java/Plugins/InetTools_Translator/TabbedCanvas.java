/*
 * Draws a row of tab titles across the top of an off-screen image, with the selected tab's content
 * below it, and paint copies that image to the screen. Tabs are kept in order as TabItem objects,
 * and each one's state picks the colours of its box. selectTab and its wrap-around callers nextTab
 * and previousTab mark the new active tab, then redraw the content and the strip. Key presses set
 * a mode on a background Repeater thread, which acts once per press and repeats while the key is
 * held; the repeater, paint and keyPressed all lock the canvas. initialize or initializeWithLegend
 * must run before addTab, because drawing uses the buffer made there and each tab's content size
 * is taken from the canvas size when the tab is added.
 */
package Plugins.InetTools_Translator;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Canvas;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;

/**
 * <p>Description: Canvas that draws a strip of tabs above the content of the selected tab</p>
 */
public final class TabbedCanvas extends Canvas {
    private Display display;
    private int fontHeight;
    private int margin;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Index of the leftmost tab drawn in the strip. selectTab moves it left and paintTabStrip
     * moves it right so the active tab stays in view.
     */
    private int firstVisible = 0;
    /**
     * Extra pixels added to the strip height, the title text position and the top of the content
     * area; it is nonzero only when legend icons are taller than the font.
     */
    private int scrollY = 0;
    /**
     * Index into tabs of the active tab, the only one whose state is set to 1 by selectTab.
     */
    public int current = 0;
    private Vector tabs = new Vector();
    private Font font;
    private Image buffer;
    private Graphics bufferGraphics;
    private IconLegend legend = new IconLegend();
    public Main mainApp;
    private Repeater repeater = new Repeater();

    // Acts once on each press, and repeats the action of a held key every 200 ms
    private final class Repeater extends Thread {
        /**
         * 0 means previous tab, 1 next tab, 2 scroll the content up and 3 scroll it down.
         */
        public int mode = 1;
        /**
         * active stays true until keyReleased clears it, which drives the repeat.
         */
        public boolean active = false, tapped = false; //tapped: a press not yet acted on
        public final TabbedCanvas canvas = TabbedCanvas.this;

        public final void run() {
            for (;;) {
                // When idle the thread polls the flags every 10 ms, so a new press is acted on
                // within about that delay.
                if (this.active || this.tapped) {
                    // Holds the canvas lock, the same one paint and keyPressed use, so a tab
                    // change never runs alongside a repaint of the buffer or another key action.
                    synchronized (this.canvas) {
                    this.tapped = false;
                    if (this.mode == 1) {this.canvas.nextTab();} else
                        if (this.mode == 0) {this.canvas.previousTab();} else
                            if (this.mode == 2) {this.canvas.getTab(this.canvas.current).content.scrollUp(); this.canvas.drawScrollArrow();} else
                                if (this.mode == 3) {this.canvas.getTab(this.canvas.current).content.scrollDown(); this.canvas.drawScrollArrow();}
                    }
                    try {Thread.sleep(200L);} catch (final InterruptedException e) {}
                } else {try {Thread.sleep(10L);} catch (final InterruptedException e) {}}
            }
        }
    }

    public TabbedCanvas() { //constructor
        // Priority 1 is Thread.MIN_PRIORITY, so the repeater yields to the UI thread.
        this.repeater.setPriority(1); //thread priority
        this.repeater.start();//run thread
    }

    public final void initialize(Display screen, final int margin, final int arrowHeight) {
        this.display = screen;
        this.margin = margin;
        // Clears any legend; initializeWithLegend sets it again after this returns.
        this.legend = null;
        this.canvasWidth = getWidth();
        // The buffer is shorter than the visible canvas by arrowHeight, so the scroll arrow at its
        // bottom stays on screen.
        this.canvasHeight = getHeight() - arrowHeight;
        // Face 0, style 0 and size 8 are the MIDP constants FACE_SYSTEM, STYLE_PLAIN and
        // SIZE_SMALL.
        this.font = Font.getFont(0, 0, 8);
        this.fontHeight = this.font.getHeight();
        this.buffer = Image.createImage(this.canvasWidth, this.canvasHeight);
        this.bufferGraphics = this.buffer.getGraphics();
        // Redraws existing tabs into the new buffer; with no tabs there is nothing to draw and
        // getTab would fail.
        if (this.tabs.size() > 0) {
            paintTabStrip();
            drawScrollArrow();
        }
    }

    public final void initializeWithLegend(Display screen,final int margin,final int arrowHeight,final IconLegend legendIcon) {
        this.initialize(screen,margin,arrowHeight);
        this.legend = legendIcon;
        if ((this.legend != null) && (this.legend.iconHeight > this.fontHeight)) {
            // The strip grows so icons fit, e.g. icons 16 px high with a 12 px font give scrollY =
            // 16 - 12 + 1 = 5.
            this.scrollY = this.legend.iconHeight - this.fontHeight + 1;
        }
    }

    public final void addTab(final String title,
                             final List list,
                             final int tag, IconLegend icons) {

        // The content area fills the buffer below the strip, e.g. a 200 px buffer, 12 px font and
        // scrollY 0 give 200 - 12 - 0 - 2 = 186 px. This size is fixed here, so a later change to
        // scrollY does not resize existing tabs.
        TabItem ti = new TabItem(this, title, tag, list,
                                 this.canvasWidth, this.canvasHeight -
                                 this.fontHeight - this.scrollY - 2,
                                 1, 999, this.margin);
        ti.state = 0;
        ti.content.legend=icons;

        // The first tab added becomes active, which matches current's initial 0.
        if (this.tabs.size() == 0) {ti.state = 1;}
        this.tabs.addElement(ti);
        drawScrollArrow();
        paintTabStrip();
    }

    public final TabItem getTab(final int number) {
        return (TabItem)this.tabs.elementAt(number);
    }

    public final void nextTab() {
        // Moves right, wrapping from the last tab to the first.
        if (this.current < getTabCount() - 1) {selectTab(this.current + 1); return;}else {selectTab(0);}
    }

    public final void selectTab(final int number) {
        if ((number > -1) && (number < getTabCount())) {
            // If the target lies left of the strip, the strip is made to start at it; a target off
            // the right edge is handled inside paintTabStrip.
            if (number < this.firstVisible) {this.firstVisible = number;}
            getTab(this.current).state =0;
            this.current = number;
            getTab(this.current).state  =1;
            drawScrollArrow();
            paintTabStrip();
        }
    }

    public final void previousTab() {
        // Moves left, wrapping from the first tab to the last.
        if (this.current > 0) {selectTab(this.current - 1); return;}else {selectTab(getTabCount() - 1);}
    }

    public final int getTabCount() {
        return this.tabs.size();
    }

    private void paintTabStrip() {
        // w is the x position where the next tab box starts and tH the box height; tab holds the
        // last tab drawn, which is read after the loop.
        int count = 0,w = 0,tH = 0;
        boolean activeDrawn = false;TabItem tab = null;
        this.bufferGraphics.setColor(223, 223, 223);
        this.bufferGraphics.fillRect(0, 0, this.canvasWidth,
                                     this.fontHeight + 3+this.scrollY);
        this.bufferGraphics.setColor(0, 0, 0);
        this.bufferGraphics.drawLine(0, (this.fontHeight + 3+this.scrollY),
                                     (this.canvasWidth + 3),
                                     this.fontHeight + 3+this.scrollY);
        // Keeps drawing past the right edge until the active tab has been drawn, so the overflow
        // check below can see whether it was cut off.
        while ( ((w < this.canvasWidth) || !activeDrawn) &&
               ((this.firstVisible + count) < this.tabs.size())) {
            // A tab gets room for an icon only when a legend is set and its iconIndex lies inside
            // the legend.
            tab = getTab(this.firstVisible + count);int iconSpace = 0; if (this.legend!=null) {if ((tab.iconIndex>-1)&&(tab.iconIndex<this.legend.iconCount)) {iconSpace=this.legend.iconWidth+1;}}
            String title = tab.title;
            // Shorten long titles to fit, keeping the last two characters
            if (this.font.stringWidth(title) >=
                (this.canvasWidth - 10) - (iconSpace)) {
                // Searches down for the longest prefix that fits beside ".." and the last two
                // characters, e.g. "Translation" may become "Trans..on".
                int ei = title.length() - 3;
                while (ei >= 0) {
                    if (this.font.substringWidth(title, 0, ei) <=
                        (this.canvasWidth - 10) - (iconSpace) -
                        this.font.stringWidth(".." +
                        title.substring(title.length() - 2))) {
                        break;
                    }
                    ei--;
                }
                title = title.substring(0, ei) + ".." +
                    title.substring(title.length() - 2);
            }

            // Text width plus icon room plus 2 px padding; the outer box is i + 5 wide.
            int i = this.font.stringWidth(title)+iconSpace+2;

            tH = this.fontHeight+this.scrollY;
            this.bufferGraphics.setFont(this.font);
            // The active tab starts at y 0, two pixels higher and taller than the others, with a
            // black, olive and white box and black text.
            if (tab.state == 1) {
                activeDrawn = true;
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect( (w + 1), 0,
                        (i + 5),
                        (tH + 4));
                this.bufferGraphics.setColor(150, 150, 0);
                this.bufferGraphics.fillRect( (w + 2), 1,
                        (i + 3),
                        (tH + 3));
                this.bufferGraphics.setColor(255, 255, 255);
                this.bufferGraphics.fillRect( (w + 3), 2,
                        (i + 1),
                        (tH + 2));
                this.bufferGraphics.setColor(0, 0, 0);
            } else if (tab.state == 0) {
                // Inactive tabs have a grey border and start at y 2. States 5, 3, 2 and 4 below
                // use the same shape with red, blue, magenta and blue borders and matching text
                // colours; states 3 and 4 draw alike. Any other state gets no box at all.
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect( (w + 1), 2,
                                             (i + 5),
                                             (tH + 2));
                this.bufferGraphics.setColor(170, 170, 170);
                this.bufferGraphics.fillRect( (w + 2), 3,
                                             (i + 3),
                                             tH);
                this.bufferGraphics.setColor(225, 225, 225);
                this.bufferGraphics.fillRect( (w + 3), 4,
                                             (i + 1),
                                             (tH - 1));
                this.bufferGraphics.setColor(0, 0, 0);
            } else if(tab.state == 5){
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect( (w+1), 2,
                                             (i + 5),
                                             (tH+2));
                this.bufferGraphics.setColor(170, 0, 0);
                this.bufferGraphics.fillRect( (w+2), 3,
                                             (i + 3),
                                             tH);
                this.bufferGraphics.setColor(225, 225, 225);
                this.bufferGraphics.fillRect( (w+3), 4,
                                             (i + 1),
                                             (tH - 1));
                this.bufferGraphics.setColor(250, 80, 80);
            } else if(tab.state == 3){
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect( (w+1), 2,
                                             (i + 5),
                                             (tH+2));
                this.bufferGraphics.setColor(0, 0, 170);
                this.bufferGraphics.fillRect( (w+2), 3,
                                             (i + 3),
                                             tH);
                this.bufferGraphics.setColor(225, 225, 225);
                this.bufferGraphics.fillRect( (w+3), 4,
                                             (i + 1),
                                             (tH - 1));
                this.bufferGraphics.setColor(0, 0, 170);
            } else if(tab.state == 2){
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect( (w+1), 2,
                                             (i + 5),
                                             (tH+2));
                this.bufferGraphics.setColor(170, 0, 170);
                this.bufferGraphics.fillRect( (w+2), 3,
                                             (i + 3),
                                             tH);
                this.bufferGraphics.setColor(225, 225, 225);
                this.bufferGraphics.fillRect( (w+3), 4,
                                             (i + 1),
                                             (tH - 1));
                this.bufferGraphics.setColor(170, 0, 170);
            } else if(tab.state == 4){
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect( (w+1), 2,
                                             (i + 5),
                                             (tH+2));
                this.bufferGraphics.setColor(0, 0, 170);
                this.bufferGraphics.fillRect( (w+2), 3,
                                             (i + 3),
                                             tH);
                this.bufferGraphics.setColor(225, 225, 225);
                this.bufferGraphics.fillRect( (w+3), 4,
                                             (i + 1),
                                             (tH - 1));
                this.bufferGraphics.setColor(0, 0, 170);
            }

            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            this.bufferGraphics.drawString(title, w + iconSpace + 3,  3+this.scrollY, 20);
            if (this.legend!=null) {
                if ((tab.iconIndex > -1)&&(tab.iconIndex<this.legend.iconCount)){
                this.legend.drawIcon(this.bufferGraphics, tab.iconIndex, w + 4, 4);}
            }

            // Moves past this box plus a 1 px gap.
            w = w +i+6;
            count = count + 1;
        }
        // If the active tab was the last one drawn and ran past the edge, the strip shifts one tab
        // left and is redrawn until it fits. E.g. with width 176 and three 70 px tabs, the active
        // third tab ends at 210, so firstVisible becomes 1 and it ends at 140.
        if (tab.state == 1) {
            if (w >= this.canvasWidth) {
                this.firstVisible = this.firstVisible + 1;
                paintTabStrip();
            }
        }
        // Repaints only the strip, including the active tab's taller box.
        repaint(0, 0, this.canvasWidth, (tH + 6));
    }

    public final void drawScrollArrow() {
        // The content draws itself into the buffer starting at the strip's bottom line.
        getTab(this.current).content.draw(this.bufferGraphics, 0, this.fontHeight+this.scrollY+3);
        this.bufferGraphics.setColor(235, 100, 0); //set orange
        // These three rows, 6, 4 and 2 pixels wide, form an orange down-pointing triangle near the
        // bottom-right corner.
        this.bufferGraphics.drawLine(this.canvasWidth - 14,this.canvasHeight - 7, this.canvasWidth - 9,this.canvasHeight - 7);
        this.bufferGraphics.drawLine(this.canvasWidth - 13,this.canvasHeight - 6, this.canvasWidth - 10,this.canvasHeight - 6);
        this.bufferGraphics.drawLine(this.canvasWidth - 12,this.canvasHeight - 5, this.canvasWidth - 11,this.canvasHeight - 5);
        // Repaints from just below the strip's line to the bottom of the buffer.
        repaint(0, this.fontHeight + this.scrollY + 4,this.canvasWidth, (this.canvasHeight - this.fontHeight - this.scrollY - 4));
    }

    private void showScreen(final Displayable d) {
        this.display.setCurrent(d);
    }

    public final synchronized void paint(final Graphics g) {
        // Anchor 0 is treated as top-left, so the buffer is copied at the canvas origin.
        g.drawImage(this.buffer, 0, 0, 0);
    }

    public final synchronized void keyPressed(final int key) {
        // The four direction keys only set the repeater mode and both flags; the repeater does the
        // actual action on its own thread.
        if ( (getGameAction(key) == UP) || (key == KEY_NUM2) || (key == (-13))) {
            this.repeater.mode = 2; this.repeater.active = this.repeater.tapped = true; //scroll up
            if (this.mainApp!=null) {
                return;
            }
        } else
            if ( (getGameAction(key) == DOWN) || (key == KEY_NUM8) ||
                (key == -14)) {
                this.repeater.mode = 3; this.repeater.active = this.repeater.tapped = true; //scroll down
                if (this.mainApp!=null) {
                    return;
                }
            } else
                if ( (getGameAction(key) == LEFT) || (key == KEY_NUM4) ) {
                    this.repeater.mode = 0; this.repeater.active = this.repeater.tapped = true; //previous tab
                    if (this.mainApp!=null) {
                        return;
                    }
                } else
                    if ( (getGameAction(key) == RIGHT) || (key == KEY_NUM6) ) {
                        this.repeater.mode = 1; this.repeater.active = this.repeater.tapped = true; //next tab
                        if (this.mainApp!=null) {
                            return;
                        }
                    } else
                        if (key == KEY_NUM1) {
                            // Keys 1, 7, 3 and 9 go straight to the current tab's content and are
                            // redrawn on this thread. The pound key and raw codes -7 and -4 show
                            // the tab's own screen, and FIRE calls mainApp.onFire only when
                            // mainApp is set.
                            getTab(this.current).content.onKey1();
                            drawScrollArrow();
                            return;
                        } else if (key == KEY_NUM7) {getTab(this.current).content.onKey7(); drawScrollArrow(); return;}
                        else if (key == KEY_NUM3) {getTab(this.current).content.onKey3(); drawScrollArrow(); return;}
                        else if (key == KEY_NUM9) {getTab(this.current).content.onKey9(); drawScrollArrow(); return;}
                        else if ( (key == KEY_POUND) || (key == -7) || (key == -4)) {showScreen( ( (TabItem)this.tabs.elementAt(this.current)).screen); return;}
                        else if (getGameAction(key) == FIRE) {if (this.mainApp!=null) {this.mainApp.onFire(this);}}
    }

    public final void keyReleased(final int key) {
        // Only stops the repeat; tapped stays set, so a press released before the repeater wakes
        // still acts once.
        this.repeater.active = false;
    }

}
