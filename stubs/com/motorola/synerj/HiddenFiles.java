/*
 * Stand-in for the phone file system's hidden attribute, which microemu's JSR-75 file connections
 * do not keep (their setHidden does nothing): each file:// connection is handed on to microemu's,
 * with setHidden and isHidden kept in memory for each file of this machine, and usedSize the space
 * used on the file system (microemu's gives the entry's own size).
 */
package com.motorola.synerj;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

final class HiddenFiles extends ConnectorAdapter
{
	private final ConnectorDelegate files;
	private final File fsRoot;
	private static final Set hidden = new HashSet();

	private HiddenFiles(ConnectorDelegate files, File fsRoot)
	{
		this.files = files;
		this.fsRoot = fsRoot;
	}

	/** Puts the hidden attribute over the file connections that microemu now serves from the folder. */
	static void register(File fsRoot)
	{
		ImplFactory.registerGCF("file", new HiddenFiles(ImplFactory.getCGFImplementation("file:///"), fsRoot));
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		final FileConnection connection = (FileConnection)files.open(name, mode, timeouts);
		return (Connection)Proxy.newProxyInstance(FileConnection.class.getClassLoader(), new Class[]{FileConnection.class}, new InvocationHandler(){
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				File file = new File(fsRoot, connection.getPath() + connection.getName());
				if(method.getName().equals("setHidden")){
					if(((Boolean)args[0]).booleanValue())
						hidden.add(file.getAbsolutePath());
					else
						hidden.remove(file.getAbsolutePath());
					return null;
				}
				if(method.getName().equals("usedSize")){
					return new Long(connection.totalSize() - connection.availableSize());
				}
				if(method.getName().equals("isHidden") && file.exists()){
					return Boolean.valueOf(connection.isHidden() || hidden.contains(file.getAbsolutePath()));
				}
				try{
					return method.invoke(connection, args);
				}catch(InvocationTargetException e){
					throw e.getCause();
				}
			}
		});
	}
}
