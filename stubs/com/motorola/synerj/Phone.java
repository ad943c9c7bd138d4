/*
 * Stand-in for the phone framework's set-up: a microemu device (lcdui Image, Font, Graphics, also
 * headless), the JSR-75 file system with its roots in a folder on this machine, and memory record stores.
 */
package com.motorola.synerj;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.cldc.file.FileSystem;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

public final class Phone {

	private static Common emulator;

	/** Sets up the microemu device (so javax.microedition.lcdui.Image/Font/Graphics work, headless too), the JSR-75 file system whose roots live under the folder `fsRoot`, and record stores; copies the phone's file tree from `tree` into `fsRoot` first (deleting an older copy). Safe to call more than once in one JVM (tests call it before each test with the same or a new folder). */
	public static void setUp(File tree, File fsRoot)
	{
		// Read by the corelet's classes as the phone's own properties.
		System.setProperty("device.software.version", System.getProperty("device.software.version", "R3511_G_0A.52.45R"));
		System.setProperty("microedition.locale", System.getProperty("microedition.locale", "ru-RU"));
		delete(fsRoot);
		try{
			copy(tree, fsRoot);
			// the web services that the plugins name answer from stand-ins on this machine
			web.CallPanel.start();
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
		if(emulator == null){
			EmulatorContext context = new EmulatorContext(){
				private DisplayComponent displayComponent = new NoUiDisplayComponent();
				private InputMethod inputMethod = new J2SEInputMethod();
				private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private FontManager fontManager = new J2SEFontManager();

				public DisplayComponent getDisplayComponent(){ return displayComponent; }
				public InputMethod getDeviceInputMethod(){ return inputMethod; }
				public DeviceDisplay getDeviceDisplay(){ return deviceDisplay; }
				public FontManager getDeviceFontManager(){ return fontManager; }
				public InputStream getResourceAsStream(String name){ return Phone.class.getResourceAsStream(name); }
				public boolean platformRequest(String url){ return false; }
			};
			emulator = new Common(context);
			J2SEDevice device = new J2SEDevice();
			device.init(context);
			emulator.setDevice(device);
			// microemu loads Image.createImage(String) through the current MIDlet's class
			MIDletBridge.setCurrentMIDlet(new MIDlet(){
				protected void startApp(){}
				protected void pauseApp(){}
				protected void destroyApp(boolean unconditional){}
			});
		}
		emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		Map settings = new HashMap();
		settings.put(FileSystem.fsRootConfigProperty, fsRoot.getAbsolutePath());
		new FileSystem().registerImplementation(settings);
	}

	private static void copy(File from, File to) throws IOException
	{
		if(from.isDirectory()){
			to.mkdirs();
			for(String name : from.list())
				copy(new File(from, name), new File(to, name));
		}else
			Files.copy(from.toPath(), to.toPath());
	}

	private static void delete(File file)
	{
		File[] files = file.listFiles();
		if(files != null)
			for(File f : files)
				delete(f);
		file.delete();
	}
}
