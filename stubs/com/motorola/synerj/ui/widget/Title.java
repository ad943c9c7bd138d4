/* Stand-in for the SynerJ framework's title bar (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class Title {
	public String text;

	public int getHeight() {
		return 22;
	}
}
