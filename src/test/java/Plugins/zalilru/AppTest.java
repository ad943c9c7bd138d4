package Plugins.zalilru;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;

import com.motorola.synerj.fw.EventManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.List;
import dorvitra.lcdui.TextField;

import org.junit.Test;

public class AppTest {
	private static final byte[] BYTES = { 0, 13, 10, 45, 45, (byte) 200, 7 };

	/** Starts zalil.ru from the main list, with a file and a folder on the phone's c/ root. */
	private static void open() throws Exception {
		start();
		Files.write(file("c/pic.bin").toPath(), BYTES);
		new File(file("c/d"), "e").mkdirs();
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 11; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** The dorvitra screen whose view is on top. */
	private static Displayable shown() throws Exception {
		Object view = DisplayListener.topView();
		for (Field f : view.getClass().getDeclaredFields()) {
			if (Displayable.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				return (Displayable) f.get(view);
			}
		}
		return null;
	}

	/** The shown list. */
	private static List list() throws Exception {
		return (List) shown();
	}

	/** The title of the shown list and its rows. */
	private static String rows() throws Exception {
		return list().getTitle() + ":" + DorlaTo.PhoneRun.rows(list());
	}

	/** Waits until the upload thread has put a screen of the type on top. */
	private static Displayable await(Class type) throws Exception {
		for (int i = 0; i < 100 && !type.isInstance(shown()); i++) {
			Thread.sleep(50);
			EventManager.waitIdle();
		}
		assertTrue(String.valueOf(shown()), type.isInstance(shown()));
		return shown();
	}

	/** Uploads c/pic.bin and returns the link form. */
	private static SmsForm upload() throws Exception {
		choose(list(), "c/");
		choose(list(), "pic.bin");
		return (SmsForm) await(SmsForm.class);
	}

	@Test
	public void browsesTheRootsAndFoldersAndGoesUp() throws Exception {
		open();
		String roots = rows();
		assertTrue(roots, roots.startsWith("My phone:") && roots.contains("a/|") && roots.contains("b/|") && roots.contains("c/|"));
		choose(list(), "c/");
		assertTrue(rows(), rows().startsWith("c/:../|") && rows().contains("|pic.bin|") && rows().contains("|d/|"));
		choose(list(), "d/");
		assertEquals("c/d/:../|e/|", rows());
		choose(list(), "../");
		assertTrue(rows(), rows().startsWith("c/:../|"));
		choose(list(), "../");
		assertEquals(roots, rows());
	}

	@Test
	public void aFileIsUploadedWithItsProgressAndItsLinkIsShown() throws Exception {
		open();
		choose(list(), "c/");
		UploadForm uploading;
		// the stand-in stores the file under this lock, so the upload waits for its answer
		synchronized (web.Upload.class) {
			choose(list(), "pic.bin");
			uploading = (UploadForm) shown();
			for (int i = 0; i < 100 && !"100%".equals(uploading.get(0).getLabel()); i++) {
				Thread.sleep(50);
			}
			assertEquals("Uploading...", uploading.getTitle());
			assertEquals("100%", uploading.get(0).getLabel());
		}
		SmsForm link = (SmsForm) await(SmsForm.class);
		assertEquals("Link", link.getTitle());
		String url = ((TextField) link.get(1)).getString();
		assertTrue(url, url.startsWith("http://zalil.ru/"));
		File stored = new File(new File(web.Upload.FOLDER, url.substring(url.lastIndexOf('/') + 1)), "pic.bin");
		assertArrayEquals(BYTES, Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void theLinkIsSentBySmsAndAnEmptyNumberShowsTheError() throws Exception {
		open();
		String url = ((TextField) upload().get(1)).getString();
		press(SOFT_RIGHT);
		Alert alert = (Alert) shown();
		assertEquals("Exception:", alert.getTitle());
		press(SOFT_RIGHT);
		assertTrue(shown() instanceof SmsForm);
		assertFalse(file("a/mobile/sms/sent.txt").exists());
		press(DOWN, SELECT, '5', '5', '1', SOFT_LEFT, SOFT_RIGHT);
		assertEquals("To: sms://551\n" + url + "\n\n", new String(Files.readAllBytes(file("a/mobile/sms/sent.txt").toPath()), "UTF-8"));
		assertTrue(rows(), rows().startsWith("c/:"));
		choose(list(), "pic.bin");
		await(SmsForm.class);
		press(SOFT_LEFT);
		assertTrue(rows(), rows().startsWith("c/:"));
	}

	@Test
	public void aboutShowsItsAlertAndExitLeaves() throws Exception {
		open();
		String roots = rows();
		press(SOFT_RIGHT);
		Alert about = (Alert) shown();
		assertEquals("About...", about.getTitle());
		assertEquals("Petrov I.I.\r\nt. Exampleville, 2008", about.getString());
		assertNotNull(about.getImage());
		press(SOFT_RIGHT);
		assertEquals(roots, rows());
		press(SOFT_LEFT);
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
	}

	@Test
	public void aFileThatCannotBeReadShowsTheErrorAndTheList() throws Exception {
		open();
		choose(list(), "c/");
		file("c/pic.bin").delete();
		choose(list(), "pic.bin");
		Alert alert = (Alert) await(Alert.class);
		assertEquals("Exception:", alert.getTitle());
		press(SOFT_RIGHT);
		assertTrue(rows(), rows().startsWith("c/:"));
	}
}
