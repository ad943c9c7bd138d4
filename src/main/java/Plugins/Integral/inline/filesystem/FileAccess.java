/*
 * Declares the file operations the settings code relies on: open a path with a mode, then list,
 * query, stream, create or delete what it names, and close it again.
 */
package Plugins.Integral.inline.filesystem;

import java.io.InputStream;
import java.io.OutputStream;

public interface FileAccess
{
	public String[] list();
	public boolean open(String name, int mode);
	public boolean close();
	public boolean isDirectory();
	public InputStream openInputStream();
	public OutputStream openOutputStream();
	
	public boolean create() throws Exception;
	public boolean delete() throws Exception;
	
	public boolean exists() throws Exception;
	public long size() throws Exception;
}
