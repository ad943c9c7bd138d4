/*
 * Keeps the plugin's options in a table named by the constructor string; init puts starting values
 * for scanned extensions, audio directories and the playlist file path.
 */
package Plugins.Integral.inline;

import Plugins.Integral.inline.system.SettingsStoreTable;

/** persistent storage class for plugin options */
public final class IntegralSettingsStore
		extends SettingsStoreTable {


	public IntegralSettingsStore() {
		super("Integral1144_Options");
	}


	protected void init() {
		put("exts", new String[] {".mp3", ".mid", ".3gp", ".amp", ".mp4",
			".m4a", ".aac"});
		put("dirs", new String[] {"/a/mobile/audio", "/b/mobile/audio"});
		put("plmfl", "/a/integral.plm");
	}


}
