package Plugins.BT_File_Manager.Manager;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.synerj.fw.EventManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import remote.RemotePhone;

import dorvitra.lcdui.Display;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.List;
import dorvitra.lcdui.StringItem;

public class ManagerTest {
	/** The phone's locale is Russian, so the manager starts in Russian (language 3). */
	static String[] texts = LocalizedStrings.getLocalizedStrings(3);
	static Manager manager;

	static Object get(Object o, String name) {
		try {
			// a class stands for its static fields
			for (Class c = o instanceof Class ? (Class) o : o.getClass();; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o instanceof Class ? null : o);
				} catch (NoSuchFieldException e) {
					if (c.getSuperclass() == null) {
						throw e;
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void write(String path, String text) throws Exception {
		File f = file(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** Starts the phone and the manager from the main list. */
	static void launch() {
		start();
		launchAgain();
	}

	/** Shows the corelet and starts the manager from its main list. */
	static void launchAgain() {
		event(DorlaTo_2.vcStartCorelet, 0);
		int row = Arrays.asList(PluginLoader.getNormalPluginNames()).indexOf("BT File Manager");
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(SELECT);
		manager = (Manager) get(((Vector) get(PluginLoader.class, "vNormalPlugins")).elementAt(row), "ubPlugin");
		await(1);
	}

	static Object shown() {
		return ((Display) get(manager, "display")).getCurrent();
	}

	/** Waits until the manager has finished its task and shows the screen. */
	static void await(int screen) {
		await(screen, null);
	}

	/** Waits until the manager has finished its task and shows the screen in another displayable than the one given. */
	static void await(int screen, Object before) {
		for (int i = 0; i < 300; i++) {
			EventManager.waitIdle();
			if (((Integer) get(manager, "screen")).intValue() == screen && !((Boolean) get(manager, "busy")).booleanValue() && shown() != before) {
				EventManager.waitIdle();
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		fail("screen " + get(manager, "screen") + " instead of " + screen);
	}

	static List list() {
		return (List) shown();
	}

	static java.util.List rows() {
		java.util.List rows = new java.util.ArrayList();
		for (int i = 0; i < list().size(); i++) {
			rows.add(list().getString(i));
		}
		return rows;
	}

	static void focus(String row) {
		int i = rows().indexOf(row);
		assertTrue(row + " in " + rows(), i >= 0);
		int at = ((com.motorola.synerj.ui.dialog.ListDialogBase) DisplayListener.topView()).getCurrentItemIdx();
		for (; at < i; at++) {
			press(DOWN);
		}
		for (; at > i; at--) {
			press(UP);
		}
	}

	/** Opens a folder of the shown list and waits for its listing. */
	static void open(String row) {
		focus(row);
		Object before = shown();
		press(SELECT);
		await(13, before);
	}

	/** Runs the command with the label from the soft keys or the menu of the shown view. */
	static void command(String label) {
		Object view = DisplayListener.topView();
		String[] soft = (String[]) get(view, "softLabels");
		if (label.equals(soft[0])) {
			press(SOFT_LEFT);
			return;
		}
		if (label.equals(soft[1])) {
			press(SOFT_RIGHT);
			return;
		}
		Vector menu = (Vector) get(view, "menu");
		int index = -1;
		for (int i = 0; i < menu.size(); i++) {
			if (label.equals(((Object[]) menu.elementAt(i))[1])) {
				index = i;
			}
		}
		assertTrue(label + " in the menu", index >= 0);
		menu(index);
	}

	/** Replaces the text of the form's text field through the phone's text editor. */
	static void type(String text) {
		press(DOWN, SELECT);
		for (int i = 0; i < 40; i++) {
			press(BACK);
		}
		for (char c : text.toCharArray()) {
			press(c);
		}
		press(SELECT);
	}

	static String formText() {
		Form form = (Form) shown();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem) {
				text.append(((StringItem) form.get(i)).getText());
			}
		}
		return text.toString();
	}

	/** New folder, with the name typed in its form. */
	static void newName(String name) {
		command(texts[5]);
		await(28);
		type(name);
	}

	/** My device, then the phone's root c/ and the folder in it. */
	static void openLocal(String folder) {
		press(SELECT);
		await(13);
		open("c");
		open(folder);
	}

	@Test
	public void myDeviceBrowsesRootsAndFoldersAndShowsDetails() throws Exception {
		launch();
		write("c/docs/note.txt", "hello");
		write("c/docs/sub/inner.txt", "x");
		press(SELECT);
		await(13);
		assertTrue(rows().containsAll(Arrays.asList("..", "a", "b", "c")));
		open("c");
		open("docs");
		assertEquals(Arrays.asList("..", "sub", "note.txt"), rows());
		focus("note.txt");
		command(texts[2]);
		await(20);
		assertTrue(formText(), formText().contains("note.txt") && formText().contains("5 " + texts[104].substring(0, 1)));
		press(SOFT_LEFT);
		open("..");
		assertTrue(rows().contains("docs"));
	}

	@Test
	public void myDeviceMakesRenamesAndDeletesAfterTheQuestion() throws Exception {
		launch();
		write("c/docs/note.txt", "hello");
		openLocal("docs");
		newName("made");
		Object before = shown();
		command(texts[0]);
		await(13, before);
		assertTrue(file("c/docs/made").isDirectory());
		assertTrue(rows().contains("made"));
		focus("note.txt");
		command(texts[11]);
		await(29);
		type("renamed.txt");
		before = shown();
		command(texts[0]);
		await(13, before);
		assertTrue(file("c/docs/renamed.txt").isFile());
		assertFalse(file("c/docs/note.txt").exists());
		focus("renamed.txt");
		command(texts[6]);
		await(19);
		assertEquals(texts[54], formText());
		command(texts[8]);
		await(13);
		assertTrue(file("c/docs/renamed.txt").exists());
		command(texts[6]);
		command(texts[7]);
		await(13, before);
		assertFalse(file("c/docs/renamed.txt").exists());
		assertEquals(Arrays.asList("..", "made"), rows());
	}

	@Test
	public void myDeviceMarksMarksAllAndUnmarks() throws Exception {
		launch();
		write("c/docs/a.txt", "a");
		write("c/docs/b.txt", "b");
		openLocal("docs");
		focus("b.txt");
		press(SELECT);
		boolean[] marked = new boolean[2];
		marked[rows().indexOf("b.txt") - 1] = true;
		assertTrue(Arrays.equals(marked, (boolean[]) get(manager, "marked")));
		command(texts[10]);
		assertTrue(Arrays.equals(new boolean[] {true, true}, (boolean[]) get(manager, "marked")));
		command(texts[32]);
		assertTrue(Arrays.equals(new boolean[] {false, false}, (boolean[]) get(manager, "marked")));
	}

	/** Pastes what was copied into the shown folder; returns the list shown before. */
	static Object paste() {
		Object before = shown();
		command(texts[95]);
		return before;
	}

	/** Marks the files, runs copy or move, and pastes them into c/target; returns the list shown before. */
	static Object paste(String command, String... files) {
		for (String f : files) {
			focus(f);
			press(SELECT);
		}
		command(command);
		await(1);
		Object before = shown();
		press(SELECT);
		await(13, before);
		open("c");
		open("target");
		return paste();
	}

	@Test
	public void myDeviceCopiesAndMovesMarkedFilesAskingBeforeOverwriting() throws Exception {
		launch();
		write("c/docs/a.txt", "first");
		write("c/docs/b.txt", "second");
		write("c/target/b.txt", "old");
		openLocal("docs");
		paste(texts[12], "a.txt", "b.txt");
		await(18);
		assertTrue(formText().contains("b.txt"));
		Object before = shown();
		command(texts[7]);
		await(13, before);
		assertEquals("first", new String(Files.readAllBytes(file("c/target/a.txt").toPath())));
		assertEquals("second", new String(Files.readAllBytes(file("c/target/b.txt").toPath())));
		assertTrue(file("c/docs/a.txt").exists());
		open("..");
		open("docs");
		write("c/docs/c.txt", "third");
		open("..");
		open("docs");
		await(13, paste(texts[15], "c.txt"));
		assertEquals("third", new String(Files.readAllBytes(file("c/target/c.txt").toPath())));
		assertFalse(file("c/docs/c.txt").exists());
		// the manager shows the folder the files came from
		assertEquals(Arrays.asList("..", "b.txt", "a.txt").size(), rows().size());
		assertFalse(rows().contains("c.txt"));
	}

	/** The remote phone in reach, serving a fresh folder with the files given as name, text, ... */
	static String remote(String... files) throws Exception {
		File folder = new File("target/test-remote");
		folder.mkdirs();
		for (File f : Files.walk(folder.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
			f.delete();
		}
		String address = RemotePhone.start(folder);
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(folder, files[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), files[i + 1].getBytes("UTF-8"));
		}
		return address;
	}

	/** BT devices, search, and the found device's root folder. */
	static void connect(String address) {
		press(DOWN, SELECT);
		await(3);
		focus(texts[28]);
		press(SELECT);
		await(30);
		assertEquals(Arrays.asList("EmuDevice" + address), rows());
		open("EmuDevice" + address);
	}

	@Test
	public void btDevicesSearchConnectBrowseDeleteAndDisconnect() throws Exception {
		launch();
		String address = remote("music/song.mp3", "la la", "Tom & Jerry's.txt", "cartoon");
		connect(address);
		assertEquals(Arrays.asList("..", "music", "Tom & Jerry's.txt"), rows());
		open("music");
		assertEquals(Arrays.asList("..", "song.mp3"), rows());
		focus("song.mp3");
		command(texts[2]);
		await(20);
		assertTrue(formText(), formText().contains("song.mp3") && formText().contains("5 " + texts[104].substring(0, 1)));
		press(SOFT_LEFT);
		command(texts[6]);
		await(19);
		Object before = shown();
		command(texts[7]);
		await(13, before);
		assertFalse(new File("target/test-remote/music/song.mp3").exists());
		assertEquals(Arrays.asList(".."), rows());
		open("..");
		press(SOFT_LEFT);
		await(3);
		assertEquals("EmuDevice" + address, list().getString(0));
		command(texts[16]);
		await(3);
		assertEquals(Arrays.asList(texts[28], texts[87]), rows());
	}

	@Test
	public void btDevicesCopyFilesFromTheRemotePhoneAndToIt() throws Exception {
		launch();
		// both larger than a packet
		String big = new String(new char[20000]).replace('\0', 'r');
		String address = remote("readme.txt", big, "music/.keep", "");
		write("c/target/local.txt", big.replace('r', 'l'));
		connect(address);
		await(13, paste(texts[12], "readme.txt"));
		assertEquals(big, new String(Files.readAllBytes(file("c/target/readme.txt").toPath()), "UTF-8"));
		press(SOFT_LEFT);
		await(3);
		press(SOFT_LEFT);
		await(1);
		press(SELECT);
		await(13);
		open("c");
		open("target");
		focus("local.txt");
		press(SELECT);
		command(texts[12]);
		await(1);
		press(DOWN, SELECT);
		await(3);
		open("EmuDevice" + address);
		open("music");
		await(13, paste());
		assertEquals(big.replace('r', 'l'), new String(Files.readAllBytes(new File("target/test-remote/music/local.txt").toPath()), "UTF-8"));
	}

	/** Opens the focused form item's choice list, picks the row and returns to the form. */
	static void choose(String row) {
		press(DOWN, SELECT);
		focus(row);
		press(SELECT);
		command("Done");
	}

	@Test
	public void settingsAreSavedAndReadBackAndTheLanguageSwitchesTheTexts() throws Exception {
		launch();
		command(texts[17]);
		await(4);
		focus(texts[30]);
		press(SELECT);
		await(6);
		choose(texts[35]);
		choose(texts[8]);
		command(texts[1]);
		await(4);
		focus(texts[31]);
		press(SELECT);
		await(7);
		choose(texts[8]);
		choose("2048 B");
		command(texts[1]);
		await(4);
		focus(texts[29]);
		press(SELECT);
		await(5);
		Object before = shown();
		focus("English");
		press(SELECT);
		await(5, before);
		await(5, get(manager, "form"));
		String[] english = LocalizedStrings.getLocalizedStrings(0);
		command(english[1]);
		await(4);
		assertEquals(Arrays.asList(english[29], english[30], english[31], english[94]), rows());
		command(english[1]);
		await(1);
		assertEquals(Arrays.asList(english[26], english[27]), rows());
		command(english[3]);
		restart();
		launchAgain();
		assertEquals(0, ((Number) get(manager, "language")).intValue());
		assertEquals(1, ((Number) get(manager, "navigationMode")).intValue());
		assertEquals(Boolean.FALSE, get(manager, "shortSizes"));
		assertEquals(Boolean.FALSE, get(manager, "keepConnected"));
		assertEquals(2, ((Number) get(manager, "packetSizeIndex")).intValue());
		assertEquals(Arrays.asList(english[26], english[27]), rows());
	}

	@Test
	public void aboutShowsItsForm() {
		launch();
		command(texts[18]);
		await(2);
		assertTrue(formText(), formText().startsWith(texts[21]) && formText().contains(texts[24]));
	}

	@Test
	public void aNewNameWithForbiddenCharactersOrOfAnEntryThatIsThereIsRefused() throws Exception {
		launch();
		write("c/docs/note.txt", "hello");
		openLocal("docs");
		newName("a/b");
		command(texts[0]);
		await(27);
		assertTrue(formText(), formText().startsWith(texts[67]));
		command(texts[0]);
		await(28);
		type("NOTE.TXT");
		command(texts[0]);
		await(27);
		assertEquals(texts[68], formText());
		assertEquals(Arrays.asList("note.txt"), Arrays.asList(file("c/docs").list()));
	}
}
