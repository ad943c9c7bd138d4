package Plugins.GrafmotosPB;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;

import com.motorola.synerj.fw.EventManager;

import Modules.Message.Message;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.Test;

public class PhoneBookTest {
	private static Object field(Object o, Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static ContactList contacts() throws Exception {
		return (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
	}

	private static void add(String name, String number) throws Exception {
		ContactList list = contacts();
		list.addCategory("Friends");
		Contact contact = list.createContact();
		contact.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, name);
		contact.addString(Contact.TEL, 8, number);
		contact.addStringArray(Contact.ADDR, Contact.ATTR_NONE, new String[] {null, "Street 1"});
		contact.addDate(Contact.BIRTHDAY, Contact.ATTR_NONE, 86400000L);
		contact.addToCategory("Friends");
		contact.addString(0x1000001, Contact.ATTR_NONE, "+7900" + number);
		contact.commit();
	}

	private static int count() throws Exception {
		int n = 0;
		for (Enumeration e = contacts().items(); e.hasMoreElements(); e.nextElement()) {
			n++;
		}
		return n;
	}

	/** Starts Phonebook Manager from the main list; returns its texts. */
	private static String[] open() throws Exception {
		event(DorlaTo_2.vcStartCorelet, 0);
		press(DOWN, DOWN, SELECT);
		assertTrue(DisplayListener.topView() instanceof PhoneBook);
		return (String[]) field(DisplayListener.topView(), PhoneBook.class, "pbLang");
	}

	/** Confirms the focused action and waits for the message that ends it. */
	private static String run(String[] lang) throws Exception {
		press(SELECT);
		Message question = (Message) DisplayListener.topView();
		assertEquals(lang[6], question.getTitle().text);
		press(SOFT_LEFT);
		for (int i = 0; i < 500; i++) {
			String text = text(DisplayListener.topView());
			if (text.endsWith("|" + lang[10]) || text.endsWith("|" + lang[12])) {
				Message.hideMessage();
				return text;
			}
			Thread.sleep(10);
		}
		fail("no end message");
		return null;
	}

	/** Confirms the focused action and waits for its thread; true when a message is left shown. */
	private static boolean runShowsAMessage() throws Exception {
		press(SELECT);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		press(SOFT_LEFT);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				t.join(5000);
			}
		}
		EventManager.waitIdle();
		boolean shown = DisplayListener.topView() instanceof Message;
		Message.hideMessage();
		return shown;
	}

	private static String text(Object view) throws Exception {
		Object content = view instanceof Message ? field(view, com.motorola.synerj.ui.dialog.NoticeDialog.class, "content") : null;
		return content == null ? "" : String.join("|", (String[]) field(content, content.getClass(), "lines"));
	}

	@Test
	public void backUpDeleteAllAndRestore() throws Exception {
		start();
		add("Anna", "111");
		add("Boris", "222");
		String[] lang = open();
		assertEquals(15, lang.length);
		assertEquals("/a/PhoneBook.bak", lang[11]);
		assertEquals(lang[1] + "|" + lang[10], run(lang));
		assertTrue(file("a/PhoneBook.bak").length() > 0);
		press(DOWN, DOWN);
		assertEquals(lang[3] + "|" + lang[10], run(lang));
		assertEquals(0, count());
		press(UP);
		assertEquals(lang[2] + "|" + lang[10], run(lang));
		assertEquals(2, count());
		Enumeration e = contacts().items();
		e.nextElement();
		Contact boris = (Contact) e.nextElement();
		assertEquals("Boris", boris.getString(Contact.FORMATTED_NAME, 0));
		assertEquals("222", boris.getString(Contact.TEL, 0));
		assertEquals(8, boris.getAttributes(Contact.TEL, 0));
		assertArrayEquals(new String[] {null, "Street 1"}, boris.getStringArray(Contact.ADDR, 0));
		assertEquals(86400000L, boris.getDate(Contact.BIRTHDAY, 0));
		assertEquals("Friends", boris.getCategories()[0]);
		assertEquals("+7900222", boris.getString(0x1000001, 0));
	}

	@Test
	public void restoreWithoutABackupReportsItAndKeepsTheContacts() throws Exception {
		start();
		add("Anna", "111");
		String[] lang = open();
		press(DOWN, SELECT, SOFT_RIGHT);
		assertTrue(DisplayListener.topView() instanceof PhoneBook);
		assertEquals(lang[2] + "|" + lang[12], run(lang));
		assertEquals(1, count());
	}

	@Test
	public void backUpWithAnUnreadableContactListReportsNoSuccess() throws Exception {
		start();
		add("Anna", "111");
		String[] lang = open();
		assertEquals(lang[1] + "|" + lang[10], run(lang));
		File contacts = file("a/mobile/pim/contacts.dat");
		Files.write(contacts.toPath(), Arrays.copyOf(Files.readAllBytes(contacts.toPath()), 2));
		assertFalse(runShowsAMessage());
		assertFalse(file("a/PhoneBook.bak").exists());
	}

	@Test
	public void restoreOfACutBackupReportsNoSuccess() throws Exception {
		start();
		add("Anna", "111");
		add("Boris", "222");
		String[] lang = open();
		assertEquals(lang[1] + "|" + lang[10], run(lang));
		File backup = file("a/PhoneBook.bak");
		byte[] data = Files.readAllBytes(backup.toPath());
		Files.write(backup.toPath(), Arrays.copyOf(data, data.length - 20));
		press(DOWN);
		assertFalse(runShowsAMessage());
		assertEquals(1, count());
	}
}
