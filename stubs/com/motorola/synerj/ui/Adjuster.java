/* Stand-in for the SynerJ framework's layout defaults (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.FormItemAdjustments;
import com.motorola.synerj.ui.widget.IconicListItemAdjustments;
import com.motorola.synerj.ui.widget.Scrollbar;
import com.motorola.synerj.ui.widget.Softkeys;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;
import com.motorola.synerj.ui.widget.Title;

public class Adjuster {
	/** 0: bare full screen; 1: with a title and soft keys; 2: title, scrollbar and soft keys. */
	public static PrimaryViewDecorator getDecorator(final int type) {
		return new PrimaryViewDecorator() {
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
			}

			public Softkeys createSoftkeys(PrimaryView view) {
				return type == 0 ? null : new Softkeys();
			}

			public Scrollbar createScrollbar(PrimaryView view) {
				return type == 2 ? new Scrollbar() : null;
			}

			public Title createTitle(PrimaryView view) {
				return type == 0 ? null : new Title();
			}
		};
	}

	public static StringListItemAdjustments getStringListItemAdjustments() {
		StringListItemAdjustments a = new StringListItemAdjustments();
		a.textLeft = 4;
		a.textTop = 3;
		a.width = PrimaryDisplay.getWidth() - 8;
		return a;
	}

	public static FormItemAdjustments getFormItemAdjustments() {
		return new FormItemAdjustments();
	}

	public static IconicListItemAdjustments getIconicListItemAdjustments() {
		return new IconicListItemAdjustments();
	}
}
