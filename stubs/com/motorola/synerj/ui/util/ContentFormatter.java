/* Stand-in for the SynerJ framework's text fitting (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.util;

import javax.microedition.lcdui.Font;

public class ContentFormatter {
	/** Cuts s so that it, with the ellipsis, fits the width. */
	public static String fitString(int width, Font f, String s, String ellipsis) {
		if (f.stringWidth(s) <= width) {
			return s;
		}
		int n = s.length();
		while (n > 0 && f.stringWidth(s.substring(0, n) + ellipsis) > width) {
			n--;
		}
		return s.substring(0, n) + ellipsis;
	}
}
