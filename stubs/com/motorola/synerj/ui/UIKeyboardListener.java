/* Stand-in for the SynerJ framework's key callbacks (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

public interface UIKeyboardListener {
	void onKeyDown(int key);

	void onKeyReleased(int key);

	void onKeyRepeated(int key);

	void onKeyLongPress(int key);

	void onKeyShortPress(int key);
}
