/* Stand-in for the SynerJ framework's scrollbar (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class Scrollbar {
	public int total = 1, visible = 1, position;

	public void setScrollbarDims(int total, int visible) {
		this.total = total;
		this.visible = visible;
	}

	public void setSliderPos(int pos) {
		position = pos;
	}
}
