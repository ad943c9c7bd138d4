/*
 * Stand-in for the phone's SMS sending: the sms:// connection that microemu-jsr-120 leaves empty
 * (this class takes the place of its org.microemu.cldc.sms.Connection, which microemu's Connector
 * opens for "sms://"). send appends each text message to /a/mobile/sms/sent.txt in the phone's
 * file tree (through Modules.CoreletFileSystem), as a line "To: <address>", the text, and an
 * empty line; nothing is received.
 */
package org.microemu.cldc.sms;

import Modules.CoreletFileSystem;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private static final String FOLDER = "/a/mobile/sms/";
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
		String to = message.getAddress();
		if (to == null || to.length() <= "sms://".length() || to.charAt("sms://".length()) == ':') {
			throw new IllegalArgumentException("no address");
		}
		byte[] text = ("To: " + to + "\n" + ((TextMessage)message).getPayloadText() + "\n\n").getBytes("UTF-8");
		new CoreletFileSystem(FOLDER).mkdir();
		CoreletFileSystem file = new CoreletFileSystem(FILE);
		byte[] sent = file.exists() ? file.read() : new byte[0];
		byte[] all = new byte[sent.length + text.length];
		System.arraycopy(sent, 0, all, 0, sent.length);
		System.arraycopy(text, 0, all, sent.length, text.length);
		if (!file.write(all)) {
			throw new IOException("could not write " + FILE);
		}
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
