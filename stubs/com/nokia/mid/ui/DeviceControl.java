/*
 * Stand-in for the device's backlight control (a device API, not rebuilt): it keeps the level
 * that was set.
 */
package com.nokia.mid.ui;

public class DeviceControl {
	/** Level of each light, by number. */
	public static int[] lights = new int[4];

	public static void setLights(int num, int level) {
		lights[num] = level;
	}
}
