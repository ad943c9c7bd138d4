package Modules;

import com.motorola.synerj.svc.auf.FileSystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Every operation opens its own connection to sFilePath and closes it before returning, except the
 * stream pairs, so one instance must not run two operations at once.
 */
public final class CoreletFileSystem{

	private FileConnection cConnection;
	private String sFilePath; 

	public CoreletFileSystem(String filePath)
	{
		sFilePath = filePath;
	}

	private void close()
	{
		try{
			cConnection.close();
			cConnection = null;
		}catch(Exception e){}
	}
	
	private boolean open(int accessMode)
	{
		try{
			cConnection = (FileConnection)Connector.open("file://"+sFilePath, accessMode);
		}catch(Exception e){
			cConnection = null;
			return false;
		}
		return true;
	}


	public String[] list()
	{
		String result[] = null;

		open(Connector.READ);
		if(cConnection != null){
			Vector nameArray = new Vector();
			try{
				Enumeration en = cConnection.list("*", true);
				while(en.hasMoreElements()){
					nameArray.addElement(en.nextElement());
				}
			}catch(Exception e){}
			// Returns null when the directory cannot be opened, but an empty or partial array when
			// listing fails midway.
			close();
			result = new String[nameArray.size()];
			for(int n = 0; n < nameArray.size(); n++){
				// Entries are prefixed with sFilePath, so the path must end with a separator for
				// the result to be a valid path; hidden entries are included.
				result[n] = sFilePath+(String)nameArray.elementAt(n);
			}
		}

		return result;
	}

	public boolean delete()
	{
		open(Connector.READ_WRITE);
		if(cConnection != null){
			// Always returns true, even when the connection could not be opened or deletion
			// failed.
			try{ if(cConnection.exists()) cConnection.delete(); }catch(Exception e){ }
			close();
		}
		return true;
	}

	public boolean exists()
	{
		if(open(Connector.READ) == false) return false;
		boolean result = false;
		if(cConnection != null){
			result = cConnection.exists();
			close();
		}
		return result;
	}

	public byte[] read()
	{
		if(open(Connector.READ) == false) return null;
		byte result[] = null;
		DataInputStream inputStream = null;
		try{
			long fileSize = cConnection.fileSize();
			// Assumes the file fits in an int; a file over 2 GB would truncate the cast and give a
			// wrong or negative array size.
			result = new byte[(int)fileSize];
			inputStream = cConnection.openDataInputStream();
			// readFully reads until the buffer is full; a file that ends early makes it throw, which
			// yields null rather than a partly filled buffer.
			inputStream.readFully(result);
			inputStream.close();
			inputStream = null;
			close();
		}catch(Exception e){
			result = null;
			try{ if(inputStream != null) inputStream.close(); }catch(IOException e2){}
			close();
		}
		return result;
	}

	public boolean write(byte[] data)
	{
		boolean result = false;
		try{
			// If open fails, cConnection is null and the exists call throws, which is caught and
			// reported as false.
			open(Connector.READ_WRITE);
			// Deleting before create means any existing content is replaced rather than
			// overwritten in place; a failed write leaves the file missing or empty.
			if(cConnection.exists()) cConnection.delete();
			cConnection.create();
			DataOutputStream outputStream = cConnection.openDataOutputStream(); 
			outputStream.write(data, 0, data.length);
			outputStream.flush();
			outputStream.close();
			close();
			result = true;
		}catch(Exception e){}
		return result;
	}

	public boolean mkdir()
	{
		open(Connector.READ_WRITE);
		if(cConnection != null){
			try{ if(!cConnection.exists()) cConnection.mkdir(); }catch(Exception e){ }
			close();
		}
		return true;
	}

	public boolean rename(String newName)
	{
		open(Connector.READ_WRITE);
		if(cConnection != null){
			try{ cConnection.rename(newName); }catch(Exception e){ }
			close();
		}
		return true;
	}

	public boolean setSystem(boolean flag)
	{
		try{
			FileSystem.setSystem("file://"+sFilePath, flag);
		}catch(Exception e){ return false; }
		return true;
	}

	public boolean isSystem()
	{
		return FileSystem.isSystem("file://"+sFilePath);
	}

	public boolean isHidden()
	{
		boolean result = false;
		open(Connector.READ);
		if(cConnection != null){
			result = cConnection.isHidden();
			close();
		}
		return result;
	}

	public boolean canRead()
	{
		boolean result = false;
		open(Connector.READ);
		if(cConnection != null){
			result = cConnection.canRead();
			close();
		}
		return result;
	}

	public boolean canWrite()
	{
		boolean result = false;
		open(Connector.READ);
		if(cConnection != null){
			result = cConnection.canWrite();
			close();
		}
		return result;
	}

	public void setHidden(boolean hidden)
	{
		open(Connector.READ_WRITE);
		if(cConnection != null){
			try{ cConnection.setHidden(hidden); }catch(Exception e){ System.out.println(e.getMessage()); }
			close();
		}
	}

	public void setWritable(boolean writable)
	{
		open(Connector.READ_WRITE);
		if(cConnection != null){
			try{ cConnection.setWritable(writable); }catch(Exception e){ System.out.println(e.getMessage()); }
			close();
		}
	}

	public long totalSize()
	{
		// -1 signals that the connection could not be opened or the query failed.
		long size = -1;
		open(Connector.READ);
		if(cConnection != null){
			try{ size = cConnection.totalSize(); }catch(Exception e){ System.out.println(e.getMessage()); }
			close();
		}
		return size;
	}

	public long usedSize()
	{
		long size = -1;
		open(Connector.READ);
		if(cConnection != null){
			try{ size = cConnection.usedSize(); }catch(Exception e){ System.out.println(e.getMessage()); }
			close();
		}
		return size;
	}

	public long fileSize()
	{
		long size = -1;
		open(Connector.READ);
		if(cConnection != null){
			try{ size = cConnection.fileSize(); }catch(Exception e){ System.out.println(e.getMessage()); }
			close();
		}
		return size;
	}

	public byte[] readFromJAR()
	{
		byte result[] = null;
		try{
			InputStream is = this.getClass().getResourceAsStream(sFilePath);
			// available() is taken as the whole resource length, and a single read is trusted to
			// fill the buffer; a missing resource throws a NullPointerException that is not caught
			// here.
			result = new byte[is.available()];
			is.read(result);
			is.close();
			is = null;
		}catch(IOException e){ result = null; }
		return result;
	}

	public DataInputStream openDataInputStream()
	{
		DataInputStream result = null;
		try{
			// The connection stays open after this returns; the caller must pass the stream to
			// closeInputStream so the connection is released too.
			open(Connector.READ);
			result = cConnection.openDataInputStream();
		}catch(Exception e){}
		return result;
	}

	public void closeInputStream(InputStream stream)
	{
		try{ stream.close(); }catch(IOException e){}
		close();
	}

	/**
	 * Truncates the target like write; pair with closeOutputStream, which flushes and releases the
	 * connection.
	 */
	public DataOutputStream openDataOutputStream()
	{
		DataOutputStream result = null;
		try{
			open(Connector.READ_WRITE);
			if(cConnection.exists()) cConnection.delete();
			cConnection.create();
			result = cConnection.openDataOutputStream(); 
		}catch(Exception e){}
		return result;
	}

	public void closeOutputStream(OutputStream stream)
	{
		try{ stream.flush(); stream.close(); }catch(IOException e){}
		close();
	}

	public static String[] listRoots()
	{
		Vector rootArray = new Vector();
		Enumeration en = FileSystemRegistry.listRoots();
		while(en.hasMoreElements()){
			rootArray.addElement(en.nextElement());
		}
		return StringConverter.vectorToStrings(rootArray);
	}
}
