package Plugins.BookReader;

/**
 * Texts of the book reader.
 */
public final class Strings {
    public static final String BOOKS_ROOT = "Книги";
    public static final String ROOTS_TITLE = "Память";
}
