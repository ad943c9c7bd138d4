/* Stand-in for the phone's dialler (a phone application, not rebuilt): it prints what it was asked to do. */
package com.motorola.synerj.apps.dial;

public class DialEditor {
	private static DialEditor instance = new DialEditor();

	public static DialEditor getDialEditor() {
		return instance;
	}

	public void launch(int keyChar) {
		System.out.println("DialEditor: launch " + (char) keyChar);
	}

	public void launchSpeedNo(int keyCode) {
		System.out.println("DialEditor: speed dial " + (char) keyCode);
	}
}
