/*
 * Stand-in for the phone framework's own part, the start: a microemu device (lcdui Image, Font,
 * Graphics, also headless), the JSR-75 file system with its roots in a folder on this machine,
 * memory record stores, and a window that shows the phone's screen and takes its keys.
 */
package com.motorola.synerj;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.svc.device.Case;
import com.motorola.synerj.ui.PrimaryDisplay;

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
			web.Upload.start();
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
		HiddenFiles.register(fsRoot);
	}

	private static final BufferedImage shown = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
	private static final Map held = new HashMap();
	private static final Map keypad = new HashMap();
	private static final String KEYPAD = "0123456789*#";

	/** The window's keyboard: the PC's keys as the phone's keys (README). */
	public static final KeyListener keys = new KeyAdapter(){
		public void keyPressed(KeyEvent e){ key(e, true); }
		public void keyReleased(KeyEvent e){ key(e, false); }
		public void keyTyped(KeyEvent e){
			char c = e.getKeyChar();
			if((c > ' ' && c != KeyEvent.CHAR_UNDEFINED || c == ' ') && KEYPAD.indexOf(c) < 0){
				PrimaryDisplay.key(c, 0);
				PrimaryDisplay.key(c, 1);
			}
		}
	};

	/**
	 * The phone: builds the corelet as the framework does, shows it, and turns the PC's keys into
	 * the phone's keys and events (README).
	 */
	public static void main(String[] args) throws Exception
	{
		setUp(new File("src/main/phone"), new File("target/phone"));
		// a second phone in Bluetooth reach, serving target/remote-phone
		remote.RemotePhone.start(new File("target/remote-phone"));
		// the page that the browser's proxy serves, if the run names one
		if(args.length > 0)
			web.BrowserProxy.start(new File(args[0]));
		final JPanel panel = new JPanel(){
			protected void paintComponent(Graphics g){ g.drawImage(shown, 0, 0, null); }
		};
		panel.setPreferredSize(new java.awt.Dimension(240, 320));
		PrimaryDisplay.onPaint = new Runnable(){
			public void run(){
				int[] rgb = new int[240 * 320];
				PrimaryDisplay.getScreen().getRGB(rgb, 0, 240, 0, 0, 240, 320);
				synchronized(shown){
					shown.setRGB(0, 0, 240, 320, rgb, 0, 240);
					try{ ImageIO.write(shown, "png", new File("target/phone-screen.png")); }catch(IOException e){}
				}
				panel.repaint();
			}
		};
		Class.forName("DorlaTo.DorlaTo_2").newInstance();
		EventManager.sendEvent("ITUNES_START_PLAY", 0);
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JFrame frame = new JFrame("DorlaTo");
				frame.add(panel);
				frame.pack();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.addKeyListener(keys);
				frame.setVisible(true);
			}
		});
	}

	private static void key(KeyEvent e, boolean down)
	{
		int code;
		switch(e.getKeyCode()){
			case KeyEvent.VK_UP: code = -1; break;
			case KeyEvent.VK_DOWN: code = -6; break;
			case KeyEvent.VK_LEFT: code = -2; break;
			case KeyEvent.VK_RIGHT: code = -5; break;
			case KeyEvent.VK_ENTER: code = -20; break;
			case KeyEvent.VK_F1: code = -21; break;
			case KeyEvent.VK_F2: code = -22; break;
			case KeyEvent.VK_F3: code = -23; break;
			case KeyEvent.VK_F4: code = -10; break;
			case KeyEvent.VK_BACK_SPACE: code = -8; break;
			case KeyEvent.VK_ESCAPE: if(down) EventManager.sendEvent("PROXY_EVENT_RED_KEY", 1); return;
			case KeyEvent.VK_F5: if(down) EventManager.sendEvent("ITUNES_START_PLAY", 0); return;
			case KeyEvent.VK_F6: case KeyEvent.VK_F7:
				if(down){
					Case.flipState = e.getKeyCode() == KeyEvent.VK_F6 ? 2 : 1;
					EventManager.sendEvent("svc.device.Case.FLIP_STATE_EVENT", Case.flipState);
				}
				return;
			default:
				// the keypad's own keys go down and up with the PC's key, as the arrows do; its repeats
				// and release are of the phone key that its press sent, whatever the character is by then
				Integer pc = new Integer(e.getKeyCode()), sent = (Integer)keypad.get(pc);
				code = sent != null ? sent.intValue() : e.getKeyChar();
				if(KEYPAD.indexOf(code) < 0) return;
				if(down) keypad.put(pc, new Integer(code)); else keypad.remove(pc);
		}
		Integer k = new Integer(code);
		if(down){
			if(held.containsKey(k)){
				PrimaryDisplay.key(code, 3);
			}else{
				held.put(k, new Long(System.currentTimeMillis()));
				PrimaryDisplay.key(code, 0);
			}
		}else if(held.containsKey(k)){
			long t = ((Long)held.remove(k)).longValue();
			PrimaryDisplay.key(code, System.currentTimeMillis() - t >= 700 ? 2 : 1);
		}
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
