/*
 * A Hashtable with String keys that serializes itself to a compact binary form and back. Each
 * entry is written as its key, a marker (0x14 for a single value, 0x15 for an array followed by an
 * int length), a type byte, and then the values. toBytes and fromBytes wrap writeTo and readFrom
 * around byte arrays, which the file and record-store subclasses persist.
 */
package Plugins.Integral.inline.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class SettingsTable extends Hashtable {

	public SettingsTable() {
		init();
	}

	protected void init() {}


	protected final byte[] toBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bos);
		writeTo(os);
		os.close();
		return bos.toByteArray();
	}

	/**
	 * Writes all hashtable values, except keys starting with '_', to the datastream
	 * @param os Stream where to write data
	 * @throws IOException
	 */
	public final void writeTo(DataOutputStream os) throws IOException {
		Enumeration keys = this.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith("_")) continue;
			os.writeUTF(key);
			Object value = get(key);
			int dataType = 0; // 100 - string, 101 - int, 102 - long, 103 - byte array, 0 - unsupported
			Object[] objects = new Object[] { value };
			byte[] bytes = new byte[0];
			String typeName = value.getClass().getName();
			// Array class names start with "[", and "[B" is byte[]; all other arrays are written
			// element by element.
			if (typeName.startsWith("[")) {
				int len = 0;
				if (typeName.startsWith("[B")) {
					bytes = (byte[]) value;
					len = bytes.length;
					dataType = 103;
				} else {
					objects = (Object[]) value;
					len = objects.length;
				}
				os.writeByte(0x15);
				os.writeInt(len);
				// An empty array ends after its zero length with no type byte, and readFrom skips
				// it the same way.
				if (len == 0) continue;
			} else {
				os.writeByte(0x14);
			}

			// The String[] test catches string arrays whose first element is null, such as
			// {null,"x"}, which the element test alone would miss.
			if (objects[0] instanceof String || objects instanceof String[]) dataType = 100;
			else if (objects[0] instanceof Integer) dataType = 101;
			else if (objects[0] instanceof Long) dataType = 102;
			else if (dataType != 103) {
				System.err.println("Unsupported hashtable object");
			}

			os.writeByte(dataType);
			for (int i = 0; i < objects.length; i++) {
				if (dataType == 100) {
					String s = (String) objects[i];
					// A null string is written as a lone ESC character, and readFrom turns it back
					// into null.
					if (s == null) s = "\033";
					os.writeUTF(s);
				} else if (dataType == 101)  os.writeInt  (((Integer) objects[i]).intValue());
				else if (dataType == 102) os.writeLong ((Long) objects[i]);
			}
			// Byte arrays carry their raw bytes after the type byte, with the length already
			// written after the marker.
			if (dataType == 103) os.write(bytes);
		}
	}

	protected final void fromBytes(byte[] buf) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		DataInputStream is = new DataInputStream(bis);
		readFrom(is);
		is.close();
		bis.close();
	}

	public final void readFrom(DataInputStream is) throws IOException {
		while (true) {
			String key;
			try {
				// End of data is detected only here; running out of bytes in the middle of an
				// entry throws EOFException to the caller.
				key = is.readUTF();
			} catch (EOFException e) {
				break;
			}

			// 0x15 marks an array with its length, 0x14 a single value
			byte marker = is.readByte();
			int len = 1;
			if (marker == 0x15 && (len = is.readInt()) == 0) continue;

			byte dataType = (byte) (is.readByte() & 0xFF);

			Object[] objects = new Object[0];
			if      (dataType == 100) objects = new String [len];
			else if (dataType == 101) objects = new Integer[len];
			else if (dataType == 102) objects = new Long   [len];
			else if (dataType == 103) {
				byte[] bytes = new byte[len];
				is.readFully(bytes);
				// Zeroing len skips the element loop, since the bytes are already stored.
				len = 0;
				put(key, bytes);
			} else
				System.err.println("Unsupported serial object");
			for (int i = 0; i < len; i++) {
				if (dataType == 100) {
					objects[i] = is.readUTF();
					String s = (String) objects[i];
					if (s.compareTo("\033") == 0)
						objects[i] = null;
				} else if (dataType == 101) objects[i] = new Integer(is.readInt());
				else if (dataType == 102) objects[i] = new Long(is.readLong());
			}

			// Arrays are stored as typed arrays (String[], Integer[], Long[]) and single values as
			// the element itself; for example, marker 0x14 with type 101 and the int 7 stores
			// Integer 7.
			if (marker == 0x15) {
				if (len > 0) put(key, objects);
			} else if (objects.length > 0) put(key, objects[0]);
		}
	}

	public final int getInt(String key, int defaultValue) {
		Object t = get(key);
		int result = defaultValue;
		// Missing keys and non-Integer values both yield the default.
		if (t != null && t instanceof Integer) result = ((Integer) t).intValue();
		return result;
	}

	public final void putInt(String key, int value) {
		put(key, new Integer(value));
	}
	
	/**
	 * A null stream is ignored, and parse errors are logged; entries read before the error are
	 * kept.
	 */
	public final void load(InputStream str) {
		if (str != null) {
			try {
				DataInputStream in = new DataInputStream(str);
				readFrom(in);
				in.close();
			} catch (Exception e) {
				DebugLog.log("Can't load sht from is");
			}
		}
	}
}
