package Plugins.MidTransfer;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DorlaTo_2;

import com.motorola.synerj.fw.EventManager;

import Modules.CoreletFileSystem;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.ImageItem;
import dorvitra.lcdui.List;
import dorvitra.lcdui.StringItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;

import remote.RemotePhone;

public class MidTransferTest {
	private static final int COPY = SOFT_RIGHT, STORAGE = 0, UPDATE = 1, SEND = 2, RENAME_APP = 3, RMS = 4, JAR_FOLDER = 5, RMS_FOLDER = 6, HIDE = 7, SETTINGS = 8;

	/** Writes the phone's application registry into the folder: J2MEST with a slot for each name (null leaves it empty), and j2me<N>.jar/.png/.rms beside it. */
	private static void registry(String folder, String... names) throws Exception {
		File dir = file(folder);
		dir.mkdirs();
		byte[] table = new byte[6 + names.length * 708];
		for (int k = 0; k < names.length; k++) {
			if (names[k] == null) {
				continue;
			}
			int o = 6 + k * 708;
			table[o - 5] = 1;
			byte[] name = names[k].getBytes("UTF-8");
			byte[] author = ("Автор " + k).getBytes("UTF-8");
			System.arraycopy(name, 0, table, o, name.length);
			System.arraycopy(author, 0, table, o + 33, author.length);
			Files.write(new File(dir, "j2me" + k + ".jar").toPath(), new byte[2048 + k]);
			Files.write(new File(dir, "j2me" + k + ".rms").toPath(), ("rms " + k).getBytes());
			Files.copy(new File("src/main/resources/Plugins/MidTransfer/graphics/phone.png").toPath(), new File(dir, "j2me" + k + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(new File(dir, "J2MEST").toPath(), table);
	}

	/** A phone with two applications in its memory and one on the card, and MidTransfer started from the main list. */
	private static void open() throws Exception {
		start();
		registry("a/mobile/kjava", "Game", null, "Чат");
		registry("b/mobile/kjava/apps", "Card game");
		run();
	}

	private static void run() {
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 10; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	private static Displayable current() {
		return MidTransfer.display.getCurrent();
	}

	private static String rows(List list) {
		String[] s = new String[list.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = list.getString(i);
		}
		Arrays.sort(s);
		return String.join("|", s);
	}

	/** Moves the focus of the shown list to the row and selects it, or runs the menu entry on it. */
	private static void choose(String row, int menuEntry) {
		List list = (List) current();
		int target = -1;
		for (int i = 0; i < list.size(); i++) {
			target = list.getString(i).equals(row) ? i : target;
		}
		for (int i = list.getSelectedIndex(); i < target; i++) {
			press(DOWN);
		}
		if (menuEntry < 0) {
			press(SELECT);
		} else {
			menu(menuEntry);
		}
	}

	/** Replaces the text of the editor that the select key opens. */
	private static void edit(String text) {
		press(SELECT);
		for (int i = 0; i < 40; i++) {
			press(BACK);
		}
		for (char c : text.toCharArray()) {
			press(c);
		}
		press(SELECT);
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(file(path).toPath()), "UTF-8");
	}

	@Test
	public void listsTheApplicationsOfThePhoneAndOfTheCard() throws Exception {
		open();
		assertEquals("Телефон", MidTransfer.mainList.getTitle());
		assertEquals("Game|Чат", rows(MidTransfer.mainList));
		assertNull(MidTransfer.mainList.getImage(0));
		menu(STORAGE);
		press(DOWN, SELECT);
		assertEquals("Флеш-карта", MidTransfer.mainList.getTitle());
		assertEquals("Card game", rows(MidTransfer.mainList));
		registry("b/mobile/kjava/apps", "Card game", "Second");
		menu(UPDATE);
		assertEquals("Card game|Second", rows(MidTransfer.mainList));
	}

	@Test
	public void informationOnAnApplication() throws Exception {
		open();
		press(DOWN, SELECT);
		Form info = (Form) current();
		assertNotNull(((ImageItem) info.get(0)).getImage());
		String[] items = new String[5];
		for (int i = 0; i < 5; i++) {
			items[i] = ((StringItem) info.get(i + 1)).getText();
		}
		assertEquals(Arrays.asList("Чат     ", "Автор 2", "/a/mobile/kjava/", "j2me2.jar", "2 Кб"), Arrays.asList(items));
		press(SOFT_LEFT);
		assertSame(MidTransfer.mainList, current());
	}

	@Test
	public void copiesTheJarAndSavesRestoresAndDeletesTheRecordStore() throws Exception {
		open();
		press(COPY);
		assertEquals("Game скопирован!", ((Alert) current()).getString());
		assertArrayEquals(new byte[2048], Files.readAllBytes(file("b/mobile/video/jar/Game.jar").toPath()));
		press(SOFT_RIGHT);
		menu(RMS);
		press(SELECT);
		assertEquals("rms 0", read("b/backup/rms/Game.rms"));
		press(SOFT_RIGHT);
		Files.write(file("a/mobile/kjava/j2me0.rms").toPath(), "changed".getBytes());
		menu(RMS);
		press(DOWN, SELECT);
		assertEquals("rms 0", read("a/mobile/kjava/j2me0.rms"));
		press(SOFT_RIGHT);
		menu(RMS);
		press(DOWN, DOWN, SELECT);
		assertFalse(file("a/mobile/kjava/j2me0.rms").exists());
		press(SOFT_RIGHT);
		menu(RMS);
		press(DOWN, SELECT);
		assertEquals("rms 0", read("a/mobile/kjava/j2me0.rms"));
	}

	@Test
	public void withoutItsFilesNothingIsCopiedOrDeletedAndNoSuccessIsShown() throws Exception {
		open();
		file("a/mobile/kjava/j2me0.jar").delete();
		file("a/mobile/kjava/j2me0.rms").delete();
		press(COPY);
		assertSame(MidTransfer.mainList, current());
		assertArrayEquals(new String[0], file("b/mobile/video/jar").list());
		menu(RMS);
		press(SELECT);
		assertFalse(current() instanceof Alert);
		assertFalse(file("b/backup/rms/Game.rms").exists());
		menu(RMS);
		press(DOWN, DOWN, SELECT);
		assertFalse(current() instanceof Alert);
	}

	@Test
	public void renamesAnApplicationInTheRegistry() throws Exception {
		open();
		menu(RENAME_APP);
		edit("Игра");
		press(SOFT_RIGHT);
		assertEquals("Игра|Чат", rows(MidTransfer.mainList));
		assertEquals("Игра", read("a/mobile/kjava/J2MEST").substring(6, 6 + 4));
	}

	@Test
	public void theJarFolderListsDeletesAndRenamesItsFiles() throws Exception {
		open();
		File jars = file("b/mobile/video/jar");
		jars.mkdirs();
		for (String name : new String[] { "a.jar", "b.JAR", "c.jar", "notes.txt" }) {
			Files.write(new File(jars, name).toPath(), name.getBytes());
		}
		menu(JAR_FOLDER);
		assertEquals("/b/mobile/video/jar/", current().getTitle());
		assertEquals("a.jar|b.JAR|c.jar", rows((List) current()));
		choose("a.jar", 1);
		edit("d.jar");
		press(SOFT_RIGHT);
		assertEquals("a.jar", read("b/mobile/video/jar/d.jar"));
		assertEquals("b.JAR|c.jar|d.jar", rows((List) current()));
		choose("c.jar", -1);
		assertEquals("/b/mobile/video/jar/", current().getTitle());
		press(SOFT_RIGHT);
		assertEquals("b.JAR|d.jar", rows((List) current()));
		menu(0);
		assertEquals("", rows((List) current()));
		assertArrayEquals(new String[] { "notes.txt" }, jars.list());
		press(SOFT_LEFT);
		menu(RMS_FOLDER);
		assertEquals("/b/backup/rms/", current().getTitle());
		assertTrue(file("b/backup/rms").isDirectory());
	}

	/** Waits until the shown displayable is not the one given. */
	private static void awaitLeaving(Displayable shown) throws Exception {
		for (int i = 0; i < 200 && current() == shown; i++) {
			Thread.sleep(50);
			EventManager.waitIdle();
		}
	}

	/** "Передать по БТ" on the selected application: the list of devices, once the remote phone is in it. */
	private static List devices() throws Exception {
		menu(SEND);
		List devices = (List) current();
		for (int i = 0; i < 100 && devices.size() == 0; i++) {
			Thread.sleep(50);
		}
		return devices;
	}

	@Test
	public void sendsTheJarByBluetoothToTheDeviceChosen() throws Exception {
		File remote = new File("target/test-remote-midtransfer");
		String address = RemotePhone.start(remote);
		new File(remote, "Чат.jar").delete();
		open();
		Files.write(file("a/mobile/kjava/j2me2.jar").toPath(), new byte[100000]);
		press(DOWN);
		List devices = devices();
		assertEquals("EmuDevice" + address, rows(devices));
		press(SELECT);
		awaitLeaving(devices);
		assertEquals(100000, ((ProgressCanvas) current()).total);
		awaitLeaving(current());
		assertSame(MidTransfer.mainList, current());
		assertArrayEquals(new byte[100000], Files.readAllBytes(new File(remote, "Чат.jar").toPath()));
		menu(SEND);
		press(SOFT_LEFT);
		assertSame(MidTransfer.mainList, current());
	}

	@Test
	public void aSendThatTheOtherPhoneCannotStoreShowsTheError() throws Exception {
		File taken = new File("target/test-remote-midtransfer/Чат.jar");
		RemotePhone.start(taken.getParentFile());
		taken.delete();
		taken.mkdir();
		try {
			open();
			press(DOWN);
			List devices = devices();
			press(SELECT);
			awaitLeaving(devices);
			awaitLeaving(current());
			Alert error = (Alert) current();
			assertEquals("Чат.jar не передан!", error.getString());
			press(SOFT_RIGHT);
			assertSame(MidTransfer.mainList, current());
		} finally {
			taken.delete();
		}
	}

	@Test
	public void hidesTheJarsOfTheCard() throws Exception {
		open();
		Files.write(file("b/mobile/kjava/old.JAR").toPath(), new byte[1]);
		menu(HIDE);
		assertTrue(new CoreletFileSystem("/b/mobile/kjava/apps/j2me0.jar").isHidden());
		assertTrue(new CoreletFileSystem("/b/mobile/kjava/old.JAR").isHidden());
		assertFalse(new CoreletFileSystem("/b/mobile/kjava/apps/j2me0.rms").isHidden());
		assertFalse(new CoreletFileSystem("/a/mobile/kjava/j2me0.jar").isHidden());
		menu(UPDATE);
		assertEquals("Game|Чат", rows(MidTransfer.mainList));
		press(COPY);
		assertTrue(file("b/mobile/video/jar/Game.jar").exists());
	}

	@Test
	public void settingsAreSavedAndReadAtTheNextStart() throws Exception {
		open();
		menu(STORAGE);
		press(DOWN, SELECT);
		menu(SETTINGS);
		press(DOWN);
		edit("/b/jars/");
		press(DOWN, DOWN, SELECT, SELECT, SOFT_RIGHT);
		press(SOFT_RIGHT);
		assertNotNull(MidTransfer.mainList.getImage(0));
		restart();
		run();
		assertEquals("Флеш-карта", MidTransfer.mainList.getTitle());
		assertNotNull(MidTransfer.mainList.getImage(0));
		press(COPY);
		assertTrue(file("b/jars/Card game.jar").exists());
		press(SOFT_RIGHT);
	}
}
