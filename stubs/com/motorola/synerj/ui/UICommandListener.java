/* Stand-in for the SynerJ framework's command callback (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

public interface UICommandListener {
	void onCommand(int id);
}
