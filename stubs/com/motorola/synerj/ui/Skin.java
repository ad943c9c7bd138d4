/* Stand-in for the SynerJ framework's skin properties (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

public class Skin {
	/** 68 text colour, 53 outline colour, 54 last outline colour. */
	public static int getColorProperty(int id) {
		return id == 68 ? 0x000000 : 0xFFFFFF;
	}

	/** 48: outlined text is off. */
	public static boolean getBooleanProperty(int id) {
		return false;
	}

	/** 49: outline width. */
	public static int getIntProperty(int id) {
		return 1;
	}
}
