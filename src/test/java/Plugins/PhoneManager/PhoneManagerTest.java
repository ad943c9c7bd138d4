package Plugins.PhoneManager;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.List.Adjustsments.IconStringListItemAdjustments;
import DorlaTo.List.ListElements;
import DorlaTo.List.OptionsList.OptionsList;

import Modules.Message.Message;

import com.motorola.synerj.svc.auf.FileSystem;
import com.motorola.synerj.ui.widget.StringListItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Vector;

import org.junit.Test;

public class PhoneManagerTest {
	private static PhoneManager.manWindow window() {
		assertTrue(DisplayListener.topView() instanceof PhoneManager.manWindow);
		return (PhoneManager.manWindow) DisplayListener.topView();
	}

	private static ListElements rows() {
		return (ListElements) window().getList().getItemsData();
	}

	private static int row(String name) {
		for (int i = 0; i < rows().size(); i++) {
			if (((StringListItem) rows().at(i)).getText().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Moves the focus to the named row of the shown folder. */
	private static void focus(String name) {
		int i = row(name);
		assertTrue(name, i >= 0);
		while (window().getCurrentItemIdx() != i) {
			press(window().getCurrentItemIdx() < i ? DOWN : UP);
		}
	}

	private static void open(String name) {
		focus(name);
		press(SELECT);
	}

	private static PhoneManager manager() throws Exception {
		return (PhoneManager) field(window(), "manParent");
	}

	private static Object icon(String name) throws Exception {
		return ((IconStringListItemAdjustments) field(rows().at(row(name)), "sliaMyAdjs")).imgIcon;
	}

	private static Vector checked() throws Exception {
		return (Vector) field(manager(), "vSelected");
	}

	/** Puts folders and files on the disk "a/" and starts Phone Manager from the main list. */
	private static void openManager() throws Exception {
		start();
		new File(file("a"), "To").mkdir();
		new File(file("a"), "Dir").mkdir();
		Files.write(file("a/Dir/in.txt").toPath(), "in".getBytes());
		Files.write(file("a/x.txt").toPath(), "text".getBytes());
		Files.write(file("a/y.mp3").toPath(), new byte[10]);
		Files.write(file("a/m.sms").toPath(), "Inbox\nHello".getBytes("UTF-8"));
		Files.write(file("a/bad.sms").toPath(), "Hello".getBytes("UTF-8"));
		event(DorlaTo_2.vcStartCorelet, 0);
		press(DOWN, DOWN, DOWN, SELECT);
	}

	private static void openDiskA() throws Exception {
		openManager();
		open("a/");
	}

	/** Waits for the file thread and closes its last message, which it returns. */
	private static String done() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof FunctionsLib) {
				t.join();
			}
		}
		String seen = text((Message) DisplayListener.topView());
		Message.hideMessage();
		return seen;
	}

	/** Marks the entry, opens the folder and pastes there with the key (1 copy, 2 cut). */
	private static void paste(char key, String entry, String into) throws Exception {
		focus(entry);
		press('0');
		open(into);
		press(key, SOFT_LEFT);
		assertEquals("Готово", done());
	}

	static String text(Message m) throws Exception {
		Object content = field(m, "content");
		return content == null ? "" : String.join("|", (String[]) field(content, "lines"));
	}

	@Test
	public void browseDisksAndFoldersWithTheirIcons() throws Exception {
		openManager();
		assertEquals(3, rows().size());
		assertSame(field(manager(), "imDisk"), icon("a/"));
		open("a/");
		assertEquals("a", window().getTitle().text);
		assertEquals("mobile/", ((StringListItem) rows().at(2)).getText());
		assertEquals("bad.sms", ((StringListItem) rows().at(3)).getText());
		assertSame(field(manager(), "imFolder"), icon("mobile/"));
		assertSame(field(manager(), "imSMS"), icon("m.sms"));
		assertSame(field(manager(), "imTextfile"), icon("x.txt"));
		open("mobile/");
		assertEquals("mobile", window().getTitle().text);
		press(SOFT_LEFT, SOFT_LEFT);
		assertEquals(3, rows().size());
		press(SOFT_LEFT);
		assertNull(DisplayListener.topView() instanceof PhoneManager.manWindow ? "still open" : null);
	}

	@Test
	public void markAndUnmark() throws Exception {
		openDiskA();
		focus("x.txt");
		press('0');
		assertEquals("/a/x.txt", checked().firstElement());
		assertNotSame(field(manager(), "imTextfile"), icon("x.txt"));
		press('0');
		assertTrue(checked().isEmpty());
		assertSame(field(manager(), "imTextfile"), icon("x.txt"));
		focus("y.mp3");
		press('0');
		menu(1);
		assertTrue(checked().isEmpty());
		assertSame(field(manager(), "imAudio"), icon("y.mp3"));
	}

	@Test
	public void copyAndPaste() throws Exception {
		openDiskA();
		paste('1', "x.txt", "Dir/");
		assertEquals("text", new String(Files.readAllBytes(file("a/Dir/x.txt").toPath())));
		assertTrue(file("a/x.txt").exists());
		assertTrue(row("x.txt") >= 0);
		assertTrue(checked().isEmpty());
	}

	@Test
	public void cutAndPasteAFolderAndRefreshTheFolderItLeft() throws Exception {
		openDiskA();
		paste('2', "Dir/", "To/");
		assertEquals("in", new String(Files.readAllBytes(file("a/To/Dir/in.txt").toPath())));
		assertFalse(file("a/Dir").exists());
		assertTrue(row("Dir/") >= 0);
		press(SOFT_LEFT);
		assertEquals(-1, row("Dir/"));
	}

	@Test
	public void pastingIntoTheSameFolderKeepsTheEntry() throws Exception {
		openDiskA();
		focus("x.txt");
		press('0', '2', SOFT_LEFT);
		assertEquals("Готово", done());
		assertEquals("text", new String(Files.readAllBytes(file("a/x.txt").toPath())));
	}

	@Test
	public void deleteMarked() throws Exception {
		openDiskA();
		focus("Dir/");
		press('0');
		focus("x.txt");
		press('0', '3');
		press(SOFT_RIGHT);
		assertTrue(file("a/Dir").exists());
		press('3', SOFT_LEFT);
		assertEquals("Готово", done());
		assertFalse(file("a/Dir").exists());
		assertFalse(file("a/x.txt").exists());
		assertEquals(-1, row("x.txt"));
	}

	@Test
	public void deleteOneButNotAMarkedOne() throws Exception {
		openDiskA();
		focus("y.mp3");
		press('0');
		focus("x.txt");
		press('6', SOFT_LEFT);
		assertEquals("Готово", done());
		assertFalse(file("a/x.txt").exists());
		focus("y.mp3");
		press('6');
		assertEquals("Ошибка", ((Message) DisplayListener.topView()).getTitle().text);
		assertTrue(file("a/y.mp3").exists());
	}

	@Test
	public void deleteInAnEmptyFolderKeepsTheFolder() throws Exception {
		openDiskA();
		open("To/");
		assertEquals(0, rows().size());
		press('6', SOFT_LEFT);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof FunctionsLib) {
				t.join();
			}
		}
		assertTrue(file("a/To").isDirectory());
	}

	@Test
	public void makeAFolderAndRenameIt() throws Exception {
		openDiskA();
		int before = rows().size();
		press('4', SOFT_LEFT);
		assertEquals(before, rows().size());
		press('4', 'N', 'e', 'w', SOFT_LEFT);
		assertTrue(file("a/New").isDirectory());
		focus("New/");
		press('5', BACK, BACK, BACK, BACK, 'O', 'l', 'd', SOFT_LEFT);
		assertTrue(file("a/Old").isDirectory());
		assertFalse(file("a/New").exists());
		assertTrue(row("Old/") >= 0);
	}

	@Test
	public void attributesThroughTheOptionsList() throws Exception {
		openDiskA();
		focus("x.txt");
		press('7');
		OptionsList options = (OptionsList) DisplayListener.topView();
		assertTrue(options.getIsSelected(2));
		press(SELECT, DOWN, DOWN, SELECT, SOFT_LEFT);
		assertTrue(FileSystem.isSystem("file:///a/x.txt"));
		assertFalse(Files.getPosixFilePermissions(file("a/x.txt").toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}

	@Test
	public void diskInformation() throws Exception {
		openManager();
		focus("a/");
		menu(0);
		Message info = (Message) DisplayListener.topView();
		assertEquals("Информация", info.getTitle().text);
		assertTrue(text(info), text(info).matches("Размер: \\d+ к?б\\|Использ\\.: \\d+ к?б\\|Свободно: \\d+ к?б"));
		long[] before = figures(text(info));
		Message.hideMessage();
		Files.write(file("a/big.bin").toPath(), new byte[50000000]);
		menu(0);
		long[] after = figures(text((Message) DisplayListener.topView()));
		assertEquals(50000, after[1] - before[1], 2000);
		assertEquals(-50000, after[2] - before[2], 2000);
	}

	/** The size, used and free figures of disk information, in kb. */
	private static long[] figures(String info) {
		String[] lines = info.split("\\|");
		long[] kb = new long[3];
		for (int i = 0; i < 3; i++) {
			kb[i] = Long.parseLong(lines[i].replaceAll("\\D", ""));
		}
		return kb;
	}

	@Test
	public void openingAnSmsFileRestoresItToItsFolder() throws Exception {
		openDiskA();
		open("m.sms");
		assertEquals("Сообщение|восстановлено", text((Message) DisplayListener.topView()));
		assertEquals("Inbox\nHello", new String(Files.readAllBytes(file("a/mobile/sms/Inbox/1.sms").toPath()), "UTF-8"));
		Message.hideMessage();
		open("m.sms");
		assertTrue(file("a/mobile/sms/Inbox/2.sms").exists());
		Message.hideMessage();
		open("bad.sms");
		assertEquals(2, file("a/mobile/sms/Inbox").list().length);
	}
}
