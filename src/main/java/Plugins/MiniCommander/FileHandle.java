/*
 * One file opened by its path on the phone's file system, through FileUtil.
 */
package Plugins.MiniCommander;

import java.io.IOException;

import javax.microedition.io.Connection;

/** An open file, named by its path such as /c/video/clip.3gp. */
public final class FileHandle {
	public Connection connection = null;

	public void open(String path) throws IOException {
		connection = FileUtil.open("file://" + path);
	}

	public boolean exists() {
		return FileUtil.exists2(connection);
	}

	public long size() throws IOException {
		return FileUtil.getFileSize(connection);
	}

	public void close() {
		if (connection != null) FileUtil.closeConnection(connection);
		connection = null;
	}
}
