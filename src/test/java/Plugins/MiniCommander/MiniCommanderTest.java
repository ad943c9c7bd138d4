package Plugins.MiniCommander;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DorlaTo_2;

import dorvitra.lcdui.Display;

import java.io.File;
import java.nio.file.Files;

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
		press(SELECT, RIGHT);
		assertEquals("/c/video/sub/", b.path);
		press(LEFT);
		assertEquals("/c/video/", b.path);
		assertEquals("/c/video/sub/", Util.itemPath(b.items, b.selected));
		press(BACK, BACK);
		assertEquals("", b.path);
		assertEquals("/c/", Util.itemPath(b.items, b.selected));
	}
}
