/* Stand-in for the phone's Bluetooth service (a device): its radio state, which the start may change. */
package com.motorola.synerj.svc.device;

public class Bluetooth {
	/** 2 means the radio is unavailable. */
	public static int btStatus = 1;

	public static int getBtStatus() {
		return btStatus;
	}
}
