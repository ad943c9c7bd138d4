/* Stand-in for the phone's flip (a device): the start sets the state before it sends the flip event. */
package com.motorola.synerj.svc.device;

public class Case {
	/** 1 open, 2 closed. */
	public static int flipState = 1;

	public static int getFlipState() {
		return flipState;
	}
}
