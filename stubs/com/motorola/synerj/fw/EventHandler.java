/* Stand-in for the SynerJ framework's event handler interface (the phone framework is not rebuilt). */
package com.motorola.synerj.fw;

public interface EventHandler {
	void handleEvent(Object eventName, int data, Object extra);
}
