package Plugins.MidTransfer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import Modules.CoreletFileSystem;
import Modules.StringConverter;

/**
 * A file or folder of the phone's file system, named by its path ("/b/mobile/kjava/J2MEST",
 * folders end with "/"). Nothing here throws a checked exception; failures give false, -1 or null.
 */
public final class FileEntry {

    private String path;
    private CoreletFileSystem file;

    public FileEntry(String path) {
        this.path = path;
        this.file = new CoreletFileSystem(path);
    }

    /**
     * The roots as "/a/", with the phone's own memory first and the card "/b/" last, in the order
     * the phone lists them.
     */
    public static String[] listRoots() {
        Vector roots = StringConverter.sortList(StringConverter.stringsToVector(CoreletFileSystem.listRoots()));
        if (roots.removeElement("b/")) {
            roots.addElement("b/");
        }
        String[] result = new String[roots.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = "/" + roots.elementAt(i);
        }
        return result;
    }

    public boolean exists() {
        return this.file.exists();
    }

    /** Makes the folder and each missing folder above it. */
    public void mkdirs() {
        for (int i = this.path.indexOf('/', 1); i > 0; i = this.path.indexOf('/', i + 1)) {
            new CoreletFileSystem(this.path.substring(0, i + 1)).mkdir();
        }
    }

    /** The size in bytes, or -1 when the file can't be read. */
    public long length() {
        return this.file.fileSize();
    }

    public long getFileSize() {
        return length();
    }

    /** The whole file, or null when it can't be read. */
    public byte[] readBytes() {
        return this.file.read();
    }

    /** Replaces the whole file with the data. */
    public boolean write(byte[] data) {
        return this.file.write(data);
    }

    /** Copies the file to the path, bufSize bytes at a time; false if it can't be read or written. */
    public boolean copyTo(String destPath, int bufSize) {
        InputStream in = openInputStream();
        if (in == null) {
            return false;
        }
        CoreletFileSystem dest = new CoreletFileSystem(destPath);
        OutputStream out = dest.openDataOutputStream();
        boolean done = false;
        if (out != null) {
            try {
                byte[] buffer = new byte[bufSize];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                done = true;
            } catch (Exception e) {
                System.out.println(e);
            }
            dest.closeOutputStream(out);
        }
        closeFile(in);
        return done;
    }

    /** True when the file was there and is gone. */
    public boolean delete() {
        boolean existed = this.file.exists();
        this.file.delete();
        return existed && !this.file.exists();
    }

    /** Renames the file within its folder; the new path's last name is the new name. */
    public void rename(String newPath) {
        this.file.rename(newPath.substring(newPath.lastIndexOf('/') + 1));
    }

    public void setHidden(boolean hidden) {
        this.file.setHidden(hidden);
    }

    /**
     * The bare names in the folder whose ends match one of the filters, case aside; folders end
     * with "/", so the filter "/" gives the folders. Null when the folder can't be opened.
     */
    public String[] list(String[] filters) {
        String[] names = this.file.list();
        if (names == null) {
            return null;
        }
        Vector found = new Vector();
        for (int i = 0; i < names.length; i++) {
            String name = names[i].substring(this.path.length());
            for (int j = 0; j < filters.length; j++) {
                if (name.toUpperCase().endsWith(filters[j].toUpperCase())) {
                    found.addElement(name);
                    break;
                }
            }
        }
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }

    /** Opens the file for reading; pass the stream to closeFile. Null when it can't be opened. */
    public InputStream openInputStream() {
        return this.file.openDataInputStream();
    }

    public void closeFile(InputStream stream) {
        this.file.closeInputStream(stream);
    }
}
