/* Stand-in for the phone's keypad service (a device). */
package com.motorola.synerj.svc.device;

public class Keyboard {
	/** 1 locked, 0 unlocked. */
	public static int lockState = 0;
	public static boolean csmPresent = true;
	public static boolean positiveOnLeft = true;

	public static int getLockState() {
		return lockState;
	}

	public static boolean isCSMPresent() {
		return csmPresent;
	}

	public static boolean isPositiveActionOnLeftSoftkey() {
		return positiveOnLeft;
	}
}
