/* Stand-in for the SynerJ framework's view class (the phone framework is not rebuilt); the work is in PrimaryViewBase. */
package com.motorola.synerj.ui;

public abstract class PrimaryView extends PrimaryViewBase {
	public PrimaryView(PrimaryViewDecorator decorator) {
		super(decorator);
	}

	protected void setBox(int x, int y, int a, int b, int w, int h, int flags) {
	}

	public void fillBackground(UIGraphics g, int x, int y) {
		g.fillBackground(x, y);
	}
}
