/*
 * Persists a SettingsTable as a single record in a named record store. load reads the first
 * enumerated record once per object. save writes the serialized table as a new record when the
 * store is empty, and otherwise overwrites the record whose id is one below the next id.
 */
package Plugins.Integral.inline.system;

import javax.microedition.rms.RecordEnumeration;

import dorvitra.rms.RecordStore;

public class SettingsStoreTable extends SettingsTable {

	private boolean loaded;
	private String storeName;

	public SettingsStoreTable(String name) {
		super();
		storeName = name;
		loaded = false;
	}

	public final void load() {
		if (!loaded) {
			RecordStore rs = null;
			RecordEnumeration recings = null;
			try {
				rs = RecordStore.openRecordStore(storeName, false);
				recings = rs.enumerateRecords(null, null, true);
				int k = recings.nextRecordId();
				byte[] buf = rs.getRecord(k);
				fromBytes(buf);
			} catch (Exception e) {
				System.err.println("RMS load failed: " + e);
			} finally {
				if (recings != null) recings.destroy();
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception e) {
						System.err.println("RMS close failed: " + e);
					}
				}
			}
			// Set even when loading failed, so later calls never retry.
			loaded = true;
		}
	}

	public final void save() {
		try {
			byte[] buf = toBytes();
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			if (rs.getNumRecords() < 1) rs.addRecord(buf, 0, buf.length);
			else rs.setRecord(rs.getNextRecordID() - 1, buf, 0, buf.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.err.println("RMS save failed: " + e);
		}
	}

}
