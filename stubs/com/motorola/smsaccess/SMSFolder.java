/*
 * Stand-in for the phone's SMS service: a message folder. Each folder is a folder of the phone's
 * file tree under /a/mobile/sms/, and each message in it a numbered file holding its raw form.
 */
package com.motorola.smsaccess;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class SMSFolder {
	private final String url;

	public SMSFolder(String folderName) {
		url = "file:///a/mobile/sms/" + folderName + "/";
	}

	public void append(byte[] rawSms) throws IOException {
		mkdir("file:///a/mobile/sms/");
		mkdir(url);
		for (int n = 1;; n++) {
			FileConnection file = (FileConnection)Connector.open(url + n + ".sms", Connector.READ_WRITE);
			try {
				if (!file.exists()) {
					file.create();
					OutputStream out = file.openOutputStream();
					out.write(rawSms);
					out.close();
					return;
				}
			} finally {
				file.close();
			}
		}
	}

	private static void mkdir(String folderUrl) throws IOException {
		FileConnection folder = (FileConnection)Connector.open(folderUrl, Connector.READ_WRITE);
		try {
			if (!folder.exists()) {
				folder.mkdir();
			}
		} finally {
			folder.close();
		}
	}
}
