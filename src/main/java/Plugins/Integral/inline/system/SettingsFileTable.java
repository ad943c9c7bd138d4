/*
 * Persists a SettingsTable to a file through the shared FileAccess object from FileAccessFactory,
 * and does nothing when no implementation is available. load opens the file read-only, reads it
 * whole and parses it with fromBytes, while save deletes any existing file, recreates it and
 * writes the bytes from toBytes. Both methods use the one shared instance, so each opens and
 * closes it within a single call.
 */
package Plugins.Integral.inline.system;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

import Plugins.Integral.inline.filesystem.FileAccess;
import Plugins.Integral.inline.filesystem.FileAccessFactory;

public final class SettingsFileTable extends SettingsTable {

	private String fileName;

	public SettingsFileTable(String name) {
		super();
		fileName = name;
	}

	public final void load() {
		if (FileAccessFactory.isAvailable()) {
			FileAccess file = null;
			InputStream is = null;
			try {
				file = FileAccessFactory.getInstance(); 
				file.open(fileName, Connector.READ);
				is = file.openInputStream();
				// The reported size sets the buffer length; an empty or unreadable file is skipped
				// and the table is left untouched.
				long l = file.size();
				if (is != null && l > 0) {
					byte[] buf = new byte[(int) l];
					int off = 0;
					// read may return fewer bytes than requested, so the loop repeats until the
					// buffer is full or the stream ends.
					while (off < buf.length) {
						int n = is.read(buf, off, buf.length - off);
						if (n < 0) break;
						off += n;
					}
					is.close();
					fromBytes(buf);
				}
				file.close();

			} catch (Exception e) {
				DebugLog.log("Can't open SHF file: " + e);
				try { if (is != null) is.close(); } catch (Exception ex) {}
				try { if (file != null) file.close(); } catch (Exception ex) {}
			}
		}
	}

	public final void save() {
		if (FileAccessFactory.isAvailable()) {
			try {
				FileAccess file = FileAccessFactory.getInstance(); 
				while (true) {
					file.open(fileName, Connector.READ_WRITE);
					if (!file.exists()) break;
					file.delete();
					file.close();
					file.open(fileName, Connector.READ_WRITE);
				}
				file.create(); 

				OutputStream os = file.openOutputStream();
				if (os != null) {
					os.write(toBytes());
					os.close();
				}
				file.close();
			} catch (Exception e) {
				DebugLog.log("Can't save SHF file: " + e);
			}
		}
	}
}
