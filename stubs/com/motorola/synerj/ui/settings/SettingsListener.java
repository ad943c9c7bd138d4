/* Stand-in for the SynerJ framework's skin and theme callbacks (the phone framework is not rebuilt). */
package com.motorola.synerj.ui.settings;

public interface SettingsListener {
	void skinChanged();

	void themeChanged(String name);

	void wallpaperChanged(String name);

	void wallpaperLayoutChanged(int layout);

	void colorStyleChanged();
}
