/*
 * Declares the file operations that platform-specific subclasses implement. openForRead and
 * openForWrite set the shared inputStream and outputStream fields, and closeRead and closeWrite
 * close and clear them.
 */
package Plugins.BT_File_Manager.Manager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public abstract class FileHandler
{
	protected InputStream inputStream;
	protected OutputStream outputStream;
	
	protected abstract boolean deleteFile(String filePath);
	
	protected abstract boolean makeDirectory(String dirPath);
	
	protected abstract long openForRead(String fileName);
	
	protected abstract void closeRead();
	
	protected abstract long openForWrite(String fileName);
	
	protected abstract void closeWrite(boolean error);
	
	protected abstract boolean renameFile(String filePath, String newName);
		
	protected abstract long[] getFileInfo(String filePath, boolean flag);
	
	protected abstract Enumeration listFiles(String filePath);
}
