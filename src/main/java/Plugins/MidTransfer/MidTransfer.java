/*
 * Lists the applications recorded in a J2MEST index file on phone or flash storage, and lets the
 * user copy, send, rename, back up or restore their files. startApp reads the saved settings from
 * the "midtransfer" record store, takes the storage roots, and lets updateSubPath pick the index
 * layout. showMainList then builds the list, and loadEntries parses J2MEST into it while filling
 * arrays keyed by list row. commandAction rebuilds each file path from storageRoots, subPath,
 * folderName and the row's slot number. Folder screens use the folder path as their title, and
 * later commands read that title back as the path.
 */
package Plugins.MidTransfer;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.AlertType;
import dorvitra.lcdui.ChoiceGroup;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.ImageItem;
import dorvitra.lcdui.List;
import dorvitra.lcdui.StringItem;
import dorvitra.lcdui.TextBox;
import dorvitra.lcdui.TextField;
import dorvitra.midlet.MIDlet;
import dorvitra.rms.RecordStore;

/**
 * Serves as both the MIDlet and the listener for every screen, so commandAction tells screens
 * apart by the Command object, and for selection also by the Displayable. The screens share the
 * fields below, so a command's result depends on which screen last filled them.
 */
public class MidTransfer extends MIDlet implements CommandListener {

    /**
     * Set only by pauseApp; while it is null, startApp runs full initialisation instead of just
     * restoring the screen.
     */
    private Displayable previousDisplayable;
    /**
     * Static and replaced on each showMainList; row i of this list matches index i of jarIndexes,
     * entryOffsets and entryAuthors.
     */
    public static List mainList;
    /**
     * Its title holds the folder path shown, and delete, delete-all and rename join that title to
     * file names.
     */
    private List fileList;
    private List storageList;
    private List rmsList;
    private Form settingsForm;
    private TextBox renameBox;
    private Alert alert;
    private TextField jarPathField;
    private TextField rmsPathField;
    private Form infoForm;
    private ChoiceGroup iconsChoice;
    private Command exitCommand = new Command("Выход", 7, 1);
    private Command renameEntryCommand = new Command("Переименовать", 1, 2);
    private Command okRenameCommand = new Command("Ок", 1, 2);
    private Command copyCommand = new Command("Копировать", 1, 2);
    private Command sendBluetoothCommand = new Command("Передать по БТ", 1, 2);
    private Command storageCommand = new Command("Перекл. устр. хранения", 1, 2);
    private Command okStorageCommand = new Command("Ok", 1, 2);
    private Command updateCommand = new Command("Обновить", 1, 2);
    private Command jarFolderCommand = new Command("Папка jar", 1, 2);
    private Command rmsFolderCommand = new Command("Папка rms", 1, 2);
    private Command deleteCommand = new Command("Удалить", 1, 2);
    private Command renameCommand = new Command("Переименовать", 1, 2);
    private Command okNameCommand = new Command("Ок", 1, 2);
    private Command rmsWorkCommand = new Command("Работа с rms", 1, 2);
    private Command okRmsCommand = new Command("Ок", 1, 2);
    private Command deleteAllCommand = new Command("Удалить всё", 1, 2);
    private Command hideJarCommand = new Command("Скрыть jar на /b/", 1, 2);
    private Command settingsCommand = new Command("Настройки", 1, 2);
    private Command saveCommand = new Command("Сохранить", 1, 2);
    private Command cancelCommand = new Command("Отмена", 2, 1);
    private FileEntry currentFile;
    /**
     * Whole J2MEST contents as last read by loadEntries; okRenameCommand edits it in place and
     * writes the whole array back.
     */
    private byte[] statusData;
    /**
     * Maps list row to J2MEST slot number, which names files j2me<slot>.jar, .png and .rms; for
     * example, row 0 mapped to slot 3 uses j2me3.jar.
     */
    private int[] jarIndexes = new int[71];
    /**
     * Maps list row to the byte offset of that slot's 32-byte name field in statusData.
     */
    private int[] entryOffsets = new int[71];
    private String[] entryAuthors = new String[71];
    private String[] fileNames;
    /**
     * Replaced in startApp by FileEntry.listRoots(); in phone mode index 0 is tried first and
     * index 1 is the fallback, while flash mode uses index 2.
     */
    private String[] storageRoots = {"/a/", "/c/", "/b/"};
    /**
     * true selects roots 0 and 1 with no folder name; false selects root 2 plus the folder found
     * by detectFolder.
     */
    private boolean phoneMode = true;
    /**
     * Distance in bytes between consecutive J2MEST records: 708 for the mobile/kjava/ layout and
     * 1104 for the installed/ layout, as set by updateSubPath.
     */
    private int entrySize = 708;
    /**
     * Empty in phone mode; in flash mode it holds a subfolder name ending in "/", taken from
     * detectFolder.
     */
    private String folderName = "";
    private String jarFolderPath = "/b/mobile/video/jar/";
    private String rmsFolderPath = "/b/backup/rms/";
    /**
     * Folder under the storage root that holds J2MEST and the j2me files; updateSubPath switches
     * it between two values.
     */
    private String subPath = "mobile/kjava/";
    /**
     * One-byte array so it can be passed straight to getRecord and addRecord; 1 means icons are
     * read from j2me<n>.png.
     */
    private byte[] showIconsFlag = new byte[1];
    public Image noIconImage = null;
    public Image flashImage = null;
    public Image phoneImage = null;
    public RecordStore recordStore = null;
    public static Display display;

    /**
     * A non-null previousDisplayable means this is a resume after pauseApp, so only the saved
     * screen is shown again.
     */
    public void startApp() {
        if (this.previousDisplayable == null) {
            display = Display.getDisplay(this);
            this.showIconsFlag[0] = 0;
            byte[] tempJarPath = new byte[100];
            byte[] tempRmsPath = new byte[100];
            byte[] tempPhoneMode = new byte[1];
            try {
                // Records 1 to 4 hold the jar path, rms path, icon flag and phone-mode flag, in
                // the order saveSettings adds them.
                this.recordStore = RecordStore.openRecordStore("midtransfer", false);
                this.recordStore.getRecord(1, tempJarPath, 0);
                this.recordStore.getRecord(2, tempRmsPath, 0);
                this.recordStore.getRecord(3, this.showIconsFlag, 0);
                this.recordStore.getRecord(4, tempPhoneMode, 0);
                this.recordStore.closeRecordStore();
                // Paths are assigned only after all four reads succeed, so a failure on any record
                // keeps both default paths. trim strips the zero padding left in the 100-byte
                // buffers.
                this.jarFolderPath = new String(tempJarPath).trim();
                this.rmsFolderPath = new String(tempRmsPath).trim();
                if (tempPhoneMode[0] == 1) {
                    this.phoneMode = true;
                    this.folderName = "";
                } else {
                    this.phoneMode = false;
                    // In flash mode the folder must be found before updateSubPath, because that
                    // method includes folderName in the J2MEST path it probes.
                    detectFolder();
                }
            } catch (Exception e) {
                // Reached when the store or a record is missing, as on the first run; the default
                // paths, phone mode and icons off then stay in effect.
                System.out.println(new StringBuffer().append("").append(e).toString());
                // A store without these records is closed too, or saveSettings can't replace it.
                try {
                    this.recordStore.closeRecordStore();
                } catch (Exception e2) {
                }
            }
            // Each image is loaded separately, so one missing resource leaves only that field null
            // and the others still load.
            try {
                this.noIconImage = Image.createImage("/Plugins/MidTransfer/graphics/noicon.png");
            } catch (IOException e) {
                this.noIconImage = null;
            }
            try {
                this.phoneImage = Image.createImage("/Plugins/MidTransfer/graphics/phone.png");
            } catch (IOException e) {
                this.phoneImage = null;
            }
            try {
                this.flashImage = Image.createImage("/Plugins/MidTransfer/graphics/flash.png");
            } catch (IOException e) {
                this.flashImage = null;
            }
            System.out.println("RootList ");
            this.currentFile = new FileEntry("");
            // Replaces the three built-in roots; the later code reads indexes 0, 1 and 2.
            this.storageRoots = FileEntry.listRoots();
            System.out.println(new StringBuffer().append("disks0 ").append(this.storageRoots[0]).toString());
            System.out.println(new StringBuffer().append("disks1 ").append(this.storageRoots[1]).toString());
            System.out.println(new StringBuffer().append("disks2 ").append(this.storageRoots[2]).toString());
            // Must run before showMainList, because loadEntries uses subPath and entrySize to
            // locate and step through J2MEST.
            updateSubPath();
            showMainList();
            return;
        }
        display.setCurrent(this.previousDisplayable);
    }

    public void pauseApp() {
        this.previousDisplayable = display.getCurrent();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public final void showAlert(String title, String str, AlertType type, Displayable displayable) {
        this.alert = new Alert(title, str, null, type);
        display.setCurrent(this.alert, displayable);
    }

    /**
     * Checks every command in a chain of independent ifs rather than else-ifs; since each Command
     * object appears in only one test, at most one branch does work per call.
     */
    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.exitCommand) {
            destroyApp(false);
        }
        // Selecting a row on the main list opens an information form for that row's slot.
        if (cmd == List.SELECT_COMMAND && displayable == mainList) {
            this.infoForm = new Form("Информация");
            Image iconImg = null;
            if (this.phoneMode) {
                // In phone mode the icon is looked for under root 0 first and then root 1. For
                // example, root "/a/", subPath "mobile/kjava/", empty folderName and slot 5 give
                // "/a/mobile/kjava/j2me5.png".
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".png").toString());
                if (!this.currentFile.exists()) {
                    this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".png").toString());
                }
            } else {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".png").toString());
            }
            this.currentFile.length();
            StringItem pathItem = null;
            byte[] iconData = this.currentFile.readBytes();
            try {
                // If the icon bytes cannot be decoded, or the read gave nothing usable, the
                // bundled no-icon image is shown.
                iconImg = Image.createImage(iconData, 0, iconData.length);
            } catch (Exception e) {
                iconImg = this.noIconImage;
            }
            if (this.phoneMode) {
                // The jar is located the same way as the icon, and the path line shows whichever
                // root it was found under.
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                if (!this.currentFile.exists()) {
                    this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                    pathItem = new StringItem("Путь: ", new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).toString(), 1);
                } else {
                    pathItem = new StringItem("Путь: ", new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).toString(), 1);
                }
            } else {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                pathItem = new StringItem("Путь: ", new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).toString(), 1);
            }
            int fileSize = (int) this.currentFile.length();
            ImageItem imageItem = new ImageItem("Иконка: ", iconImg, 1, null);
            StringItem nameItem = new StringItem("Имя: ", new StringBuffer().append(mainList.getString(mainList.getSelectedIndex())).append("     ").toString(), 1);
            StringItem authorItem = new StringItem("Автор: ", this.entryAuthors[mainList.getSelectedIndex()], 1);
            StringItem fileNameItem = new StringItem("Файл: ", new StringBuffer().append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
            // Integer division by 1024 rounds down; for example, 150000 bytes shows as 146 Кб.
            StringItem sizeItem = new StringItem("Размер файла: ", new StringBuffer().append(fileSize / 1024).append(" Кб").toString());
            this.infoForm.append(imageItem);
            this.infoForm.append(nameItem);
            this.infoForm.append(authorItem);
            this.infoForm.append(pathItem);
            this.infoForm.append(fileNameItem);
            this.infoForm.append(sizeItem);
            this.infoForm.addCommand(this.cancelCommand);
            this.infoForm.setCommandListener(this);
            display.setCurrent(this.infoForm);
        }
        // Copies the selected slot's jar into jarFolderPath under the name shown in the list,
        // creating the folder first.
        if (cmd == this.copyCommand) {
            this.currentFile = new FileEntry(this.jarFolderPath);
            if (!this.currentFile.exists()) {
                this.currentFile.mkdirs();
            }
            if (this.phoneMode) {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                if (this.currentFile.exists()) {
                    System.out.println(new StringBuffer().append("< ").append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                } else {
                    System.out.println(new StringBuffer().append("< ").append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                    this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                }
            } else {
                System.out.println(new StringBuffer().append("< ").append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
            }
            // The alert appears only when copyTo returns true; when it returns false the user sees
            // no message, only the console log.
            if (this.currentFile.copyTo(new StringBuffer().append(this.jarFolderPath).append(mainList.getString(mainList.getSelectedIndex())).append(".jar").toString(), 50000)) {
                showAlert("Выполнено", new StringBuffer().append(mainList.getString(mainList.getSelectedIndex())).append(" скопирован!").toString(), AlertType.INFO, mainList);
            }
            System.out.println(new StringBuffer().append("> ").append(this.jarFolderPath).append(mainList.getString(mainList.getSelectedIndex())).append(".jar").toString());
        }
        // Picks the jar path the same way as copy and hands it, with "<list name>.jar" as the
        // second name, to DeviceSendScreen.
        if (cmd == this.sendBluetoothCommand) {
            if (this.phoneMode) {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                if (this.currentFile.exists()) {
                    System.out.println(new StringBuffer().append("BT ").append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                    new DeviceSendScreen(display, new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString(), new StringBuffer().append(mainList.getString(mainList.getSelectedIndex())).append(".jar").toString());
                } else {
                    System.out.println(new StringBuffer().append("BT ").append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                    new DeviceSendScreen(display, new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString(), new StringBuffer().append(mainList.getString(mainList.getSelectedIndex())).append(".jar").toString());
                }
            } else {
                System.out.println(new StringBuffer().append("BT ").append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString());
                new DeviceSendScreen(display, new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".jar").toString(), new StringBuffer().append(mainList.getString(mainList.getSelectedIndex())).append(".jar").toString());
            }
        }
        if (cmd == this.storageCommand) {
            // The order Phone then Flash card matters: okStorageCommand treats selected index 0 as
            // phone mode and any other index as flash.
            this.storageList = new List("Устройства хранения", 3);
            this.storageList.append("Телефон", this.phoneImage);
            this.storageList.append("Флеш-карта", this.flashImage);
            this.storageList.addCommand(this.cancelCommand);
            this.storageList.addCommand(this.okStorageCommand);
            // Making OK the select command means picking a row applies the choice directly.
            this.storageList.setSelectCommand(this.okStorageCommand);
            this.storageList.setCommandListener(this);
            display.setCurrent(this.storageList);
        }
        if (cmd == this.okStorageCommand) {
            if (this.storageList.getSelectedIndex() == 0) {
                this.phoneMode = true;
                this.folderName = "";
            } else {
                this.phoneMode = false;
                detectFolder();
            }
            // Storage mode and folder are set first because updateSubPath probes J2MEST using
            // both, and showMainList then rebuilds the list from the new location.
            updateSubPath();
            showMainList();
        }
        if (cmd == this.rmsWorkCommand) {
            this.rmsList = new List("Работа с RMS приложения", 3);
            this.rmsList.append("Сохранить", null);
            this.rmsList.append("Восстановить", null);
            this.rmsList.append("Удалить", null);
            this.rmsList.addCommand(this.cancelCommand);
            this.rmsList.addCommand(this.okRmsCommand);
            // The row order Save, Restore, Delete matches the switch cases 0, 1 and 2 in
            // okRmsCommand.
            this.rmsList.setSelectCommand(this.okRmsCommand);
            this.rmsList.setCommandListener(this);
            display.setCurrent(this.rmsList);
        }
        if (cmd == this.okRmsCommand) {
            // The backup folder is created before any case runs, so the save and restore paths can
            // rely on it.
            this.currentFile = new FileEntry(this.rmsFolderPath);
            if (!this.currentFile.exists()) {
                this.currentFile.mkdirs();
            }
            switch (this.rmsList.getSelectedIndex()) {
                case 0:
                    // Save copies j2me<n>.rms from root 0 if it exists there, otherwise from root
                    // 1, into rmsFolderPath as "<list name>.rms".
                    if (this.phoneMode) {
                        this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        if (this.currentFile.exists()) {
                            System.out.println(new StringBuffer().append("< ").append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        } else {
                            System.out.println(new StringBuffer().append("< ").append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        }
                    } else {
                        System.out.println(new StringBuffer().append("< ").append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                    }
                    if (this.currentFile.copyTo(new StringBuffer().append(this.rmsFolderPath).append(mainList.getString(mainList.getSelectedIndex())).append(".rms").toString(), 50000)) {
                        showAlert("Выполнено", new StringBuffer().append("RMS ").append(mainList.getString(mainList.getSelectedIndex())).append(" сохранен!").toString(), AlertType.INFO, mainList);
                    }
                    System.out.println(new StringBuffer().append("> ").append(this.rmsFolderPath).append(mainList.getString(mainList.getSelectedIndex())).append(".rms").toString());
                    break;
                case 1:
                    // A restore copies the saved <name>.rms back as j2me<n>.rms in the root where
                    // loadEntries found J2MEST.
                    String targetRoot;
                    // Unlike save and delete, the phone root here is chosen by where J2MEST
                    // exists, since the target .rms may not exist yet.
                    if (this.phoneMode) {
                        this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
                        if (this.currentFile.exists()) {
                            targetRoot = this.storageRoots[0];
                            System.out.println(new StringBuffer().append("< ").append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        } else {
                            targetRoot = this.storageRoots[1];
                            System.out.println(new StringBuffer().append("< ").append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        }
                    } else {
                        targetRoot = this.storageRoots[2];
                        System.out.println(new StringBuffer().append("< ").append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                    }
                    this.currentFile = new FileEntry(new StringBuffer().append(this.rmsFolderPath).append(mainList.getString(mainList.getSelectedIndex())).append(".rms").toString());
                    if (this.currentFile.copyTo(new StringBuffer().append(targetRoot).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString(), 50000)) {
                        showAlert("Выполнено", new StringBuffer().append("RMS ").append(mainList.getString(mainList.getSelectedIndex())).append(" восстановлено!").toString(), AlertType.INFO, mainList);
                    }
                    System.out.println(new StringBuffer().append("> ").append(this.rmsFolderPath).append(mainList.getString(mainList.getSelectedIndex())).append(".rms").toString());
                    break;
                case 2:
                    // Delete locates the .rms file with the same root fallback as save; the alert
                    // shows only when delete returns true.
                    if (this.phoneMode) {
                        this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        if (this.currentFile.exists()) {
                            System.out.println(new StringBuffer().append("< ").append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        } else {
                            System.out.println(new StringBuffer().append("< ").append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        }
                    } else {
                        System.out.println(new StringBuffer().append("< ").append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                        this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(this.jarIndexes[mainList.getSelectedIndex()]).append(".rms").toString());
                    }
                    if (this.currentFile.delete()) {
                        showAlert("Выполнено", new StringBuffer().append("RMS ").append(mainList.getString(mainList.getSelectedIndex())).append(" удалено!").toString(), AlertType.INFO, mainList);
                    }
                    break;
            }
        }
        if (cmd == this.updateCommand) {
            showMainList();
        }
        if (cmd == this.jarFolderCommand) {
            showFileList(this.jarFolderPath);
        }
        if (cmd == this.rmsFolderCommand) {
            showFileList(this.rmsFolderPath);
        }
        if (cmd == this.deleteAllCommand) {
            // Relies on fileNames still holding the names listed by the last showFileList, and on
            // the list title being that folder's path.
            for (int i = 0; i < this.fileNames.length; i++) {
                this.currentFile = new FileEntry(new StringBuffer().append(this.fileList.getTitle()).append(this.fileNames[i]).toString());
                this.currentFile.delete();
            }
            // Reopens the same folder by passing the title back, so the list shows what remains on
            // disk.
            showFileList(this.fileList.getTitle());
        }
        if (cmd == this.deleteCommand) {
            // Full path is the folder path from the title plus the selected file name.
            this.currentFile = new FileEntry(new StringBuffer().append(this.fileList.getTitle()).append(this.fileList.getString(this.fileList.getSelectedIndex())).toString());
            this.currentFile.delete();
            showFileList(this.fileList.getTitle());
        }
        if (cmd == this.renameCommand) {
            // A limit of 32 characters matches the 32-byte name slot, which okRenameCommand fills
            // for main-list entries.
            this.renameBox = new TextBox("Переименовать в ", this.fileList.getString(this.fileList.getSelectedIndex()), 32, 0);
            this.renameBox.addCommand(this.cancelCommand);
            this.renameBox.addCommand(this.okNameCommand);
            this.renameBox.setCommandListener(this);
            display.setCurrent(this.renameBox);
        }
        if (cmd == this.okNameCommand) {
            this.currentFile = new FileEntry(new StringBuffer().append(this.fileList.getTitle()).append(this.fileList.getString(this.fileList.getSelectedIndex())).toString());
            // The new name goes in the same folder, built from the title just as the old path is.
            this.currentFile.rename(new StringBuffer().append(this.fileList.getTitle()).append(this.renameBox.getString()).toString());
            showFileList(this.fileList.getTitle());
        }
        if (cmd == this.renameEntryCommand) {
            // Edits the application name stored in J2MEST, not a file name; confirmation goes to
            // okRenameCommand.
            this.renameBox = new TextBox("Переименовать в ", mainList.getString(mainList.getSelectedIndex()), 32, 0);
            this.renameBox.addCommand(this.cancelCommand);
            this.renameBox.addCommand(this.okRenameCommand);
            this.renameBox.setCommandListener(this);
            display.setCurrent(this.renameBox);
        }
        if (cmd == this.okRenameCommand) {
            byte[] nameBytes = new byte[0];
            try {
                // The same encoding loadEntries reads the names with.
                nameBytes = this.renameBox.getString().getBytes("UTF-8");
            } catch (Exception e) {
            }
            // Overwrite the selected entry's 32-byte name slot, padding with zeros
            for (int i = 0; i < 32; i++) {
                // UTF-8 bytes beyond 32 are dropped, so a name of 20 Cyrillic letters, which takes
                // 40 bytes, keeps only its first 16 letters.
                if (i < nameBytes.length) {
                    this.statusData[i + this.entryOffsets[mainList.getSelectedIndex()]] = nameBytes[i];
                } else {
                    this.statusData[i + this.entryOffsets[mainList.getSelectedIndex()]] = 0;
                }
            }
            // Chooses the J2MEST file with the same root fallback loadEntries used, so the edited
            // array goes back to the file it came from.
            if (this.phoneMode) {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
                if (!this.currentFile.exists()) {
                    this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
                }
            } else {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
            }
            // Writes the whole statusData array; showMainList then parses the file again so the
            // list shows the new name.
            this.currentFile.write(this.statusData);
            showMainList();
        }
        // Marks .JAR files under /b/mobile/kjava/ as hidden, both in the subfolder found by
        // detectFolder and in the folder itself.
        if (cmd == this.hideJarCommand) {
            // detectFolder overwrites folderName, so the current value is saved and restored
            // afterwards; this keeps the phone-mode paths, whose folderName is empty, intact.
            String modeFolder = this.folderName;
            detectFolder();
            this.currentFile = new FileEntry(new StringBuffer().append("/b/mobile/kjava/").append(this.folderName).toString());
            String[] filters = {".JAR"};
            this.fileNames = this.currentFile.list(filters);
            for (int i = 0; i < this.fileNames.length && this.fileNames != null; i++) {
                System.out.println(new StringBuffer().append("/b/mobile/kjava/").append(this.folderName).append(this.fileNames[i]).toString());
                this.currentFile = new FileEntry(new StringBuffer().append("/b/mobile/kjava/").append(this.folderName).append(this.fileNames[i]).toString());
                this.currentFile.setHidden(true);
            }
            this.currentFile = new FileEntry("/b/mobile/kjava/");
            this.fileNames = this.currentFile.list(filters);
            for (int i = 0; i < this.fileNames.length && this.fileNames != null; i++) {
                System.out.println(new StringBuffer().append("/b/mobile/kjava/").append(this.fileNames[i]).toString());
                this.currentFile = new FileEntry(new StringBuffer().append("/b/mobile/kjava/").append(this.fileNames[i]).toString());
                this.currentFile.setHidden(true);
            }
            // fileNames is left holding the last .JAR listing, not the contents of a folder
            // screen.
            this.folderName = modeFolder;
        }
        if (cmd == this.settingsCommand) {
            showSettings();
        }
        if (cmd == this.saveCommand) {
            saveSettings();
            showMainList();
        }
        if (cmd == this.cancelCommand) {
            display.setCurrent(mainList);
        }
    }

    /**
     * Decides the index layout by whether J2MEST sits directly in mobile/kjava/<folder> on the
     * active root; if it does not, the installed/ subfolder and 1104-byte records are used.
     */
    public final void updateSubPath() {
        if (this.phoneMode) {
            // Phone mode probes root 0 then root 1, the same fallback used when reading and
            // writing J2MEST.
            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append("mobile/kjava/").append(this.folderName).append("J2MEST").toString());
            if (!this.currentFile.exists()) {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append("mobile/kjava/").append(this.folderName).append("J2MEST").toString());
            }
        } else {
            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append("mobile/kjava/").append(this.folderName).append("J2MEST").toString());
        }
        if (this.currentFile.exists()) {
            this.subPath = "mobile/kjava/";
            this.entrySize = 708;
            return;
        }
        this.subPath = "mobile/kjava/installed/";
        this.entrySize = 1104;
    }

    /**
     * Lists /b/<subPath> and takes the first entry ending in "/" as folderName. If no entry
     * qualifies, folderName keeps its previous value.
     */
    public final void detectFolder() {
        // The root is fixed at "/b/" rather than read from storageRoots, and the result depends on
        // subPath at call time.
        this.currentFile = new FileEntry(new StringBuffer().append("/b/").append(this.subPath).toString());
        String[] filters = {"/"};
        String[] folders = this.currentFile.list(filters);
        for (int i = 0; i < folders.length; i++) {
            if (folders[i].endsWith("/")) {
                this.folderName = folders[i];
                return;
            }
        }
    }

    /**
     * Must be called only after showSettings, since it reads the text fields and choice group that
     * method creates.
     */
    public final void saveSettings() {
        byte[] phoneModeFlag = new byte[1];
        this.jarFolderPath = this.jarPathField.getString();
        this.rmsFolderPath = this.rmsPathField.getString();
        // String.getBytes() uses the platform default encoding, while startApp decodes the record
        // with new String(byte[]) and its default encoding as well.
        byte[] tempJarPath = this.jarPathField.getString().getBytes();
        byte[] tempRmsPath = this.rmsPathField.getString().getBytes();
        // phoneModeFlag stays 0 unless phone mode is on; startApp treats only 1 as phone mode.
        if (this.phoneMode) {
            phoneModeFlag[0] = 1;
        }
        if (this.iconsChoice.isSelected(0)) {
            this.showIconsFlag[0] = 1;
        } else {
            this.showIconsFlag[0] = 0;
        }
        // The store is deleted and recreated so that the four adds below are its only records, in
        // the order startApp reads them. A delete failure, such as on the first save, is only
        // logged.
        try {
            RecordStore.deleteRecordStore("midtransfer");
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("").append(e).toString());
        }
        try {
            this.recordStore = RecordStore.openRecordStore("midtransfer", true);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("").append(e).toString());
        }
        try {
            this.recordStore.addRecord(tempJarPath, 0, tempJarPath.length);
            this.recordStore.addRecord(tempRmsPath, 0, tempRmsPath.length);
            this.recordStore.addRecord(this.showIconsFlag, 0, this.showIconsFlag.length);
            this.recordStore.addRecord(phoneModeFlag, 0, phoneModeFlag.length);
            this.recordStore.closeRecordStore();
            System.out.println("save Setting !");
            // Returns to the main list only if all four records were written and the store closed;
            // on an exception the settings form stays shown.
            display.setCurrent(mainList);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("").append(e).toString());
        }
    }

    public final void showSettings() {
        this.settingsForm = new Form("Настройки");
        this.jarPathField = new TextField("Папка jar ", this.jarFolderPath, 100, 0);
        this.rmsPathField = new TextField("Папка rms ", this.rmsFolderPath, 100, 0);
        // One option whose selected state at index 0 is copied into showIconsFlag by saveSettings.
        this.iconsChoice = new ChoiceGroup(null, 2);
        this.iconsChoice.append("Читать иконки", null);
        if (this.showIconsFlag[0] == 1) {
            this.iconsChoice.setSelectedIndex(0, true);
        }
        this.settingsForm.append(this.jarPathField);
        this.settingsForm.append(this.rmsPathField);
        this.settingsForm.append(this.iconsChoice);
        this.settingsForm.addCommand(this.cancelCommand);
        this.settingsForm.addCommand(this.saveCommand);
        this.settingsForm.setCommandListener(this);
        display.setCurrent(this.settingsForm);
    }

    /**
     * Creates the folder if needed, lists its .JAR and .RMS files into fileNames, and uses the
     * path itself as the list title, which later commands use to rebuild full paths.
     */
    public final void showFileList(String path) {
        this.currentFile = new FileEntry(path);
        if (!this.currentFile.exists()) {
            this.currentFile.mkdirs();
        }
        String[] filters = {".JAR", ".RMS"};
        this.fileNames = this.currentFile.list(filters);
        this.fileList = new List(path, 3, this.fileNames, null);
        this.fileList.addCommand(this.cancelCommand);
        this.fileList.addCommand(this.deleteCommand);
        this.fileList.addCommand(this.deleteAllCommand);
        this.fileList.addCommand(this.renameCommand);
        this.fileList.setCommandListener(this);
        display.setCurrent(this.fileList);
    }

    /**
     * Creates a new mainList before calling loadEntries, because loadEntries appends rows to
     * whatever mainList refers to at that moment.
     */
    public final void showMainList() {
        if (this.phoneMode) {
            mainList = new List("Телефон", 3);
            System.out.println(">>Phone");
        } else {
            mainList = new List("Флеш-карта", 3);
            System.out.println(">>Flash");
        }
        mainList.addCommand(this.exitCommand);
        mainList.addCommand(this.copyCommand);
        mainList.addCommand(this.storageCommand);
        mainList.addCommand(this.updateCommand);
        mainList.addCommand(this.sendBluetoothCommand);
        mainList.addCommand(this.renameEntryCommand);
        mainList.addCommand(this.rmsWorkCommand);
        mainList.addCommand(this.jarFolderCommand);
        mainList.addCommand(this.rmsFolderCommand);
        mainList.addCommand(this.hideJarCommand);
        mainList.addCommand(this.settingsCommand);
        mainList.setCommandListener(this);
        loadEntries();
        display.setCurrent(mainList);
    }

    /**
     * Finds J2MEST on the active root and reads it into statusData. It then visits up to 70
     * fixed-size records, appending one row per used slot and recording that row's slot number,
     * name offset and author.
     */
    public final void loadEntries() {
        int nameEnd = 6;
        String name = "";
        String author = "";
        Image iconImg = null;
        byte[] iconData = null;
        if (this.phoneMode) {
            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
            if (!this.currentFile.exists()) {
                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
                System.out.println(new StringBuffer().append("decode  ").append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
            } else {
                System.out.println(new StringBuffer().append("decode  ").append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
            }
        } else {
            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
            System.out.println(new StringBuffer().append("decode  ").append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("J2MEST").toString());
        }
        // If no J2MEST exists, the list stays empty and the row arrays keep their last values.
        if (this.currentFile.exists()) {
            long fileLen = this.currentFile.length();
            this.statusData = new byte[(int) fileLen];
            this.jarIndexes = new int[71];
            this.entryOffsets = new int[71];
            this.statusData = this.currentFile.readBytes();
            int count = 0;
            int idx = 0;
            // Fixed-size J2MEST records: name at the record offset, author 33 bytes later,
            // a nonzero low nibble five bytes before the name marks a used slot
            for (; idx < 70 && nameEnd < fileLen; nameEnd += this.entrySize, idx++) {
                // Example with entrySize 708: slot 2 has its name at 6 + 2*708 = 1422, its marker
                // byte at 1417 and its author at 1455.
                if ((this.statusData[nameEnd - 5] & 15) != 0) {
                    int strLen = 0;
                    // Each name or author is at most 32 bytes, and a zero byte ends it early.
                    while (strLen < 32 && this.statusData[nameEnd + strLen] != 0) {
                        strLen++;
                    }
                    int authorLen = 0;
                    while (authorLen < 32 && this.statusData[nameEnd + 33 + authorLen] != 0) {
                        authorLen++;
                    }
                    name = "";
                    author = "";
                    // If decoding fails, the empty string set just above is kept, so the row still
                    // appears, with no name.
                    try {
                        name = new String(this.statusData, nameEnd, strLen, "UTF-8");
                    } catch (Exception e) {
                    }
                    try {
                        author = new String(this.statusData, nameEnd + 33, authorLen, "UTF-8");
                    } catch (Exception e) {
                    }
                    System.out.println(new StringBuffer().append("j2me").append(idx).append(": ").append(name).toString());
                    // count advances only for used slots, so rows stay contiguous while slot
                    // numbers may skip; for example, used slots 0, 3 and 4 map to rows 0, 1 and 2.
                    this.jarIndexes[count] = idx;
                    this.entryOffsets[count] = nameEnd;
                    this.entryAuthors[count] = author;
                    count++;
                    // With the icon flag off, iconImg stays at its initial null and every row is
                    // appended without an image.
                    if (this.showIconsFlag[0] == 1) {
                        if (this.phoneMode) {
                            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[0]).append(this.subPath).append(this.folderName).append("j2me").append(idx).append(".png").toString());
                            if (!this.currentFile.exists()) {
                                this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[1]).append(this.subPath).append(this.folderName).append("j2me").append(idx).append(".png").toString());
                            }
                        } else {
                            this.currentFile = new FileEntry(new StringBuffer().append(this.storageRoots[2]).append(this.subPath).append(this.folderName).append("j2me").append(idx).append(".png").toString());
                        }
                        this.currentFile.length();
                        iconData = this.currentFile.readBytes();
                        try {
                            // Failure to decode falls back to noIconImage; once icons are on,
                            // iconImg is reassigned for each used slot.
                            iconImg = Image.createImage(iconData, 0, iconData.length);
                        } catch (Exception e) {
                            iconImg = this.noIconImage;
                        }
                    }
                    mainList.append(name, iconImg);
                }
            }
        }
    }
}
