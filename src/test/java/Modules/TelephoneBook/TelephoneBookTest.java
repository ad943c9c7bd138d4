package Modules.TelephoneBook;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.Test;

public class TelephoneBookTest {
	private static void add(String name, String number) throws Exception {
		ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
		Contact contact = list.createContact();
		contact.addString(Contact.FORMATTED_NAME, Contact.ATTR_NONE, name);
		if (number != null) {
			contact.addString(Contact.TEL, Contact.ATTR_NONE, number);
		}
		contact.commit();
	}

	@Test
	public void aCallerGetsThePickedNumberAndBackGivesNone() throws Exception {
		start();
		add("Anna", "111");
		add("No number", null);
		add("Boris", "222");
		Settings.getInstance().setSetting(Settings.set_TelephoneBook, true);
		Settings.getInstance().writeSettins();
		restart();
		// Setting 5 made the book at the start, so a contact added since is not listed.
		add("Carl", "333");
		event(DorlaTo_2.vcStartCorelet, 0);
		final Vector numbers = new Vector();
		TelephoneBookListener caller = new TelephoneBookListener() {
			public void catchNumber(String sNumber) {
				numbers.addElement(sNumber);
			}
		};
		TelephoneBook.startBook(caller);
		TelephoneBook book = (TelephoneBook) DisplayListener.topView();
		assertEquals(2, book.getList().getItemsData().size());
		press(DOWN, SELECT);
		assertEquals("222", numbers.lastElement());
		assertFalse(DisplayListener.topView() instanceof TelephoneBook);
		TelephoneBook.startBook(caller);
		assertSame(book, DisplayListener.topView());
		press(SOFT_LEFT);
		assertEquals(1, numbers.size());
		assertFalse(DisplayListener.topView() instanceof TelephoneBook);
	}

	@Test
	public void selectInABookWithNoNumbersGivesNoneAndClosesIt() throws Exception {
		start();
		add("No number", null);
		Settings.getInstance().setSetting(Settings.set_TelephoneBook, true);
		Settings.getInstance().writeSettins();
		restart();
		event(DorlaTo_2.vcStartCorelet, 0);
		final Vector numbers = new Vector();
		PrintStream err = System.err;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		try {
			System.setErr(new PrintStream(seen));
			TelephoneBook.startBook(new TelephoneBookListener() {
				public void catchNumber(String sNumber) {
					numbers.addElement(sNumber);
				}
			});
			assertEquals(0, ((TelephoneBook) DisplayListener.topView()).getList().getItemsData().size());
			press(SELECT);
		} finally {
			System.setErr(err);
		}
		assertFalse(seen.toString(), seen.toString().contains("Exception"));
		assertTrue(numbers.isEmpty());
		assertFalse(DisplayListener.topView() instanceof TelephoneBook);
	}
}
