/* Stand-in for the SynerJ framework's vector collection (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.util;

import java.util.Vector;

public class DualVectorCollection extends Vector implements Collection {
	public Object at(int index) {
		return index >= 0 && index < size() ? elementAt(index) : null;
	}
}
