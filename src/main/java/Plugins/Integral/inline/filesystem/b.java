/*
 * Implements FileAccess on a platform FileConnection: open stores one connection and its path, the
 * other methods act on that connection, and close releases it. While no connection is open,
 * methods return neutral values (an empty array, false, null or -1) instead of touching it.
 * Failures in list, open and the stream methods are logged and turned into those same values,
 * while create, delete, exists and size let platform exceptions reach the caller.
 */
package Plugins.Integral.inline.filesystem;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * FileConnection wrapper
 */
final class b implements FileAccess
{
	/**
	 * Null until open succeeds, and null again after a successful close; every method except close
	 * checks it first.
	 */
	private FileConnection connection;
	private String basePath;
	
	public final boolean close()
	{
		boolean ok = true;
		try {
			// With no open connection this throws inside the try, so close returns false.
			connection.close();
			connection = null;
		}
		catch (Exception e)
		{
			System.err.println("Close connection failed: " + e.getMessage());
			ok = false;
		}
		return ok;
	}
	
	public final boolean open(String path, int mode)
	{
		boolean ok = true;
		try {
			connection = (FileConnection) Connector.open("file://"+path, mode);
			basePath = path;
		}
		catch (Exception e)
		{
			connection = null;
			System.err.println("Open connection '" + path + "' failed: " +e.getMessage());
			ok = false;
		}
		return ok;
	}
	
	public final String[] list()
	{
		String[] result = new String[0];
		if (connection != null)
		{
			Vector list = new Vector();
			try {
				// Hidden entries are included; if the enumeration fails partway, the entries
				// already gathered are still returned.
				Enumeration e = connection.list("*", true);
				while (e.hasMoreElements()) {
					list.addElement(e.nextElement());
				}
			}
			catch (Exception e)
			{
				System.err.println("Can't list the directory: " + e.getMessage());
			}
			result = new String[list.size()];
			// Entry names are appended directly to the path given to open, so that path must end
			// with a separator: "/e/dir/" plus "a.txt" gives "/e/dir/a.txt".
			for (int i=0; i<list.size(); i++)
				result[i] = basePath + ((String)list.elementAt(i)); 
		}
		else
		{
			System.err.println("List failed: connection is null ");
		}
		return result;
	}
	
	public final boolean isDirectory()
	{
		boolean result = false;
		if (connection != null)
		{
			result = connection.isDirectory();
		}
		return result;
	}
	
	public final InputStream openInputStream()
	{
		InputStream res = null;
		if (connection != null)
		{
			try {
				res = connection.openInputStream();
			}
			catch (Exception e)
			{
				res = null;
				System.out.println("openInputStream from '" + basePath + "' failed: " +e.getMessage());
			}
		}
		return res;
	}

	public final OutputStream openOutputStream()
	{
		OutputStream res = null;
		if (connection != null)
		{
			try {
				res = connection.openOutputStream();
			}
			catch (Exception e)
			{
				res = null;
				System.out.println("openOutputStream from '" + basePath + "' failed: " +e.getMessage());
			}
		}
		return res;
	}
	
	public final boolean create() throws Exception
	{
		boolean res = false;
		// Returns false without calling create when the file already exists.
		if (connection != null && !connection.exists()) {
			connection.create();
			res = true;
		}
		return res;
	}

	public final boolean delete() throws Exception
	{
		boolean res = false;
		if (connection != null && connection.exists()) {
			connection.delete();
			res = true;
		}
		return res;
	}
	
	public final boolean exists() throws Exception
	{
		boolean res = false;
		if (connection != null)
		{
			res = connection.exists();
		}
		return res;
	}

	public final long size() throws Exception
	{
		// -1 signals that no connection is open.
		long res = -1;
		if (connection != null)
		{
			res = connection.fileSize();
		}
		return res;
	}
}
