/* Stand-in for the SynerJ framework's screen area (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class Area {
	public int x, y, width, height;

	public Area(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
