package Plugins.BT_File_Manager.Manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import dorvitra.lcdui.ChoiceGroup;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.Gauge;
import dorvitra.lcdui.List;
import dorvitra.lcdui.StringItem;
import dorvitra.lcdui.TextField;
import dorvitra.midlet.MIDlet;
import dorvitra.rms.RecordStore;

/**
 * The MIDlet, the UI listener and the thread body in one object; the fields below are shared by
 * the UI thread, the worker thread and the timer thread without locking, and busy, status and
 * timerId are the points where they coordinate.
 */
public class Manager extends MIDlet implements Runnable, CommandListener {
   /**
    * Localized strings, looked up by number; they are replaced as a whole on a language change,
    * after which initCommands and the menus must be rebuilt because those copy their labels out of
    * this array.
    */
   private String[] texts;
   /**
    * The gauge currently being driven; showDeviceList, showBusyDialog and showProgressGauge each
    * replace it, and the timer thread and the transfer loops write to whichever one is current.
    */
   private Gauge gauge;
   // 0 = running, 1 = cancelled, 2 = failed, 3 = connection lost, 4 = exiting
   private byte status = 0;
   /**
    * Text under the transfer gauge; showProgressGauge creates it and the timer thread rewrites it
    * every tick, so it must exist before startProgress runs in a speed or time mode.
    */
   private StringItem progressInfo;
   /**
    * Bytes moved since the last timer tick; the transfer loops add to it and the timer thread
    * reads and zeroes it every 3 seconds, which is why the timer divides it by 3 to get bytes per
    * second.
    */
   private int bytesSinceTick;
   private String localPath;
   /**
    * Local path set aside for the clipboard: the source folder while the destination is being
    * chosen, and the destination once commitClipboard has swapped it with localPath.
    */
   private String savedLocalPath;
   private String remotePath;
   /**
    * Largest OBEX packet used for uploads: 512 shifted left by packetSizeIndex, lowered in
    * initConnection to what the device says it accepts.
    */
   private int packetSize;
   /**
    * Stored choice from 0 to 4, matching the 512 B to 8192 B entries of the connection settings;
    * the constructor rejects anything outside that range.
    */
   private int packetSizeIndex;
   /**
    * Set once in loadProtocolClasses to whichever of the two FileConnection-based handlers the
    * platform supports.
    */
   private FileHandler fileHandler;
   private Display display;
   private boolean clipboardActive = false;
   private boolean moveMode = false;
   /**
    * 1 when the list starts with a '..' row, 0 otherwise; folder rows begin at this index.
    */
   private int firstEntry;
   /**
    * 0 shows only the '..' row, 1 only the back command, 2 both; loadDirectoryList applies it.
    */
   private int navigationMode;
   /**
    * One flag per file row, at index row minus firstFile; each listing reallocates it unless
    * clipboardActive is set, which keeps the source selection alive while other folders are
    * listed.
    */
   private boolean[] marked;
   /**
    * For remote listings, one {size, modified} pair per folder or file row at index row minus
    * firstEntry; size is "-1" when the listing gave none, and modified may be null.
    */
   private Vector remoteEntries;
   /**
    * Index of the first file row, which is also one past the last folder row.
    */
   private int firstFile;
   /**
    * firstFile of the clipboard source list before commitClipboard, and of the destination after
    * it.
    */
   private int savedFirstFile;
   /**
    * Bytes still to move, counted down by the timer thread to estimate the remaining time.
    */
   private long remainingBytes;
   /**
    * Index into the language list, in the same order as the locale codes in resetSettings and the
    * names in showLanguageMenu.
    */
   private int language;
   /**
    * Main form for input, prompts and progress; messageForm holds errors and alerts, so building
    * one of those does not discard the form behind it.
    */
   private Form form;
   private Form messageForm;
   /**
    * Device discovery, service search, the transport and raw OBEX packet I/O, plus the byte
    * counters shown in the device info form.
    */
   private BluetoothClient bluetooth;
   /**
    * True while the current listing comes from the remote device; after commitClipboard it tells
    * which side the source is on.
    */
   private boolean remote = false;
   /**
    * The same flag for the other side of the clipboard: the source until commitClipboard, the
    * destination after it.
    */
   private boolean savedRemote = false;
   private List mainMenu;
   private List storageMenu;
   /**
    * The folder, bookmark, device or settings list now in use; commandAction reads selections from
    * it according to screen.
    */
   private List list;
   /**
    * Holds the language or time list, or, while the clipboard is active, the source folder list so
    * that its names can be read during the conflict check.
    */
   private List secondaryList;
   private TextField nameField;
   private ChoiceGroup firstChoice;
   private ChoiceGroup secondChoice;
   /**
    * Job code handed to run through this shared field: 0 timer, -1 device search, -2 language
    * reload, 1 to 10 folder jobs.
    */
   private int task;
   /**
    * Name of the single folder that a copy, move or delete acts on when markedCount is -1.
    */
   private String folderName;
   /**
    * Name typed for a new folder or a rename; validateName checks it before the task starts.
    */
   private String newName;
   /**
    * Set while a worker task runs; startTask refuses every task except the timer while it is set,
    * and run clears it at the end.
    */
   private boolean busy = false;
   /**
    * Shared scratch index: the row being renamed, the conflicting source row (or -2 for a folder
    * conflict), -1 for a new bookmark, or seconds into the day while the time list is open.
    */
   private int currentIndex = 0;
   /**
    * Number of files an operation acts on, or -1 when it acts on folderName alone.
    */
   private int markedCount;
   /**
    * When false, run disconnects after each remote task and reconnect is called before the next
    * one.
    */
   private boolean keepConnected = true;
   /**
    * Milliseconds added to file times before they are shown; set from the time list or reset to
    * the half-hour zone offset.
    */
   private int timeOffset;
   /**
    * Zone offset last seen on the device, rounded to half hours; a change resets timeOffset to it
    * on start.
    */
   private int zoneOffset;
   /**
    * True shows sizes such as 1,50 with a unit; false shows the full byte count grouped in threes.
    */
   private boolean shortSizes = true;
   /**
    * Rows of {name, address} loaded from record 2; set to null whenever the record changes so that
    * the next use reloads it.
    */
   private String[][] bookmarks;
   /**
    * Folder to preselect in the next listing; resolvePath sets it when going up, so the folder
    * just left stays highlighted.
    */
   private String selectName;
   /**
    * Timer tick in milliseconds, read by the timer thread on every pass.
    */
   private int delay;
   /**
    * What each timer tick does: 0 nothing, 1 step the search gauge, 2 poll the language list, 3
    * language switch under way, 4 speed only, 5 speed and remaining time, 6 remaining time only.
    */
   private int timerMode = 0;
   /**
    * Code of the screen now current; commandAction dispatches on it. 13 is the folder list, 14 a
    * running copy or delete, 16 the busy dialog, 18 and 19 the overwrite and delete prompts, and
    * 25 and 26 errors whose OK goes to a menu or to the list.
    */
   private int screen;
   /**
    * Generation of the timer thread; each timer loops only while this still equals the value it
    * started with, so incrementing it ends the running timer at its next wake.
    */
   private int timerId = 0;
   /**
    * Name shown for the chosen device; it is also the title of remote listings and heads the
    * remote location text.
    */
   private String deviceName;
   // 0 = connected, 1 = disconnected, 2 = closed
   private byte connectionState = 2;
   /**
    * Eight built-in images loaded from /0.png to /7.png: 0 folder, 1 plain file, 2 marked file, 7
    * the '..' row, and the rest for menu entries.
    */
   private final Image[] icons = new Image[8];
   /**
    * Lowercase file extension mapped to an image, filled from icons.ini.
    */
   private final Hashtable extensionIcons = new Hashtable();
   /**
    * Commands are identified by slot; commandAction compares references, so replacing a slot
    * changes its label while the same handler keeps answering it.
    */
   private final Command[] commands = new Command[26];
   // OBEX Connection Id header, the id itself is filled in on connect
   private final byte[] connectionId = {-53, 0, 0, 0, 0};
   /**
    * Sixteen bytes sent as the value of the Target header in initConnection.
    */
   private static final byte[] FOLDER_BROWSING_UUID = {-7, -20, 123, -60, -107, 60, 17, -46, -104, 78, 82, 84, 0, -36, -98, 9};
   /**
    * Twenty-two bytes copied after a Type header in loadRemoteListing; the length 25 in that
    * header counts them plus the three header bytes.
    */
   private static final byte[] FOLDER_LISTING_TYPE = {120, 45, 111, 98, 101, 120, 47, 102, 111, 108, 100, 101, 114, 45, 108, 105, 115, 116, 105, 110, 103, 0};
   /**
    * Entities and their replacements: entry i is replaced by entry i + 2 in unescapeXml.
    */
   private static final String[] XML_ENTITIES = {"&amp;", "&apos;", "&", "'"};

   public Manager() {
      this.display = Display.getDisplay(this);
      DataInputStream stream = null;
      RecordStore store = null;

      try {
         // Record 1 holds the settings and record 2 the bookmarks; an empty store is seeded with
         // defaults, which writes record 1.
         store = RecordStore.openRecordStore("btfilemanager", true);
         if (store.getNumRecords() == 0) {
            this.resetSettings();
         } else {
            stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // Fields are read in the same order saveSettings writes them: a boolean, three bytes,
            // two ints and a boolean.
            this.keepConnected = stream.readBoolean();
            this.packetSizeIndex = stream.readByte();
            this.navigationMode = stream.readByte();
            this.language = stream.readByte();
            this.timeOffset = stream.readInt();
            this.zoneOffset = stream.readInt();
            this.shortSizes = stream.readBoolean();
            // Out-of-range values, such as those from a damaged record, fall back to defaults
            // instead of later indexing past the menus.
            if (this.packetSizeIndex < 0 || this.packetSizeIndex > 4 || this.navigationMode > 2 || this.navigationMode < 0 || this.language > 7 || this.language < -1) {
               this.resetSettings();
            }
         }
      } catch (Exception e) {
         // A failed read also resets, which rewrites record 1 from the defaults.
         this.resetSettings();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }

            if (store != null) {
               store.closeRecordStore();
            }
         } catch (Exception e) {
         }
      }

      // Integer division truncates the zone offset to whole half hours, e.g. +5:45 (20,700,000 ms)
      // gives 11 × 1,800,000 = +5:30.
      int offset = TimeZone.getDefault().getRawOffset() / 1800000 * 1800000;
      // A changed zone replaces any time chosen by hand; an unchanged zone keeps it.
      if (offset != this.zoneOffset) {
         this.zoneOffset = offset;
         this.timeOffset = offset;
      }

      // texts must be loaded before initCommands and loadProtocolClasses, which both read labels
      // and messages from it.
      this.texts = LocalizedStrings.getLocalizedStrings(this.language);
      this.initCommands();
      // When the Bluetooth or file API is missing, the fatal message that loadProtocolClasses
      // showed stays on screen.
      if (this.loadProtocolClasses()) {
         if (this.loadIcons()) {
            this.showMainMenu();
            this.screen = 1;
            this.display.setCurrent(this.mainMenu);
            return;
         }

         // An icon failure leaves a non-fatal message in form, which showMessage does not display
         // by itself; the main menu is still built because that message's OK command returns to
         // it.
         this.showMainMenu();
         this.display.setCurrent(this.form);
      }
   }

   public void startApp() {
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
      // During a worker task, status 4 makes the loops stop and makes run disconnect when it
      // finishes; otherwise an open OBEX session is closed here.
      if (this.busy && this.task >= 0) {
         this.status = 4;
      } else if (this.connectionState == 0) {
         this.disconnect(true);
      }

      // Writes settings only if they differ from the stored record.
      this.saveSettings(false);
   }

   private void resetSettings() {
      String locale = System.getProperty("microedition.locale");
      String[] codes = new String[]{"en", "cs", "sk", "ru", "de", "pl", "es", "pt"};
      int index = 0;

      // The first code that prefixes the platform locale wins; with no match the language stays 0,
      // the first entry.
      for (int i = 0; i < codes.length; ++i) {
         if (locale.toLowerCase().startsWith(codes[i])) {
            index = i;
            break;
         }
      }

      this.language = index;
      this.keepConnected = true;
      this.shortSizes = true;
      // Index 4 means 8192-byte packets; navigation 2 shows both the '..' row and the back
      // command.
      this.packetSizeIndex = 4;
      this.navigationMode = 2;
      this.timeOffset = 0;
      this.zoneOffset = 0;
      // Forced, so the defaults are stored even when record 1 already exists.
      this.saveSettings(true);
   }

   private void saveSettings(boolean force) {
      RecordStore store = null;
      DataInputStream input = null;
      ByteArrayOutputStream bytes = null;
      DataOutputStream output = null;

      try {
         store = RecordStore.openRecordStore("btfilemanager", true);
         // Without force the stored record is compared field by field and rewritten only when a
         // field differs; the || stops reading at the first difference.
         if (!force) {
            input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            if (this.keepConnected != input.readBoolean() || this.packetSizeIndex != input.readByte() || this.navigationMode != input.readByte() || this.language != input.readByte() || this.timeOffset != input.readInt() || this.zoneOffset != input.readInt() || this.shortSizes != input.readBoolean()) {
               force = true;
            }
         }

         if (force) {
            bytes = new ByteArrayOutputStream();
            output = new DataOutputStream(bytes);
            output.writeBoolean(this.keepConnected);
            output.writeByte(this.packetSizeIndex);
            output.writeByte(this.navigationMode);
            output.writeByte(this.language);
            output.writeInt(this.timeOffset);
            output.writeInt(this.zoneOffset);
            output.writeBoolean(this.shortSizes);
            byte[] record = bytes.toByteArray();
            // Record ids start at 1, so the first add creates the settings record.
            if (store.getNumRecords() > 0) {
               store.setRecord(1, record, 0, record.length);
            } else {
               store.addRecord(record, 0, record.length);
            }
         }
      } catch (Exception e) {
      } finally {
         try {
            if (output != null) {
               output.close();
            }

            if (bytes != null) {
               bytes.close();
            }

            if (input != null) {
               input.close();
            }

            if (store != null) {
               store.closeRecordStore();
            }
         } catch (Exception e) {
         }
      }
   }

   private boolean loadProtocolClasses() {
      // Probing by class name lets the app report a missing Bluetooth or file API instead of
      // failing when the class loads; the standard FileConnection is tried before the vendor one.
      try {
         Class.forName("javax.bluetooth.RemoteDevice");
         this.bluetooth = new BluetoothClient();
      } catch (ClassNotFoundException e) {
         this.showMessage(this.texts[19], true);
         return false;
      }

      try {
         Class.forName("javax.microedition.io.file.FileConnection");
         this.fileHandler = new JsrFileHandler();
      } catch (ClassNotFoundException e) {
         try {
            Class.forName("com.siemens.mp.io.file.FileConnection");
            this.fileHandler = new SiemensFileHandler();
         } catch (ClassNotFoundException e2) {
            this.showMessage(this.texts[20], true);
            return false;
         }
      }

      return true;
   }

   private boolean loadIcons() {
      int index = 0;

      try {
         // Stops at the first missing image and reports its number in the message.
         for (; index < 8; ++index) {
            this.icons[index] = Image.createImage("/" + index + ".png");
         }
      } catch (IOException e) {
         this.showMessage(this.texts[106] + " " + index + ".png", false);
         return false;
      }

      InputStream stream = null;

      try {
         // Optional extension list; an empty resource means no extra icons and counts as success.
         stream = this.getClass().getResourceAsStream("/Plugins/BT_File_Manager/icons.ini");
         int available = stream.available();
         if (available == 0) {
            stream.close();
            stream = null;
            return true;
         }

         byte[] data = new byte[available];
         // Reads, in one call, the number of bytes reported as available.
         stream.read(data, 0, available);
         // skip the UTF-8 byte order mark
         String content = new String(data, 3, available - 3, "UTF-8");
         int start = 0;
         int end = 0;

         // each line reads "icon=ext1,ext2,..."
         while (end != content.length()) {
            // end stops one character before each newline, dropping the carriage return of a CR LF
            // line; -1 from indexOf becomes -2, meaning the last line runs to the end of the text.
            end = content.indexOf(10, start + 1) - 1;
            if (end == -2) {
               end = content.length();
            }

            // An end of 0 stops parsing and keeps the icons read so far.
            if (end == 0) {
               return true;
            }

            String line = content.substring(start, end);
            // Each line reads image=ext,ext; the '=' must be at index 1 or later, so the image
            // name is not empty.
            start = line.indexOf(61);
            if (start < 1) {
               this.showMessage(this.texts[105], false);
               return false;
            }

            try {
               // A line pic.png=jpg,gif, for example, maps both jpg and gif to
               // /Plugins/BT_File_Manager/icons/pic.png.
               Image image = Image.createImage("/Plugins/BT_File_Manager/icons/" + line.substring(0, start));

               while (true) {
                  // No comma is left: the text after start is the last extension, which must not
                  // be empty, and start then jumps past this line's CR LF to the next line.
                  if (line.indexOf(44, start + 1) <= -1) {
                     if (start + 1 == line.length()) {
                        this.showMessage(this.texts[105], false);
                        return false;
                     }

                     this.extensionIcons.put(line.substring(start + 1), image);
                     start = end + 2;
                     break;
                  }

                  // A comma right after the previous separator would give an empty extension.
                  if (start + 1 == line.indexOf(44, start + 1)) {
                     this.showMessage(this.texts[105], false);
                     return false;
                  }

                  // Maps the extension between start and the next comma, then moves start onto
                  // that comma.
                  this.extensionIcons.put(line.substring(start + 1, start = line.indexOf(44, start + 1)), image);
               }
            } catch (IOException e) {
               this.showMessage(this.texts[106] + " " + line.substring(0, start), false);
               return false;
            }
         }

         return true;
      } catch (Exception e) {
         this.showMessage(this.texts[106] + " icons.ini", false);
         return false;
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (IOException e) {
         }
      }
   }

   private void initCommands() {
      // Each Command takes a label from texts, a type and a priority; slots 19 to 25 take their
      // labels from other text indexes than their own.
      this.commands[0] = new Command(this.texts[0], 4, 1);
      this.commands[1] = new Command(this.texts[1], 2, 3);
      this.commands[2] = new Command(this.texts[2], 1, 2);
      this.commands[3] = new Command(this.texts[3], 2, 12);
      this.commands[4] = new Command(this.texts[4], 6, 1);
      this.commands[5] = new Command(this.texts[5], 1, 6);
      this.commands[6] = new Command(this.texts[6], 1, 3);
      this.commands[7] = new Command(this.texts[7], 1, 1);
      this.commands[8] = new Command(this.texts[8], 1, 3);
      this.commands[9] = new Command(this.texts[9], 1, 7);
      this.commands[10] = new Command(this.texts[10], 1, 8);
      this.commands[11] = new Command(this.texts[11], 1, 10);
      this.commands[12] = new Command(this.texts[12], 1, 4);
      this.commands[13] = new Command(this.texts[13], 1, 2);
      this.commands[14] = new Command(this.texts[14], 1, 13);
      this.commands[15] = new Command(this.texts[15], 1, 5);
      this.commands[16] = new Command(this.texts[16], 1, 1);
      this.commands[17] = new Command(this.texts[17], 1, 2);
      this.commands[18] = new Command(this.texts[18], 1, 3);
      this.commands[19] = new Command(this.texts[32], 1, 9);
      this.commands[20] = new Command(this.texts[86], 1, 2);
      this.commands[21] = new Command(this.texts[88], 1, 1);
      this.commands[22] = new Command(this.texts[93], 1, 1);
      this.commands[23] = new Command(this.texts[97], 2, 12);
      this.commands[24] = new Command(this.texts[99], 1, 11);
      this.commands[25] = new Command(this.texts[100], 1, 3);
   }

   private void startProgress(long total, boolean showSpeed) {
      // Picks the timer mode: a known size gives remaining time, with speed as well when showSpeed
      // is true; an unknown size shows speed only, or nothing at all when showSpeed is false.
      if (total > 0L) {
         this.timerMode = showSpeed ? 5 : 6;
      } else {
         if (!showSpeed) {
            return;
         }

         this.timerMode = 4;
      }

      this.remainingBytes = total;
      this.bytesSinceTick = 0;
      // The first tick comes after 3 seconds, the period that the speed and time formulas assume.
      this.runAfterDelay(3000);
   }

   private void stopProgress() {
      // Bumping the id ends the running timer; mode 0 keeps any later tick from writing.
      ++this.timerId;
      this.timerMode = 0;
   }

   private void runAfterDelay(int delay) {
      this.delay = delay;
      // Raising timerId ends any running timer before the new one starts; task 0 bypasses the busy
      // check in startTask, so this works during a worker task.
      ++this.timerId;
      this.startTask(0);
   }

   private String formatSize(long size) {
      StringBuffer buffer = new StringBuffer();
      if (this.shortSizes) {
         int unit;
         // unit ends as the number of whole 1024 steps, up to 3: 0 bytes, 1 kilo, 2 mega, 3 giga.
         for (unit = 0; unit < 3 && size >> 10 * (unit + 1) != 0L; ++unit) {
         }

         if (unit > 0) {
            // Size in the chosen unit times 100, e.g. 1536 bytes gives 153,600 >> 10 = 150,
            // printed 1,50; a value below 10 hundredths is padded, giving 1,05.
            int hundredths = (int) (size * 100L >> unit * 10);
            buffer.append(hundredths / 100).append(',');
            if (hundredths % 100 < 10) {
               buffer.append('0');
            }

            // Unit symbols come from texts[104] in three-character slots: two characters at 2–3,
            // 5–6 and 8–9, and the byte symbol at 0.
            buffer.append(hundredths % 100).append(' ').append(this.texts[104].substring(unit * 3 - 1, unit * 3 + 1));
            return buffer.toString();
         }
      }

      // Below 1024 bytes the short mode prints the plain count without grouping.
      buffer.append(size);
      if (!this.shortSizes) {
         // Inserts a space every three digits from the right: 1234567 becomes 1234 567 and then 1
         // 234 567.
         for (int i = buffer.length() - 3; i > 0; i -= 3) {
            buffer.insert(i, ' ');
         }
      }

      return buffer.append(' ').append(this.texts[104].substring(0, 1)).toString();
   }

   private void showMainMenu() {
      // Builds but does not show the menu; the title tells whether a copy or a move is pending.
      this.mainMenu = new List(!this.clipboardActive ? this.texts[25] : (!this.moveMode ? this.texts[107] : this.texts[108]), 3);
      this.mainMenu.append(this.texts[26], this.icons[3]);
      // When the clipboard came from the remote device the remote entry is left out, so a remote
      // source can only be pasted into local storage.
      if (!this.clipboardActive || !this.savedRemote) {
         this.mainMenu.append(this.texts[27], this.icons[4]);
      }

      if (!this.clipboardActive) {
         this.mainMenu.addCommand(this.commands[17]);
         this.mainMenu.addCommand(this.commands[18]);
         this.mainMenu.addCommand(this.commands[3]);
      } else {
         this.mainMenu.addCommand(this.commands[14]);
      }

      this.mainMenu.setCommandListener(this);
   }

   private void showStorageMenu() {
      this.storageMenu = new List(this.texts[27], 3);
      // The device row appears only while a device is remembered (state 0 or 1), which shifts the
      // other two rows down by one; the storage handling in commandAction allows for that shift.
      if (this.connectionState < 2) {
         this.storageMenu.append(this.deviceName, this.icons[4]);
      }

      this.storageMenu.append(this.texts[28], this.icons[5]);
      this.storageMenu.append(this.texts[87], this.icons[6]);
      this.storageMenu.addCommand(this.commands[1]);
      if (this.clipboardActive) {
         this.storageMenu.addCommand(this.commands[14]);
      } else if (this.connectionState < 2) {
         this.storageMenu.addCommand(this.commands[16]);
         this.storageMenu.addCommand(this.commands[2]);
      }

      this.storageMenu.setCommandListener(this);
      this.screen = 3;
      this.display.setCurrent(this.storageMenu);
   }

   private void showSettingsMenu() {
      // Builds the settings list without showing it; callers either show it or put another screen
      // over it.
      this.list = new List(this.texts[17], 3);
      this.list.append(this.texts[29], null);
      this.list.append(this.texts[30], null);
      this.list.append(this.texts[31], null);
      this.list.append(this.texts[94], null);
      this.list.addCommand(this.commands[1]);
      this.screen = 4;
      this.list.setCommandListener(this);
   }

   private void showLanguageMenu() {
      this.secondaryList = new List(this.texts[29], 1);
      this.secondaryList.append("English", null);
      this.secondaryList.append("\u010ce\u0161tina", null);
      this.secondaryList.append("Sloven\u010dina", null);
      this.secondaryList.append("\u0420\u0443\u0441\u0441\u043a\u0438\u0439", null);
      this.secondaryList.append("Deutsch", null);
      this.secondaryList.append("Polski", null);
      this.secondaryList.append("Espa\u00f1ol", null);
      this.secondaryList.append("Portugu\u00eas", null);
      // Preselects the current language by index.
      this.secondaryList.setSelectedIndex(this.language, true);
      this.secondaryList.addCommand(this.commands[1]);
      this.secondaryList.setCommandListener(this);
      // Mode 2 makes the timer thread compare the highlighted entry with language on every tick;
      // the caller starts the timer, and the back command stops it.
      this.timerMode = 2;
      this.screen = 5;
      this.display.setCurrent(this.secondaryList);
   }

   private void showTimeMenu() {
      this.secondaryList = new List(this.texts[94], 1);
      this.secondaryList.addCommand(this.commands[1]);
      this.secondaryList.setCommandListener(this);
      // Seconds since midnight of the epoch day, kept in currentIndex for the back handler that
      // turns the choice into an offset.
      this.currentIndex = (int) (new Date().getTime() % 86400000L / 1000L);
      // seconds becomes the position within the current half hour, from 0 to 1799.
      int seconds = this.currentIndex % 3600;
      if (seconds >= 1800) {
         seconds -= 1800;
      }

      // Clock time in seconds that the present offset gives; the row whose seconds value equals it
      // is preselected.
      int current = this.timeOffset / 1000 + this.currentIndex;

      // 48 rows, one per half hour, all carrying the current minute: at 10:47:20 seconds starts at
      // 1040, so the rows read 0:17, 0:47, 1:17 … 23:47, and with offset 0 row 21 (10:47) is
      // selected.
      for (int i = 0; i < 48; ++i) {
         StringBuffer buffer = new StringBuffer();
         buffer.append(i / 2).append(':');
         int minutes = seconds % 3600 / 60;
         if (minutes < 10) {
            buffer.append('0');
         }

         buffer.append(minutes);
         this.secondaryList.append(buffer.toString(), null);
         if (current == seconds) {
            this.secondaryList.setSelectedIndex(i, true);
         }

         seconds += 1800;
      }

      this.screen = 8;
      this.display.setCurrent(this.secondaryList);
   }

   private void showDeviceList() {
      // Runs on a worker as task -1: shows a gauge that the timer steps every 500 ms, then blocks
      // in discoverDevices until the search ends.
      this.gauge = new Gauge(null, false, 20, 0);
      this.form = new Form(this.texts[62]);
      this.form.append(this.texts[63]);
      this.form.append(this.gauge);
      this.form.addCommand(this.commands[4]);
      this.form.setCommandListener(this);
      this.screen = 22;
      this.display.setCurrent(this.form);
      this.timerMode = 1;
      this.runAfterDelay(500);
      Enumeration devices = this.bluetooth.discoverDevices();
      // A null result after the user pressed stop (status 1) returns to the storage menu; any
      // other null is an error.
      if (devices != null) {
         if (devices.hasMoreElements()) {
            this.list = new List(this.texts[64], 3);

            while (devices.hasMoreElements()) {
               this.list.append((String) devices.nextElement(), this.icons[4]);
            }

            this.list.addCommand(this.commands[21]);
            this.list.addCommand(this.commands[20]);
            this.list.addCommand(this.commands[1]);
            this.list.setCommandListener(this);
            this.screen = 30;
            this.display.setCurrent(this.list);
         } else {
            this.form = new Form(this.texts[39]);
            this.form.append(this.texts[40]);
            this.form.addCommand(this.commands[22]);
            this.form.addCommand(this.commands[1]);
            this.form.setCommandListener(this);
            this.screen = 12;
            this.display.setCurrent(this.form);
         }
      } else if (this.status == 1) {
         this.showStorageMenu();
      } else {
         this.showError(this.texts[79], true, true);
      }

      // Ends the gauge animation in every outcome.
      this.stopProgress();
   }

   private void showBookmarks(boolean show) {
      short count = 0;
      RecordStore store = null;
      DataInputStream stream = null;

      try {
         store = RecordStore.openRecordStore("btfilemanager", true);
         // With only the settings record present, an empty bookmark record is written first so
         // that record 2 exists.
         if (store.getNumRecords() == 1) {
            this.bookmarks = new String[0][2];
            this.saveBookmarks(null, null, -1);
         } else {
            // Record 2 holds a short count followed by a name and an address string per bookmark;
            // any read error leaves an empty list.
            stream = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
            count = stream.readShort();
            this.bookmarks = new String[count][2];

            for (int i = 0; i < count; ++i) {
               this.bookmarks[i][0] = stream.readUTF();
               this.bookmarks[i][1] = stream.readUTF();
            }
         }
      } catch (Exception e) {
         this.bookmarks = new String[0][2];
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }

            if (store != null) {
               store.closeRecordStore();
            }
         } catch (Exception e) {
         }
      }

      if (show) {
         this.list = new List(this.texts[64], 3);
         this.list.addCommand(this.commands[21]);
         this.list.addCommand(this.commands[6]);
         this.list.addCommand(this.commands[11]);
         this.list.addCommand(this.commands[1]);
         this.list.setCommandListener(this);

         // Rows follow the order of bookmarks, so a selected row index is also the bookmark index.
         for (int i = 0; i < count; ++i) {
            this.list.append(this.bookmarks[i][0], this.icons[4]);
         }

         this.screen = 9;
         this.display.setCurrent(this.list);
      }
   }

   private void saveBookmarks(String name, String address, int removeIndex) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(bytes);
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("btfilemanager", true);
         int length = this.bookmarks.length;
         // The count written matches the rows that follow: one less when removing, one more when
         // adding, e.g. three bookmarks with removeIndex 1 writes 2, then rows 0 and 2.
         output.writeShort(removeIndex > -1 ? length - 1 : (name == null ? length : length + 1));

         for (int i = 0; i < length; ++i) {
            if (i != removeIndex) {
               output.writeUTF(this.bookmarks[i][0]);
               output.writeUTF(this.bookmarks[i][1]);
            }
         }

         if (name != null) {
            output.writeUTF(name);
            output.writeUTF(address);
         }

         byte[] record = bytes.toByteArray();
         // Record 2 exists only when there are more than one records; otherwise the add creates
         // it.
         if (store.getNumRecords() > 1) {
            store.setRecord(2, record, 0, record.length);
         } else {
            store.addRecord(record, 0, record.length);
         }
      } catch (Exception e) {
      } finally {
         try {
            output.close();
            bytes.close();
            if (store != null) {
               store.closeRecordStore();
            }
         } catch (Exception e) {
         }
      }

      // After an add or a removal the array no longer matches the record, so it is dropped and
      // reloaded on the next use; a rename edits the array in place and keeps it.
      if (name != null || removeIndex > -1) {
         this.bookmarks = null;
      }
   }

   private void showNameInput(String name, boolean newBookmark) {
      // Used only to name bookmarks; renameEntry handles its OK.
      this.nameField = new TextField(this.texts[57], name, 200, 0);
      this.form = new Form(!newBookmark ? this.texts[11] : this.texts[101]);
      this.form.append(this.nameField);
      this.form.addCommand(this.commands[0]);
      this.form.addCommand(this.commands[1]);
      this.form.setCommandListener(this);
      this.screen = 11;
      this.display.setCurrent(this.form);
   }

   private Image iconFor(String name) {
      // A dot at index 0 or no dot at all counts as no extension, so a name like .profile gets the
      // plain file icon.
      if (name.lastIndexOf(46) < 1) {
         return this.icons[1];
      }

      String extension = name.substring(name.lastIndexOf(46) + 1).toLowerCase();
      if (this.extensionIcons.containsKey(extension)) {
         return (Image) this.extensionIcons.get(extension);
      }

      return this.icons[1];
   }

   private void setFileSelected(int index, String name, boolean selected) {
      // marked is indexed from firstFile, so index must be a file row.
      this.marked[index - this.firstFile] = selected;
      this.list.set(index, name, selected ? this.icons[2] : this.iconFor(name));
   }

   private void loadDirectoryList() {
      // Starts a fresh list for either side; changeDirectory or loadRemoteListing adds the rows
      // afterwards.
      this.list = new List(this.remote ? this.deviceName : this.texts[26], 3);
      if (this.navigationMode != 1) {
         this.firstEntry = 1;
         this.list.append("..", this.icons[7]);
      } else {
         this.firstEntry = 0;
      }

      if (this.navigationMode != 0) {
         this.list.addCommand(this.commands[1]);
      }

      this.list.addCommand(this.commands[5]);
      this.list.addCommand(this.commands[23]);
      this.list.addCommand(this.commands[24]);
      this.list.addCommand(this.commands[12]);
      // While a clipboard is pending only browsing, new folder, paste and cancel are offered;
      // rename is added for local folders only.
      if (!this.clipboardActive) {
         this.list.addCommand(this.commands[2]);
         this.list.addCommand(this.commands[3]);
         this.list.addCommand(this.commands[6]);
         this.list.addCommand(this.commands[9]);
         this.list.addCommand(this.commands[10]);
         this.list.addCommand(this.commands[19]);
         this.list.addCommand(this.commands[15]);
         if (!this.remote) {
            this.list.addCommand(this.commands[11]);
         }
      } else {
         this.list.addCommand(this.commands[14]);
      }

      this.list.setCommandListener(this);
   }

   private void showProgressGauge(int maxValue, String label) {
      // Nothing is touched once the operation is cancelled or has failed.
      if (this.status == 0) {
         // The operation form starts with only its message, so more than one item means the gauge
         // and info text are already there and are reset for the next entry.
         if (this.form.size() > 1) {
            this.gauge.setValue(0);
            this.gauge.setMaxValue(maxValue);
            this.gauge.setLabel(label);
            this.progressInfo.setText(null);
            return;
         }

         this.gauge = new Gauge(label, false, maxValue, 0);
         this.form.append(this.gauge);
         this.progressInfo = new StringItem(null, null);
         this.form.append(this.progressInfo);
      }
   }

   private void showBusyDialog() {
      // Max 3 matches the three steps loadRemoteListing advances while this dialog is current.
      this.gauge = new Gauge(null, false, 3, 0);
      this.messageForm = new Form(this.texts[41]);
      this.messageForm.append(this.texts[48]);
      this.messageForm.append(this.gauge);
      this.messageForm.setCommandListener(this);
      this.screen = 16;
      this.display.setCurrent(this.messageForm);
   }

   private void showOverwritePrompt(String name) {
      this.form = new Form(this.texts[53]);
      // A folder conflict (markedCount below 0) has its own message; a file conflict names the
      // file.
      this.form.append(this.markedCount < 0 ? this.texts[98] : this.texts[52] + " \n" + name);
      this.form.addCommand(this.commands[7]);
      this.form.addCommand(this.commands[8]);
      // With more than one file the prompt also offers overwrite all, skip all and cancel.
      if (this.markedCount > 1) {
         this.form.addCommand(this.commands[13]);
         this.form.addCommand(this.commands[25]);
         this.form.addCommand(this.commands[14]);
      }

      this.form.setCommandListener(this);
      this.screen = 18;
      this.display.setCurrent(this.form);
   }

   private void showActionPrompt(int question) {
      this.form = new Form(this.texts[53]);
      // question 0 is for one file, 1 for marked files and 2 for a folder, matching prepareDelete.
      this.form.append(this.texts[question + 54]);
      this.form.addCommand(this.commands[7]);
      this.form.addCommand(this.commands[8]);
      this.form.setCommandListener(this);
      this.screen = 19;
      this.display.setCurrent(this.form);
   }

   private void showMessage(String message, boolean fatal) {
      this.form = new Form(this.texts[65]);
      this.form.append(message);
      this.form.setCommandListener(this);
      // A non-fatal message is left for the caller to show and returns to the main menu on OK.
      if (!fatal) {
         this.screen = 23;
         this.form.addCommand(this.commands[0]);
         return;
      }

      // A fatal message offers only the exit command and is shown at once.
      this.screen = 24;
      this.form.addCommand(this.commands[3]);
      this.display.setCurrent(this.form);
   }

   private void showError(String message, boolean toMenu, boolean show) {
      this.messageForm = new Form(this.texts[65]);
      this.messageForm.append(message);
      this.messageForm.addCommand(this.commands[0]);
      this.messageForm.setCommandListener(this);
      // show false leaves the form for finishOperation or run to display once the work ends;
      // toMenu picks screen 25, whose OK goes to a menu, over 26, whose OK returns to the list.
      if (show) {
         this.screen = toMenu ? 25 : 26;
         this.display.setCurrent(this.messageForm);
      }
   }

   private void showAlert(String message) {
      this.messageForm = new Form(this.texts[65]);
      this.messageForm.append(message);
      this.messageForm.addCommand(this.commands[0]);
      this.messageForm.setCommandListener(this);
      // Maps the input screen to a code whose OK reopens that same form: 11 to 32, 28 to 27 and 29
      // to 17; messageForm leaves form and its typed text intact.
      switch (this.screen) {
      case 11:
         this.screen = 32;
         break;
      case 28:
         this.screen = 27;
         break;
      case 29:
         this.screen = 17;
         break;
      default:
         break;
      }

      this.display.setCurrent(this.messageForm);
   }

   private boolean validateName(boolean isNew) {
      if (this.newName.length() == 0) {
         this.showAlert(this.texts[66]);
         return false;
      }

      // Rejects the nine characters listed in the message below.
      if (this.newName.indexOf(47) <= -1 && this.newName.indexOf(58) <= -1 && this.newName.indexOf(42) <= -1 && this.newName.indexOf(63) <= -1 && this.newName.indexOf(34) <= -1 && this.newName.indexOf(60) <= -1 && this.newName.indexOf(62) <= -1 && this.newName.indexOf(124) <= -1 && this.newName.indexOf(92) <= -1) {
         // Compares case-insensitively with every folder and file row; a rename (isNew false)
         // skips its own row, so only the letter case of that name may change.
         for (int i = this.firstEntry; i < this.list.size(); ++i) {
            if ((isNew || i != this.currentIndex) && this.list.getString(i).toLowerCase().equals(this.newName.toLowerCase())) {
               this.showAlert(this.texts[68]);
               return false;
            }
         }

         return true;
      }

      this.showAlert(this.texts[67] + "\n\\ / : * ? \" < > |");
      return false;
   }

   private void prepareDelete() {
      // Marked files take precedence; otherwise the highlighted file is marked and deleted alone,
      // a highlighted folder is deleted as a whole with markedCount -1, and the '..' row does
      // nothing.
      if (this.list.size() > 0) {
         this.markedCount = 0;
         int selected = this.list.getSelectedIndex();

         for (int i = this.firstFile; i < this.list.size(); ++i) {
            if (this.marked[i - this.firstFile]) {
               ++this.markedCount;
            }
         }

         if (this.markedCount > 0) {
            this.showActionPrompt(1);
            return;
         }

         if (this.firstFile <= selected) {
            this.marked[selected - this.firstFile] = true;
            this.markedCount = 1;
            this.showActionPrompt(0);
            return;
         }

         if (selected > this.firstEntry - 1) {
            this.markedCount = -1;
            this.showActionPrompt(2);
         }
      }
   }

   private void prepareCopy() {
      // The same slot pastes when a clipboard is pending, starting the conflict scan at the first
      // file row of the source list.
      if (this.clipboardActive) {
         this.checkConflicts(this.savedFirstFile, 0);
         return;
      }

      if (this.list.size() > this.firstEntry) {
         this.markedCount = 0;

         for (int i = this.firstFile; i < this.list.size(); ++i) {
            if (this.marked[i - this.firstFile]) {
               ++this.markedCount;
            }
         }

         int selected = this.list.getSelectedIndex();
         if (this.markedCount == 0) {
            // Nothing marked and the '..' row highlighted: no clipboard is started.
            if (selected < this.firstEntry) {
               return;
            }

            if (selected < this.firstFile) {
               this.folderName = this.list.getString(selected);
               this.markedCount = -1;
            } else {
               this.marked[selected - this.firstFile] = true;
               this.markedCount = 1;
            }
         }

         // Saves the source side (path, remote flag, list and firstFile); a remote source keeps
         // its place in remotePath instead.
         if (!this.remote) {
            this.savedLocalPath = this.localPath;
         }

         this.savedRemote = this.remote;
         this.secondaryList = this.list;
         this.savedFirstFile = this.firstFile;
         // marked survives the destination browsing because listings skip reallocating it while
         // this flag is set.
         this.clipboardActive = true;
         // The copy slot is relabelled as paste; loadDirectoryList adds whichever command is in
         // slot 12.
         this.commands[12] = new Command(this.texts[95], 1, 4);
         this.showMainMenu();
         this.screen = 1;
         this.display.setCurrent(this.mainMenu);
      }
   }

   private void showRenameForm(String name) {
      if (name == null) {
         // With no name the form creates a folder and starts from a default name; OK is handled
         // under screen 28.
         this.nameField = new TextField(this.texts[57], this.texts[5], 200, 0);
         this.form = new Form(this.texts[5]);
         this.screen = 28;
      } else {
         // The field's limit is never shorter than the name it holds, which a fixed 200 limit
         // would reject.
         this.nameField = new TextField(this.texts[57], name, name.length() < 201 ? 200 : name.length(), 0);
         this.form = new Form(this.texts[11]);
         this.screen = 29;
      }

      this.form.append(this.nameField);
      this.form.addCommand(this.commands[0]);
      this.form.addCommand(this.commands[1]);
      this.form.setCommandListener(this);
      this.display.setCurrent(this.form);
   }

   public void run() {
      // Task 0 is the timer, started by runAfterDelay; every other code is a worker task guarded
      // by busy.
      if (this.task == 0) {
         // timer thread: runs until stopProgress() or another runAfterDelay() changes the id
         int id = this.timerId;

         // The delay is read on each pass; a newer runAfterDelay changes the id, so this thread
         // exits at its next wake.
         while (this.timerId == id) {
            try {
               Thread.sleep(this.delay);
            } catch (InterruptedException e) {
            }

            // Checked again after sleeping, so a stopped timer makes no further update.
            if (this.timerId != id) {
               break;
            }

            if (this.timerMode == 1) {
               // Cycles the search gauge from 0 to 20 and back to 0.
               this.gauge.setValue(this.gauge.getValue() == 20 ? 0 : this.gauge.getValue() + 1);
            }

            // On a change of language, mode 3 stops further polling until task -2 reopens the
            // language list and sets mode 2 again; the same timer thread keeps running throughout.
            if (this.timerMode == 2 && this.language != this.secondaryList.getSelectedIndex()) {
               this.timerMode = 3;
               this.language = this.secondaryList.getSelectedIndex();
               switch (this.language) {
               case 1:
                  this.form = new Form("Pros\u00edm \u010dekejte");
                  this.form.append("Na\u010d\u00edt\u00e1m data");
                  break;
               case 2:
                  this.form = new Form("Pros\u00edm \u010dakajte");
                  this.form.append("Na\u010d\u00edt\u00e1m d\u00e1ta");
                  break;
               case 3:
                  this.form = new Form("\u041e\u0436\u0438\u0434\u0430\u0439\u0442\u0435");
                  this.form.append("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430");
                  break;
               case 4:
                  this.form = new Form("Bitte warten");
                  this.form.append("Lade Daten");
                  break;
               case 5:
                  this.form = new Form("Prosz\u0119 czeka\u0107");
                  this.form.append("\u0141adowanie danych");
                  break;
               case 6:
                  this.form = new Form("Por favor Espere");
                  this.form.append("Cargando datos");
                  break;
               case 7:
                  this.form = new Form("Por favor Aguarde");
                  this.form.append("Carregando datos");
                  break;
               default:
                  this.form = new Form("Please wait");
                  this.form.append("Loading data");
                  break;
               }

               this.display.setCurrent(this.form);
               // Started from the timer thread; it shows the new language once the worker has
               // rebuilt the texts.
               this.startTask(-2);
            }

            // Progress text is written only while the transfer is still running.
            if (this.timerMode > 3 && this.status == 0) {
               StringBuffer buffer = new StringBuffer();
               if (this.timerMode > 4) {
                  buffer.append(this.texts[102]).append(' ');
                  if (this.bytesSinceTick > 0) {
                     this.remainingBytes -= (long) this.bytesSinceTick;
                     // Remaining seconds = bytes left / bytes per second, e.g. 1,000,000 bytes
                     // left after 30,720 bytes in a tick (10,240 per second) gives 97 s, shown as
                     // 1:37.
                     long seconds = this.remainingBytes / (this.bytesSinceTick / 3);
                     // An hour or more adds an hours field and pads the minutes to two digits.
                     if (seconds / 3600L > 0L) {
                        buffer.append(seconds / 3600L).append(':');
                        seconds %= 3600L;
                        if (seconds / 60L < 10L) {
                           buffer.append('0');
                        }
                     }

                     buffer.append(seconds / 60L).append(':');
                     long rest = seconds % 60L;
                     if (rest < 10L) {
                        buffer.append('0');
                     }

                     // A zero second count is printed as 01.
                     if (rest == 0L) {
                        rest = 1L;
                     }

                     buffer.append(rest);
                  } else {
                     buffer.append('?');
                  }

                  buffer.append('\n');
               }

               if (this.timerMode < 6) {
                  // Tenths of a kilobyte per second: 30,720 bytes per tick gives 10,240 × 10 >> 10
                  // = 100, printed 10,0.
                  int speed = this.bytesSinceTick / 3 * 10 >> 10;
                  buffer.append(this.texts[103]).append(' ').append(speed / 10).append(',').append(speed % 10).append(' ').append(this.texts[71]);
               }

               // Each tick measures only its own 3 seconds.
               this.bytesSinceTick = 0;
               this.progressInfo.setText(buffer.toString());
            }
         }

         return;
      }

      if (!this.busy) {
         // busy is set before the task runs and cleared at the end; startTask checks it before
         // starting a thread.
         this.busy = true;
         if (this.task < 0) {
            switch (this.task) {
            case -2:
               // Rebuilds texts, commands and menus in the new language, then reopens the language
               // list, which sets mode 2 again.
               this.texts = LocalizedStrings.getLocalizedStrings(this.language);
               this.initCommands();
               this.showMainMenu();
               this.showSettingsMenu();
               this.showLanguageMenu();
               this.busy = false;
               return;
            case -1:
               this.showDeviceList();
               // status is cleared after the search so that a stop pressed during it does not
               // carry into the next task.
               this.status = 0;
               this.busy = false;
               return;
            default:
               break;
            }
         }

         // Task 10 ends the clipboard: commitClipboard makes the source side current again, and
         // the listing is reloaded below.
         if (this.task == 10) {
            this.commitClipboard();
            this.resetSelection();
         }

         if (this.remote) {
            // When sessions are not kept open and the link was dropped, it is reconnected first; a
            // failed reconnect has already shown its error.
            if (this.keepConnected || this.connectionState != 1 || this.reconnect()) {
               tasks:
               switch (this.task) {
               case 1:
                  this.showBusyDialog();
                  // State 1 or 2 means no OBEX session is open, so the service is searched and
                  // connected first; state 0 reuses the open session.
                  if (this.connectionState > 0) {
                     // A result of 1 goes on to open the transport and the OBEX session; 4 gets a
                     // message of its own; any other result gets the general failure message.
                     // Every failure closes the link fully.
                     switch (this.bluetooth.searchService()) {
                     case 1:
                        if (this.bluetooth.connect() && this.initConnection()) {
                           this.connectionState = 0;
                           break;
                        }

                        this.disconnect(true);
                        this.showError(this.texts[76], true, true);
                        break tasks;
                     case 4:
                        this.disconnect(true);
                        this.showError(this.texts[109], true, true);
                        break tasks;
                     default:
                        this.disconnect(true);
                        this.showError(this.texts[76], true, true);
                        break tasks;
                     }
                  }

                  // Steps to the remote root and lists it.
                  if (this.setRemoteFolder(null, false, false)) {
                     this.loadRemoteListing(true);
                     break;
                  }

                  if (this.connectionState == 0) {
                     this.disconnect(true);
                     this.showError(this.texts[75], true, true);
                  }
                  break;
               case 2:
                  this.showBusyDialog();
                  // Up one level; if that fails while the session is still open, the current
                  // folder is relisted and the prepared error is shown over it.
                  if (!this.setRemoteFolder(null, true, false)) {
                     if (this.connectionState == 0 && this.loadRemoteListing(false)) {
                        this.screen = 26;
                        this.display.setCurrent(this.messageForm);
                     }
                     break;
                  }

                  this.loadRemoteListing(true);
                  break;
               case 3:
                  this.showBusyDialog();
                  // Opens the highlighted folder, with the same recovery as going up.
                  if (!this.setRemoteFolder(this.list.getString(this.list.getSelectedIndex()), false, false)) {
                     if (this.connectionState == 0 && this.loadRemoteListing(false)) {
                        this.screen = 26;
                        this.display.setCurrent(this.messageForm);
                     }
                     break;
                  }

                  this.loadRemoteListing(true);
                  break;
               case 4:
                  this.showBusyDialog();
                  // A creating SETPATH makes the folder and enters it, so a second SETPATH steps
                  // back up before relisting.
                  if (this.setRemoteFolder(this.newName, false, true) && this.setRemoteFolder(null, true, false)) {
                     this.loadRemoteListing(true);
                     break;
                  }

                  if (this.connectionState == 0 && this.loadRemoteListing(false)) {
                     this.screen = 26;
                     this.display.setCurrent(this.messageForm);
                  }
                  break;
               case 5:
                  this.runDelete();
                  break;
               case 6:
                  this.runFileOperation();
                  break;
               case 9:
               case 10:
                  this.showBusyDialog();
                  // Tasks 9 and 10 relist the current remote folder.
                  this.loadRemoteListing(true);
                  break;
               default:
                  break;
               }
            }
         } else {
            switch (this.task) {
            case 1:
               // Local browsing always starts at the root URL.
               this.localPath = "file:///";
               this.changeDirectory(null, false, true);
               break;
            case 2:
               this.changeDirectory(null, true, true);
               break;
            case 3:
               this.changeDirectory(this.list.getString(this.list.getSelectedIndex()), false, true);
               break;
            case 4:
               this.showBusyDialog();
               this.createLocalFolder(this.localPath + this.newName, true);
               break;
            case 5:
               this.runDelete();
               break;
            case 6:
               this.runFileOperation();
               break;
            case 7: {
               this.showBusyDialog();
               String path = this.localPath + this.list.getString(this.currentIndex);
               // Folder rows get a trailing slash so that the handler treats the path as a
               // directory.
               if (this.currentIndex < this.firstFile) {
                  path = path + '/';
               }

               if (this.fileHandler.renameFile(path, this.newName)) {
                  this.gauge.setValue(this.gauge.getMaxValue());
                  this.changeDirectory(null, false, true);
                  break;
               }

               // A failed rename still relists the folder; when that relisting fails too, the
               // error leads to the main menu instead of the list.
               this.showError(this.currentIndex < this.firstFile ? this.texts[81] : this.texts[82], this.changeDirectory(null, false, false), true);
               break;
            }
            case 8: {
               int selected = this.list.getSelectedIndex();
               StringBuffer buffer = new StringBuffer();
               // info[0] is the size or -1 and info[1] the modification time in milliseconds, 0 or
               // less when unknown.
               long[] info = this.fileHandler.getFileInfo(this.localPath + this.list.getString(selected), selected < this.firstFile);
               this.form = new Form(this.texts[2]);
               buffer.append(this.texts[57]).append('\n').append(this.list.getString(selected)).append('\n');
               buffer.append(this.texts[58]).append('\n').append(selected < this.firstFile ? this.texts[59] : this.texts[60]).append('\n');
               if (info[0] > -1L) {
                  buffer.append(this.texts[61]).append('\n').append(this.formatSize(info[0])).append('\n');
               }

               if (info[1] > 0L) {
                  buffer.append(this.texts[92]).append('\n');
                  Calendar calendar = Calendar.getInstance();
                  // The chosen time offset is added before the calendar splits the time.
                  calendar.setTime(new Date(info[1] + this.timeOffset));
                  StringBuffer date = new StringBuffer();
                  date.append(calendar.get(Calendar.DATE)).append('.').append(calendar.get(Calendar.MONTH) + 1).append('.').append(calendar.get(Calendar.YEAR)).append(' ').append(calendar.get(Calendar.HOUR_OF_DAY)).append(':');
                  if (calendar.get(Calendar.MINUTE) < 10) {
                     date.append('0');
                  }

                  date.append(calendar.get(Calendar.MINUTE)).append(':');
                  if (calendar.get(Calendar.SECOND) < 10) {
                     date.append('0');
                  }

                  date.append(calendar.get(Calendar.SECOND));
                  buffer.append(date.toString()).append('\n');
               }

               buffer.append(this.texts[110]).append('\n').append(this.texts[26]).append(this.localPath.substring(7, this.localPath.length() - 1).replace('/', '\\')).append('\n');
               this.form.append(buffer.toString());
               this.form.addCommand(this.commands[1]);
               this.form.setCommandListener(this);
               this.screen = 20;
               this.display.setCurrent(this.form);
               break;
            }
            case 9:
               this.changeDirectory(null, false, true);
               break;
            case 10:
               // Task 10 returns to the source folder, or to an error leading to the main menu
               // when that folder cannot be listed.
               if (!this.changeDirectory(null, false, false)) {
                  this.screen = 13;
                  this.display.setCurrent(this.list);
                  break;
               }

               this.screen = 25;
               this.display.setCurrent(this.messageForm);
               break;
            default:
               break;
            }
         }

         // Closes the session after each task unless sessions are kept, and always when the app is
         // exiting.
         if (this.connectionState == 0 && (!this.keepConnected || this.status == 4)) {
            this.disconnect(false);
         }

         this.busy = false;
         // status is cleared here, so a cancel or failure only affects the task during which it
         // was set.
         this.status = 0;
      }
   }

   // swaps the current browser state with the one saved when the clipboard was filled
   private void commitClipboard() {
      // When the saved side is remote, localPath already holds the local side's folder and stays
      // in place.
      if (!this.savedRemote) {
         String path = this.localPath;
         this.localPath = this.savedLocalPath;
         this.savedLocalPath = path;
      }

      // Swapping two unequal booleans is the same as flipping both.
      if (this.remote != this.savedRemote) {
         this.remote = !this.remote;
         this.savedRemote = !this.savedRemote;
      }

      // Swaps firstFile and savedFirstFile without a temporary: 3 and 5 become 8 and 5, then 8 and
      // 3, then 5 and 3.
      this.firstFile += this.savedFirstFile;
      this.savedFirstFile = this.firstFile - this.savedFirstFile;
      this.firstFile -= this.savedFirstFile;
      // The source list becomes current again, together with the marked array kept for it.
      this.list = this.secondaryList;
      this.secondaryList = null;
   }

   private void resetSelection() {
      // Restores the copy label in slot 12 and leaves clipboard mode; the main menu is rebuilt for
      // its normal title and commands.
      this.commands[12] = new Command(this.texts[12], 1, 4);
      this.progressInfo = null;
      this.moveMode = false;
      this.clipboardActive = false;
      this.showMainMenu();
   }

   private void finishOperation() {
      // A cross-side operation whose link is no longer connected is treated as a lost connection.
      if (this.remote != this.savedRemote && this.connectionState > 0) {
         this.status = 3;
      }

      // Reloads the current folder; a failed reload also counts as a lost connection.
      if (this.status < 3) {
         if (!this.remote) {
            if (this.changeDirectory(null, false, false)) {
               this.status = 3;
            }
         } else if (!this.loadRemoteListing(false) && this.connectionState > 0) {
            this.status = 3;
         }
      }

      // Cancelled or finished: back to the refreshed list.
      if (this.status < 2) {
         this.screen = 13;
         this.display.setCurrent(this.list);
         return;
      }

      // Status 2 shows the prepared error with OK returning to the list; 3 shows it with OK
      // returning to a menu.
      if (this.status == 2) {
         this.screen = 26;
      } else {
         this.screen = 25;
      }

      this.display.setCurrent(this.messageForm);
   }

   private void runFileOperation() {
      this.form = new Form(this.texts[41]);
      // The form starts with only its message; showProgressGauge later adds the gauge and info
      // text to it.
      this.form.append(this.markedCount == -1 ? (!this.moveMode ? this.texts[43] : this.texts[46]) : (!this.moveMode ? this.texts[42] : this.texts[45]));
      this.form.addCommand(this.commands[4]);
      this.form.setCommandListener(this);
      this.screen = 14;
      this.display.setCurrent(this.form);
      // Both sides local: the copy runs between localPath (source) and savedLocalPath
      // (destination).
      if (this.savedRemote == this.remote) {
         if (this.markedCount == -1) {
            // Copying a folder into the folder that already holds it is refused.
            if (this.savedLocalPath.toLowerCase().equals(this.localPath.toLowerCase())) {
               this.status = 2;
               this.showError(this.texts[69], false, false);
            } else if (this.savedLocalPath.toLowerCase().startsWith((this.localPath + this.folderName + '/').toLowerCase())) {
               this.status = 2;
               this.showError(this.texts[85], false, false);
            } else {
               this.copyLocalFolder(this.folderName);
            }
         } else {
            this.copyLocalFiles(false);
         }
      } else if (this.remote) {
         if (this.markedCount == -1) {
            this.downloadFolder(this.folderName);
         } else {
            this.downloadFiles(false);
         }
      } else if (this.keepConnected || this.connectionState != 1 || this.reconnect()) {
         if (this.markedCount == -1) {
            this.uploadFolder(this.folderName);
         } else {
            this.uploadFiles(false);
         }
      }

      // The clipboard ends in every case before the folder is reloaded.
      this.resetSelection();
      this.finishOperation();
   }

   private void copyLocalFolder(String name) {
      int created = 1;
      // changeDirectory returns true when the source folder cannot be listed.
      if (this.changeDirectory(name, false, false)) {
         this.status = 2;
         return;
      }

      if (!this.createLocalFolder(this.savedLocalPath + name, false)) {
         this.status = 2;
         created = 0;
      }

      // The destination path now points into the new folder for the files copied below.
      this.savedLocalPath = this.savedLocalPath + name + '/';
      this.copyLocalFiles(true);
      // Folder names are copied out first because each recursive call replaces list.
      if (this.status == 0 && this.firstFile - this.firstEntry > 0) {
         String[] folders = new String[this.firstFile - this.firstEntry];

         for (int i = this.firstEntry; i < this.firstFile; ++i) {
            folders[i - this.firstEntry] = this.list.getString(i);
         }

         for (int i = 0; i < folders.length && this.status == 0; ++i) {
            this.copyLocalFolder(folders[i]);
         }
      }

      this.localPath = this.localPath.substring(0, this.localPath.lastIndexOf(47, this.localPath.length() - 2) + 1);
      if (created == 1) {
         this.savedLocalPath = this.savedLocalPath.substring(0, this.savedLocalPath.lastIndexOf(47, this.savedLocalPath.length() - 2) + 1);
      }

      // In move mode the source folder, emptied by the moves above, is deleted last.
      if (this.status == 0 && this.moveMode && !this.deleteLocalEntry(name, true)) {
         this.status = 2;
      }
   }

   private void uploadFolder(String name) {
      int opened = 1;
      // A creating SETPATH makes the folder and enters it; if that fails and the session is not in
      // state 0, a plain SETPATH is tried once before giving up.
      if (!this.setRemoteFolder(name, false, true) && (this.connectionState == 0 || !this.setRemoteFolder(name, false, false))) {
         this.status = 2;
         return;
      }

      if (this.changeDirectory(name, false, false)) {
         this.status = 2;
         opened = 0;
      }

      this.uploadFiles(true);
      // Subfolder names come from the local listing of this folder and are copied out before
      // recursion replaces it.
      if (this.firstFile - this.firstEntry > 0) {
         String[] folders = new String[this.firstFile - this.firstEntry];

         for (int i = this.firstEntry; i < this.firstFile; ++i) {
            folders[i - this.firstEntry] = this.list.getString(i);
         }

         for (int i = 0; i < folders.length && this.status == 0; ++i) {
            this.uploadFolder(folders[i]);
         }
      }

      // Steps the remote side back to the parent even after a cancel (status 1), keeping it in
      // step with localPath.
      if (this.status < 2 && !this.setRemoteFolder(null, true, false)) {
         this.status = 2;
      }

      if (opened == 1) {
         this.localPath = this.localPath.substring(0, this.localPath.lastIndexOf(47, this.localPath.length() - 2) + 1);
      }

      if (this.status == 0 && this.moveMode && !this.deleteLocalEntry(name, true)) {
         this.status = 2;
      }
   }

   private void downloadFolder(String name) {
      int created = 1;
      // Rejects a name with / or \ and the names . and .., so the local path built from it is a
      // single child of localPath.
      if (!isPlainName(name)) {
         this.showError(this.texts[70], false, false);
         this.status = 2;
         return;
      }

      if (!this.setRemoteFolder(name, false, false)) {
         this.status = 2;
         return;
      }

      // Listing the remote folder replaces list, remoteEntries and firstFile, which the file loop
      // and the recursion below then use.
      if (!this.loadRemoteListing(false) || !this.createLocalFolder(this.localPath + name, false)) {
         this.status = 2;
         created = 0;
      }

      this.localPath = this.localPath + name + '/';
      this.downloadFiles(true);
      if (this.firstFile - this.firstEntry > 0) {
         String[] folders = new String[this.firstFile - this.firstEntry];

         for (int i = this.firstEntry; i < this.firstFile; ++i) {
            folders[i - this.firstEntry] = this.list.getString(i);
         }

         for (int i = 0; i < folders.length && this.status == 0; ++i) {
            this.downloadFolder(folders[i]);
         }
      }

      // A failed step back up is treated as a lost connection.
      if (this.status < 2 && !this.setRemoteFolder(null, true, false)) {
         this.status = 3;
      }

      if (created == 1) {
         this.localPath = this.localPath.substring(0, this.localPath.lastIndexOf(47, this.localPath.length() - 2) + 1);
      }

      if (this.status == 0 && this.moveMode && !this.deleteRemoteEntry(name, true)) {
         this.status = 2;
      }
   }

   private void copyLocalFiles(boolean all) {
      // all copies every file row, as during folder recursion; otherwise only marked rows are
      // copied.
      int size = this.list.size();

      for (int i = this.firstFile; i < size; ++i) {
         if (this.status > 0) {
            return;
         }

         if (all || this.marked[i - this.firstFile]) {
            String name = this.list.getString(i);
            // Move mode deletes the source only when status is still 0, so a cancel during the
            // file keeps a partly copied source.
            if (!this.copyLocalFile(name) || this.moveMode && this.status == 0 && !this.deleteLocalEntry(name, false)) {
               this.status = 2;
               return;
            }

            // A cancel during the copy ends the loop without an error.
            if (this.status > 0) {
               return;
            }

            this.gauge.setValue(this.gauge.getMaxValue());
         }
      }
   }

   private void uploadFiles(boolean all) {
      int size = this.list.size();

      for (int i = this.firstFile; i < size; ++i) {
         if (this.status > 0) {
            return;
         }

         if (all || this.marked[i - this.firstFile]) {
            String name = this.list.getString(i);
            if (!this.uploadFile(name) || this.moveMode && this.status == 0 && !this.deleteLocalEntry(name, false)) {
               this.status = 2;
               return;
            }

            if (this.status > 0) {
               return;
            }

            this.gauge.setValue(this.gauge.getMaxValue());
         }
      }
   }

   private void downloadFiles(boolean all) {
      int size = this.list.size();

      for (int i = this.firstFile; i < size; ++i) {
         if (this.status > 0) {
            return;
         }

         if (all || this.marked[i - this.firstFile]) {
            String name = this.list.getString(i);
            // The size comes from the listing; "-1" makes downloadFile show speed only.
            if (!this.downloadFile(name, Long.parseLong(((String[]) this.remoteEntries.elementAt(i - this.firstEntry))[0])) || this.moveMode && this.status == 0 && !this.deleteRemoteEntry(name, false)) {
               this.status = 2;
               return;
            }

            if (this.status > 0) {
               return;
            }

            this.gauge.setValue(this.gauge.getMaxValue());
         }
      }
   }

   private void runDelete() {
      // The flag is raised for the duration so that listings loaded while recursing keep marked
      // and skip the per-entry timestamps; it is cleared before finishOperation relists with a
      // fresh selection.
      this.clipboardActive = true;
      this.form = new Form(this.texts[41]);
      this.form.append(this.markedCount > -1 ? this.texts[49] : this.texts[50]);
      this.form.addCommand(this.commands[4]);
      this.form.setCommandListener(this);
      this.screen = 14;
      this.display.setCurrent(this.form);
      if (this.remote) {
         if (this.markedCount == -1) {
            this.deleteRemoteFolder(this.folderName);
         } else {
            this.deleteRemoteFiles(false);
         }
      } else if (this.markedCount == -1) {
         this.deleteLocalFolder(this.folderName);
      } else {
         this.deleteLocalFiles(false);
      }

      this.clipboardActive = false;
      this.finishOperation();
   }

   private void deleteRemoteFolder(String name) {
      if (!this.setRemoteFolder(name, false, false)) {
         this.status = 2;
         return;
      }

      // A failed listing sets status, and the loops below then do nothing.
      if (!this.loadRemoteListing(false)) {
         this.status = 2;
      }

      this.deleteRemoteFiles(true);
      // Subfolder names are copied out before recursion replaces list.
      if (this.status == 0 && this.firstFile - this.firstEntry > 0) {
         String[] folders = new String[this.firstFile - this.firstEntry];

         for (int i = this.firstEntry; i < this.firstFile; ++i) {
            folders[i - this.firstEntry] = this.list.getString(i);
         }

         for (int i = 0; i < folders.length && this.status == 0; ++i) {
            this.deleteRemoteFolder(folders[i]);
         }
      }

      // A failed step back up is treated as a lost connection.
      if (this.status < 2 && !this.setRemoteFolder(null, true, false)) {
         this.status = 3;
      }

      // The folder itself is deleted from its parent once its contents are gone.
      if (this.status == 0) {
         this.showProgressGauge(1, name);
         if (this.deleteRemoteEntry(name, true)) {
            this.gauge.setValue(this.gauge.getMaxValue());
            return;
         }

         this.status = 2;
      }
   }

   private void deleteLocalFolder(String name) {
      if (this.changeDirectory(name, false, false)) {
         this.status = 2;
         return;
      }

      this.deleteLocalFiles(true);
      if (this.status == 0 && this.firstFile - this.firstEntry > 0) {
         String[] folders = new String[this.firstFile - this.firstEntry];

         for (int i = this.firstEntry; i < this.firstFile; ++i) {
            folders[i - this.firstEntry] = this.list.getString(i);
         }

         for (int i = 0; i < folders.length && this.status == 0; ++i) {
            this.deleteLocalFolder(folders[i]);
         }
      }

      // Back to the parent before the folder is deleted from it.
      this.localPath = this.localPath.substring(0, this.localPath.lastIndexOf(47, this.localPath.length() - 2) + 1);
      if (this.status == 0) {
         this.showProgressGauge(1, name);
         if (this.deleteLocalEntry(name, true)) {
            this.gauge.setValue(this.gauge.getMaxValue());
            return;
         }

         this.status = 2;
      }
   }

   private void deleteRemoteFiles(boolean all) {
      int size = this.list.size();

      // Each file gets its own one-step gauge, filled when the delete succeeds.
      for (int i = this.firstFile; i < size; ++i) {
         if (this.status > 0) {
            return;
         }

         if (all || this.marked[i - this.firstFile]) {
            String name = this.list.getString(i);
            this.showProgressGauge(1, name);
            if (!this.deleteRemoteEntry(name, false)) {
               this.status = 2;
               return;
            }

            if (this.status > 0) {
               return;
            }

            this.gauge.setValue(this.gauge.getMaxValue());
         }
      }
   }

   private void deleteLocalFiles(boolean all) {
      int size = this.list.size();

      for (int i = this.firstFile; i < size; ++i) {
         if (this.status > 0) {
            return;
         }

         if (all || this.marked[i - this.firstFile]) {
            String name = this.list.getString(i);
            this.showProgressGauge(1, name);
            if (!this.deleteLocalEntry(name, false)) {
               this.status = 2;
               return;
            }

            if (this.status > 0) {
               return;
            }

            this.gauge.setValue(this.gauge.getMaxValue());
         }
      }
   }

   // mode 0 asks about every conflict, 1 overwrites all, 2 skips all
   private void checkConflicts(int start, int mode) {
      // Folder copy: a folder row in the destination with the same name, ignoring case, raises the
      // prompt; a start of -1 (after Yes) skips this check.
      if (this.markedCount == -1 && start > -1) {
         for (int i = 0; i < this.firstFile; ++i) {
            if (this.folderName.toLowerCase().equals(this.list.getString(i).toLowerCase())) {
               this.currentIndex = -2;
               this.showOverwritePrompt(this.folderName);
               return;
            }
         }
      } else if (this.markedCount > 0 && mode != 1) {
         // Walks the marked source rows from start; in mode 0 the first clash stops the scan with
         // currentIndex on that row, and Yes resumes from the row after it.
         for (; start < this.secondaryList.size(); ++start) {
            if (this.marked[start - this.savedFirstFile]) {
               for (int i = this.firstFile; i < this.list.size(); ++i) {
                  if (this.secondaryList.getString(start).toLowerCase().equals(this.list.getString(i).toLowerCase())) {
                     if (mode != 2) {
                        this.currentIndex = start;
                        this.showOverwritePrompt(this.secondaryList.getString(start));
                        return;
                     }

                     // Skipping unmarks the row and lowers the count; if nothing is left, task 10
                     // only ends the clipboard.
                     this.marked[start - this.savedFirstFile] = false;
                     --this.markedCount;
                  }
               }
            }
         }
      }

      // Something remains to copy: the sides are swapped and the operation runs on a worker.
      if (this.markedCount != 0) {
         this.commitClipboard();
         this.startTask(6);
         return;
      }

      this.startTask(10);
   }

   private void startTask(int task) {
      // A task requested while a worker is busy is dropped; only the timer may start alongside a
      // worker.
      if (!this.busy || task == 0) {
         this.task = task;
         new Thread(this).start();
      }
   }

   private void setAllSelected(boolean selected) {
      int size = this.list.size();

      for (int i = this.firstFile; i < size; ++i) {
         // Only rows whose state differs are redrawn.
         if (this.marked[i - this.firstFile] == !selected) {
            this.setFileSelected(i, this.list.getString(i), selected);
         }
      }
   }

   private void openFolderOrBack() {
      if ((this.remote ? this.remotePath.length() : this.localPath.length()) > 8) {
         this.startTask(2);
         return;
      }

      // At the root, the back step leaves the folder list for the menu it came from.
      if (this.remote) {
         this.list = null;
         this.showStorageMenu();
         return;
      }

      this.list = null;
      this.screen = 1;
      this.display.setCurrent(this.mainMenu);
   }

   private void renameEntry() {
      String name = this.nameField.getString();
      if (name.length() == 0) {
         this.showAlert(this.texts[66]);
         return;
      }

      // A new bookmark needs the stored list loaded for the duplicate check; an unchanged name on
      // a rename just returns to the bookmarks.
      if (this.currentIndex == -1) {
         this.showBookmarks(false);
      } else if (name.equals(this.bookmarks[this.currentIndex][0])) {
         this.screen = 9;
         this.display.setCurrent(this.list);
         return;
      }

      for (int i = 0; i < this.bookmarks.length; ++i) {
         // Names must be unique ignoring case; the row being renamed is skipped.
         if (i != this.currentIndex && name.toLowerCase().equals(this.bookmarks[i][0].toLowerCase())) {
            this.showAlert(this.texts[90]);
            return;
         }
      }

      if (this.currentIndex == -1) {
         // The new bookmark stores the address of the device picked from the search list, then
         // returns to that list.
         this.saveBookmarks(name, this.bluetooth.address, -1);
         this.screen = 30;
         this.display.setCurrent(this.list);
         return;
      }

      // The selected row is the bookmark being renamed; it is edited in place, saved and the list
      // reloaded.
      this.bookmarks[this.list.getSelectedIndex()][0] = name;
      this.saveBookmarks(null, null, -1);
      this.showBookmarks(true);
   }

   public void commandAction(Command command, Displayable displayable) {
      // Anything other than a list selection or slot 21 is matched against the command slots
      // below, each then switching on screen; list selections are handled after this block.
      if (command != List.SELECT_COMMAND && command != this.commands[21]) {
         if (command == this.commands[0]) {
            switch (this.screen) {
            case 11:
               // OK on the bookmark name form.
               this.renameEntry();
               return;
            case 17:
               // OK on an alert returns to the form whose screen code showAlert replaced.
               this.screen = 29;
               this.display.setCurrent(this.form);
               return;
            case 23:
               this.screen = 1;
               this.display.setCurrent(this.mainMenu);
               return;
            case 25:
               // An error that leads to a menu goes to the storage menu for remote browsing and to
               // the main menu otherwise.
               if (!this.remote) {
                  this.screen = 1;
                  this.display.setCurrent(this.mainMenu);
                  return;
               }

               this.showStorageMenu();
               return;
            case 26:
               this.screen = 13;
               this.display.setCurrent(this.list);
               return;
            case 27:
               this.screen = 28;
               this.display.setCurrent(this.form);
               return;
            case 28:
               // OK on the new-folder form: validate the name, then create it on a worker.
               this.newName = this.nameField.getString();
               if (this.validateName(true)) {
                  this.startTask(4);
               }
               return;
            case 29:
               this.newName = this.nameField.getString();
               // An unchanged name only returns to the list.
               if (this.list.getString(this.currentIndex).equals(this.newName)) {
                  this.screen = 13;
                  this.display.setCurrent(this.list);
                  return;
               }

               if (this.validateName(false)) {
                  this.startTask(7);
               }
               return;
            case 32:
               this.screen = 11;
               this.display.setCurrent(this.form);
               return;
            default:
               return;
            }
         }

         if (command == this.commands[1]) {
            switch (this.screen) {
            case 2:
            case 3:
            case 4:
               this.screen = 1;
               this.display.setCurrent(this.mainMenu);
               return;
            case 5:
               // Leaving the language list stops the polling timer.
               this.stopProgress();
               this.screen = 4;
               this.display.setCurrent(this.list);
               return;
            case 6:
               // The display and connection settings are read from their choice groups on leaving,
               // not while they change.
               this.navigationMode = this.firstChoice.getSelectedIndex();
               this.shortSizes = this.secondChoice.getSelectedIndex() == 0;
               this.screen = 4;
               this.display.setCurrent(this.list);
               return;
            case 7:
               this.keepConnected = this.firstChoice.getSelectedIndex() == 0;
               this.packetSizeIndex = this.secondChoice.getSelectedIndex();
               this.screen = 4;
               this.display.setCurrent(this.list);
               return;
            case 8:
               // With currentIndex 38,840 (10:47:20) and row 25 (12:47): 45,000 + 2,840 − 38,840 =
               // 9,000, minus 1,800 since 2,840 ≥ 1,800, gives 7,200 s, an offset of +2 h.
               this.timeOffset = 1800 * this.secondaryList.getSelectedIndex() + this.currentIndex % 3600 - this.currentIndex;
               if (this.currentIndex % 3600 >= 1800) {
                  this.timeOffset -= 1800;
               }

               this.timeOffset *= 1000;
               this.screen = 4;
               this.display.setCurrent(this.list);
               return;
            case 9:
               // Leaving the bookmarks drops the loaded array.
               this.bookmarks = null;
               this.screen = 3;
               this.display.setCurrent(this.storageMenu);
               return;
            case 11:
               // Back from the bookmark name form goes to the device list for a new bookmark and
               // to the bookmarks for a rename.
               this.screen = this.currentIndex == -1 ? 30 : 9;
               this.display.setCurrent(this.list);
               return;
            case 12:
               this.showStorageMenu();
               return;
            case 13:
               this.openFolderOrBack();
               return;
            case 20:
            case 28:
            case 29:
               this.screen = 13;
               this.display.setCurrent(this.list);
               return;
            case 30:
               this.showStorageMenu();
               return;
            case 31:
               this.screen = 3;
               this.display.setCurrent(this.storageMenu);
               return;
            default:
               return;
            }
         }

         if (command == this.commands[2]) {
            switch (this.screen) {
            case 3: {
               StringBuffer buffer = new StringBuffer();
               this.form = new Form(this.texts[2]);
               buffer.append(this.texts[57]).append('\n').append(this.deviceName).append('\n');
               // Shows characters 8 to 19 of the stored address in upper case, then the traffic
               // counted since the last full disconnect.
               buffer.append(this.texts[111]).append('\n').append(this.bluetooth.address.substring(8, 20).toUpperCase()).append('\n');
               buffer.append(this.texts[112]).append('\n').append(this.formatSize(this.bluetooth.bytesRead)).append('\n');
               buffer.append(this.texts[113]).append('\n').append(this.formatSize(this.bluetooth.bytesWritten)).append('\n');
               this.form.append(buffer.toString());
               this.form.addCommand(this.commands[1]);
               this.form.setCommandListener(this);
               this.screen = 31;
               this.display.setCurrent(this.form);
               return;
            }
            case 13:
               // Properties are offered for folder and file rows only, not for the '..' row.
               if (this.list.size() > 0 && this.list.getSelectedIndex() > this.firstEntry - 1) {
                  if (this.remote) {
                     int selected = this.list.getSelectedIndex();
                     StringBuffer buffer = new StringBuffer();
                     this.form = new Form(this.texts[2]);
                     buffer.append(this.texts[57]).append('\n').append(this.list.getString(selected)).append('\n');
                     buffer.append(this.texts[58]).append('\n').append(selected < this.firstFile ? this.texts[59] : this.texts[60]).append('\n');
                     // Remote properties come from the entry's listing data; local ones are
                     // fetched on a worker as task 8.
                     long size = Long.parseLong(((String[]) this.remoteEntries.elementAt(selected - this.firstEntry))[0]);
                     if (size > -1L) {
                        buffer.append(this.texts[61]).append('\n').append(this.formatSize(size)).append('\n');
                     }

                     // modification time in the form yyyyMMddTHHmmss[Z]
                     String modified = ((String[]) this.remoteEntries.elementAt(selected - this.firstEntry))[1];
                     if (modified != null) {
                        buffer.append(this.texts[92]).append('\n');
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(modified.substring(0, 4)));
                        calendar.set(Calendar.MONTH, Integer.parseInt(modified.substring(4, 6)) - 1);
                        calendar.set(Calendar.DATE, Integer.parseInt(modified.substring(6, 8)));
                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(modified.substring(9, 11)));
                        calendar.set(Calendar.MINUTE, Integer.parseInt(modified.substring(11, 13)));
                        calendar.set(Calendar.SECOND, Integer.parseInt(modified.substring(13, 15)));
                        if (modified.toUpperCase().endsWith("Z") && this.timeOffset > 0) {
                           Date time = calendar.getTime();
                           time.setTime(time.getTime() + this.timeOffset);
                           calendar.setTime(time);
                        }

                        StringBuffer date = new StringBuffer();
                        date.append(calendar.get(Calendar.DATE)).append('.').append(calendar.get(Calendar.MONTH) + 1).append('.').append(calendar.get(Calendar.YEAR)).append(' ').append(calendar.get(Calendar.HOUR_OF_DAY)).append(':');
                        if (calendar.get(Calendar.MINUTE) < 10) {
                           date.append('0');
                        }

                        date.append(calendar.get(Calendar.MINUTE)).append(':');
                        if (calendar.get(Calendar.SECOND) < 10) {
                           date.append('0');
                        }

                        date.append(calendar.get(Calendar.SECOND));
                        buffer.append(date.toString()).append('\n');
                     }

                     // Location text: the device name followed by the remote path with
                     // backslashes.
                     buffer.append(this.texts[110]).append('\n').append(this.deviceName).append(this.remotePath.substring(7, this.remotePath.length() - 1).replace('/', '\\')).append('\n');
                     this.form.append(buffer.toString());
                     this.form.addCommand(this.commands[1]);
                     this.form.setCommandListener(this);
                     this.screen = 20;
                     this.display.setCurrent(this.form);
                     return;
                  }

                  this.startTask(8);
               }
               return;
            default:
               return;
            }
         }

         if (command == this.commands[3]) {
            switch (this.screen) {
            // Exit from the main menu or the fatal message quits at once; from the folder list it
            // asks first.
            case 1:
            case 24:
               this.destroyApp(false);
               this.notifyDestroyed();
               return;
            case 13:
               this.form = new Form(this.texts[53]);
               this.form.append(this.texts[83]);
               this.form.addCommand(this.commands[7]);
               this.form.addCommand(this.commands[8]);
               this.form.setCommandListener(this);
               this.screen = 21;
               this.display.setCurrent(this.form);
               return;
            default:
               return;
            }
         }

         if (command == this.commands[4]) {
            switch (this.screen) {
            case 14:
               // Cancel during an operation: status 1 is polled by the loops between chunks and
               // files, and the cancelling form stays until finishOperation replaces it.
               if (this.status == 0) {
                  this.status = 1;
               }

               this.messageForm = new Form(this.texts[41]);
               this.messageForm.append(this.texts[84]);
               this.screen = 15;
               this.display.setCurrent(this.messageForm);
               return;
            case 22:
               if (this.status == 0) {
                  this.status = 1;
               }

               // Stop during the device search: status 1 tells showDeviceList to return to the
               // storage menu.
               this.bluetooth.cancelInquiry();
               return;
            default:
               return;
            }
         }

         if (command == this.commands[5]) {
            this.showRenameForm(null);
            return;
         }

         if (command == this.commands[6]) {
            switch (this.screen) {
            case 9:
               if (this.list.size() > 0) {
                  this.form = new Form(this.texts[53]);
                  this.form.append(this.texts[89]);
                  this.form.addCommand(this.commands[7]);
                  this.form.addCommand(this.commands[8]);
                  this.form.setCommandListener(this);
                  this.screen = 10;
                  this.display.setCurrent(this.form);
               }
               return;
            case 13:
               this.prepareDelete();
               return;
            default:
               return;
            }
         }

         if (command == this.commands[7]) {
            switch (this.screen) {
            case 10:
               // Yes on the delete-bookmark prompt removes the highlighted row and reloads the
               // list from the record.
               this.saveBookmarks(null, null, this.list.getSelectedIndex());
               this.showBookmarks(true);
               return;
            case 18:
               // Yes on an overwrite prompt keeps the file marked and resumes the scan after it;
               // for a folder currentIndex is -2, so the call gets -1 and skips the folder check.
               this.checkConflicts(this.currentIndex + 1, 0);
               return;
            case 19:
               if (this.markedCount == -1) {
                  // The highlighted folder is read again when the prompt is confirmed, after
                  // prepareDelete chose folder mode.
                  this.folderName = this.list.getString(this.list.getSelectedIndex());
               }

               this.startTask(5);
               return;
            case 21:
               this.destroyApp(false);
               this.notifyDestroyed();
               return;
            default:
               return;
            }
         }

         if (command == this.commands[8]) {
            switch (this.screen) {
            case 10:
               this.screen = 9;
               this.display.setCurrent(this.list);
               return;
            case 18:
               // No with more than one file left unmarks this file and resumes the scan; with one
               // file or a folder nothing would remain, so the clipboard ends without copying.
               if (this.markedCount > 1) {
                  this.marked[this.currentIndex - this.savedFirstFile] = false;
                  this.checkConflicts(this.currentIndex + 1, 0);
                  --this.markedCount;
                  return;
               }

               this.commitClipboard();
               this.resetSelection();
               this.startTask(10);
               return;
            case 19:
               // No on the delete prompt clears every mark, including the one prepareDelete set
               // for a lone file.
               this.setAllSelected(false);
               this.screen = 13;
               this.display.setCurrent(this.list);
               return;
            case 20:
            case 21:
               this.screen = 13;
               this.display.setCurrent(this.list);
               return;
            default:
               return;
            }
         }

         if (command == this.commands[9]) {
            int selected = this.list.getSelectedIndex();
            // Marking toggles file rows only.
            if (this.firstFile <= selected) {
               this.setFileSelected(selected, this.list.getString(selected), !this.marked[selected - this.firstFile]);
            }
            return;
         }

         if (command == this.commands[10]) {
            this.setAllSelected(true);
            return;
         }

         if (command == this.commands[11]) {
            switch (this.screen) {
            case 9:
               if (this.list.size() > 0) {
                  this.currentIndex = this.list.getSelectedIndex();
                  this.showNameInput(this.list.getString(this.currentIndex), false);
               }
               return;
            case 13:
               if (this.list.size() > 0 && this.list.getSelectedIndex() > this.firstEntry - 1) {
                  this.currentIndex = this.list.getSelectedIndex();
                  this.showRenameForm(this.list.getString(this.currentIndex));
               }
               return;
            default:
               return;
            }
         }

         if (command == this.commands[12]) {
            this.prepareCopy();
            return;
         }

         if (command == this.commands[13]) {
            // Overwrite all: rescans from the conflicting row in mode 1, which skips the checks.
            this.checkConflicts(this.currentIndex, 1);
            return;
         }

         if (command == this.commands[14]) {
            // Cancel during a paste: task 10 swaps back to the source folder and relists it.
            this.startTask(10);
            return;
         }

         if (command == this.commands[15]) {
            // moveMode must be set before prepareCopy, since the main menu title and the later
            // operation read it.
            this.moveMode = true;
            this.prepareCopy();
            return;
         }

         if (command == this.commands[16]) {
            // Forgets the device fully, so the storage menu loses its device row.
            this.disconnect(true);
            this.showStorageMenu();
            return;
         }

         if (command == this.commands[17]) {
            this.showSettingsMenu();
            this.display.setCurrent(this.list);
            return;
         }

         if (command == this.commands[18]) {
            StringBuffer buffer = new StringBuffer();
            this.form = new Form(this.texts[18]);
            buffer.append(this.texts[21]).append("\nExample Author\n");
            buffer.append(this.texts[22]).append("\nauthor@mail.example\n");
            buffer.append(this.texts[23]).append("\nhttp://www.filemanager.example\n");
            buffer.append(this.texts[24]).append("\n1.3.0\n");
            this.form.append(buffer.toString());
            this.form.addCommand(this.commands[1]);
            this.form.setCommandListener(this);
            this.screen = 2;
            this.display.setCurrent(this.form);
            return;
         }

         if (command == this.commands[19]) {
            this.setAllSelected(false);
            return;
         }

         if (command == this.commands[20]) {
            // currentIndex -1 tells renameEntry and the back handler that the name is for a new
            // bookmark of the highlighted device.
            this.currentIndex = -1;
            this.bluetooth.selectDevice(this.list.getSelectedIndex());
            this.showNameInput(this.list.getString(this.list.getSelectedIndex()), true);
            return;
         }

         if (command == this.commands[22]) {
            this.startTask(-1);
            return;
         }

         if (command == this.commands[23]) {
            // Leaves the folder list for the main menu; a pending clipboard stays pending.
            this.list = null;
            this.screen = 1;
            this.display.setCurrent(this.mainMenu);
            return;
         }

         if (command == this.commands[24]) {
            this.startTask(9);
            return;
         }

         if (command == this.commands[25]) {
            // Skip all: rescans from the conflicting row in mode 2, which unmarks every clash.
            this.checkConflicts(this.currentIndex, 2);
         }
         return;
      }

      storageItem:
      {
         // Screen 3 falls out of the block to the storage menu handling, and screen 9 to the
         // bookmark handling right after the switch; the other screens finish inside it.
         switch (this.screen) {
         case 1:
            switch (this.mainMenu.getSelectedIndex()) {
            case 0:
               this.remote = false;
               this.startTask(1);
               return;
            case 1:
               this.remote = true;
               this.showStorageMenu();
               return;
            default:
               break storageItem;
            }
         case 3:
            break storageItem;
         case 4:
            switch (this.list.getSelectedIndex()) {
            case 0:
               this.showLanguageMenu();
               // The language list has no OK; the timer polls its selection every 500 ms and
               // switches as soon as it changes.
               this.runAfterDelay(500);
               return;
            case 1:
               this.firstChoice = new ChoiceGroup(this.texts[33], 1);
               this.firstChoice.append(this.texts[34], null);
               this.firstChoice.append(this.texts[35], null);
               this.firstChoice.append(this.texts[36], null);
               this.firstChoice.setSelectedIndex(this.navigationMode, true);
               this.secondChoice = new ChoiceGroup(this.texts[96], 1);
               this.secondChoice.append(this.texts[7], null);
               this.secondChoice.append(this.texts[8], null);
               this.secondChoice.setSelectedIndex(this.shortSizes ? 0 : 1, true);
               this.form = new Form(this.texts[30]);
               this.form.append(this.firstChoice);
               this.form.append(this.secondChoice);
               this.form.addCommand(this.commands[1]);
               this.form.setCommandListener(this);
               this.screen = 6;
               this.display.setCurrent(this.form);
               return;
            case 2:
               this.firstChoice = new ChoiceGroup(this.texts[37], 1);
               this.firstChoice.append(this.texts[7], null);
               this.firstChoice.append(this.texts[8], null);
               this.firstChoice.setSelectedIndex(this.keepConnected ? 0 : 1, true);
               this.secondChoice = new ChoiceGroup(this.texts[38], 1);
               // The five sizes match 512 shifted left by 0 to 4 in initConnection.
               this.secondChoice.append("512 B", null);
               this.secondChoice.append("1024 B", null);
               this.secondChoice.append("2048 B", null);
               this.secondChoice.append("4096 B", null);
               this.secondChoice.append("8192 B", null);
               this.secondChoice.setSelectedIndex(this.packetSizeIndex, true);
               this.form = new Form(this.texts[31]);
               this.form.append(this.firstChoice);
               this.form.append(this.secondChoice);
               this.form.addCommand(this.commands[1]);
               this.form.setCommandListener(this);
               this.screen = 7;
               this.display.setCurrent(this.form);
               return;
            case 3:
               this.showTimeMenu();
               return;
            default:
               break;
            }
            break;
         case 9:
            break;
         case 13:
            if (this.list.size() > 0) {
               int selected = this.list.getSelectedIndex();
               // A folder row opens on a worker; the '..' row goes up or back; a file row toggles
               // its mark unless a paste is pending.
               if (this.firstFile > selected) {
                  if (selected > this.firstEntry - 1) {
                     this.startTask(3);
                     return;
                  }

                  this.openFolderOrBack();
                  return;
               }

               if (!this.clipboardActive) {
                  this.setFileSelected(selected, this.list.getString(selected), !this.marked[selected - this.firstFile]);
               }
            }
            return;
         case 30:
            // Picking a found device records its name and index, then connects on a worker.
            this.deviceName = this.list.getString(this.list.getSelectedIndex());
            this.bluetooth.selectDevice(this.list.getSelectedIndex());
            this.startTask(1);
            return;
         default:
            return;
         }

         // a bookmark was chosen
         if (this.list.size() > 0) {
            // A bookmark replaces any remembered device, so that link is closed first.
            if (this.connectionState < 2) {
               this.disconnect(true);
            }

            // Connects by the stored address instead of a search result.
            this.bluetooth.address = this.bookmarks[this.list.getSelectedIndex()][1];
            this.deviceName = this.bookmarks[this.list.getSelectedIndex()][0];
            this.bookmarks = null;
            this.startTask(1);
         }
         return;
      }

      int selected = this.storageMenu.getSelectedIndex();
      // Row 0 while a device is remembered reconnects to it.
      if (this.connectionState < 2 && selected == 0) {
         this.startTask(1);
         return;
      }

      // The bookmarks row is 2 with a remembered device and 1 without one.
      if (selected != 0 && (this.connectionState >= 2 || selected != 1)) {
         this.showBookmarks(true);
         return;
      }

      // The remaining row starts a new search, after forgetting any remembered device.
      if (this.connectionState < 2) {
         this.disconnect(true);
      }

      this.startTask(-1);
   }

   // returns true when the folder could not be listed
   private boolean changeDirectory(String name, boolean up, boolean show) {
      String previousPath = this.localPath;
      // The path is updated before listing and restored on failure, so localPath always names a
      // listed folder.
      this.localPath = this.resolvePath(this.localPath, name, up);
      Enumeration entries = this.fileHandler.listFiles(this.localPath);
      if (entries == null) {
         this.localPath = previousPath;
         // A failed refresh of the current folder (no name, not going up) leads to a menu; a
         // failed step leads back to the list.
         this.showError(this.texts[80], name == null && !up, show);
         return true;
      }

      this.loadDirectoryList();
      // Folders are inserted at a moving index after '..' and files appended, so folders stay
      // first in their listed order: b.txt, x/, a.txt, y/ gives .., x, y, b.txt, a.txt with
      // firstFile 3.
      int folderIndex = this.firstEntry;

      while (entries.hasMoreElements()) {
         String entry = (String) entries.nextElement();
         if (entry.endsWith("/")) {
            String folder = entry.substring(0, entry.length() - 1);
            this.list.insert(folderIndex, folder, this.icons[0]);
            // The folder just left after going up is highlighted again.
            if (this.selectName != null && this.selectName.toLowerCase().equals(folder.toLowerCase())) {
               this.selectName = null;
               this.list.setSelectedIndex(folderIndex, true);
            }

            ++folderIndex;
            continue;
         }

         this.list.append(entry, this.iconFor(entry));
      }

      this.firstFile = folderIndex;
      // Outside clipboard mode the selection starts empty, and sizes from an earlier remote
      // listing no longer apply.
      if (!this.clipboardActive) {
         this.marked = new boolean[this.list.size() - folderIndex];
         if (this.remoteEntries != null) {
            this.remoteEntries = null;
         }
      }

      if (show) {
         this.screen = 13;
         this.display.setCurrent(this.list);
      }

      return false;
   }

   private boolean copyLocalFile(String name) {
      // Copying within one folder is refused.
      if (this.localPath.toLowerCase().equals(this.savedLocalPath.toLowerCase())) {
         this.showError(this.texts[91] + " " + name, false, false);
         return false;
      }

      // openForRead returns the size or -1, openForWrite the free space or -1; both ends are
      // closed on every failure.
      long size = this.fileHandler.openForRead(this.localPath + name);
      if (size == -1L) {
         this.fileHandler.closeRead();
         this.showError(this.texts[47] + " " + name, false, false);
         return false;
      }

      long free = this.fileHandler.openForWrite(this.savedLocalPath + name);
      if (free == -1L) {
         this.fileHandler.closeWrite(true);
         this.fileHandler.closeRead();
         this.showError(this.texts[51] + " " + name, false, false);
         return false;
      }

      if (size > free) {
         this.fileHandler.closeWrite(true);
         this.fileHandler.closeRead();
         this.showError(this.texts[74] + " " + name, false, false);
         return false;
      }

      long done = 0L;
      byte[] buffer = new byte[1024];
      int step = 0;
      int chunk = 1024;
      int stepSize;
      // Gauge steps of size / 50: a 1,000,000-byte file gives steps of 20,000, so 300,000 bytes
      // copied shows 15 of 50; 50 bytes or less use a single step.
      if (size > 50L) {
         stepSize = (int) size / 50;
         this.showProgressGauge(50, name);
      } else {
         this.showProgressGauge(1, name);
         stepSize = -1;
      }

      this.startProgress(size, false);

      try {
         do {
            if (size <= 0L) {
               return true;
            }

            // The last read asks for only the bytes left.
            if (size < chunk) {
               chunk = (int) size;
            }

            int read = this.fileHandler.inputStream.read(buffer, 0, chunk);
            if (read < 0) {
               throw new IOException();
            }

            this.fileHandler.outputStream.write(buffer, 0, read);
            size -= (long) read;
            this.bytesSinceTick += read;
            if (stepSize > 0) {
               done += (long) read;
               if (step < done / stepSize) {
                  step = (int) (done / stepSize);
                  this.gauge.setValue(step);
               }
            }
         } while (this.status <= 0);
      } catch (IOException e) {
         this.showError(this.texts[51] + " " + name, false, false);
         return false;
      } finally {
         this.stopProgress();
         // The flag is true when bytes remain, i.e. after a cancel; a complete copy passes false.
         // The failure paths above pass true.
         this.fileHandler.closeWrite(size > 0L);
         this.fileHandler.closeRead();
      }

      return true;
   }

   private boolean deleteLocalEntry(String name, boolean folder) {
      // Folders get a trailing slash so that the handler treats the path as a directory.
      if (this.fileHandler.deleteFile(folder ? this.localPath + name + '/' : this.localPath + name)) {
         return true;
      }

      this.showError(folder ? this.texts[73] : this.texts[72] + " " + name, false, false);
      return false;
   }

   private boolean createLocalFolder(String path, boolean show) {
      // show is true for a folder created from the menu; the recursive copies pass false and
      // report through status.
      if (this.fileHandler.makeDirectory(path)) {
         if (show) {
            this.gauge.setValue(this.gauge.getMaxValue());
            this.changeDirectory(null, false, true);
         }

         return true;
      }

      // When the relisting after a failure also fails, the error leads to a menu.
      this.showError(this.texts[70], this.changeDirectory(null, false, false), show);
      return false;
   }

   private void disconnect(boolean close) {
      // A DISCONNECT with the connection id is sent only while a session is open; errors are
      // ignored since the transport is closed anyway.
      if (this.connectionState == 0) {
         try {
            if (false) {
               throw (IOException) null;
            }

            // OBEX DISCONNECT
            this.bluetooth.writePacket(129, this.connectionId);
         } catch (IOException e) {
         }
      }

      this.bluetooth.disconnect();
      // State 1 keeps the device remembered so that the storage menu and reconnect can use it;
      // state 2 forgets it and clears the traffic counters.
      this.connectionState = 1;
      if (close) {
         this.connectionState = 2;
         this.bluetooth.bytesRead = 0L;
         this.bluetooth.bytesWritten = 0L;
      }
   }

   private boolean reconnect() {
      // A forgotten device is first put back into state 1 before connecting.
      if (this.connectionState == 2) {
         this.disconnect(false);
      }

      if (this.bluetooth.connect() && this.initConnection()) {
         this.connectionState = 0;
         int slash = -1;
         // The old path is taken before the root SETPATH below resets remotePath, which is then
         // rebuilt step by step.
         String path = this.remotePath.substring(8);
         if (!this.setRemoteFolder(null, false, false)) {
            this.disconnect(true);
            this.showError(this.texts[75], true, true);
            return false;
         }

         // walk back into the folder that was open before
         while (slash < path.length() - 1) {
            // A folder that can no longer be entered leaves the listing of the last folder
            // reached, with an error that returns to the list.
            if (!this.setRemoteFolder(path.substring(slash + 1, slash = path.indexOf(47, slash + 1)), false, false)) {
               this.loadRemoteListing(false);
               this.showError(this.texts[78], false, true);
               return false;
            }
         }

         return true;
      }

      this.disconnect(true);
      this.showError(this.texts[77], true, true);
      return false;
   }

   private boolean downloadFile(String name, long size) {
      // Rejects a name with / or \ and the names . and .., so the local path built from it is a
      // single child of localPath.
      if (!isPlainName(name)) {
         this.showError(this.texts[51] + " " + name, false, false);
         return false;
      }

      long free = this.fileHandler.openForWrite(this.localPath + name);
      if (free == -1L) {
         this.fileHandler.closeWrite(true);
         this.showError(this.texts[51] + " " + name, false, false);
         return false;
      }

      // A size of -1 from the listing passes this check and shows only the speed.
      if (size > free) {
         this.fileHandler.closeWrite(true);
         this.showError(this.texts[74] + " " + name, false, false);
         return false;
      }

      long done = 0L;
      int step = 0;
      boolean started = false;
      int stepSize;
      if (size > 50L) {
         stepSize = (int) size / 50;
         this.showProgressGauge(50, name);
      } else {
         this.showProgressGauge(1, name);
         stepSize = -1;
      }

      try {
         // The GET holds the connection id in bytes 0–4 and the Name header from byte 5.
         int length = encodedLength(name);
         byte[] request = new byte[length + 5];
         writeNameHeader(name, request, 5, length);
         System.arraycopy(this.connectionId, 0, request, 0, 5);
         // OBEX GET
         this.bluetooth.writePacket(131, request);
         this.startProgress(size, true);
         // Set once the request has gone out; after that a broken link cannot be retried from the
         // start.
         started = true;
         boolean finished = false;

         while (!finished) {
            byte[] response = this.bluetooth.readPacket();
            // Only success or continue responses are accepted; anything else aborts the GET and
            // reports the file.
            if ((response[0] & 0xff) != 160 && (response[0] & 0xff) != 144) {
               this.abortTransfer();
               this.stopProgress();
               this.fileHandler.closeWrite(true);
               this.showError(this.texts[47] + " " + name, false, false);
               return false;
            }

            // Bytes 1–2 give the packet length, and headers start at byte 3.
            int packetLength = ((response[1] & 0xff) << 8) + (response[2] & 0xff);
            int pos = 3;

            scan:
            while (pos < packetLength) {
               switch (response[pos]) {
               case -64:
               case -61:
               case -60:
               case -53:
                  // four byte headers
                  pos += 5;
                  break;
               case 1:
               case 5:
               case 66:
               case 68:
                  // Text and byte-sequence headers carry their full length, id included, in the
                  // next two bytes.
                  pos += ((response[pos + 1] & 0xff) << 8) + (response[pos + 2] & 0xff);
                  break;
               case 73:
                  // End of Body
                  finished = true;
               // End of Body marks the last packet and falls through to write its data like a Body
               // header.
               case 72: {
                  // The data length is the header length minus its three header bytes.
                  int bodyLength = ((response[pos + 1] & 0xff) << 8) + (response[pos + 2] & 0xff) - 3;
                  if (bodyLength > 0) {
                     this.fileHandler.outputStream.write(response, pos + 3, bodyLength);
                     this.bytesSinceTick += bodyLength;
                     if (stepSize > 0) {
                        done += (long) bodyLength;
                        if (step < done / stepSize) {
                           step = (int) (done / stepSize);
                           this.gauge.setValue(step);
                        }
                     }
                  }
                  // Stops at the first body header; unknown bytes before it are stepped over one
                  // at a time.
                  break scan;
               }
               default:
                  ++pos;
                  break;
               }
            }

            if (!finished) {
               // A cancel sends ABORT instead of asking for the next packet.
               if (this.status > 0) {
                  this.abortTransfer();
                  break;
               }

               // An empty GET asks the device for the next packet.
               this.bluetooth.writePacket(131, new byte[0]);
            }
         }

         this.stopProgress();
         // A complete download passes false; a cancelled one passes true.
         this.fileHandler.closeWrite(!finished);
         return true;
      } catch (IOException e) {
         this.stopProgress();
         this.fileHandler.closeWrite(true);
         // Once reconnected, a failure before the request was sent restarts the download; a later
         // one is reported.
         if (this.reconnect()) {
            if (!started) {
               return this.downloadFile(name, size);
            }

            this.showError(this.texts[44], false, false);
            return false;
         }

         return false;
      }
   }

   private boolean uploadFile(String name) {
      long size = this.fileHandler.openForRead(this.localPath + name);
      if (size == -1L) {
         this.fileHandler.closeRead();
         this.showError(this.texts[47] + " " + name, false, false);
         return false;
      }

      long done = 0L;
      int step = 0;
      boolean started = false;
      int stepSize;
      if (size > 50L) {
         stepSize = (int) size / 50;
         this.showProgressGauge(50, name);
      } else {
         this.showProgressGauge(1, name);
         stepSize = -1;
      }

      try {
         int length = encodedLength(name);
         // First chunk: the packet less 16 bytes for the packet, connection id, Length and Body
         // headers, less the Name header. With 1024 and a.txt (15), that is 993 bytes.
         int chunk = size > this.packetSize - 16 - length ? this.packetSize - 16 - length : (int) size;
         // The first packet holds the connection id at 0–4, the Name header, the Length header,
         // then the Body header just before offset.
         byte[] packet = new byte[chunk + 13 + length];
         int offset = length + 13;
         System.arraycopy(this.connectionId, 0, packet, 0, 5);
         writeNameHeader(name, packet, 5, length);
         // Length header
         packet[length + 5] = -61;
         packet[length + 6] = (byte) (int) (size >> 24 & 0xffL);
         packet[length + 7] = (byte) (int) (size >> 16 & 0xffL);
         packet[length + 8] = (byte) (int) (size >> 8 & 0xffL);
         packet[length + 9] = (byte) (int) (size & 0xffL);
         this.startProgress(size, true);

         while (true) {
            // size is lowered before sending, so 0 marks the last packet.
            size -= (long) chunk;
            int read = 0;
            // Fills the chunk fully, since a short read would leave bytes of the previous packet
            // in it.
            while (read < chunk) {
               int n = this.fileHandler.inputStream.read(packet, offset + read, chunk - read);
               if (n < 0) {
                  throw new IOException();
               }

               read += n;
            }

            // The Body header length counts the data plus its three header bytes.
            packet[offset - 2] = (byte) (chunk + 3 >> 8);
            packet[offset - 1] = (byte) (chunk + 3);
            // The last packet uses End of Body with the final PUT; earlier ones a Body header with
            // a plain PUT.
            if (size == 0L) {
               // End of Body with a final PUT
               packet[offset - 3] = 73;
               this.bluetooth.writePacket(130, packet);
            } else {
               packet[offset - 3] = 72;
               this.bluetooth.writePacket(2, packet);
            }

            this.bytesSinceTick += chunk;
            if (stepSize > 0) {
               done += (long) chunk;
               if (step < done / stepSize) {
                  step = (int) (done / stepSize);
                  this.gauge.setValue(step);
               }
            }

            // Continue means send more; success ends the upload; any other reply aborts, and 224
            // is reported like a lack of free space.
            int response = this.bluetooth.readPacket()[0] & 0xff;
            if (response != 144) {
               this.stopProgress();
               this.fileHandler.closeRead();
               if (response == 160) {
                  return true;
               }

               this.abortTransfer();
               this.showError((response == 224 ? this.texts[74] : this.texts[51]) + " " + name, false, false);
               return false;
            }

            // A cancel after an acknowledged packet aborts the PUT and returns true, leaving the
            // caller to stop on status.
            if (this.status > 0) {
               this.stopProgress();
               this.fileHandler.closeRead();
               this.abortTransfer();
               return true;
            }

            // Later packets hold only the Body header and data: offset 3, and chunks of packetSize
            // minus 6. With 1024 and a 3,000-byte file: 993, 1018, then 989 bytes.
            if (!started) {
               started = true;
               offset = 3;
               chunk = this.packetSize - 6;
            }

            // The last chunk gets an array of its own, sized for its remaining bytes.
            if (size < this.packetSize - 6) {
               chunk = (int) size;
               packet = new byte[chunk + 3];
            }
         }
      } catch (IOException e) {
         this.stopProgress();
         this.fileHandler.closeRead();
         // Once reconnected, only an upload whose first packet was never acknowledged is
         // restarted.
         if (this.reconnect()) {
            if (!started) {
               return this.uploadFile(name);
            }

            this.showError(this.texts[44], false, false);
            return false;
         }

         return false;
      }
   }

   private void abortTransfer() {
      // OBEX ABORT
      this.bluetooth.writePacket(255, this.connectionId);
      // The reply to ABORT is read and discarded so that the next request starts on a fresh
      // packet.
      this.bluetooth.readPacket();
   }

   private boolean deleteRemoteEntry(String name, boolean folder) {
      try {
         if (false) {
            throw (IOException) null;
         }

         int length = encodedLength(name);
         byte[] request = new byte[length + 5];
         writeNameHeader(name, request, 5, length);
         System.arraycopy(this.connectionId, 0, request, 0, 5);
         // a final PUT without body deletes the object
         this.bluetooth.writePacket(130, request);
         // Only a success reply counts; anything else reports the entry.
         if ((this.bluetooth.readPacket()[0] & 0xff) == 160) {
            return true;
         }
      } catch (IOException e) {
         // After a reconnect the delete is retried, and it repeats as long as reconnecting
         // succeeds.
         if (this.reconnect()) {
            return this.deleteRemoteEntry(name, folder);
         }

         return false;
      }

      this.showError((!folder ? this.texts[73] : this.texts[72]) + " " + name, false, false);
      return false;
   }

   private boolean loadRemoteListing(boolean show) {
      byte[] pending = null;
      int parsed = 0;
      int pendingLength = 0;
      String rest = null;
      boolean inListing = false;
      // Three gauge steps mark progress only while the busy dialog is current and untouched.
      boolean countSteps = this.screen == 16 && this.gauge.getValue() == 0;
      if (countSteps) {
         this.gauge.setValue(this.gauge.getValue() + 1);
      }

      try {
         // The request is the connection id, then a Type header: id, length 25 and the 22 type
         // bytes.
         byte[] request = new byte[30];
         System.arraycopy(this.connectionId, 0, request, 0, 5);
         // Type header
         request[5] = 66;
         request[6] = 0;
         request[7] = 25;
         System.arraycopy(FOLDER_LISTING_TYPE, 0, request, 8, 22);
         this.bluetooth.writePacket(131, request);
         // The list is rebuilt in the standard layout while the reply streams in.
         this.loadDirectoryList();
         int folderIndex = this.firstEntry;
         this.remoteEntries = new Vector();
         boolean finished = false;
         if (countSteps) {
            this.gauge.setValue(this.gauge.getValue() + 1);
         }

         while (!finished) {
            byte[] response = this.bluetooth.readPacket();
            // Any reply other than success or continue ends the listing; after a reconnect the
            // error leads to a menu.
            if ((response[0] & 0xff) != 160 && (response[0] & 0xff) != 144) {
               if (this.reconnect()) {
                  this.showError(this.texts[80], true, true);
               }

               return false;
            }

            int packetLength = ((response[1] & 0xff) << 8) + (response[2] & 0xff);

            // Header skipping matches downloadFile, except that the loop's own increment supplies
            // the last byte: 4 instead of 5, and the header length minus 1.
            scan:
            for (int pos = 3; pos < packetLength; ++pos) {
               switch (response[pos]) {
               case -64:
               case -61:
               case -60:
               case -53:
                  pos += 4;
                  break;
               case 1:
               case 5:
               case 66:
               case 68:
                  pos += ((response[pos + 1] & 0xff) << 8) + (response[pos + 2] & 0xff) - 1;
                  break;
               case 73:
                  finished = true;
               case 72: {
                  int bodyLength = ((response[pos + 1] & 0xff) << 8) + (response[pos + 2] & 0xff) - 3;
                  if (bodyLength > 0) {
                     // prepend the incomplete UTF-8 sequence left over from the previous packet
                     if (pendingLength > 0) {
                        // Held-back bytes are copied over the bytes just before this body's data,
                        // which belong to headers already parsed, so the decode below sees one
                        // contiguous sequence.
                        System.arraycopy(pending, 0, response, pos + 3 - pendingLength, pendingLength);
                        pos -= pendingLength;
                        bodyLength += pendingLength;
                     }

                     pendingLength = 0;

                     // Walks back over bytes of 128 and above from the last body byte until a lead
                     // byte (above 191), and holds that whole trailing multibyte character for the
                     // next packet even when it is complete; a body ending in an ASCII byte holds
                     // nothing back.
                     while ((response[bodyLength + pos + 2 - pendingLength] & 0xff) >= 128) {
                        ++pendingLength;
                        if ((response[bodyLength + pos + 3 - pendingLength] & 0xff) > 191) {
                           pending = new byte[pendingLength];
                           System.arraycopy(response, bodyLength + pos + 3 - pendingLength, pending, 0, pendingLength);
                           bodyLength -= pendingLength;
                           break;
                        }
                     }

                     String text = new String(response, pos + 3, bodyLength, "UTF-8");
                     // Text left unparsed from the previous body is put in front.
                     if (rest != null) {
                        text = rest + text;
                     }

                     int tag;
                     // The first "<f" only switches parsing on; entries are the elements opened by
                     // later "<f" occurrences, each ending at "/>".
                     if (!inListing && (tag = text.indexOf("<f")) > -1) {
                        inListing = true;
                     } else {
                        tag = -1;
                     }

                     if (inListing) {
                        // Before the listing starts tag is -1, so parsed begins at 0.
                        parsed = tag + 1;

                        while ((tag = text.indexOf("<f", tag + 1)) > -1) {
                           // An element cut off by the body end stops the scan; parsed then points
                           // at its "<f", so the tail is kept in rest and completed with the next
                           // body.
                           if ((parsed = text.indexOf("/>", tag)) == -1) {
                              parsed = tag;
                              break;
                           }

                           String element = text.substring(tag, parsed);
                           // The entry name is the first quoted value in the element; size and
                           // modified are looked for after it.
                           int nameStart = element.indexOf(34) + 1;
                           int nameEnd = element.indexOf(34, nameStart);
                           String entryName = unescapeXml(element.substring(nameStart, nameEnd));
                           // An entry with an empty name is skipped.
                           if (entryName.length() != 0) {
                              String[] entry = new String[2];
                              int attribute = element.indexOf("size", nameEnd);
                              if (attribute > -1) {
                                 int valueStart = element.indexOf(34, attribute) + 1;
                                 entry[0] = element.substring(valueStart, element.indexOf(34, valueStart + 1));
                              } else {
                                 entry[0] = "-1";
                              }

                              // Timestamps are kept only for normal browsing, where the properties
                              // screen can show them.
                              if (!this.clipboardActive && (attribute = element.indexOf("modified", nameEnd)) > -1) {
                                 int valueStart = element.indexOf(34, attribute) + 1;
                                 entry[1] = element.substring(valueStart, element.indexOf(34, valueStart + 1));
                              }

                              // "<folder" rather than "<file"
                              if (element.charAt(2) == 'o') {
                                 // Folders are inserted at the same index in list and in
                                 // remoteEntries, keeping both in step.
                                 this.list.insert(folderIndex, entryName, this.icons[0]);
                                 this.remoteEntries.insertElementAt(entry, folderIndex - this.firstEntry);
                                 if (this.selectName != null && this.selectName.toLowerCase().equals(entryName.toLowerCase())) {
                                    this.selectName = null;
                                    this.list.setSelectedIndex(folderIndex, true);
                                 }

                                 ++folderIndex;
                              } else {
                                 this.list.append(entryName, this.iconFor(entryName));
                                 this.remoteEntries.addElement(entry);
                              }

                              tag = parsed;
                           }
                        }
                     }

                     // Text from parsed onward is carried into the next body, unless parsed is the
                     // last character.
                     rest = text.length() - 1 != parsed ? text.substring(parsed, text.length()) : null;
                  }
                  break scan;
               }
               default:
                  break;
               }
            }

            if (!finished) {
               // Asks for the next packet with a GET carrying only the connection id.
               this.bluetooth.writePacket(131, this.connectionId);
            }
         }

         // folderIndex now points at the first file row.
         this.firstFile = folderIndex;
         if (!this.clipboardActive) {
            this.marked = new boolean[this.list.size() - folderIndex];
         }

         if (countSteps) {
            this.gauge.setValue(this.gauge.getValue() + 1);
         }

         if (show) {
            this.screen = 13;
            this.display.setCurrent(this.list);
         }

         return true;
      } catch (IOException e) {
         // After a reconnect the listing is retried, and it repeats as long as reconnecting
         // succeeds.
         if (this.reconnect()) {
            return this.loadRemoteListing(show);
         }

         return false;
      }
   }

   private boolean setRemoteFolder(String name, boolean up, boolean create) {
      int flags = 0;
      // A null name without going up means the root, so the path is reset here and stays reset if
      // the request fails.
      if (name == null && !up) {
         this.remotePath = "file:///";
      }

      try {
         if (false) {
            throw (IOException) null;
         }

         byte[] request;
         if (up) {
            // Flag bit 1 backs up one level and needs no Name header.
            flags = 1;
            request = new byte[7];
         } else {
            int length = encodedLength(name);
            request = new byte[length + 7];
            // For the root the name is null, so writeNameHeader writes only the id and the length
            // 3, giving an empty Name header.
            writeNameHeader(name, request, 7, length);
         }

         if (!create) {
            // Flag bit 2 forbids creating the folder.
            flags |= 2;
         }

         // The flags byte and a zero constants byte come before the connection id and the Name
         // header.
         request[0] = (byte) flags;
         request[1] = 0;
         System.arraycopy(this.connectionId, 0, request, 2, 5);
         // OBEX SETPATH
         this.bluetooth.writePacket(133, request);
         // The path is updated only after the device confirms the step.
         if ((this.bluetooth.readPacket()[0] & 0xff) == 160) {
            this.remotePath = this.resolvePath(this.remotePath, name, up);
            return true;
         }
      } catch (IOException e) {
         if (this.reconnect()) {
            return this.setRemoteFolder(name, up, create);
         }

         return false;
      }

      // Without a success reply the error is prepared but not shown.
      this.showError(!create ? this.texts[70] : this.texts[80], false, false);
      return false;
   }

   private boolean initConnection() {
      // Index 0 gives 512 and index 4 gives 8192.
      this.packetSize = 512 << this.packetSizeIndex;
      byte[] response;
      int length;
      int pos;

      try {
         if (false) {
            throw (IOException) null;
         }

         byte[] request = new byte[23];
         // Version byte, flags 0, then the proposed packet size in two bytes.
         request[0] = 16;
         request[1] = 0;
         request[2] = (byte) (this.packetSize >> 8);
         request[3] = (byte) this.packetSize;
         // Target header with the folder browsing service
         request[4] = 70;
         request[5] = 0;
         request[6] = 19;
         System.arraycopy(FOLDER_BROWSING_UUID, 0, request, 7, 16);
         // OBEX CONNECT
         this.bluetooth.writePacket(128, request);
         if (((response = this.bluetooth.readPacket())[0] & 0xff) != 160) {
            return false;
         }

         length = ((response[1] & 0xff) << 8) + (response[2] & 0xff);
         // The device's maximum packet size is at bytes 5–6; the proposal is lowered to it when
         // larger.
         int maxPacket = ((response[5] & 0xff) << 8) + (response[6] & 0xff);
         if (this.packetSize > maxPacket) {
            this.packetSize = maxPacket;
         }

         // Headers in the reply start after the seven-byte CONNECT response fields.
         pos = 7;
      } catch (IOException e) {
         return false;
      }

      // Scans the reply headers: a Who header of 19 bytes is skipped, the Connection Id is taken,
      // and anything else fails the connect.
      while (pos < length) {
         switch (response[pos]) {
         case -53:
            // Copies the four id bytes after the header id into the stored Connection Id header.
            System.arraycopy(response, pos + 1, this.connectionId, 1, 4);
            return true;
         case 74:
            // skip the Who header
            pos += 19;
            break;
         default:
            return false;
         }
      }

      // A reply without a Connection Id fails the connect.
      return false;
   }

   private String resolvePath(String path, String name, boolean up) {
      if (up) {
         int index = path.lastIndexOf(47, path.length() - 2) + 1;
         this.selectName = path.substring(index, path.length() - 1);
         path = path.substring(0, index);
      } else {
         // A step down appends the name and a slash; a null name leaves the path as it is, for a
         // refresh.
         this.selectName = null;
         if (name != null) {
            path = path + name + '/';
         }
      }

      return path;
   }

   private static String unescapeXml(String text) {
      // Only &amp; and &apos; are replaced; other entities stay as they are.
      if (text.indexOf(38) > -1) {
         StringBuffer buffer = new StringBuffer(text);

         for (int i = 0; i < 2; ++i) {
            int index = -1;
            int removed = 0;

            // Positions are found in the text as it stood before this pass, so each earlier
            // replacement's shortening (4 for &amp;, 5 for &apos;) is subtracted: a&amp;b&amp;c
            // becomes a&b&amp;c, then a&b&c.
            while ((index = text.indexOf(XML_ENTITIES[i], index + 1)) > -1) {
               buffer.delete(index - removed, index + 5 + i - removed);
               buffer.insert(index - removed, XML_ENTITIES[i + 2]);
               removed += i + 4;
            }

            // The text is refreshed after each pass so that the next entity's positions match the
            // buffer.
            if (removed > 0) {
               text = buffer.toString();
            }
         }
      }

      return text;
   }

   // a single path element that stays inside the folder it is written to
   private static boolean isPlainName(String name) {
      // A null or empty name is also rejected.
      return name != null && name.length() > 0 && name.indexOf(47) == -1 && name.indexOf(92) == -1 && !name.equals(".") && !name.equals("..");
   }

   private static int encodedLength(String name) {
      if (name != null && name.length() > 0) {
         // Three header bytes, two bytes per character and a two-byte terminator: a.txt gives 5 +
         // 10 = 15; a null or empty name gives a bare three-byte header.
         return 5 + 2 * name.length();
      }

      return 3;
   }

   // writes an OBEX Name header with the name as null terminated UTF-16
   private static void writeNameHeader(String name, byte[] out, int offset, int length) {
      // Id 1 and the two-byte length are written before the loop, so a null name still yields a
      // valid empty header.
      out[offset] = 1;
      out[offset + 1] = (byte) (length >> 8);
      out[offset + 2] = (byte) length;
      int i = 0;

      try {
         // The loop runs over the header length, not the name; it ends when substring passes the
         // name's last character and the catch takes over, leaving the zeroed bytes as the
         // terminator.
         for (; i < length; ++i) {
            byte[] encoded = name.substring(i, i + 1).getBytes("UTF-8");
            switch (encoded.length) {
            case 1:
               // A one-byte UTF-8 character keeps a zero high byte.
               out[i * 2 + 4 + offset] = encoded[0];
               break;
            case 2:
               // A two-byte sequence carries 11 bits: é (C3 A9) gives a high byte 0 and a low byte
               // E9, the low two bits of the lead byte shifted into the top of the low byte.
               out[i * 2 + 3 + offset] = (byte) ((encoded[0] & 0x1f) >> 2);
               out[i * 2 + 4 + offset] = (byte) (encoded[1] & 0x3f | encoded[0] << 6);
               break;
            case 3:
               // A three-byte sequence carries 16 bits, split four, six and six across the high
               // and low bytes; longer sequences are left as zeros.
               out[i * 2 + 3 + offset] = (byte) (encoded[0] << 4 | (encoded[1] & 0x3f) >> 2);
               out[i * 2 + 4 + offset] = (byte) (encoded[2] & 0x3f | encoded[1] << 6);
               break;
            default:
               break;
            }
         }
      } catch (Exception e) {
      }
   }
}
