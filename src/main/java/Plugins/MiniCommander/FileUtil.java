package Plugins.MiniCommander;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Static wrappers around {@link FileConnection} operations.
 */
public final class FileUtil {
	/**
	 * Opens a connection for the supplied URI.
	 *
	 * @param uri fully qualified URI (file://, socket://, etc.)
	 * @return connection instance ready for use
	 * @throws IOException if the URI is invalid
	 */
	public static Connection open(String uri) throws IOException {
		// The URI must carry its scheme, because Connector chooses the connection type from it.
		return Connector.open(uri);
	}

	/**
	 * Opens a connection using the supplied connector mode.
	 *
	 * @param uri URI of the resource to access
	 * @param flags access mode (READ, WRITE, READ_WRITE)
	 * @return connection instance
	 * @throws IOException when the URI cannot be resolved or permissions are missing
	 */
	public static Connection open(String uri, int flags) throws IOException {
		return Connector.open(uri, flags);
	}

	/**
	 * Returns the size of a file entry.
	 *
	 * @param connection open Connection
	 * @return file size in bytes
	 * @throws IOException if the file does not exist or permission denied
	 */
	public static long getFileSize(Connection connection) throws IOException {
		// This and the helpers below assume a file connection and add no checks of their own;
		// platform IOExceptions pass through.
		return ((FileConnection)connection).fileSize();
	}

	/**
	 * Opens data input stream.
	 *
	 * @param connection file or directory Connection
	 * @return data input stream
	 */
	public static DataInputStream openDataInput(Connection connection) throws IOException {
		return ((FileConnection)connection).openDataInputStream();
	}

	/**
	 * Opens data output stream.
	 *
	 * @param connection file or directory Connection
	 * @return data output stream
	 */
	public static DataOutputStream openDataOutput(Connection connection) throws IOException {
		return ((FileConnection)connection).openDataOutputStream();
	}
	
	/**
	 * Closes connection quietly.
	 *
	 * @param connection open Connection
	 */
	public static void closeConnection(Connection connection) {
		// Only IOException is swallowed; a connection of another type still fails on the cast.
		try {
			((FileConnection)connection).close();
		} catch (IOException e) {}
	}

	/**
	 * Returns the list of root Paths.
	 *
	 * @return list of root Paths
	 */
	public static String[] listRoots() {
		return toPaths(FileSystemRegistry.listRoots(), "");
	}
	
	/**
	 * Gets list Paths of files in this path.
	 *
	 * @param connection open Connection
	 * @param base directory Path
	 * @param includeHidden whether the enumeration should include hidden files or not
	 * @return list Paths of files in this path
	 */
	public static String[] listFiles(Connection connection, String base, boolean includeHidden) throws IOException {
		// The base is prepended as given, so it must end with a slash: base /E:/Music/ and entry
		// a.mp3 give /E:/Music/a.mp3. Directory entries keep the trailing slash that
		// FileConnection.list adds, so the results can serve as bases in turn.
		return toPaths(((FileConnection)connection).list("*", includeHidden), base);
	}
	
	/**
	 * Checks if open directory is directory.
	 *
	 * @param connection open Connection
	 * @return true if dir is directory, false if file or not exists
	 */
	public static boolean isDirectory(Connection connection) {
		return ((FileConnection)connection).isDirectory();
	}

	/**
	 * Opens input stream for this file.
	 *
	 * @param connection file or directory Connection
	 * @return opened InputStream
	 * @throws IOException if there was an error while opening input stream
	 */
	public static InputStream openInput(Connection connection) throws IOException {
		return ((FileConnection)connection).openInputStream();
	}
	
	/**
	 * Forwards straight to the file connection; an IOException from the platform reaches the
	 * caller.
	 */
	public static void setHidden2(Connection connection, boolean hidden) throws IOException {
		((FileConnection)connection).setHidden(hidden);
	}

	/**
	 * Forwards straight to the file connection; an IOException from the platform reaches the
	 * caller.
	 */
	public static void setReadable2(Connection connection, boolean readable) throws IOException {
		((FileConnection)connection).setReadable(readable);
	}

	/**
	 * Forwards straight to the file connection; an IOException from the platform reaches the
	 * caller.
	 */
	public static void setWritable2(Connection connection, boolean writable) throws IOException {
		((FileConnection)connection).setWritable(writable);
	}
	
	/**
	 * Gets the size in bytes for the volume containing this path.
	 *
	 * @param connection file or directory Connection
	 * @return size in bytes
	 */
	public static long getTotalSize(Connection connection) {
		return ((FileConnection)connection).totalSize();
	}
	
	/**
	 * Gets the used size in bytes of the volume or filesystem that this path refers to.
	 *
	 * @param connection file or directory Connection
	 * @return used size in bytes
	 */
	public static long getUsedSize(Connection connection) {
		return ((FileConnection)connection).usedSize();
	}

	/**
	 * Gets the size in bytes that is still available on the volume.
	 *
	 * @param connection file or directory Connection
	 * @return size in bytes
	 */
	public static long getAvailableSize(Connection connection) {
		return ((FileConnection)connection).availableSize();
	}
	
	/**
	 * Checks if open file or directory is readable.
	 *
	 * @param connection file or directory Connection
	 * @return true if readable, false if not
	 */
	public static boolean canRead2(Connection connection) {
		return ((FileConnection)connection).canRead();
	}

	/**
	 * Checks if open file or directory is writable.
	 *
	 * @param connection file or directory Connection
	 * @return true if writable, false if not
	 */
	public static boolean canWrite2(Connection connection) {
		return ((FileConnection)connection).canWrite();
	}

	/**
	 * Checks is file or directory is hidden.
	 *
	 * @param connection file or directory Connection
	 * @return true if hidden, false if not
	 */
	public static boolean isHidden2(Connection connection) {
		return ((FileConnection)connection).isHidden();
	}
	
	/**
	 * Creates file with name of open connection.
	 *
	 * @param connection file Connection
	 * @return true
	 * @throws IOException if there was an error while creating a file
	 */
	public static boolean create2(Connection connection) throws IOException {
		((FileConnection)connection).create();
		// Always true; a failure arrives only as the IOException from create.
		return true;
	}

	/**
	 * Rename file or directory.
	 *
	 * @param connection open File or Directory
	 * @param newName new name
	 * @return true
	 * @throws IOException if there was an error while renaming file or directory
	 */
	public static boolean rename2(Connection connection, String newName) throws IOException {
		((FileConnection)connection).rename(newName);
		// Always true; a failure arrives only as the IOException from rename.
		return true;
	}
	
	/**
	 * Deletes file or empty directory.
	 *
	 * @param connection File or empty Directory
	 * @return true
	 * @throws IOException if there was an error while deleting a file or directory
	 */
	public static boolean delete2(Connection connection) throws IOException {
		((FileConnection)connection).delete();
		// Always true; a failure arrives only as the IOException from delete, for example on a
		// directory that is not empty.
		return true;
	}

	/**
	 * Deletes recursive directory or file.
	 *
	 * @param path path of File or Directory
	 * @param listener receives progress lines, or null to show status instead
	 * @param canceled first element is set when the operation should stop
	 * @return true if successfull, false otherwise
	 */
	public static boolean deleteRecursive(String path, ProgressListener listener, boolean[] canceled) {
		// One variable holds each connection in turn, so the catch blocks can close whichever one
		// was open when a failure happened.
		FileConnection fileconnection = null;
		try {
			fileconnection = (FileConnection)Connector.open("file://" + path);
			// Hidden entries are listed too, because the directory must be empty before its own
			// delete can succeed. The listing connection is closed before any child is opened. A
			// file has no entries and is deleted as the last step.
			String names[] = fileconnection.isDirectory() ? toPaths(fileconnection.list("*", true), path) : new String[0];
			fileconnection.close();
			// The flag is checked before each entry, so a cancel takes effect between deletions,
			// including inside nested calls.
			for (int i = 0; i < names.length && !canceled[0]; i++) {
				fileconnection = (FileConnection)Connector.open("file://" + names[i]);
				if (fileconnection.isDirectory()) {
					fileconnection.close();
					// A failed subdirectory returns false at once, leaving later siblings and this
					// directory in place.
					if (!deleteRecursive(names[i], listener, canceled)) return false;
				} else {
					// Each name is reported before it is deleted: to the listener when one is
					// given, otherwise as a status line.
					if (listener == null) {
						Util.showStatus(Lang.deleting, names[i], "", 0);
					} else {
						listener.addLine(names[i], 0x00FFFFFF);
					}
					fileconnection.delete();
					fileconnection.close();
				}
			}
			if (listener == null) {
				Util.showStatus(Lang.deleting, path, "", 0);
			} else {
				listener.addLine(path, 0x00FFFFFF);
			}
			// After a cancel the partly emptied directory stays and the method still returns true,
			// even though the directory's name was already reported above.
			if (!canceled[0]) {
				fileconnection = (FileConnection)Connector.open("file://" + path);
				fileconnection.delete();
				fileconnection.close();
			}
			return true;
		} catch (Exception ex) {
			// Any Exception or Error is written to the listener as one line in a different color
			// from the progress lines. The open connection is then closed quietly and false is
			// returned.
			if (listener != null) {
				listener.addLine(ex.toString(), 0x00FF8080);
			}
			try {
				if (fileconnection != null) fileconnection.close();
			} catch (Exception ex2) { } catch (Error err) { }
			return false;
		} catch (Error err) {
			if (listener != null) {
				listener.addLine(err.toString(), 0x00FF8080);
			}
			try {
				if (fileconnection != null) fileconnection.close();
			} catch (Exception ex2) { } catch (Error err2) { }
			return false;
		}
	}

	/**
	 * Checks if open file or directory exists.
	 *
	 * @param connection file or directory Connection
	 * @return true if exists
	 */
	public static boolean exists2(Connection connection) {
		return ((FileConnection)connection).exists();
	}

	/**
	 * Creates directory with name of this path.
	 *
	 * @param connection open Connection
	 * @throws IOException if there was an error while creating a directory
	 */
	public static void makeDirectory(Connection connection) throws IOException {
		((FileConnection)connection).mkdir();
	}

	/**
	 * Creates list of paths string array out of Enumeration.
	 *
	 * @param e Enumeration to convert
	 * @param directory prefix for each entry, "/" when empty
	 * @return string array containing paths of Enumeration
	 */
	private static String[] toPaths(Enumeration e, String directory) {
		String[] s = null;
		Vector v = new Vector();
		// The enumeration is copied into a Vector first, because its length is only known once it
		// has been consumed.
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		s = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			// Directory /E:/ with entry photos/ gives /E:/photos/, while an empty directory string
			// gives /photos/.
			s[i] = (directory.length() == 0 ? "/" : directory) + v.elementAt(i);
		}
		return s;
	}
	
	/**
	 * Returns size of a folder in bytes.
	 *
	 * @return size of a folder in bytes
	 */
	public static long getDirectorySize(Connection connection, boolean includeSubDirs) throws IOException {
		// With includeSubDirs true, the total also counts nested directories.
		return ((FileConnection)connection).directorySize(includeSubDirs);
	}

	public static String getURL2(Connection connection) {
		return ((FileConnection)connection).getURL();
	}
}
