/*
 * Full-screen placeholder view: it clears a 320×320 area to white and draws "Please wait" in blue,
 * centred horizontally 6 pixels above the bottom edge.
 */
package dorvitra.lcdui;

final class WaitView extends com.motorola.synerj.ui.PrimaryView
{

    public WaitView()
    {
        super(new UIBase.UIDecorator());
        setBox(0, 0, 0, 0, com.motorola.synerj.ui.PrimaryDisplay.getWidth(), com.motorola.synerj.ui.PrimaryDisplay.getHeight(), 3);
    }

    public final void paint(com.motorola.synerj.ui.UIGraphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 320, 320);
        g.setColor(0x3366FF);
        g.drawString("Please wait", getWidth() / 2, getHeight() - 6, 1 | 0x40);
    }
}
