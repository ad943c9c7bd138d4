/*
 * Supplies a view decorator that gives a view the whole display: minimum and maximum size both
 * equal the display width and height, and decorate draws nothing. No softkeys, scrollbar, title or
 * skin images are created, since each factory returns null. Only box placement is handed on, to
 * the platform decorator fetched at construction. Splash uses this decorator to cover the screen.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewDecorator;
import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

final class FullDecorator implements PrimaryViewDecorator {
	private PrimaryViewDecorator uiPrimaryViewDecorator = null;
	public FullDecorator() {
		uiPrimaryViewDecorator = Adjuster.getDecorator(0);
	}
	public void decorate(UIGraphics g, PrimaryView view) {
	}
	public SkinImages getSkinImages() {
		return null;
	}
	public int getMaxViewWidth() {
		return PrimaryDisplay.getWidth();
	}
	public int getMaxViewHeight() {
		return PrimaryDisplay.getHeight();
	}
	public int getMinViewWidth() {
		return PrimaryDisplay.getWidth();
	}
	public int getMinViewHeight() {
		return PrimaryDisplay.getHeight();
	}
	public void setBox(PrimaryView view, int x, int y) {
		uiPrimaryViewDecorator.setBox(view, x, y);
	}
	public Softkeys createSoftkeys(PrimaryView view) {
		return null;
	}
	public Scrollbar createScrollbar(PrimaryView view) {
		return null;
	}
	public Title createTitle(PrimaryView view) {
		return null;
	}
}
