/* Stand-in for the SynerJ framework's display focus callbacks (the phone framework is not rebuilt). */
package com.motorola.synerj.ui;

public interface PrimaryDisplayListener {
	void gainFocus(PrimaryDisplay display);

	void loseFocus(PrimaryDisplay display);

	void destroyed(PrimaryDisplay display);
}
