package Plugins.BT_File_Manager;

import Plugins.BT_File_Manager.Manager.Manager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * File system operations of the file manager: listing, copying, renaming and deleting.
 */
public final class FileOperations {

    private Manager manager;
    private FileConnection connection;
    public OutputStream output;
    public InputStream input;

    private String pendingSelection=null;

    public  FileOperations(final Manager manager) {
        this.manager = manager;
    }

    private FileConnection readConnection;

    private static void closeQuietly(final FileConnection c) { // Close a connection, ignoring failures
        try { if (c != null) { c.close(); } } catch (final Exception e) {}
    }

    public final void showRoots(final boolean update) { // Display the root list
        try {
            manager.currentPath="file:///";
            pendingSelection=null;

            manager.level =0; // Set current level to 0 (roots level)
            populateList(FileSystemRegistry.listRoots(), update);// Populate list with roots

        } catch (final Exception ex) {manager.showAlert(manager.messages[80], true);} // Error

    }

    /**
     * Directories are listed first, then files, so index runs over both passes and matches the
     * position in the list and in directoryFlags.
     */
    private void populateList(final Enumeration entries, final boolean update) { // Make the directory or root list
        final Vector items = new Vector();
        int index = 0;
        while (entries.hasMoreElements()) { items.addElement(entries.nextElement()); } // Add all elements to a vector

        manager.clearList();
        manager.directoryFlags = null;
        // The flag array has one extra slot when a parent entry is shown at index 0.
        manager.directoryFlags = new boolean[items.size()+manager.parentOffset];
        if (manager.parentOffset == 1) {manager.directoryFlags[0]=true; index=1;} // If a parent entry is shown, mark it as a directory
        // In batch mode the marks are kept so a multi-item operation can finish over several
        // reloads.
        if (!manager.batchMode) { // Outside batch mode, reset the mark flags and the marked items
            manager.markFlags = null;
            manager.markFlags = new boolean[items.size()+manager.parentOffset];
            manager.markedItems = null;
            manager.markedPaths = null;
        }
        for (int i = 0; i < items.size(); i++) {
            final String s; // Loop through vector of filenames
            // Directory names from the listing end with a slash, which is how they are told apart
            // from files.
            if ((s = (String)items.elementAt(i)).indexOf('/') > -1) { // Check if item is a directory
                manager.directoryFlags[index] = true; // Set item attribute for directory flag
                final String item; manager.fileList.append(item =s.substring(0, s.length()-1), manager.icons[0]); // Remove slash from end of file name and add item to list
                // Length must match as well, so a selection name only matches an entry that is
                // exactly the same string.
                if ((pendingSelection != null) && (item.length() == pendingSelection.length()) && (item.indexOf(pendingSelection) > -1)) {
                    pendingSelection =null; manager.fileList.setSelectedIndex(index, true); // Matched item for selection so highlight it
                }
                index++;
            } // Continue with next item
        }
        for (int i = 0; i < items.size(); i++) {
            final String s; // Loop through vector of filenames
            if ((s = (String)items.elementAt(i)).indexOf('/') == -1) { // Check if item is not a directory
                manager.directoryFlags[index] = false; // Set item attribute for directory flag
                manager.fileList.append(s, manager.icons[1]);
                if ((pendingSelection != null) && (s.length() == pendingSelection.length()) && (s.indexOf(pendingSelection) > -1)) {
                    pendingSelection =null; manager.fileList.setSelectedIndex(index, true); // Matched item for selection so highlight it
                }
                index++;
            } // Continue with next item
        } if (update) { // Show the list
            manager.display.setCurrent(manager.fileList);
        }
    }

    public final boolean deleteFile(final String name, final boolean isFile, final boolean currentDir) { // Delete a file or an empty directory
        if (manager.batchMode && !manager.progressShown) {
            manager.showProgress(1, name);
        } // Show progress for this item
        String path; // Get file/dir path
        if (!currentDir) { path = manager.currentPath + name; } else { path = manager.sourcePath+name; }
        // Directories must be opened with a trailing slash to be deleted.
        if (!isFile) { path = path + '/'; } // If item is a directory, add slash to end
        FileConnection connection = null;
        try {
            (connection = (FileConnection)Connector.open(path)).delete(); // Open connection and send delete message
            connection.close(); // Close connection, progress+1
            // The gauge is only advanced while it is below its maximum, so extra deletions never
            // push it past the end.
            if ((manager.progressGauge.getValue() +1) < (manager.progressGauge.getMaxValue()+1)) { manager.progressGauge.setValue(manager.progressGauge.getValue() + 1); }
        } catch (final Exception e) {closeQuietly(connection); return false;} // Return false if deletion failed
        return true;
    }

    public final boolean createDirectory(final String directory, final boolean currentDir, final boolean update) { // Create a directory
        String path;
        if (!currentDir) { path = manager.currentPath + directory + '/'; } else { path = manager.sourcePath+directory+ '/'; } // Create the new directory path

        FileConnection connection = null;
        try {
            // An existing directory is not an error; creation is skipped and success is returned.
            if (!(connection = (FileConnection)Connector.open(path)).exists()) {connection.mkdir();} // Open connection and create directory
            connection.close();
            if (update) {
                manager.progressGauge.setValue(manager.progressGauge.getMaxValue());
                changeDirectory("", false, true, false);
            } // Reload the current directory listing when complete
        } catch (final Exception e) {
            closeQuietly(connection);
            if (update) {
                // The listing is reloaded first and its result decides how the alert is shown.
                manager.showAlert(manager.messages[70], changeDirectory("", false, false, false));
            } // If "update" is true, show the error after reloading the current directory listing
            return false;
        } return true;
    }

    public final long openForRead(final String s) { // Open file to copy
        try {
            this.readConnection = (FileConnection)Connector.open(manager.sourcePath + s, Connector.READ);
            this.input = this.readConnection.openInputStream();
            // The caller treats -1 as a failed open.
            return this.readConnection.fileSize(); // Return size of file
        } catch (final Exception e) {return -1L;} // Return -1 for read stream open fail
    }

    public final void closeStreams() {
        try {
            if (this.input!=null)  {this.input.close();} // Close read stream
            if (this.readConnection!=null)  {this.readConnection.close();}
            this.readConnection = null;
            if (this.connection!=null)  {this.connection.close();}
            this.input = null;
            this.connection = null;
        }
        catch (final Exception e) {} // Disregard resource close failures
    }

    public final long openForWrite(final String s) { // Open file to paste
        try {

            this.connection = (FileConnection)Connector.open(manager.currentPath + s);
            if (!this.connection.exists()) { this.connection.create();} else { this.connection.truncate(0); } // Open connection and create filename, or empty an existing file
            this.output = this.connection.openOutputStream(); // Open output stream
            // The caller treats -2 as a failed open, and a return of -1 skips its space check.
            return this.connection.availableSize();
        } catch (final Exception e) {
            return -2L;
        } // Return available size if write stream succeeds, -2 if it fails
    }

    public final void closeWriter(final boolean delete) { // Close write stream connection
        try {
            if (this.output!=null)  {this.output.close();} // Close write stream
            if (delete) {
                // Deletion happens before closing, since it needs the connection still open.
                this.connection.delete();
            }
            if (this.connection!=null)  {this.connection.close();} // Close file connection
            this.output = null;
            this.connection = null;
        } catch (final Exception e) {} // Disregard resource close failures
    }

    public final int copyFile(final String filename) { // Copy file
        // Source and target are the same directory only when the two paths have equal length and
        // the source path starts at index 0 of the current path; copying onto itself would
        // truncate the file it reads.
        if (manager.sourcePath.length()==manager.currentPath.length()&& (manager.currentPath.indexOf(manager.sourcePath)==0)) { return 8;} // Prevent copying to same directory
        long len,bLen; byte[] buffer=new byte[1024]; long copied=0; long factor; int chunk=1024,progress=0, code=160;
        final int max=50;

        len=openForRead(filename); // Open read stream
        if (len==-1L) { closeStreams(); return 10;} // Return 10 if the read stream fails
        // Both streams are closed here because the read stream may already be open when the write
        // stream fails.
        if ((bLen=openForWrite(filename))==-2) {closeStreams(); closeWriter(true); return 9;} // Return 9 if the write stream fails
        // An available size of -1 skips the space check and the copy goes ahead.
        if (len>bLen && bLen!=-1) { closeWriter(true); closeStreams(); return 224; } // Return 224 if the target lacks space
        long size;
        if ( (size=len) > max) {
            // Size is cut to int before dividing, so files over 2 GB would give a wrong step; a
            // 5000 byte file gives 5000/50 = 100 bytes per gauge step.
            factor=(int)size/max; //calculate progress step
            manager.showProgress(max, filename); //open progress dialog
        } else {factor=-1; manager.showProgress(1, filename); }


        try {
            long pos=0;
            while (pos< len) {
                final int n;
                if (len-pos>1024) {
                    n=this.input.read(buffer, 0, buffer.length);
                } //read from stream to buffer
                else {chunk=(buffer=new byte[(int)(len-pos)]).length; n=this.input.read(buffer, 0, buffer.length); }
                if (n<0) { throw new IOException(); } // Stream ended before the expected size
                this.output.write(buffer, 0, n);
                // Progress is copied bytes divided by factor, so a 5000 byte file with factor 100
                // moves the gauge one step per 100 bytes, up to 50.
                if (factor>0) { copied=copied+n; if (progress<(copied/factor)) {progress=(int)(copied/factor); manager.progressGauge.setValue(progress); } } // Update progress
                if (manager.cancelled) { code=-1; break;}
                // Position advances by the number of bytes actually read; the loop ends once pos
                // reaches len.
                pos=pos+n;
            }
        } catch (IOException e) {code=1; }

        // Any code other than 160 (read error 1 or cancel -1) deletes the partly written target,
        // so a failed copy never leaves a truncated file behind.
        if (code!=160) { closeWriter(true);} else { closeWriter(false); } // Close write stream, deleting the file unless the copy completed
        closeStreams();
        return code;
    }

    public final boolean renameFile(final boolean isDir, final String name, final String newName) { // Rename file or directory
        String path; if (isDir) { path = manager.currentPath + name + '/'; } else { path = manager.currentPath + name; } // Directories get a trailing slash
        FileConnection connection = null;
        try {
            (connection = (FileConnection)Connector.open(path, Connector.WRITE)).rename(newName); // Open connection for write and rename
            connection.close(); // Close connection
            // The gauge is filled and the listing reloaded so the new name shows up at once.
            manager.progressGauge.setValue(manager.progressGauge.getMaxValue());
            changeDirectory("", false, true, false);
        } catch (final Exception e) {
            closeQuietly(connection);
            if (isDir) {
                manager.showAlert(manager.messages[81], changeDirectory("", false, false, false));
            } else {manager.showAlert(manager.messages[82], changeDirectory("", false, false, false));}
            return false;
        } return true;
    }

    public final void showFileDetails(final String name, final boolean isDir) { // Get file details
        long len=-1L, time=-1L;
        try {
            if (!isDir) {
                FileConnection connection;
                len = (connection=(FileConnection)Connector.open(manager.currentPath + name, Connector.READ)).fileSize(); // Open connection and read filesize
                time=connection.lastModified();
                connection.close();
            } // Close connection and return values
        } catch (final Exception e) {len=-1L; time=-1L;} // Disregard get details failed errors
        manager.showDetails(name, isDir, len, time); // Display the details form
    }

    /**
     * Moves into a subdirectory or one level up and lists it.
     *
     * @param name String subdirectory to enter, or empty to reload
     * @param restoreCurrent boolean go up one level
     * @param update boolean show the list when done
     * @param currentDir boolean work on the source path instead of the current path
     * @return true - failed to change directory
     */
    public final boolean changeDirectory(final String name, final boolean restoreCurrent, final boolean update, final boolean currentDir) { // Change directory
        String path; if (!currentDir) {path = manager.currentPath;} else {path=manager.sourcePath;} if (restoreCurrent) {
            manager.level= manager.level-1; //remove one from index
            pendingSelection = path.substring(path.lastIndexOf('/', path.length() - 2) + 1, path.length() - 1); //strip path & slash

            path = path.substring(0, path.lastIndexOf('/', path.length()-2)+1); //strip current dir
        } else {
            pendingSelection = null; if (name.length() > 0) {
                manager.level= manager.level+1; //add one to index
                path = path + name+ '/'; //Move into a directory
            }
        }
        FileConnection connection = null;
        try {
            // Level 0 means the roots, which come from the registry instead of a directory
            // listing.
            if (manager.level > 0) {
                connection=(FileConnection)Connector.open(path, Connector.READ);
                populateList(connection.list(), update);

                connection.close();
            } else {populateList(FileSystemRegistry.listRoots(), update); }
        } catch (final Exception e) {
            closeQuietly(connection);
            // Undoes the level change made above, so the level stays in step with the path that
            // was not changed.
            if (!restoreCurrent){if (name.length() > 0) {manager.level= manager.level-1;}} else {manager.level= manager.level+1;}
            if (update) {
                manager.showError(manager.messages[80]);
            }
            return true;
        }
        // The stored path is only replaced after the listing succeeded, so a failed change leaves
        // the previous directory current.
        if (!currentDir){manager.currentPath=path;} else {manager.sourcePath=path;}
        return false;
    }

}
