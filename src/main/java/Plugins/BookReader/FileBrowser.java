/*
 * Browses the device file system through FileConnection and turns a chosen file into a numbered
 * book record in the midlet's settings. loadRoots caches the root names once and may put a books
 * pseudo-root in front of them. openPath and handleCommand move the shared static currentPath,
 * then populateList redraws the shared list with folders before files. A null currentPath stands
 * for the roots level and the "jb" marker for the book list, which is handed to the midlet.
 * readFile reads a byte range from a file and may remap each byte through a table loaded once from
 * a resource.
 */
package Plugins.BookReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.AlertType;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.List;

public final class FileBrowser {
    /**
     * Set to the file-system step just started, so the error alerts in openPath and handleCommand
     * can show where it failed.
     */
    public static String lastAction = "";
    /**
     * Taken from the midlet in loadRoots; every other method here assumes loadRoots has already
     * run.
     */
    private static List fileList;
    /**
     * True when setting "0.0" exists and "0.file" does not; roots then has the books pseudo-root
     * at index 0.
     */
    static boolean hasBookRoot;
    /**
     * Directory being listed, ending in '/', or null at the roots level, or "jb" for the book
     * list.
     */
    static String currentPath;
    static Image folderIcon;

    /**
     * Null until the first loadRoots; it also gates the one-time icon and list setup there.
     */
    static String[] roots = null;
    /**
     * Indexed by unsigned byte value, so it needs 256 entries.
     */
    static byte[] charTable = null;

    /**
     * Set before the load is tried, so a missing resource is not searched for again.
     */
    static boolean charTableLoaded = false;

    /**
     * Each call moves back to the roots level, but roots and hasBookRoot are worked out only on
     * the first call and are then kept.
     */
    public static final void loadRoots() {
        currentPath = null;
        
        if (roots == null) {
            folderIcon = BookReaderMidlet.loadImage("/Plugins/BookReader/fm-folder.png");
            BookReaderMidlet.loadImage("/Plugins/BookReader/fm-file.png");
            fileList = BookReaderMidlet.browserList;
            
            lastAction = "list roots";
            roots = toStringArray(FileSystemRegistry.listRoots());
            
            hasBookRoot = BookReaderMidlet.getSetting("0.0") != null && BookReaderMidlet.getSetting("0.file") == null;
            if (hasBookRoot) {
                // Shifts the device roots up by one so the pseudo-root sits at index 0, which is
                // the index handleCommand checks.
                String[] newRoots = new String[roots.length + 1];
                System.arraycopy(roots, 0, newRoots, 1, roots.length);
                newRoots[0] = Strings.BOOKS_ROOT;
                roots = newRoots;
            }
        }
    }

    /**
     * Shows the browser on the folder that holds path, with path's last element selected; null
     * opens the roots.
     */
    public static final void openPath(String path) {
        loadRoots();
        BookReaderMidlet.showScreen(2);
        
        String selection = path;
        if (path == null) {
            currentPath = null;
        } else {
            // The trailing slash of a folder path is skipped, e.g. "e:/books/" gives parent "e:/"
            // and selection "books/", while "e:/books/a.txt" gives parent "e:/books/" and
            // selection "a.txt".
            int endIndex = path.length() - (path.endsWith("/") ? 2 : 1);
            int sepIndex = path.lastIndexOf('/', endIndex);
            // With no slash the whole path is kept as the selection and passed on to the book
            // list.
            if (sepIndex == -1) {
                currentPath = "jb";
            } else {
                currentPath = path.substring(0, sepIndex + 1);
                selection = path.substring(sepIndex + 1);
            }
        }
        
        try {
            populateList(selection);
        } catch (Exception e) {
            Alert alert = new Alert("FM.displayFS", lastAction + "\n" + e.toString(), null, AlertType.ERROR);
            alert.setTimeout(-2);
            BookReaderMidlet.display.setCurrent(alert);
        }
    }

    private static String toFileUrl(String name) {
        return "file:///" + name;
    }

    /**
     * Rewrites items in place from index 0 and deletes the leftovers at the end, so a shorter
     * listing clears what the previous one left.
     */
    private static void populateList(String selectionName) throws IOException {
        if (currentPath == null) {
            fileList.setTitle(Strings.ROOTS_TITLE);
        } else if (currentPath == "jb") {
            BookReaderMidlet.instance.showBookList(true, selectionName);
            return;
        } else {
            fileList.setTitle(currentPath);
        }
        
        String[] sortedChildren = listFiles2(currentPath);
        int itemIndex = 0;
        if (currentPath != null) {
            BookReaderMidlet.setListItem(itemIndex++, "..", folderIcon);
        }
        
        boolean filterTxt = BookReaderMidlet.getSetting("fs_txtonly") != null;
        // Pass 0 keeps names ending in '/' (folders), pass 1 the rest, so all folders come before
        // all files.
        for (int listType = 0; listType < 2; listType++) {
            for (int i = 0; i < sortedChildren.length; i++) {
                String title = sortedChildren[i];
                if ((listType == 0) == sortedChildren[i].endsWith("/")) {
                    Image icon = folderIcon;
                    if (listType != 0) {
                        // The icon depends on the book id stored under "file." plus the full path,
                        // if that file was opened before.
                        icon = BookReaderMidlet.getBookIcon(BookReaderMidlet.getSetting(
                                "file." + currentPath + title));
                        // With the txt-only setting on, non-.txt files are skipped; the case is
                        // folded first, so "A.TXT" is kept.
                        if (filterTxt && !sortedChildren[i].toLowerCase().endsWith(".txt")) {
                            continue;
                        }
                    }
                    BookReaderMidlet.setListItem(itemIndex, title, icon);
                    if (title.equals(selectionName)) {
                        fileList.setSelectedIndex(itemIndex, true);
                    }
                    itemIndex++;
                }
            }
        }
        
        // With no name to select, the first real entry is chosen: items "..", "a/" select index 1,
        // while a lone ".." selects index 0.
        if (selectionName == null) {
            fileList.setSelectedIndex(itemIndex > 1 && fileList.getString(0).equals("..") ? 1 : 0, true);
        }
        while (itemIndex < fileList.size()) {
            fileList.delete(itemIndex);
        }
    }

    /**
     * Returns the book id for the selected entry, creating its settings record the first time a
     * file is opened, or null when the file does not exist.
     */
    private static String getOrCreateBook(String path) throws IOException {
        int index = fileList.getSelectedIndex();
        String idText;
        if ("jb".equals(currentPath)) {
            // In the book list the id is the selected index minus one.
            idText = Integer.toString(index - 1);
        } else {
            if (!fileExists(path)) {
                return null;
            }
            
            idText = BookReaderMidlet.getSetting("file." + path);
            if (idText == null) {
                int dotIndex = path.lastIndexOf('.');
                String label = path.substring(path.lastIndexOf('/') + 1,
                        dotIndex == -1 ? path.length() : dotIndex);
                
                // first id without a stored book
                int id = 0;
                // Takes the lowest id with no ".0" setting: with "0.0" and "1.0" stored, the new
                // id is 2.
                while (BookReaderMidlet.getSetting(Integer.toString(id) + ".0") != null) {
                    id++;
                }
                idText = Integer.toString(id);
                
                // The size is read before any setting is written, so an IOException here stores
                // nothing.
                int size = getFileSize2(path);
                BookReaderMidlet.setSetting("file." + path, idText);
                
                // A new book spans the whole file: from and pos start at 0, to and total are the
                // file size.
                BookReaderMidlet.setIntSetting(idText + ".from", 0);
                BookReaderMidlet.setIntSetting(idText + ".pos", 0);
                BookReaderMidlet.setSetting(idText + ".file", path);
                BookReaderMidlet.setIntSetting(idText + ".to", size);
                BookReaderMidlet.setIntSetting(idText + ".total", size);
                BookReaderMidlet.setSetting(idText + ".label", label);
                BookReaderMidlet.setSetting(idText + ".0", "0:-");
                
                // Redraws the item so its icon reflects the new id.
                BookReaderMidlet.setListItem(index, fileList.getString(index), BookReaderMidlet.getBookIcon(idText));
            }
        }
        return idText;
    }

    /**
     * Returns a book id to open, "" when Back is used at the roots level, or null when the browser
     * stays open because it moved or failed.
     */
    public static final String handleCommand(Command c) {
        String idText = null;
        try {
            int selectedIndex = fileList.getSelectedIndex();
            String itemText = fileList.getString(selectedIndex);
            
            if (!itemText.equals("..") && c != BookReaderMidlet.backCommand) {
                // Entry 0 at the roots level is the books pseudo-root only when hasBookRoot is
                // set.
                if (hasBookRoot && currentPath == null && selectedIndex == 0) {
                    currentPath = "jb";
                    populateList(null);
                } else {
                    String fullPath = (currentPath == null ? "" : currentPath) + itemText;
                    if (fullPath.endsWith("/")) {
                        currentPath = fullPath;
                        populateList(null);
                    } else {
                        idText = getOrCreateBook(fullPath);
                    }
                }
            } else {
                if (currentPath == null) {
                    idText = "";
                } else {
                    lastAction = "getParent(" + currentPath + ")";
                    // Same parent split as in openPath: "e:/books/" leaves currentPath "e:/" with
                    // "books/" selected.
                    int endIndex = currentPath.length() - (currentPath.endsWith("/") ? 2 : 1);
                    int sepIndex = currentPath.lastIndexOf('/', endIndex);
                    
                    String selection;
                    // A top-level root such as "e:/" has no earlier slash (sepIndex -1), so it
                    // goes back to the roots with that root selected; leaving "jb" selects the
                    // pseudo-root.
                    if (currentPath == "jb" || sepIndex <= 0 || sepIndex == currentPath.length() - 1) {
                        selection = (currentPath == "jb") ? Strings.BOOKS_ROOT : currentPath;
                        currentPath = null;
                    } else {
                        selection = currentPath.substring(sepIndex + 1);
                        currentPath = currentPath.substring(0, sepIndex + 1);
                    }
                    populateList(selection);
                }
            }
        } catch (Exception e) {
            Alert alert = new Alert("FM.canProcessItem", lastAction + "\n" + e.toString(), null, AlertType.ERROR);
            alert.setTimeout(-2);
            BookReaderMidlet.display.setCurrent(alert);
            // Any failure returns null, so the caller opens nothing.
            idText = null;
        }
        return idText;
    }

    /**
     * Null gives the cached roots without opening a connection.
     */
    private static String[] listFiles2(String directory) throws IOException {
        lastAction = "listFiles(" + directory + ")";
        if (directory == null) {
            return roots;
        } else {
            FileConnection fc = (FileConnection) Connector.open(toFileUrl(directory), Connector.READ);
            Vector files = new Vector();
            Enumeration rawFiles;
            try {
                rawFiles = fc.list();
            } finally {
                fc.close();
            }
            return toStringArray(rawFiles);
        }
    }

    /**
     * Skips ofs bytes, then does one read of up to readSize bytes into buf at readFrom; returns
     * that read's count, or -1 on any exception.
     */
    public static final int readFile(String name, byte[] buf, int ofs, int readFrom, int readSize) {
        int bytesRead;
        lastAction = "r(" + name + ", " + ofs + ", " + readFrom + ", " + readSize + ")";
        try {
            if (!charTableLoaded) {
                charTable = null;
                charTableLoaded = true;
                try {
                    InputStream is;
                    if ((is = BookReaderMidlet.instance.getClass().getResourceAsStream("/Plugins/BookReader/charreplace")) != null) {
                        charTable = new byte[256];
                        is.read(charTable);
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
            FileConnection fc = (FileConnection) Connector.open(toFileUrl(name), Connector.READ);
            InputStream is = null;
            try {
                is = fc.openInputStream();
                if (ofs > 0) {
                    // skip may skip fewer than ofs bytes, so it is repeated until the offset is
                    // reached.
                    long left = ofs;
                    // skip may move fewer bytes than asked; when it moves none, one byte is read
                    // to tell a stall from end of file, and the loop stops at end of file.
                    while (left > 0) {
                        long n = is.skip(left);
                        if (n <= 0) {
                            if (is.read() < 0) {
                                break;
                            }
                            n = 1;
                        }
                        left -= n;
                    }
                }
                bytesRead = is.read(buf, readFrom, readSize);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    fc.close();
                }
            }
            
            // Remapping needs the table, non-raw mode and the fs_charreplace setting; it covers
            // the whole requested range, not just the bytes read.
            if (charTable != null && !BookReaderMidlet.instance.reader.settings.rawText && BookReaderMidlet.getSetting("fs_charreplace") != null) {
                int limit = readFrom + readSize;
                for (int i = readFrom; i < limit; i++) {
                    // The mask turns a signed byte such as -1 into index 255.
                    buf[i] = charTable[buf[i] & 0xff];
                }
            }
        } catch (Exception e) {
            bytesRead = -1;
        }
        return bytesRead;
    }

    /**
     * A missing file (size -1) and any exception both give false.
     */
    public static final boolean fileExists(String fileUrl) {
        boolean exists;
        try {
            exists = getFileSize2(fileUrl) >= 0;
        } catch (Exception e) {
            exists = false;
        }
        return exists;
    }

    /**
     * Returns -1 when the file does not exist; the long size is cast to int.
     */
    private static int getFileSize2(String fileUrl) throws IOException {
        lastAction = "getFileSize(" + fileUrl + ")";
        int size = -1;
        FileConnection fc = (FileConnection) Connector.open(toFileUrl(fileUrl), Connector.READ);
        if (fc.exists()) {
            size = (int) fc.fileSize();
        }
        fc.close();
        return size;
    }

    /**
     * Null input gives null; elements keep the enumeration's order.
     */
    private static String[] toStringArray(Enumeration oldEnum) {
        String[] result = null;
        if (oldEnum != null) {
            Vector items = new Vector();
            while (oldEnum.hasMoreElements()) {
                items.addElement((String) oldEnum.nextElement());
            }
            result = new String[items.size()];
            items.copyInto(result);
        }
        return result;
    }
}
