/* Stand-in for the SynerJ framework's item collection (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.util;

public interface Collection {
	int size();

	Object at(int index);
}
