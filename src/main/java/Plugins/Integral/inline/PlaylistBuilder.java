/*
 * Worker thread that either rebuilds the playlist by scanning enabled directories for files with
 * enabled extensions, or writes the current list to the playlist file named by the plmfl setting.
 * Saved names and positions are kept in the names and positions arrays, so rescanned or restored
 * entries get their earlier positions back through applyPosition. The playlist file stores paths
 * with repeated directory prefixes shortened, plus either a poss array or a stat byte per file
 * with a posn array of kept positions. When run ends, the callback is notified once with this
 * builder, whether or not the work failed.
 */
package Plugins.Integral.inline;

import java.util.Vector;

import Plugins.Integral.inline.filesystem.FileAccess;
import Plugins.Integral.inline.filesystem.FileAccessFactory;
import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.system.DebugLog;
import Plugins.Integral.inline.system.SettingsFileTable;
import Plugins.Integral.inline.ui.BaseCanvas;
import Plugins.Integral.inline.ui.items.LabelItem;

/** scans device filesystem and fills playlist */
final class PlaylistBuilder
		extends Thread {
	private Vector foundFiles;

	private MediaPlayer owner;

	private BaseCanvas callback;

	private int mode;

	private String[] extensions;

	/**
	 * One flag per entry of extensions; only a value of exactly 1 lets scanDirectory accept files
	 * with that extension.
	 */
	private byte[] extensionEnabled;

	private String[] names;

	private long[] positions;

	/**
	 * Creates playlist builder thread.
	 * @param owner parent
	 * @param mode work mode
	 */
	PlaylistBuilder(MediaPlayer owner, int mode) {
		super();

		setPriority(MAX_PRIORITY);
		this.owner = owner;
		this.mode = mode;
	}


	public final void setCallback(BaseCanvas value) {
		this.callback = value;
	}


	/**
	 * Exceptions are logged rather than thrown, so the callback below is still reached; it is
	 * cleared after use, so a second run notifies nobody.
	 */
	public final void run() {
		try {
			if (mode == -1422514475) // scan request
				scanFiles();
			else if (mode == -2041820320) // save request
				savePlaylistAsync();
		} catch (Exception code) {
			DebugLog.log("PL Invalidate failed: " + code);
		}

		if (callback != null) {
			callback.onResult(this);
			callback = null;
		}
	}


	public final Vector getFoundFiles() {
		return foundFiles;
	}


	/**
	 * Sets playlist contents.
	 * @param playlist list of PlaylistEntry objects.
	 */
	public final void setFoundFiles(Vector playlist) {
		foundFiles = playlist;
	}


	private void scanFiles() {
		loadExtensions();


		// On a rescan the old list is first turned into names and positions without saving, so
		// applyPosition can carry positions over to the files found again.
		if (foundFiles != null) {
			writePlaylist(false);
			foundFiles = new Vector();
		} else {
			foundFiles = new Vector();


			loadPlaylist();
			// With mem_first set to 1 and a non-empty saved list, the saved entries are rebuilt in
			// stored order and no directory is scanned.
			if ((AppContext.getInt("mem_first", 0) == 1)
					&& names != null && names.length > 0) {
				restoreEntries();
				return;
			}
		}


		// Without file access the list holds two LabelItem messages instead of entries;
		// writePlaylist skips such a list because its first element is not a PlaylistEntry.
		if (!FileAccessFactory.isAvailable()) {
			foundFiles.addElement(new LabelItem(
							AppContext.getString(529)));
			foundFiles.addElement(new LabelItem(
							AppContext.getString(530)));
			return;
		}
		String[] dirs = (String[]) AppContext.getSetting("dirs");
		byte[] checks = (byte[]) AppContext.getSetting("dirsfs");

		FileAccess file = FileAccessFactory.createInstance();


		for (int i = 0; i < dirs.length; i++) {
			byte enabled = 1; //true
			// A missing or shorter dirsfs array leaves the directory enabled.
			if (checks != null && i < checks.length)
				enabled = checks[i];
			if (enabled != 1)
				continue;

			String dir = dirs[i];
			if (!dir.endsWith("/"))
				dir += "/";
			scanDirectory(file, dir);
		}


	}


	/** fills extensions to allow and delete files by */
	private void loadExtensions() {
		extensions = (String[]) AppContext.getSetting("exts");
		extensionEnabled = new byte[extensions.length];


		byte[] enabled = (byte[]) AppContext.getSetting("extsfs");

		for (int i = 0; i < extensions.length; i++) {
			extensions[i] = extensions[i].toLowerCase();
			extensionEnabled[i] = (enabled != null
					&& i < enabled.length) ? enabled[i] : 1;
		}
	}


	private void scanDirectory(FileAccess current, String top) {
		String[] files = new String[0];
		// A directory that fails to open yields an empty list, and a null list from list() ends
		// the scan of this directory.
		if (current.open(top, 1)) {
			files = current.list();
			current.close();
		}
		if (files == null)
			return;
		AppContext.sortStrings(files); //a-z sort


		for (int i = 0; i < files.length; i++) {
			String file = files[i];
			current.open(file, 1);
			if (current.isDirectory() == false) {
				int last = file.lastIndexOf('.');
				if (last <= 0)
					continue;
				String ext = file.substring(last).toLowerCase();


				for (int q = 0; q < extensions.length; q++) {
					if (extensionEnabled[q] == 1
							&& ext.compareTo(extensions[q]) == 0) {
						// containsFile returns false when the path is already listed, so each path
						// is added at most once even if several extensions match.
						if (!containsFile(file))
							continue;
						PlaylistEntry entry = new PlaylistEntry(file);
						applyPosition(entry);
						foundFiles.addElement(entry);
					}
				}
			} else {
				// Subdirectories are entered only when subdirs is 1, recursing with the same
				// FileAccess.
				if (AppContext.getInt("subdirs", 0) == 1)
					scanDirectory(current, file);
				else
					DebugLog.log("Dir " + file + " skipped");
			}
		}
	}


	private void loadPlaylist() {
		String filename = (String) AppContext.getSetting("plmfl");
		SettingsFileTable table = new SettingsFileTable(filename);
		table.load();
		names = (String[]) table.get("files");
		resolvePaths(names);


		Object poss = table.get("poss");
		if (poss != null) {
			loadPositions(poss);
		} else
			loadStats(table);


		// Lengths must match because applyPosition reads positions by the index of the matching
		// name; on a mismatch both arrays are dropped and no positions are restored.
		if (names != null && positions != null
				&& names.length != positions.length) {
			DebugLog.log("plmfn/plmpos pos mismatch");
			names = null;
			positions = null;
		}
	}


	private static void resolvePaths(String[] paths) {
		String last = null;
		if (paths == null)
			return;
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].length() > 1 && paths[i].charAt(0) == 29
					&& last != null) {
				paths[i] = last + paths[i].substring(1);
			} else {
				int lastSlash = paths[i].lastIndexOf('/');
				if (lastSlash <= 0)
					continue;
				last = paths[i].substring(0, lastSlash + 1);
			}
		}
	}


	/**
	 * Replaces the directory part with character 29 when it equals the previous entry's directory;
	 * paths with no slash past index 0 are left unchanged and do not change the remembered
	 * directory.
	 */
	private static void compressPaths(String[] paths) {
		String last = null;
		if (paths == null)
			return;
		for (int i = 0; i < paths.length; i++) {
			int lastSlash = paths[i].lastIndexOf('/');
			if (lastSlash <= 0)
				continue;
			String cur = paths[i].substring(0, lastSlash + 1);
			if (last != null && last.compareTo(cur) == 0) {
				paths[i] = ((char)29) + paths[i].substring(lastSlash + 1);
			} else
				last = cur;
		}
	}


	/** Loads playlist statuses from *.plm settings file */
	private void loadStats(SettingsFileTable table) {
		byte[] stat = (byte[]) table
				.get("stat");
		Long[] posn = (Long[]) table
				.get("posn");


		// Each stat byte is copied as the position, but a byte of 1 instead takes the next posn
		// value in order, so posn holds positions only for entries marked 1.
		if (stat != null) {
			int longCounter = 0;
			positions = new long[stat.length];
			for (int i = 0; i < stat.length; i++) {
				positions[i] = stat[i];
				if (positions[i] == 1 && posn != null
						&& longCounter < posn.length) {
					positions[i] = posn[longCounter];
					longCounter++;
				}
			}
		}
	}


	private void loadPositions(Object table) {
		if (table == null)
			return;
		Long[] data = (Long[]) table;
		positions = new long[data.length];


		for (int i = 0; i < data.length; i++)
			positions[i] = data[i];
	}


	private void applyPosition(PlaylistEntry entry) {
		String path = entry.getPath();
		if (names == null || positions == null)
			return;
		for (int i = 0; i < names.length; i++) {
			if (names[i].compareTo(path) == 0) {
				entry.setPosition(positions[i]);
				return;
			}
		}
	}


	private void savePlaylistAsync() {
		writePlaylist(true);
	}


	/** Saves playlist in *.plm settings file */
	private void writePlaylist(boolean commit) {
		String filename = (String) AppContext.getSetting("plmfl");
		SettingsFileTable table = new SettingsFileTable(filename);


		if (foundFiles == null || (foundFiles.size() > 0
				&& !(foundFiles.elementAt(0) instanceof PlaylistEntry)))
			return;


		names = new String[foundFiles.size()];


		int keepSaving = AppContext.getInt("savests", 3);
		String track = owner.getCurrentFile();
		positions = new long[foundFiles.size()];
		byte[] stat = new byte[foundFiles.size()];
		Vector statePos = new Vector();


		for (int i = 0; i < foundFiles.size(); i++) {
			PlaylistEntry entry = (PlaylistEntry) foundFiles.elementAt(i);
			String file = entry.getPath();
			names[i] = file;
			// With keepSaving at 0 only names are written. Positions 0 and -1 are stored directly
			// as stat bytes. Any other position gets a stat of 1 and its value is appended to
			// posn, except that at savests 1 or 2 only the current track keeps its position.
			// Example: positions 0, 5000, -1 with the second as the current track give stat {0, 1,
			// -1} and posn {5000}.
			if (keepSaving > 0) {
				long pos = entry.getPosition();
				positions[i] = pos;
				stat[i] = (byte) pos; //save simple status only
				if (pos == 0 || pos == -1)
					continue;
				if (keepSaving <= 2
						&& (track == null || names[i].compareTo(track) != 0)) {
					stat[i] = 0;
				} else {
					statePos.addElement(new Long(pos));
					stat[i] = 1;
				}
			}
		}


		// compressPaths rewrites names in place, so it runs only when the table is actually saved.
		if (commit)
			compressPaths(names);
		table.put("files", names);


		if (keepSaving > 0) {
			Long[] posData = new Long[statePos.size()];
			for (int i = 0; i < posData.length; i++)
				posData[i] = (Long) statePos.elementAt(i);
			table.put("stat", stat);
			table.put("posn", posData);
		}


		if (commit)
			table.save();
	}


	private void restoreEntries() {
		if (names == null)
			return;
		for (int i = 0; i < names.length; i++) {
			PlaylistEntry entry = new PlaylistEntry(names[i]);
			applyPosition(entry);
			foundFiles.addElement(entry);
		}
	}


	/**
	 * Returns true when no entry has this path, and also when no list exists yet; every element is
	 * cast to PlaylistEntry.
	 */
	private boolean containsFile(String name) {
		if (foundFiles == null)
			return true;
		for (int i = 0; i < foundFiles.size(); i++) {
			PlaylistEntry entry = (PlaylistEntry) foundFiles.elementAt(i);
			if (entry.getPath().compareTo(name) == 0)
				return false;
		}
		return true;
	}


}
