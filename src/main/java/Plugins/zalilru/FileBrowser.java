/*
 * Shows a navigable list of device folders and files, starting at the file system roots, and hands
 * a chosen file to an upload form. The current folder is kept in currentPath. Every move rebuilds
 * a fresh List from it, so other classes must call getList again instead of keeping an old list.
 */
package Plugins.zalilru;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;

public final class FileBrowser implements CommandListener {
    private Display display;
    private App app;
    private List list;
    /**
     * Empty means the roots; otherwise the root and each folder end with "/", as in
     * "SDCard/Music/".
     */
    private String currentPath = "";

    private Command exitCommand = new Command("Exit", Command.BACK, 0);
    private Command selectCommand = new Command("Select", Command.OK, 0);
    private Command aboutCommand = new Command("About...", Command.OK, 0);

    private static Image folderIcon;
    private static Image fileIcon;

    static {
        try {
            folderIcon = Image.createImage("/Plugins/zalilru/folder.png");
            fileIcon = Image.createImage("/Plugins/zalilru/file.png");
        } catch (IOException e) {
        }
    }

    public FileBrowser(Display display, App app) {
        this.display = display;
        this.app = app;
        loadList();
    }

    /**
     * Returns the list built by the latest loadList call.
     */
    public final Displayable getList() {
        return list;
    }

    private void loadList() {
        list = null;
        if (!currentPath.equals(""))
            list = new List(currentPath, List.IMPLICIT);
        else
            list = new List("My phone", List.IMPLICIT);

        list.addCommand(exitCommand);
        list.addCommand(aboutCommand);
        list.setSelectCommand(selectCommand);
        list.setCommandListener(this);

        // An empty path lists the file system roots
        Enumeration e = null;
        if (currentPath.equals("")) {
            try {
                e = FileSystemRegistry.listRoots();
            } catch (Exception ex) {
                e = null;
            }
        } else {
            // Added before the folder is opened, so a folder that fails to open still offers a
            // way back.
            list.append("../", folderIcon);
            FileConnection fconn = null;
            try {
                fconn = (FileConnection)Connector.open(
                        "file:///" + currentPath, Connector.READ);
                // Lists every entry, hidden ones included; a folder that can't be opened or listed
                // leaves only "../" in the list.
                e = fconn.list("*", true);
            } catch (Exception ex) {
                e = null;
            } finally {
                if (fconn != null) {
                    try {
                        fconn.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
        if (e != null) {
            while (e.hasMoreElements()) {
                String fileName = "" + e.nextElement();
                // For a folder, strip the trailing "/", keep the last path segment and add the "/"
                // back, so "a/b/" shows as "b/"; file names keep only their last segment.
                if (fileName.endsWith("/")) {
                    fileName = fileName.substring(0, fileName.length() - 1);
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                    list.append(fileName + "/", folderIcon);
                } else {
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                    list.append(fileName, fileIcon);
                }       
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Read before the command checks; -1 means no entry is selected.
        int index = list.getSelectedIndex();
        
        if (command == exitCommand) {
            app.exit();
            return;
        }

        if (command == selectCommand) {
            if (index != -1) {
                // Upper case is used only for comparing; the path is extended with the entry as it
                // is shown.
                String fileName = list.getString(index).toUpperCase();
                if (fileName.equals("../")) {
                    // Drops the trailing "/" and cuts after the previous one: "SDCard/Music/"
                    // becomes "SDCard/Music" and then "SDCard/". From "SDCard/", lastIndexOf gives
                    // -1, so the path becomes empty and the roots are listed.
                    String parentPath = currentPath.substring(0, currentPath.length() - 1);
                    int delimIdx = parentPath.lastIndexOf('/');
                    currentPath = parentPath.substring(0, delimIdx + 1);
                    loadList();
                    display.setCurrent(list);
                } else if (fileName.endsWith("/")) {
                    currentPath += list.getString(index);
                    loadList();
                    display.setCurrent(list);            
                } else {
                    String filePath = "/" + currentPath + list.getString(index);
                    openEntry(filePath);
                }
            }
            return;
        }

        if (command == aboutCommand) {
            Alert alert = new Alert(aboutCommand.getLabel());
            alert.setTimeout(Alert.FOREVER);
            alert.setString("Petrov I.I.\r\nt. Exampleville, 2008");
            try {
                alert.setImage(Image.createImage("/Plugins/zalilru/splash.png"));
            } catch (IOException e) {
            }
            // The alert stays until the user dismisses it and then returns to the list.
            display.setCurrent(alert, list);
        }
    }

    private void openEntry(String filePath) {
        // The form shows itself and starts the upload from its own constructor.
        new UploadForm(display, this, filePath);
    }
}
