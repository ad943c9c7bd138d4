/* Stand-in for the SynerJ framework's soft key bar (the phone framework is not rebuilt); its labels are drawn by the view. */
package com.motorola.synerj.ui.widget;

public class Softkeys {
}
