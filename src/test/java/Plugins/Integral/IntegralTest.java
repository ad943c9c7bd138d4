package Plugins.Integral;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;

import Plugins.Integral.inline.system.AppContext;

import com.motorola.synerj.fw.EventManager;
import com.motorola.synerj.ui.PrimaryDisplay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.junit.Test;

public class IntegralTest {
	/** The row of Integral in the main list (its line in NormalPlugin.txt). */
	private static final int ROW = 5;

	/** The canvas that the top view shows. */
	private static Object shown() throws Exception {
		return field(DisplayListener.topView(), "canvas");
	}

	private static Object call(Object o, String name) throws Exception {
		return o.getClass().getMethod(name).invoke(o);
	}

	/** Waits until the top view shows a canvas of that class. */
	private static Object until(String simpleName) throws Exception {
		for (int i = 0; i < 100; i++) {
			EventManager.waitIdle();
			Object view = DisplayListener.topView();
			if (view != null && view.getClass().getSimpleName().equals("CanvasView")
					&& shown().getClass().getSimpleName().equals(simpleName)) {
				return shown();
			}
			Thread.sleep(50);
		}
		throw new AssertionError(simpleName + " is not shown");
	}

	/** Starts the corelet and Integral from the main list; returns the player canvas. */
	private static Object open() throws Exception {
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < ROW; i++) {
			press(DOWN);
		}
		press(SELECT);
		return until("MediaPlayer");
	}

	/** Moves the list of the shown form down to the row with that label and selects it. */
	private static void choose(String label) throws Exception {
		Object list = field(shown(), "itemList");
		for (int i = 0; i < 20 && !label.equals(call(list, "getSelectedLabel")); i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** Main menu, Exit: the playlist and the settings are saved and the plugin ends. */
	private static void exit() throws Exception {
		press(MENU);
		until("MainMenuScreen");
		choose(AppContext.getString(1031));
		for (int i = 0; i < 40 && DisplayListener.topView().getClass().getSimpleName().equals("CanvasView"); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
	}

	/** An MP3 of the seconds at 128 kbps, with an ID3v1 tag. */
	private static void mp3(String path, String title, String artist, int seconds) throws Exception {
		byte[] d = new byte[seconds * 16000 + 128];
		d[0] = (byte) 0xFF;
		d[1] = (byte) 0xFB;
		d[2] = (byte) 0x90;
		int t = d.length - 128;
		System.arraycopy("TAG".getBytes(), 0, d, t, 3);
		System.arraycopy(title.getBytes(), 0, d, t + 3, title.length());
		System.arraycopy(artist.getBytes(), 0, d, t + 33, artist.length());
		File f = file(path);
		f.getParentFile().mkdirs();
		FileOutputStream o = new FileOutputStream(f);
		o.write(d);
		o.close();
	}

	private static String text(Object player, String label) throws Exception {
		return (String) call(field(player, label), "getText");
	}

	private static Vector tracks(Object player) throws Exception {
		return (Vector) call(field(player, "trackList"), "getItems");
	}

	private static long position(Object entry) throws Exception {
		return ((Long) call(entry, "getPosition")).longValue();
	}

	@Test
	public void introThenThePlayerAndItsMainMenu() throws Exception {
		start();
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			open();
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().indexOf("setCurrent(Plugins.Integral.inline.ui.IntroScreen") >= 0);
		press(MENU);
		Object menu = until("MainMenuScreen");
		Vector items = (Vector) call(field(menu, "itemList"), "getItems");
		assertEquals("General", call(items.elementAt(0), "getLabel"));
		assertEquals("Exit", call(items.lastElement(), "getLabel"));
		press(SOFT_RIGHT);
		until("MediaPlayer");
	}

	@Test
	public void thePlaylistIsBuiltFromTheFolderSavedAndReadBack() throws Exception {
		start();
		mp3("a/mobile/audio/one.mp3", "One", "Band", 2);
		mp3("a/mobile/audio/two.mp3", "Two", "Band", 2);
		new FileOutputStream(file("a/mobile/audio/notes.txt")).close();
		Object player = open();
		Vector list = tracks(player);
		assertEquals(2, list.size());
		assertEquals("/a/mobile/audio/one.mp3", call(list.elementAt(0), "getPath"));
		assertEquals("two", call(list.elementAt(1), "getLabel"));
		// the player's menu (left soft key): "Skip" marks the selected track as played
		press(SOFT_LEFT, DOWN, SELECT, SOFT_LEFT);
		assertEquals(-1, position(list.elementAt(0)));
		exit();
		assertTrue(file("a/integral.plm").exists());
		restart();
		list = tracks(open());
		assertEquals(2, list.size());
		assertEquals(-1, position(list.elementAt(0)));
		assertEquals(0, position(list.elementAt(1)));
	}

	@Test
	public void playShowsTheTagsAndTimeThenPausesSkipsAndGoesOn() throws Exception {
		start();
		mp3("a/mobile/audio/a.mp3", "Alpha", "Band", 2);
		mp3("a/mobile/audio/b.mp3", "Beta", "Band", 2);
		mp3("a/mobile/audio/c.mp3", "Gamma", "Band", 2);
		Object player = open();
		press('0');
		assertEquals("Band - Alpha", text(player, "titleLabel"));
		assertEquals(3, call(field(player, "statusView"), "getFrame"));
		press('#');
		assertEquals("80%", text(player, "volumeLabel"));
		assertEquals(80, AppContext.getInt("volume", 0));
		Thread.sleep(1500);
		// the time left and the progress
		assertTrue(text(player, "timeLabel").matches("00:0[01]"));
		assertTrue((Integer) field(field(player, "progressGauge"), "progress") >= 45);
		// 0 pauses, 0 again goes on from where it stood
		press('0');
		assertNull(field(player, "player"));
		assertEquals(4, call(field(player, "statusView"), "getFrame"));
		assertTrue(position(tracks(player).elementAt(0)) > 0);
		press('0');
		assertEquals("Band - Alpha", text(player, "titleLabel"));
		assertTrue(((javax.microedition.media.Player) field(player, "player")).getMediaTime() > 0);
		// 8: the next track
		press('8');
		assertEquals("Band - Beta", text(player, "titleLabel"));
		// the end of a track starts the next
		for (int i = 0; i < 100 && !"Band - Gamma".equals(text(player, "titleLabel")); i++) {
			Thread.sleep(50);
		}
		assertEquals("Band - Gamma", text(player, "titleLabel"));
	}

	@Test
	public void aMidiTrackLeftForTheNextOneIsNoLongerHeldOpen() throws Exception {
		start();
		Sequence tune = new Sequence(Sequence.PPQ, 24);
		tune.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 96));
		File midi = file("a/mobile/audio/a.mid");
		midi.getParentFile().mkdirs();
		MidiSystem.write(tune, 0, midi);
		mp3("a/mobile/audio/b.mp3", "Beta", "Band", 2);
		Object player = open();
		press('0');
		assertEquals("/a/mobile/audio/a.mid", field(player, "currentFileName"));
		press('8');
		assertEquals("Band - Beta", text(player, "titleLabel"));
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(midi.getCanonicalFile(), fd.getCanonicalFile());
		}
	}

	@Test
	public void theSettingsScreensSaveAndAreReadBack() throws Exception {
		start();
		Object player = open();
		press(MENU);
		until("MainMenuScreen");
		// General: Animation on
		choose("General");
		until("GeneralSettingsScreen");
		choose("Animation");
		// Colours: the preset "Paper"
		press(UP, UP, SELECT);
		Object colours = until("ColorEditorScreen");
		Object list = field(colours, "itemList");
		while ((Integer) call(list, "getSelectedIndex") != 3) {
			press(DOWN);
		}
		press(SELECT, SOFT_LEFT);
		until("GeneralSettingsScreen");
		assertEquals(0xFFFFFF, AppContext.getInt("CanvasBack", 0));
		assertEquals(0xFFFFFF, call(player, "getBackColor"));
		// Info screen: seconds on the clock
		choose("Info screen");
		until("BacklightSettingsScreen");
		choose("Show seconds");
		press(SOFT_LEFT);
		until("GeneralSettingsScreen");
		press(SOFT_LEFT);
		until("MainMenuScreen");
		// Playlist: shuffle
		choose("Playlist");
		until("PlaylistSettingsScreen");
		choose("Shuffle");
		press(SOFT_LEFT);
		until("MainMenuScreen");
		press(SOFT_RIGHT);
		exit();
		restart();
		player = open();
		assertEquals(1, AppContext.getInt("Animation", 0));
		assertEquals(1, AppContext.getInt("ls_seconds", 0));
		assertEquals(1, AppContext.getInt("shuffle", 0));
		assertEquals(0xFFFFFF, call(player, "getBackColor"));
		// the timer screen (Now playing) shows the seconds
		press(MENU);
		until("MainMenuScreen");
		choose("Now playing");
		Object info = until("TrackInfoScreen");
		assertEquals(8, ((String) field(field(info, "optionList"), "timeText")).length());
	}

	@Test
	public void russianChosenInTheGeneralSettingsIsShownAndKept() throws Exception {
		start();
		open();
		press(MENU);
		until("MainMenuScreen");
		choose("General");
		until("GeneralSettingsScreen");
		choose("Language < Default >");
		press(RIGHT, RIGHT, SOFT_LEFT);
		until("MainMenuScreen");
		assertEquals(0x419, AppContext.getInt("lcid", 0));
		press(SOFT_RIGHT);
		until("MediaPlayer");
		press(MENU);
		Object menu = until("MainMenuScreen");
		assertEquals("Общие", call(field(menu, "itemList"), "getSelectedLabel"));
		press(SOFT_RIGHT);
		until("MediaPlayer");
		exit();
		restart();
		open();
		press(MENU);
		until("MainMenuScreen");
		choose("Общие");
		Object general = until("GeneralSettingsScreen");
		assertEquals("Сохранить", call(field(general, "firstField"), "getText"));
	}

	@Test
	public void anEmptiedFolderListIsSavedAndTheSettingsAfterItAreReadBack() throws Exception {
		start();
		open();
		press(MENU);
		until("MainMenuScreen");
		choose("Playlist");
		until("PlaylistSettingsScreen");
		choose("Folders");
		until("StringListForm");
		// the menu's last entry, Delete, removes the selected folder: both go
		press(MENU, DOWN, DOWN, DOWN, SELECT);
		press(MENU, DOWN, DOWN, DOWN, SELECT);
		press(SOFT_LEFT);
		until("PlaylistSettingsScreen");
		choose("Autostart");
		press(SOFT_LEFT);
		until("MainMenuScreen");
		press(SOFT_RIGHT);
		exit();
		restart();
		open();
		// the folders' empty flags end at their length, and the entries after them are read
		assertEquals(1, AppContext.getInt("autostart", 0));
	}

	@Test
	public void theSettingsAreWrittenIntoAStoreLeftEmpty() throws Exception {
		start();
		// a store file that a save cut short left without records
		File store = file("b/Corelet/Rms/Integral1144_Options.crms");
		store.getParentFile().mkdirs();
		new FileOutputStream(store).close();
		open();
		press('#');
		exit();
		assertTrue(store.length() > 0);
	}

	/** The colours on the screen inside the widget's bounds. */
	private static Hashtable colours(Object widget) throws Exception {
		int x = (Integer) call(widget, "getPosX"), y = (Integer) call(widget, "getPosY");
		int w = (Integer) call(widget, "getWidth"), h = (Integer) call(widget, "getHeight");
		int[] px = new int[w * h];
		PrimaryDisplay.getScreen().getRGB(px, 0, w, x, y, w, h);
		Hashtable found = new Hashtable();
		for (int i = 0; i < px.length; i++) {
			found.put(new Integer(px[i] & 0xFFFFFF), widget);
		}
		return found;
	}

	/** The same, read on the framework's thread, which paints. */
	private static Hashtable painted(final Object widget) throws Exception {
		final Hashtable found = new Hashtable();
		EventManager.post(new Runnable() {
			public void run() {
				try {
					found.putAll(colours(widget));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EventManager.waitIdle();
		return found;
	}

	@Test
	public void theWidgetsPaint() throws Exception {
		start();
		mp3("a/mobile/audio/a.mp3", "Alpha", "Band", 4);
		// the intro (shown at the start and while saving at the exit): noise and zoom effects
		final Hashtable intro = new Hashtable();
		PrimaryDisplay.onPaint = new Runnable() {
			public void run() {
				try {
					Object canvas = shown();
					if (intro.isEmpty() && canvas.getClass().getSimpleName().equals("IntroScreen")) {
						intro.put("noise", colours(field(canvas, "noiseEffect")));
						intro.put("zoom", colours(field(canvas, "zoomEffect")));
					}
				} catch (Exception e) {
				}
			}
		};
		try {
			Object player = open();
			press('0');
			Thread.sleep(1100);
			Integer fore = (Integer) call(player, "getForeColor");
			// labels, clock, progress bar, the zoom effect's figure and the list's bar draw in the text colour
			String[] widgets = {"titleLabel", "volumeLabel", "repeatToggle", "timeLabel", "progressGauge",
					"statusView", "trackList"};
			for (int i = 0; i < widgets.length; i++) {
				assertNotNull(widgets[i], painted(field(player, widgets[i])).get(fore));
			}
			// the colour editor's gradient bar
			press(MENU);
			until("MainMenuScreen");
			choose("General");
			until("GeneralSettingsScreen");
			choose("Colours");
			assertTrue(painted(field(until("ColorEditorScreen"), "colorPicker")).size() > 20);
			// the info screen's clock draws its digits as figures
			press(SOFT_RIGHT, SOFT_RIGHT);
			until("MainMenuScreen");
			choose("Now playing");
			assertEquals(2, painted(field(until("TrackInfoScreen"), "optionList")).size());
			// its menu's last entry (bound to '*') goes back
			press(MENU, '*');
			until("MediaPlayer");
			exit();
		} finally {
			PrimaryDisplay.onPaint = null;
		}
		// the noise effect's lines run through the colours from the background to the text colour
		assertTrue(((Hashtable) intro.get("noise")).size() > 10);
		assertTrue(((Hashtable) intro.get("zoom")).size() > 1);
	}
}
