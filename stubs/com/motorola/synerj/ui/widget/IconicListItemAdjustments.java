/* Stand-in for the SynerJ framework's icon row layout (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.widget;

public class IconicListItemAdjustments {
	public int iconWidth = 22, iconHeight = 22;
}
