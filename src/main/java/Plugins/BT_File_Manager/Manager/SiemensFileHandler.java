/*
 * Implements the file operations on the vendor FileConnection and FileSystemRegistry classes
 * imported here, with the same contract as the standard-API handler. Each single-step operation
 * opens a private connection, turns any exception into false, -1 or null, and closes the
 * connection in finally. Reads and writes keep their connection in a field between open and close,
 * and publish the stream in the inherited fields.
 */
package Plugins.BT_File_Manager.Manager;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;

import java.util.Enumeration;

import javax.microedition.io.Connector;

public final class SiemensFileHandler extends FileHandler
{
	private FileConnection readConnection;
	private FileConnection writeConnection;

	protected final boolean deleteFile(String fileName)
	{
		boolean success = false;
		FileConnection deleteFileConnection = null;

		try
		{
			deleteFileConnection = (FileConnection)Connector.open(fileName);
			deleteFileConnection.delete();
			success = true;
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if(deleteFileConnection != null)
				{
					deleteFileConnection.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		return success;
	}

	protected final boolean makeDirectory(String dirPath)
	{
		boolean success = false;
		FileConnection makeDirectoryFileConnection = null;

		try
		{
			// Adding the slash makes the URL refer to a directory, and an existing directory is
			// reported as success.
			makeDirectoryFileConnection = (FileConnection)Connector.open(dirPath + '/');

			if(!makeDirectoryFileConnection.exists())
			{
				makeDirectoryFileConnection.mkdir();
			}
			success = true;
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(makeDirectoryFileConnection != null)
				{
					makeDirectoryFileConnection.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return success;
	}

	protected final boolean renameFile(String filePath, String newName)
	{
		boolean success = false;
		FileConnection renameFileConnection = null;

		try
		{
			renameFileConnection = (FileConnection)Connector.open(filePath, Connector.WRITE);
			renameFileConnection.rename(newName);
			success = true;
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(renameFileConnection != null)
				{
					renameFileConnection.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return success;
	}

	protected final long[] getFileInfo(String filePath, boolean dir)
	{
		FileConnection getInfoFileConnection = null;
		// Returns {size, last-modified}; either entry stays -1 if opening or querying fails before
		// that value is set.
		long[] fileInfo = { -1, -1 };

		if(dir)
		{
			// Directories are opened with a trailing slash, and their size comes from
			// directorySize(true) instead of fileSize.
			filePath += "/";
		}
		try
		{
			getInfoFileConnection = (FileConnection)Connector.open(filePath, Connector.READ);
			fileInfo[0] = dir ? getInfoFileConnection.directorySize(true) : getInfoFileConnection.fileSize();
			fileInfo[1] = getInfoFileConnection.lastModified();
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(getInfoFileConnection != null)
				{
					getInfoFileConnection.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return fileInfo;
	}

	protected final Enumeration listFiles(String filePath)
	{
		FileConnection listFilesFileConnection = null;
		Enumeration listFilesEnumeration = null;

		try
		{
			// Paths of 8 characters or fewer return the file system roots. Longer paths list every
			// entry of that directory, hidden ones included.
			if(filePath.length() <= 8)
			{
				listFilesEnumeration = FileSystemRegistry.listRoots();
			}
			else
			{
				listFilesFileConnection = (FileConnection)Connector.open(filePath, Connector.READ);
				listFilesEnumeration = listFilesFileConnection.list("*", true);
			}
		}
		catch(Exception e)
		{
			listFilesEnumeration = null;
		}
		finally
		{
			try
			{
				if(listFilesFileConnection != null)
				{
					listFilesFileConnection.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return listFilesEnumeration;
	}

	/**
	 * The size is returned and the input stream stays open for the caller until closeRead. Any
	 * failure yields -1, and closeRead can still be called to clear a half-opened connection.
	 */
	protected final long openForRead(String fileName)
	{
		try
		{
			readConnection = (FileConnection)Connector.open(fileName, Connector.READ);
			inputStream = readConnection.openInputStream();
			return readConnection.fileSize();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	protected final void closeRead()
	{
		try
		{
			if(inputStream != null)
			{
				inputStream.close();
			}
			if(readConnection != null)
			{
				readConnection.close();
			}
		}
		catch(Exception e)
		{
		}
		inputStream = null;
		readConnection = null;
	}

	protected final long openForWrite(String fileName)
	{
		try
		{
			writeConnection = (FileConnection)Connector.open(fileName);

			if(!writeConnection.exists())
			{
				writeConnection.create();
			}
			else
			{
				writeConnection.truncate(0);
			}
			outputStream = writeConnection.openOutputStream();
			// Returns the free space, or -1 on failure; an existing file is emptied first.
			return writeConnection.availableSize();
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	/**
	 * When error is true, the file just written is deleted once its stream is closed. The fields
	 * are reset after the try as well, so a failing close still clears them.
	 */
	protected final void closeWrite(boolean error)
	{
		try
		{
			if(outputStream != null)
			{
				outputStream.close();
			}
			if(error)
			{
				// Delete failures are swallowed so the connection close below still runs.
				try
				{
					writeConnection.delete();
				}
				catch(Exception e)
				{
				}
			}
			if(writeConnection != null)
			{
				writeConnection.close();
			}
			outputStream = null;
			writeConnection = null;
		}
		catch(Exception e)
		{
		}
		outputStream = null;
		writeConnection = null;
	}
}
