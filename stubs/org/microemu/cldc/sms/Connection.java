/*
 * Stand-in for the phone's SMS sending: the sms:// connection that microemu-jsr-120 leaves empty
 * (this class takes the place of its org.microemu.cldc.sms.Connection, which microemu's Connector
 * opens for "sms://"). send appends each text message to /a/mobile/sms/sent.txt in the phone's
 * file tree, as a line "To: <address>", the text, and an empty line; nothing is received.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private static final String FOLDER = "file:///a/mobile/sms/";
	private static final String FILE = FOLDER + "sent.txt";

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String to) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return new SmsTextMessage(to);
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("no messages are received here");
	}

	public void send(Message message) throws IOException {
		if (message.getAddress() == null || message.getAddress().length() <= "sms://".length()) {
			throw new IllegalArgumentException("no address");
		}
		String text = "To: " + message.getAddress() + "\n" + ((TextMessage)message).getPayloadText() + "\n\n";
		FileConnection file = (FileConnection)Connector.open(FOLDER, Connector.READ_WRITE);
		try {
			if (!file.exists()) {
				file.mkdir();
			}
		} finally {
			file.close();
		}
		file = (FileConnection)Connector.open(FILE, Connector.READ_WRITE);
		try {
			if (!file.exists()) {
				file.create();
			}
			OutputStream out = file.openOutputStream(file.fileSize());
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} finally {
			file.close();
		}
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
