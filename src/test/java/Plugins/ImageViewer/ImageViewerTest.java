package Plugins.ImageViewer;

import static DorlaTo.PhoneRun.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.List.ListElements;
import DorlaTo.List.OptionsList.OptionsList;

import com.motorola.synerj.svc.auf.FileSystem;
import com.motorola.synerj.ui.PrimaryDisplay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageViewerTest {
	private static final int RED = 0xFF0000, BLUE = 0x0000FF;

	/** A PNG of w x h in the phone's file tree: the left half in one colour, the right half in another. */
	private static void picture(String path, int w, int h, int left, int right) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(left));
		g.fillRect(0, 0, w / 2, h);
		g.setColor(new Color(right));
		g.fillRect(w / 2, 0, w - w / 2, h);
		File f = file(path);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	/** The corelet's main list, then its second row, the image viewer. */
	private static ImageViewer open() {
		event(DorlaTo_2.vcStartCorelet, 0);
		press(DOWN, SELECT);
		return (ImageViewer) DisplayListener.topView();
	}

	private static Map<String, ImageElement> rows(ImageViewer v) {
		Map<String, ImageElement> rows = new HashMap<String, ImageElement>();
		ListElements items = (ListElements) v.getList().getItemsData();
		for (int i = 0; i < items.size(); i++) {
			rows.put(((ImageElement) items.at(i)).getName(), (ImageElement) items.at(i));
		}
		return rows;
	}

	/** x, y, width and height of the pixels of a colour on the painted screen, or null. */
	private static int[] box(int rgb) {
		int[] px = new int[240 * 320];
		PrimaryDisplay.getScreen().getRGB(px, 0, 240, 0, 0, 240, 320);
		int x0 = 240, y0 = 320, x1 = -1, y1 = -1;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xFFFFFF) == rgb) {
				x0 = Math.min(x0, i % 240);
				x1 = Math.max(x1, i % 240);
				y0 = Math.min(y0, i / 240);
				y1 = Math.max(y1, i / 240);
			}
		}
		return x1 < 0 ? null : new int[] { x0, y0, x1 - x0 + 1, y1 - y0 + 1 };
	}

	@Test
	public void theListShowsThePicturesWithPreviewsCachedForTheNextStart() throws Exception {
		start();
		picture("c/mobile/picture/red.png", 100, 50, RED, RED);
		picture("c/mobile/picture/blue.png", 20, 40, BLUE, BLUE);
		Files.write(file("c/mobile/picture/notes.txt").toPath(), "no picture".getBytes());
		Map<String, ImageElement> rows = rows(open());
		assertEquals(new HashSet<String>(asList("blue.png", "red.png")), rows.keySet());
		assertArrayEquals(new int[] { 100, 50 }, rows.get("red.png").getParametrs());
		assertEquals(22, box(RED)[2]);
		assertEquals(11, box(RED)[3]);
		String[] cache = file("b/Corelet/ImageCache").list();
		assertEquals(2, cache.length);
		assertTrue(cache[0].endsWith(".mvpw") && cache[1].endsWith(".mvpw"));

		picture("c/mobile/picture/red.png", 30, 30, BLUE, BLUE);
		restart();
		assertArrayEquals(new int[] { 100, 50 }, rows(open()).get("red.png").getParametrs());
		assertNotNull(box(RED));
	}

	@Test
	public void aPictureOpensFittedAndZoomsPansRotatesAndShowsItsInfo() throws Exception {
		start();
		picture("c/mobile/picture/big.png", 480, 360, RED, BLUE);
		ImageViewer viewer = open();
		press(SELECT);
		assertTrue(DisplayListener.topView() instanceof ImageScreen);
		assertArrayEquals(new int[] { 0, 59, 120, 180 }, box(RED));
		press(UP, UP);
		assertArrayEquals(new int[] { 0, 29, 120, 240 }, box(RED));
		press('6', '6');
		assertEquals(80, box(RED)[2]);
		press('6');
		assertEquals(80, box(RED)[2]);
		press('4');
		assertEquals(100, box(RED)[2]);
		press(DOWN, DOWN);
		assertArrayEquals(new int[] { 0, 59, 120, 180 }, box(RED));
		press(RIGHT);
		assertArrayEquals(new int[] { 30, 29, 180, 120 }, box(RED));
		assertNull(box(0x000000));
		press('5');
		assertTrue(box(0x000000)[1] < 22 + 70);
		press(BACK);
		assertSame(viewer, DisplayListener.topView());
		press(SOFT_LEFT);
		assertEquals("DorlaTo.MainList.ListFormatter", DisplayListener.topView().getClass().getName());
	}

	@Test
	public void settingsChooseStorageSystemAndHiddenFilesAndAreKept() throws Exception {
		start();
		picture("c/mobile/picture/plain.png", 10, 10, RED, RED);
		picture("c/mobile/picture/.hidden.png", 10, 10, RED, RED);
		picture("c/mobile/picture/system.png", 10, 10, RED, RED);
		picture("b/mobile/picture/card.png", 10, 10, RED, RED);
		FileSystem.setSystem("file:///c/mobile/picture/system.png", true);
		try {
			ImageViewer viewer = open();
			assertEquals(singleton("plain.png"), rows(viewer).keySet());
			menu(0);
			assertTrue(DisplayListener.topView() instanceof OptionsList);
			press(SELECT, DOWN, SELECT, SOFT_LEFT);
			assertEquals(3, rows(viewer).size());
			assertArrayEquals(new byte[] { 0, 1, 1 }, Files.readAllBytes(file("a/mobile/settings/ImageViewer.set").toPath()));
			menu(1);
			assertEquals(singleton("card.png"), rows(viewer).keySet());

			restart();
			assertEquals(singleton("card.png"), rows(open()).keySet());
			assertArrayEquals(new byte[] { 1, 1, 1 }, Files.readAllBytes(file("a/mobile/settings/ImageViewer.set").toPath()));
		} finally {
			FileSystem.setSystem("file:///c/mobile/picture/system.png", false);
		}
	}

	@Test
	public void aSmallPictureOpensAtItsSizeAndPansInsideTheScreen() throws Exception {
		start();
		picture("c/mobile/picture/small.png", 100, 50, RED, RED);
		open();
		press(SELECT);
		assertArrayEquals(new int[] { 70, 124, 100, 50 }, box(RED));
		press(UP);
		assertArrayEquals(new int[] { 20, 99, 200, 100 }, box(RED));
		press('4', '4');
		assertEquals(40, box(RED)[0]);
		press('6', '6', '6');
		assertEquals(0, box(RED)[0]);
		press('2');
		assertEquals(119, box(RED)[1]);
		press('8', '8', '8', '8', '8', '8');
		assertEquals(22, box(RED)[1]);
	}

	@Test
	public void aShorterSettingsFileFromAnOlderVersionIsReadAndWrittenWhole() throws Exception {
		start();
		picture("c/mobile/picture/plain.png", 10, 10, RED, RED);
		picture("b/mobile/picture/card.png", 10, 10, RED, RED);
		Files.write(file("a/mobile/settings/ImageViewer.set").toPath(), new byte[] { 1 });
		assertEquals(singleton("card.png"), rows(open()).keySet());
		menu(0);
		press(SELECT, SOFT_LEFT);
		assertArrayEquals(new byte[] { 1, 1, 0 }, Files.readAllBytes(file("a/mobile/settings/ImageViewer.set").toPath()));
	}
}
