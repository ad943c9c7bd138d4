/* Stand-in for the phone's calling application (not rebuilt): a launch prints the number it was asked to dial. */
package com.motorola.synerj.apps.call;

public class Calling {
	private static final Calling calling = new Calling();

	public static Calling getCallingApplication() {
		return calling;
	}

	public void launch(String number) {
		System.out.println("Calling.launch " + number);
	}
}
