package Plugins.MiniCommander;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DorlaTo_2;

import com.motorola.synerj.fw.EventManager;

import dorvitra.lcdui.Display;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.media.Player;

import org.junit.Test;

public class MiniCommanderTest {
	/** Starts the corelet and opens MiniCommander from the main list. */
	private static BrowserScreen open() {
		start();
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 7; i++) press(DOWN);
		press(SELECT);
		return (BrowserScreen)Display.getDisplay(MiniCommander.instance).getCurrent();
	}

	/** Moves the focus down to the entry with the path. */
	private static void focus(BrowserScreen b, String path) {
		for (int i = 0; i < b.items.size() && !Util.itemPath(b.items, b.selected).equals(path); i++) press(DOWN);
	}

	private static void select(BrowserScreen b, String path) {
		focus(b, path);
		press(SELECT);
	}

	private static String[] names(BrowserScreen b) {
		String[] s = new String[b.items.size()];
		for (int i = 0; i < s.length; i++) s[i] = Util.itemPath(b.items, i);
		return s;
	}

	@Test
	public void browseRootsAndFolders() throws Exception {
		BrowserScreen b = open();
		assertTrue(file("c/video/sub").mkdirs());
		assertArrayEquals(new String[] { "/a/", "/b/", "/c/" }, names(b));
		press(DOWN, DOWN, SELECT);
		assertEquals("/c/", b.path);
		select(b, "/c/video/");
		press(RIGHT);
		assertEquals("/c/video/sub/", b.path);
		press(LEFT);
		assertEquals("/c/video/", b.path);
		assertEquals("/c/video/sub/", Util.itemPath(b.items, b.selected));
		press(BACK, BACK);
		assertEquals("", b.path);
		assertEquals("/c/", Util.itemPath(b.items, b.selected));
	}

	/** Waits until the delete thread has ended. */
	private static void waitDeleted(BrowserScreen b) throws Exception {
		for (int i = 0; i < 500 && b.deleting; i++) Thread.sleep(10);
		assertFalse(b.deleting);
		EventManager.waitIdle();
	}

	@Test
	public void deleteAFolderWithItsContents() throws Exception {
		BrowserScreen b = open();
		assertTrue(file("c/old/sub").mkdirs());
		Files.write(file("c/old/a.txt").toPath(), new byte[10]);
		Files.write(file("c/old/sub/b.txt").toPath(), new byte[10]);
		Files.write(file("c/keep.txt").toPath(), new byte[10]);
		press(DOWN, DOWN, SELECT);
		focus(b, "/c/old/");
		press(SOFT_RIGHT);
		waitDeleted(b);
		assertFalse(file("c/old").exists());
		assertTrue(file("c/keep.txt").exists());
		java.util.Set<Object> shown = new java.util.HashSet<Object>();
		for (int i = 0; i < b.lines.size(); i++) shown.add(((Object[])b.lines.elementAt(i))[0]);
		assertEquals(new java.util.HashSet<Object>(java.util.Arrays.asList("/c/old/a.txt", "/c/old/sub/b.txt", "/c/old/sub/", "/c/old/")), shown);
		assertEquals("/c/old/", ((Object[])b.lines.lastElement())[0]);
		press(SELECT);
		assertNull(b.lines);
		assertTrue(java.util.Arrays.asList(names(b)).contains("/c/keep.txt"));
		assertFalse(java.util.Arrays.asList(names(b)).contains("/c/old/"));
		// A file goes the same way.
		focus(b, "/c/keep.txt");
		press(SOFT_RIGHT);
		waitDeleted(b);
		assertFalse(file("c/keep.txt").exists());
	}

	@Test
	public void cancelStopsADelete() throws Exception {
		BrowserScreen b = open();
		assertTrue(file("c/many").mkdirs());
		for (int i = 0; i < 2000; i++) Files.write(file("c/many/f" + i).toPath(), new byte[1]);
		press(DOWN, DOWN, SELECT);
		focus(b, "/c/many/");
		press(SOFT_RIGHT);
		for (int i = 0; i < 500 && b.lines.size() < 3; i++) Thread.sleep(1);
		press(SOFT_LEFT);
		waitDeleted(b);
		int left = file("c/many").list().length;
		assertTrue(left > 0 && left < 2000);
		assertEquals(2000 - left + 1, b.lines.size());
	}

	/** Writes an MP4 file with no picture data: its length in milliseconds and a 176x144 picture size. */
	private static void video(String path, int millis) throws Exception {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + 8 + 108 + 8 + 92);
		b.putInt(16).put("ftyp3gp4".getBytes()).putInt(0);
		b.putInt(8 + 108 + 8 + 92).put("moov".getBytes());
		b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(millis);
		b.position(b.position() + 80);
		b.putInt(8 + 92).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
		b.position(b.position() + 76);
		b.putInt(176 << 16).putInt(144 << 16);
		Files.write(file(path).toPath(), b.array());
	}

	/** Whether a pixel of the gray info text is in the rows y0..y1 of the screen. */
	private static boolean grayIn(int y0, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < 120; x++)
				if (pixel(x, y) == 0x808080) return true;
		return false;
	}

	/** Writes /c/v/ with a.3gp of the length, b.mp4 of 20 s and c.txt, and plays a.3gp from the list. */
	private static VideoPlayer playA(BrowserScreen b, int millis) throws Exception {
		assertTrue(file("c/v").mkdirs());
		video("c/v/a.3gp", millis);
		video("c/v/b.mp4", 20000);
		Files.write(file("c/v/c.txt").toPath(), new byte[1]);
		press(DOWN, DOWN, SELECT);
		select(b, "/c/v/");
		select(b, "/c/v/a.3gp");
		return (VideoPlayer)Display.getDisplay(MiniCommander.instance).getCurrent();
	}

	@Test
	public void playAVideoWithThePlaylistOfItsFolder() throws Exception {
		BrowserScreen b = open();
		VideoPlayer v = playA(b, 10000);
		assertEquals(2, v.playlist.size());
		assertEquals(Player.STARTED, v.player.getState());
		assertEquals(10000000L, v.player.getDuration());
		assertEquals(176, v.control.getSourceWidth());
		int h = BrowserScreen.font.height;
		assertTrue(grayIn(0, h) && grayIn(h, 2 * h));
		Thread.sleep(50);
		assertTrue(v.player.getMediaTime() > 0);
		press('5');
		assertEquals(Player.PREFETCHED, v.player.getState());
		long paused = v.player.getMediaTime();
		Thread.sleep(30);
		assertEquals(paused, v.player.getMediaTime());
		press('5');
		assertEquals(Player.STARTED, v.player.getState());
		int level = Settings.volume;
		press('#');
		assertEquals(level + 10, v.volume.getLevel());
		press(DOWN);
		assertEquals("/c/v/b.mp4", Util.itemPath(v.playlist, v.index));
		assertEquals(20000000L, v.player.getDuration());
		press(DOWN);
		assertEquals(0, v.index);
		press(UP);
		Player last = v.player;
		press(SOFT_LEFT);
		assertSame(b, Display.getDisplay(MiniCommander.instance).getCurrent());
		assertEquals("/c/v/b.mp4", Util.itemPath(b.items, b.selected));
		assertEquals(Player.CLOSED, last.getState());
	}

	@Test
	public void pickAColorForTheList() throws Exception {
		BrowserScreen b = open();
		press(SOFT_LEFT);
		ColorSettingsScreen settings = (ColorSettingsScreen)Display.getDisplay(MiniCommander.instance).getCurrent();
		press(SELECT);
		ColorPicker picker = (ColorPicker)Display.getDisplay(MiniCommander.instance).getCurrent();
		hold(DOWN);
		hold(RIGHT);
		hold(RIGHT);
		assertArrayEquals(new int[] { 0, 2, 0 }, picker.channels);
		hold(UP);
		hold(UP);
		hold(LEFT);
		assertArrayEquals(new int[] { 0, 2, 255 }, picker.channels);
		press(SOFT_RIGHT);
		assertSame(settings, Display.getDisplay(MiniCommander.instance).getCurrent());
		assertEquals(0x0002FF, Settings.colors[0]);
		press(SOFT_LEFT);
		assertSame(b, Display.getDisplay(MiniCommander.instance).getCurrent());
		assertEquals(0x0002FF, pixel(120, 200));
	}

	@Test
	public void theEndOfAVideoPlaysTheNext() throws Exception {
		VideoPlayer v = playA(open(), 50);
		for (int i = 0; i < 100 && v.index == 0; i++) Thread.sleep(10);
		EventManager.waitIdle();
		assertEquals(1, v.index);
		assertEquals(20000000L, v.player.getDuration());
		int[] shown = info();
		press(SELECT);
		assertArrayEquals(shown, info());
	}

	@Test
	public void aVideoWithCapitalsInItsNamePlays() throws Exception {
		BrowserScreen b = open();
		assertTrue(file("c/v").mkdirs());
		video("c/v/Clip.MP4", 10000);
		press(DOWN, DOWN, SELECT);
		select(b, "/c/v/");
		select(b, "/c/v/Clip.MP4");
		VideoPlayer v = (VideoPlayer)Display.getDisplay(MiniCommander.instance).getCurrent();
		assertEquals(Player.STARTED, v.player.getState());
		assertEquals(10000000L, v.player.getDuration());
		assertEquals(file("c/v/Clip.MP4").length(), v.size);
	}

	/** The screen's rows of the name and size, as last painted. */
	private static int[] info() {
		int[] rgb = new int[240 * 2 * BrowserScreen.font.height];
		com.motorola.synerj.ui.PrimaryDisplay.getScreen().getRGB(rgb, 0, 240, 0, 0, 240, 2 * BrowserScreen.font.height);
		return rgb;
	}
}
