/*
 * Holds the application-wide MIDlet, display, settings store and string table in static fields and
 * exposes them through static helpers. start must run first: it fills the fields, loads stored
 * settings and then the bundled resource into the same store, sets the language from the "lcid"
 * setting, and builds the string tables from that store. Most other methods dereference these
 * fields.
 */
package Plugins.Integral.inline.system;

import java.io.InputStream;

import Plugins.Integral.inline.IntegralSettingsStore;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.midlet.MIDlet;

public final class AppContext
{
	private static MIDlet midlet;
	private static Display display;
	private static IntegralSettingsStore storage;
	private static LanguageManager strings;

	public static void start(MIDlet inst) {
		midlet = inst;
		AppContext.display = Display.getDisplay(midlet);
		AppContext.storage = new IntegralSettingsStore();
		AppContext.storage.load();
		InputStream str = midlet.getClass().getResourceAsStream("/Plugins/Integral/res.sht");
		AppContext.storage.load(str);
		// Defaults to 0 when the key is missing or does not hold an Integer.
		LanguageManager.setLcid(AppContext.storage.getInt("lcid", 0));
		AppContext.strings = new LanguageManager();
		loadLanguages();
	}

	public static void exit() {
		midlet.notifyDestroyed();
	}

	public static String getVersion() {
		return "1.1.44 vc_plugin";
	}

	public static void show(Displayable d) {
		display.setCurrent(d);
	}

	public static void runLater(Runnable r) {
		display.callSerially(r);
	}

	public static Object getSetting(Object key) {
		return storage.get(key);
	}

	public static int getInt(String key, int defaultValue) {
		return storage.getInt(key, defaultValue);
	}

	public static Object putSetting(Object key, Object value) {
		return storage.put(key, value);
	}
	
	public static void putInt(String key, int value) {
		storage.putInt(key, value);
	}
	
	public static void save() {
		storage.save();
	}

	public static boolean setBacklight(int duration) {
		return display.flashBacklight(duration);
	}

	//
	// Locale-specific string loading
	//
	public static void loadLanguages() {
		Integer[] _langs = (Integer[]) storage.get("_langs");
		String[] _strings = (String[]) storage.get("_lngtbl");
		strings.load(_langs, _strings);
	}

	public static String getString(int id) {
		return strings.getString(id);
	}

	/**
	 * Sorts in place into ascending compareTo order by swapping any later element that is smaller
	 * into position i; for example {"b","a","c"} becomes {"a","b","c"}, using O(n²) comparisons.
	 */
	public static void sortStrings(String[] values_) {
		// Simple exchange sort
		if (values_ == null || values_.length < 2) return;

		for (int i = 0; i < values_.length; i++)
			 for (int j = i + 1; j < values_.length; j++)
					if (values_[i].compareTo(values_[j]) > 0) {
			  String tmp = values_[i];
			  values_[i] = values_[j];
			  values_[j] = tmp;
			 }
	}
}
