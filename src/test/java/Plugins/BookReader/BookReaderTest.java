package Plugins.BookReader;

import static DorlaTo.PhoneRun.*;
import static org.junit.Assert.*;

import DorlaTo.DisplayListener;
import DorlaTo.DorlaTo_2;
import DorlaTo.MainList.ListFormatter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BookReaderTest {
	/** Starts the reader from the main list with a folder of books on the card. */
	private static void open() throws Exception {
		start();
		File books = file("c/books");
		new File(books, "stories").mkdirs();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			text.append("Line ").append(i).append(" of the first book.\n");
		}
		Files.write(new File(books, "a.txt").toPath(), text.toString().getBytes("ISO-8859-1"));
		Files.write(new File(books, "b.bin").toPath(), new byte[] { 1, 2, 3 });
		event(DorlaTo_2.vcStartCorelet, 0);
		for (int i = 0; i < 12; i++) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** Moves the focus to the row and selects it. */
	private static void choose(String row) {
		DorlaTo.PhoneRun.choose(BookReaderMidlet.browserList, row);
	}

	private static String rows() {
		return DorlaTo.PhoneRun.rows(BookReaderMidlet.browserList);
	}

	@Test
	public void browseTheRootsAndFoldersUpAndBack() throws Exception {
		open();
		String roots = rows();
		assertEquals(9, roots.length());
		choose("c/");
		assertTrue(rows(), rows().equals("..|books/|mobile/|") || rows().equals("..|mobile/|books/|"));
		choose("books/");
		assertTrue(rows(), rows().equals("..|stories/|a.txt|b.bin|") || rows().equals("..|stories/|b.bin|a.txt|"));
		BookReaderMidlet.setSetting("fs_txtonly", "1");
		press(SOFT_LEFT);
		choose("books/");
		assertEquals("..|stories/|a.txt|", rows());
		choose("..");
		assertTrue(rows(), rows().equals("..|books/|mobile/|") || rows().equals("..|mobile/|books/|"));
		press(SOFT_LEFT);
		assertEquals(roots, rows());
		press(SOFT_LEFT);
		assertTrue(DisplayListener.topView() instanceof ListFormatter);
	}

	@Test
	public void aBookOpensPagesAndReopensAtItsPosition() throws Exception {
		open();
		choose("c/");
		choose("books/");
		choose("a.txt");
		Reader reader = BookReaderMidlet.instance.reader;
		assertTrue(reader.isShown());
		assertEquals("0", BookReaderMidlet.getSetting("file.c/books/a.txt"));
		assertEquals(0, reader.getPosition());
		press(RIGHT);
		int second = reader.getPosition();
		assertTrue(second > 0);
		press(RIGHT, LEFT);
		assertEquals(second, reader.getPosition());
		press(SOFT_LEFT);
		assertEquals(Integer.toString(second), BookReaderMidlet.getSetting("0.pos"));
		press(SELECT);
		assertTrue(reader.isShown());
		assertEquals(second, reader.getPosition());
	}

	@Test
	public void theBookListOpensABook() throws Exception {
		open();
		choose("c/");
		choose("books/");
		choose("a.txt");
		press(RIGHT, SOFT_LEFT, SOFT_RIGHT);
		assertEquals("..|a|", rows());
		choose("a");
		assertTrue(BookReaderMidlet.instance.reader.isShown());
		assertTrue(BookReaderMidlet.instance.reader.getPosition() > 0);
	}

	@Test
	public void theBookListOpensAtTheNextStart() throws Exception {
		open();
		press(SOFT_LEFT, SELECT, SOFT_RIGHT);
		assertEquals("Книги", BookReaderMidlet.browserList.getTitle());
		assertEquals(0, ((java.util.Vector<?>) field(BookReaderMidlet.browserList, "menuCommands")).size());
	}
}
