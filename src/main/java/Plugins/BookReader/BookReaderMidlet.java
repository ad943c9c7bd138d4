package Plugins.BookReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;
import dorvitra.midlet.MIDlet;
import dorvitra.rms.RecordStore;

/**
 * The book reader's start: the file browser, the list of opened books and the reader. Settings
 * are kept as key=value pairs in the record store "BookReader".
 */
public final class BookReaderMidlet extends MIDlet implements CommandListener {
    public static BookReaderMidlet instance;
    public static Display display;
    public static List browserList;
    public static Command backCommand;
    public Reader reader;

    private static Hashtable settings;
    private static final Hashtable images = new Hashtable();
    private static final Command booksCommand = new Command(Strings.BOOKS_ROOT, Command.SCREEN, 2);

    protected final void startApp() {
        instance = this;
        display = Display.getDisplay(this);
        loadSettings();
        // FileBrowser keeps the first list it is given, so the list and its back command are
        // made once and serve each start of the plugin.
        if (browserList == null) {
            backCommand = new Command("Назад", Command.BACK, 1);
            browserList = new List(Strings.ROOTS_TITLE, List.IMPLICIT);
            browserList.addCommand(backCommand);
        }
        browserList.addCommand(booksCommand);
        browserList.setCommandListener(this);
        reader = new Reader();
        reader.addCommand(backCommand);
        reader.setCommandListener(this);
        FileBrowser.openPath(null);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public static Image loadImage(String name) {
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
                images.put(name, image);
            } catch (Exception e) {
            }
        }
        return image;
    }

    /**
     * The icon of a file: the same for files with and without a book id.
     */
    public static Image getBookIcon(String idText) {
        return loadImage("/Plugins/BookReader/fm-file.png");
    }

    private static void loadSettings() {
        settings = new Hashtable();
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("BookReader", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    settings.put(in.readUTF(), in.readUTF());
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static String getSetting(String key) {
        return (String) settings.get(key);
    }

    public static void setSetting(String key, String value) {
        settings.put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(settings.size());
            for (Enumeration e = settings.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                out.writeUTF(k);
                out.writeUTF((String) settings.get(k));
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("BookReader", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static void setIntSetting(String key, int value) {
        setSetting(key, Integer.toString(value));
    }

    /**
     * 1 shows the reader, 2 the browser's list.
     */
    public static void showScreen(int screen) {
        display.setCurrent(screen == 1 ? (Displayable) instance.reader : browserList);
    }

    /**
     * Sets the row at the index, or adds it when the list is shorter.
     */
    public static void setListItem(int index, String text, Image icon) {
        if (index < browserList.size()) {
            browserList.set(index, text, icon);
        } else {
            browserList.append(text, icon);
        }
    }

    /**
     * Fills the browser's list with ".." and the opened books, id 0 first.
     */
    public final void showBookList(boolean withUp, String selectionName) {
        browserList.setTitle(Strings.BOOKS_ROOT);
        int index = 0;
        if (withUp) {
            setListItem(index++, "..", FileBrowser.folderIcon);
        }
        for (int id = 0; getSetting(id + ".0") != null; id++) {
            String label = getSetting(id + ".label");
            setListItem(index, label, getBookIcon(Integer.toString(id)));
            if (label.equals(selectionName)) {
                browserList.setSelectedIndex(index, true);
            }
            index++;
        }
        while (index < browserList.size()) {
            browserList.delete(index);
        }
        showScreen(2);
    }

    public final void commandAction(Command c, Displayable d) {
        if (d == reader) {
            showScreen(2);
        } else if (c == booksCommand) {
            FileBrowser.openPath(Strings.BOOKS_ROOT);
        } else {
            String idText = FileBrowser.handleCommand(c);
            if ("".equals(idText)) {
                notifyDestroyed();
            } else if (idText != null) {
                reader.open(idText);
                showScreen(1);
            }
        }
    }
}
