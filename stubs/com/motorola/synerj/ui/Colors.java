/* Stand-in for the SynerJ framework's colour scheme (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

public class Colors {
	/** 0 background, 1 frame, 2 text, 3 highlighted text, 30 border, 31 highlighted border. */
	public static int get(int id) {
		switch (id) {
		case 0:
			return 0xFFFFFF;
		case 1:
			return 0x808080;
		case 3:
			return 0xFFFFFF;
		case 30:
			return 0x204080;
		case 31:
			return 0x3070C0;
		default:
			return 0x000000;
		}
	}
}
