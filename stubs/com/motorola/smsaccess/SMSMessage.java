/*
 * Stand-in for the phone's SMS service: a message read from its raw file. The stand-in's raw form
 * is UTF-8 text whose first line names the folder that holds the message; the rest is the message.
 */
package com.motorola.smsaccess;

import java.io.UnsupportedEncodingException;

public class SMSMessage {
	private final String folder;

	public SMSMessage(byte[] rawSmsFile) throws UnsupportedEncodingException {
		String text = new String(rawSmsFile, "UTF-8");
		int end = text.indexOf('\n');
		if (end <= 0) {
			throw new IllegalArgumentException("Not a message: no folder line");
		}
		folder = text.substring(0, end).trim();
	}

	public String getFolder() {
		return folder;
	}
}
