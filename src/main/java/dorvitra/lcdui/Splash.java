/*
 * Shows a full-screen wait view on FullDecorator, so no softkeys, title or scrollbar appear,
 * painted white with "Please wait" near the bottom.
 */
package dorvitra.lcdui;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UIGraphics;

class Splash extends PrimaryView {
	public Splash() {
		super(new FullDecorator());
		setBox(0,0,0,0,PrimaryDisplay.getWidth(),PrimaryDisplay.getHeight(),3);
	}
	public void paint(UIGraphics g) {
		g.setColor(0x00FFFFFF);
		g.fillRect(0,0,320,320);
		g.setColor(0x003366FF);
		g.drawString("Please wait",getWidth()/2,getHeight()-6,65);
	}
}
