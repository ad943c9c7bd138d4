/* Stand-in for the SynerJ framework's list layout (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class ListAdjustments {
	/** Height of one row. */
	public int rowHeight = 24;

	public static ListAdjustments getAdjustments(int type) {
		return new ListAdjustments();
	}
}
