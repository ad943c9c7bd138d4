/*
 * Stand-in for another phone in Bluetooth reach (a device): a second device on bluecove's emulator
 * that offers OBEX File Transfer (folder listing, set path, get, put, delete) and OBEX Object Push
 * over RFCOMM, serving a folder of this machine. The start and the tests bring it up with start().
 * The OBEX side is answered here rather than by bluecove's javax.obex server, which sends
 * End-of-Body in a Continue response and takes a PUT of one packet for a delete; the manager's
 * own OBEX client expects End-of-Body in the final response, as phones send it.
 */
package remote;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.bluetooth.DataElement;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;

public final class RemotePhone implements Runnable {
	/** The Target header of a File Transfer connect (the folder browsing service). */
	private static final byte[] FOLDER_BROWSING = {-7, -20, 123, -60, -107, 60, 17, -46, -104, 78, 82, 84, 0, -36, -98, 9};
	private static final int CONNECTION_ID = 1;

	private static File root;
	private static String address;

	private final StreamConnectionNotifier notifier;
	private final Object stack;
	private InputStream in;
	private OutputStream out;
	private File folder;
	private int mtu;

	private RemotePhone(StreamConnectionNotifier notifier, Object stack) {
		this.notifier = notifier;
		this.stack = stack;
	}

	/**
	 * Puts Bluetooth on bluecove's emulator, makes the calling program's device the default one for all its threads, and brings up
	 * the remote phone as a second device serving the folder (made if missing). Once per JVM; a later
	 * call only serves another folder. Returns the remote device's Bluetooth address.
	 */
	public static synchronized String start(File folder) throws Exception {
		folder.mkdirs();
		root = folder.getCanonicalFile();
		if (address != null)
			return address;
		System.setProperty("bluecove.stack", "emulator");
		// the emulator's device manager in this process
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		BlueCoveImpl.useThreadLocalBluetoothStack();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		final Exception[] failed = new Exception[1];
		Thread device = new Thread() {
			public void run() {
				try {
					BlueCoveImpl.useThreadLocalBluetoothStack();
					Object stack = BlueCoveImpl.getThreadBluetoothStackID();
					serve(0x1106, "OBEX File Transfer", stack);
					serve(0x1105, "OBEX Object Push", stack);
					address = LocalDevice.getLocalDevice().getBluetoothAddress();
				} catch (Exception e) {
					failed[0] = e;
				}
			}
		};
		device.start();
		device.join();
		if (failed[0] != null)
			throw failed[0];
		return address;
	}

	/** Opens an RFCOMM service of the OBEX profile and answers its clients on a thread of its own. */
	private static void serve(int profile, String name, Object stack) throws IOException {
		StreamConnectionNotifier notifier = (StreamConnectionNotifier)Connector.open("btspp://localhost:" + new UUID(profile).toString() + ";name=" + name);
		// the record of an OBEX service: its class alone, and OBEX over RFCOMM in the protocol list
		ServiceRecord record = LocalDevice.getLocalDevice().getRecord(notifier);
		DataElement classes = new DataElement(DataElement.DATSEQ);
		classes.addElement(new DataElement(DataElement.UUID, new UUID(profile)));
		record.setAttributeValue(0x0001, classes);
		DataElement protocols = record.getAttributeValue(0x0004);
		DataElement obex = new DataElement(DataElement.DATSEQ);
		obex.addElement(new DataElement(DataElement.UUID, new UUID(0x0008)));
		protocols.addElement(obex);
		record.setAttributeValue(0x0004, protocols);
		LocalDevice.getLocalDevice().updateRecord(record);
		Thread server = new Thread(new RemotePhone(notifier, stack), name);
		server.setDaemon(true);
		server.start();
	}

	public void run() {
		BlueCoveImpl.setThreadBluetoothStackID(stack);
		while (true) {
			StreamConnection connection = null;
			try {
				connection = notifier.acceptAndOpen();
				in = connection.openInputStream();
				out = connection.openOutputStream();
				folder = root;
				mtu = 255;
				while (request())
					;
			} catch (IOException e) {
			} finally {
				try {
					if (connection != null) {
						in.close();
						out.close();
						connection.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/** Answers one OBEX request; false when the client has gone. */
	private boolean request() throws IOException {
		byte[] packet = readPacket();
		if (packet == null)
			return false;
		int code = packet[0] & 0xff;
		switch (code) {
		case 0x80: { // CONNECT
			mtu = Math.max(255, ((packet[5] & 0xff) << 8) + (packet[6] & 0xff));
			Headers headers = new Headers(packet, 7);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(new byte[] {0x10, 0, (byte)(mtu >> 8), (byte)mtu}, 0, 4);
			if (Arrays.equals(headers.target, FOLDER_BROWSING)) {
				header(reply, 0x4A, FOLDER_BROWSING);
				reply.write(new byte[] {(byte)0xCB, 0, 0, 0, CONNECTION_ID}, 0, 5);
			}
			writePacket(0xA0, reply.toByteArray());
			return true;
		}
		case 0x81: // DISCONNECT
			writePacket(0xA0, new byte[0]);
			return true;
		case 0x85: // SETPATH
			writePacket(setPath(packet[3], new Headers(packet, 5).name), new byte[0]);
			return true;
		case 0x02:
		case 0x82:
			put(packet);
			return true;
		case 0x03:
		case 0x83:
			get(packet);
			return true;
		case 0xFF: // ABORT
			writePacket(0xA0, new byte[0]);
			return true;
		default:
			writePacket(0xD1, new byte[0]);
			return true;
		}
	}

	private int setPath(int flags, String name) {
		if ((flags & 1) != 0) {
			if (folder.equals(root))
				return 0xC4;
			folder = folder.getParentFile();
			return 0xA0;
		}
		if (name == null || name.length() == 0) {
			folder = root;
			return 0xA0;
		}
		File target = child(name);
		if (target == null)
			return 0xC0;
		if (!target.isDirectory() && ((flags & 2) != 0 || !target.mkdir()))
			return 0xC4;
		folder = target;
		return 0xA0;
	}

	/** PUT: the body goes into the named file of the current folder; with no body at all it deletes the file or empty folder. */
	private void put(byte[] packet) throws IOException {
		Headers headers = new Headers(packet, 3);
		String name = headers.name;
		while ((packet[0] & 0x80) == 0) {
			writePacket(0x90, new byte[0]);
			if ((packet = next()) == null)
				return;
			Headers more = new Headers(packet, 3, headers.body);
			if (name == null)
				name = more.name;
			headers.hasBody |= more.hasBody;
		}
		File target = name == null ? null : child(name);
		if (target == null) {
			writePacket(0xC0, new byte[0]);
			return;
		}
		if (!headers.hasBody) {
			writePacket(target.exists() && target.delete() ? 0xA0 : 0xC4, new byte[0]);
			return;
		}
		FileOutputStream file = new FileOutputStream(target);
		try {
			headers.body.writeTo(file);
		} finally {
			file.close();
		}
		writePacket(0xA0, new byte[0]);
	}

	/** GET: the folder listing of the current folder or the named file, in body packets of the client's size. */
	private void get(byte[] packet) throws IOException {
		Headers headers = new Headers(packet, 3);
		while ((packet[0] & 0x80) == 0) {
			writePacket(0x90, new byte[0]);
			if ((packet = next()) == null)
				return;
			Headers more = new Headers(packet, 3);
			headers.name = headers.name != null ? headers.name : more.name;
			headers.type = headers.type != null ? headers.type : more.type;
		}
		byte[] data;
		if ("x-obex/folder-listing".equals(headers.type)) {
			data = listing().getBytes("UTF-8");
		} else {
			File source = headers.name == null ? null : child(headers.name);
			if (source == null || !source.isFile()) {
				writePacket(0xC4, new byte[0]);
				return;
			}
			data = new byte[(int)source.length()];
			FileInputStream file = new FileInputStream(source);
			try {
				int done = 0;
				while (done < data.length)
					done += file.read(data, done, data.length - done);
			} finally {
				file.close();
			}
		}
		int chunk = mtu - 6;
		for (int sent = 0;; sent += chunk) {
			boolean last = data.length - sent <= chunk;
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] body = Arrays.copyOfRange(data, sent, last ? data.length : sent + chunk);
			header(reply, last ? 0x49 : 0x48, body);
			writePacket(last ? 0xA0 : 0x90, reply.toByteArray());
			if (last || next() == null)
				return;
		}
	}

	/** The client's next packet of the running operation, or null when it aborted the operation. */
	private byte[] next() throws IOException {
		byte[] packet = readPacket();
		if (packet == null)
			throw new EOFException();
		if ((packet[0] & 0xff) == 0xFF) {
			writePacket(0xA0, new byte[0]);
			return null;
		}
		return packet;
	}

	private String listing() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\"?>\n<!DOCTYPE folder-listing SYSTEM \"obex-folder-listing.dtd\">\n<folder-listing version=\"1.0\">\n");
		if (!folder.equals(root))
			xml.append("<parent-folder/>\n");
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			xml.append(file.isDirectory() ? "<folder name=\"" : "<file name=\"").append(escape(file.getName())).append('"');
			if (file.isFile())
				xml.append(" size=\"").append(file.length()).append('"');
			xml.append(" modified=\"").append(time.format(new Date(file.lastModified()))).append("\"/>\n");
		}
		return xml.append("</folder-listing>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** The named entry of the current folder, or null if the name leaves it. */
	private File child(String name) {
		if (name.indexOf('/') > -1 || name.indexOf('\\') > -1 || name.equals("..") || name.equals("."))
			return null;
		return new File(folder, name);
	}

	private byte[] readPacket() throws IOException {
		byte[] head = new byte[3];
		if (!readFully(head, 0, 3))
			return null;
		int length = ((head[1] & 0xff) << 8) + (head[2] & 0xff);
		byte[] packet = new byte[Math.max(3, length)];
		System.arraycopy(head, 0, packet, 0, 3);
		if (!readFully(packet, 3, packet.length - 3))
			return null;
		return packet;
	}

	private boolean readFully(byte[] buffer, int offset, int length) throws IOException {
		while (length > 0) {
			int read = in.read(buffer, offset, length);
			if (read == -1)
				return false;
			offset += read;
			length -= read;
		}
		return true;
	}

	private void writePacket(int code, byte[] data) throws IOException {
		byte[] packet = new byte[data.length + 3];
		packet[0] = (byte)code;
		packet[1] = (byte)(packet.length >> 8);
		packet[2] = (byte)packet.length;
		System.arraycopy(data, 0, packet, 3, data.length);
		out.write(packet);
		out.flush();
	}

	private static void header(ByteArrayOutputStream out, int id, byte[] value) {
		out.write(id);
		out.write((value.length + 3) >> 8);
		out.write(value.length + 3);
		out.write(value, 0, value.length);
	}

	/** The headers of a request that the services read; body bytes are added to the given buffer. */
	private static final class Headers {
		String name;
		String type;
		byte[] target;
		boolean hasBody;
		final ByteArrayOutputStream body;

		Headers(byte[] packet, int offset) throws IOException {
			this(packet, offset, new ByteArrayOutputStream());
		}

		Headers(byte[] packet, int offset, ByteArrayOutputStream body) throws IOException {
			this.body = body;
			while (offset < packet.length) {
				int id = packet[offset] & 0xff;
				int length;
				switch (id >> 6) {
				case 0: // null terminated UTF-16
				case 1: // bytes
					length = ((packet[offset + 1] & 0xff) << 8) + (packet[offset + 2] & 0xff);
					if (length < 3 || offset + length > packet.length)
						throw new IOException("bad OBEX header");
					byte[] value = Arrays.copyOfRange(packet, offset + 3, offset + length);
					if (id == 0x01)
						name = value.length < 2 ? "" : new String(value, 0, value.length - 2, "UTF-16BE");
					else if (id == 0x42)
						type = new String(value, 0, value.length > 0 && value[value.length - 1] == 0 ? value.length - 1 : value.length, "ISO-8859-1");
					else if (id == 0x46)
						target = value;
					else if (id == 0x48 || id == 0x49) {
						hasBody = true;
						body.write(value, 0, value.length);
					}
					break;
				case 2: // one byte
					length = 2;
					break;
				default: // four bytes
					length = 5;
					break;
				}
				offset += length;
			}
		}
	}
}
