/* Stand-in for the SynerJ framework's text row layout (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class StringListItemAdjustments {
	public int textLeft, textTop, width;
}
