/* Stand-in for the SynerJ framework's view decorator (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.Title;

public interface PrimaryViewDecorator {
	void decorate(UIGraphics g, PrimaryView view);

	SkinImages getSkinImages();

	int getMaxViewWidth();

	int getMaxViewHeight();

	int getMinViewWidth();

	int getMinViewHeight();

	void setBox(PrimaryView view, int x, int y);

	Softkeys createSoftkeys(PrimaryView view);

	Scrollbar createScrollbar(PrimaryView view);

	Title createTitle(PrimaryView view);
}
