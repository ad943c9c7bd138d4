/*
 * Keeps record stores in memory and saves each one to its own ".crms" file through the file
 * connection API, with the RMS method set. Opening a store reads the whole file into a list of
 * records, and opening the same name again returns that object. A shared count tracks how many
 * times it is open. Reads and changes touch only the memory copy. The file is rewritten only when
 * closeRecordStore brings the count to zero, so changes made between open and the last close are
 * not on disk yet. Every public operation on store state takes the single static lock, which is
 * shared by all stores.
 */
package dorvitra.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * File-backed replacement for the MIDP RecordStore, storing each store as a ".crms" file.
 */
public class RecordStore
{
  public static final int AUTHMODE_PRIVATE = 0;
  public static final int AUTHMODE_ANY = 1;

  /**
   * One monitor for every store, so a call on one store blocks calls on all the others.
   */
  static Object lock = new Object();
  /**
   * Each store whose open count is above zero, searched by name so that reopening returns the same
   * object.
   */
  static Vector openStores = new Vector(); // of RecordStore
  String name;
  /**
   * Saved in the file header and only ever increased, so a deleted id is never handed out again,
   * even after a reload.
   */
  int nextRecordId = 1;
  int version = 0;
  long lastModified = 0L;
  Vector records; // of Record
  Vector listeners; // of RecordListener
  /**
   * Incremented on each open and decremented on each close; the file is written when it reaches
   * zero.
   */
  int openCount = 0;

  /**
   * Reads the file layout that closeRecordStore writes: nextRecordId (int), version (int),
   * lastModified (long), then for each record its id (int), its length (int) and that many bytes.
   */
  RecordStore(String name, boolean createIfNecessary)
    throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
  {
    this.name = name;
    this.records = new Vector();
    this.listeners = new Vector();
    FileConnection connection = null;
    DataInputStream in = null;
    try
    {
      connection = (FileConnection)Connector.open(getStoreDirectory() + toFileName(name) + ".crms");
      // A file that is missing is created empty; reading its header then hits end of file at once,
      // so the field defaults of 1 and 0 stay.
      if (!connection.exists()) {
        if (createIfNecessary) {
          connection.create();
        } else {
          throw new RecordStoreNotFoundException("RecordStore not found and createIfNecessary is false");
        }
      }
      in = connection.openDataInputStream();
      try
      {
        this.nextRecordId = in.readInt();
        this.version = in.readInt();
        this.lastModified = in.readLong();
        // records are read until the end of the file is reached
        for (;;)
        {
          int recordId = in.readInt();
          int length = in.readInt();
          byte[] data = null;
          // A length of 0 is stored as null data, so an empty array that was saved comes back as
          // null after a reload.
          if (length > 0)
          {
            data = new byte[length];
            in.readFully(data, 0, length);
          }
          this.records.addElement(new Record(recordId, data));
        }
      }
      catch (EOFException endOfFile) {}
    }
    catch (RecordStoreNotFoundException notFound)
    {
      // Rethrown as is, because otherwise the general catch below would wrap it as a plain
      // RecordStoreException.
      throw notFound;
    }
    catch (Exception e)
    {
      throw new RecordStoreException("Open RMS " + name + ": " + e);
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (Exception ignored) {}
      try
      {
        connection.close();
      }
      catch (Exception ignored) {}
    }
  }

  public static String[] listRecordStores()
  {
    synchronized (lock)
    {
      Vector names = new Vector();
      FileConnection connection = null;
      try
      {
        connection = (FileConnection)Connector.open(getStoreDirectory());
        Enumeration files = connection.list("*.crms", true);
        while (files.hasMoreElements())
        {
          String fileName = (String)files.nextElement();
          // Cuts at the first dot, which is the one before "crms" because toFileName replaces
          // dots; the result is the file-safe form of the name, e.g. "a_b" for a store named
          // "a.b".
          fileName = fileName.substring(0, fileName.indexOf("."));
          names.addElement(fileName);
        }
      }
      catch (Exception e)
      {
        // Any failure is printed and gives an empty or partial list instead of an exception.
        System.out.println("Get RMS list: " + e);
      }
      finally
      {
        try
        {
          connection.close();
        }
        catch (Exception ignored) {}
      }
      String[] result = new String[names.size()];
      names.copyInto(result);
      return result;
    }
  }

  public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
    throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
  {
    if (recordStoreName == null) {
      throw new IllegalArgumentException();
    }
    synchronized (lock)
    {
      // Reopening a name that is already open neither reads the file again nor uses
      // createIfNecessary.
      RecordStore store = findOpenStore(recordStoreName);
      if (store == null)
      {
        // If the constructor throws, nothing is added to openStores and no count changes.
        store = new RecordStore(recordStoreName, createIfNecessary);
        openStores.addElement(store);
      }
      store.openCount += 1;
      return store;
    }
  }

  public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, int authmode, boolean writable)
    throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
  {
    // authmode and writable are ignored, so every store is opened the same way.
    return openRecordStore(recordStoreName, createIfNecessary);
  }

  public static RecordStore openRecordStore(String recordStoreName, String vendorName, String suiteName)
    throws RecordStoreException, RecordStoreNotFoundException
  {
    // The vendor and suite names are ignored; this overload never creates a store.
    return openRecordStore(recordStoreName, false);
  }

  public static void deleteRecordStore(String recordStoreName)
    throws RecordStoreException, RecordStoreNotFoundException
  {
    if (recordStoreName == null) {
      throw new IllegalArgumentException();
    }
    synchronized (lock)
    {
      // A store that is still open cannot be deleted, since its later close would write the file
      // again.
      if (findOpenStore(recordStoreName) != null) {
        throw new RecordStoreException("Delete RMS " + recordStoreName + ": it is already opened");
      }
      FileConnection connection = null;
      try
      {
        connection = (FileConnection)Connector.open(getStoreDirectory() + toFileName(recordStoreName) + ".crms");
        // Deleting a name that has no file does nothing and does not throw.
        if (connection.exists()) {
          connection.delete();
        }
      }
      catch (Exception e)
      {
        throw new RecordStoreException("Delete RMS " + recordStoreName + ": " + e);
      }
      finally
      {
        try
        {
          connection.close();
        }
        catch (Exception ignored) {}
      }
    }
  }

  public void closeRecordStore()
    throws RecordStoreNotOpenException, RecordStoreException
  {
    synchronized (lock)
    {
      // The decrement comes first: for a store opened twice, the first close only goes from 2 to 1
      // and returns.
      this.openCount -= 1;
      if (this.openCount > 0) {
        return;
      }
      // A close with no open left in place ends here, since the earlier close already removed the
      // store and wrote the file.
      if (this.openCount < 0) {
        throw new RecordStoreNotOpenException();
      }
      openStores.removeElement(this);
      FileConnection connection = null;
      DataOutputStream out = null;
      try
      {
        connection = (FileConnection)Connector.open(getStoreDirectory() + toFileName(this.name) + ".crms");
        // The old file is deleted and created again so the new content fully replaces it instead
        // of being written over its start.
        if (connection.exists()) {
          connection.delete();
        }
        connection.create();
        out = connection.openDataOutputStream();
        out.writeInt(this.nextRecordId);
        out.writeInt(this.version);
        // The current time is written, not the lastModified field, so the next open reads the time
        // of the save.
        out.writeLong(System.currentTimeMillis());
        Enumeration elements = this.records.elements();
        while (elements.hasMoreElements())
        {
          Record record = (Record)elements.nextElement();
          out.writeInt(record.recordId);
          if (record.data == null)
          {
            out.writeInt(0);
          }
          else
          {
            out.writeInt(record.data.length);
            out.write(record.data, 0, record.data.length);
          }
        }
        // Clearing these fields makes later listener calls return early; every other method is
        // stopped by the openCount check first.
        this.name = null;
        this.listeners.removeAllElements();
        this.listeners = null;
        this.records.removeAllElements();
        this.records = null;
      }
      catch (Exception e)
      {
        throw new RecordStoreException("Close RMS: " + e);
      }
      finally
      {
        try
        {
          out.close();
        }
        catch (Exception ignored) {}
        try
        {
          connection.close();
        }
        catch (Exception ignored) {}
      }
    }
  }

  public void addRecordListener(RecordListener listener)
  {
    synchronized (lock)
    {
      // listeners is null only after the final close, so on a closed store this does nothing
      // rather than throw.
      if (this.listeners == null) {
        return;
      }
      // A listener that is already registered is not added again, so each one gets at most one
      // callback per change.
      if (this.listeners.indexOf(listener) == -1) {
        this.listeners.addElement(listener);
      }
    }
  }

  public void removeRecordListener(RecordListener listener)
  {
    synchronized (lock)
    {
      if (this.listeners == null) {
        return;
      }
      this.listeners.removeElement(listener);
    }
  }

  public String getName()
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      return this.name;
    }
  }

  public long getLastModified()
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      return this.lastModified;
    }
  }

  public int getVersion()
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      return this.version;
    }
  }

  public void setMode(int authmode, boolean writable)
    throws RecordStoreException
  {
    // Only prints a message; the mode is not stored or used anywhere.
    System.out.println("ReocrdStore.setMode(int,boolean) is not supported");
  }

  public int getNextRecordID()
    throws RecordStoreNotOpenException, RecordStoreException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      return this.nextRecordId;
    }
  }

  public int getNumRecords()
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      return this.records.size();
    }
  }

  public int addRecord(byte[] data, int offset, int numBytes)
    throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      // A copy is taken so the caller can reuse its array; null data stores a record of size 0.
      byte[] copy = null;
      if (data != null)
      {
        copy = new byte[numBytes];
        System.arraycopy(data, offset, copy, 0, numBytes);
      }
      this.records.addElement(new Record(this.nextRecordId, copy));
      // For example, with nextRecordId at 5 the record gets id 5, the counter becomes 6, and 5 is
      // returned.
      this.nextRecordId += 1;
      this.version += 1;
      this.lastModified = System.currentTimeMillis();
      // Listeners run while the lock is held and after the change is done; an exception from one
      // is printed and the rest still run.
      Enumeration elements = this.listeners.elements();
      while (elements.hasMoreElements())
      {
        RecordListener listener = (RecordListener)elements.nextElement();
        try
        {
          listener.recordAdded(this, this.nextRecordId - 1);
        }
        catch (Throwable t)
        {
          System.out.println("recordAdded(RecordStore,int) " + t);
        }
      }
      return this.nextRecordId - 1;
    }
  }

  public void deleteRecord(int recordId)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      // A linear search by id over the list in insertion order; the first match is removed.
      for (int i = 0; i < this.records.size(); i++) {
        if (recordId == ((Record)this.records.elementAt(i)).recordId)
        {
          this.records.removeElementAt(i);
          this.version += 1;
          this.lastModified = System.currentTimeMillis();
          Enumeration elements = this.listeners.elements();
          while (elements.hasMoreElements())
          {
            RecordListener listener = (RecordListener)elements.nextElement();
            try
            {
              listener.recordDeleted(this, recordId);
            }
            catch (Throwable t)
            {
              System.out.println("recordDeleted(RecordStore,int) " + t);
            }
          }
          return;
        }
      }
      // Reached when no record has this id, including an id that was already deleted.
      throw new InvalidRecordIDException();
    }
  }

  public byte[] getRecord(int recordId)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
  {
    synchronized (lock)
    {
      // Asks for the size first so the buffer fits exactly; both calls throw the same exceptions
      // for a closed store or an unknown id.
      byte[] data = new byte[getRecordSize(recordId)];
      getRecord(recordId, data, 0);
      return data;
    }
  }

  public int getRecord(int recordId, byte[] buffer, int offset)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      Enumeration elements = this.records.elements();
      while (elements.hasMoreElements())
      {
        Record record = (Record)elements.nextElement();
        if (recordId == record.recordId)
        {
          if (record.data != null)
          {
            // The buffer must hold record.data.length bytes from offset, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(record.data, 0, buffer, offset, record.data.length);
            return record.data.length;
          }
          return 0;
        }
      }
      throw new InvalidRecordIDException();
    }
  }

  public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      for (int i = 0; i < this.records.size(); i++)
      {
        Record record = (Record)this.records.elementAt(i);
        if (recordId == record.recordId)
        {
          // The id and the position in the list stay the same; only the bytes change, and null
          // newData leaves the record empty.
          record.data = null;
          if (newData != null)
          {
            record.data = new byte[numBytes];
            System.arraycopy(newData, offset, record.data, 0, numBytes);
          }
          this.version += 1;
          this.lastModified = System.currentTimeMillis();
          Enumeration elements = this.listeners.elements();
          while (elements.hasMoreElements())
          {
            RecordListener listener = (RecordListener)elements.nextElement();
            try
            {
              listener.recordChanged(this, recordId);
            }
            catch (Throwable t)
            {
              System.out.println("recordChanged(RecordStore,int) " + t);
            }
          }
          return;
        }
      }
      throw new InvalidRecordIDException();
    }
  }

  public int getRecordSize(int recordId)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      Enumeration elements = this.records.elements();
      while (elements.hasMoreElements())
      {
        Record record = (Record)elements.nextElement();
        if (recordId == record.recordId)
        {
          if (record.data != null) {
            return record.data.length;
          }
          return 0;
        }
      }
      throw new InvalidRecordIDException();
    }
  }

  public int getSize()
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      // 16-byte header plus 8 bytes (id and length) per record
      int size = 16;
      Enumeration elements = this.records.elements();
      while (elements.hasMoreElements())
      {
        Record record = (Record)elements.nextElement();
        size += 8;
        if (record.data != null) {
          size += record.data.length;
        }
      }
      return size;
    }
  }

  public int getSizeAvailable()
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      // The result is a fixed cap of 524288 bytes minus the current size, and never below zero: a
      // store of 42 bytes reports 524246 bytes.
      int available = 524288 - getSize();
      if (available < 0) {
        available = 0;
      }
      return available;
    }
  }

  public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
    throws RecordStoreNotOpenException
  {
    synchronized (lock)
    {
      if (this.openCount <= 0) {
        throw new RecordStoreNotOpenException();
      }
      // The enumerator is made only for an open store and is given this store with the filter,
      // comparator and keepUpdated flag unchanged.
      return new RecordEnumerator(this, filter, comparator, keepUpdated);
    }
  }

  /**
   * Called only while the lock is held; name is set on every store in openStores, since it is
   * cleared only after the store is removed.
   */
  private static RecordStore findOpenStore(String recordStoreName)
  {
    Enumeration elements = openStores.elements();
    while (elements.hasMoreElements())
    {
      RecordStore store = (RecordStore)elements.nextElement();
      if (store.name.equals(recordStoreName)) {
        return store;
      }
    }
    return null;
  }

  private static String toFileName(String recordStoreName)
  {
    // Each reserved character is replaced with "_", e.g. "save/1.dat" becomes "save_1_dat"; the
    // inner loop stops at the first match for each position.
    String replacement = "_";
    String reserved = "\"\\|?*<>/:.";
    StringBuffer buffer = new StringBuffer(recordStoreName);
    for (int i = 0; i < buffer.length(); i++) {
      for (int j = 0; j < reserved.length(); j++) {
        if (buffer.charAt(i) == reserved.charAt(j))
        {
          buffer.setCharAt(i, replacement.charAt(0));
          break;
        }
      }
    }
    return buffer.toString();
  }

  private static String getStoreDirectory()
  {
    String directory = "file:///b/Corelet/Rms/";
    FileConnection connection = null;
    try
    {
      connection = (FileConnection)Connector.open(directory);
      // Called again on each open, delete, close and listing, so the directory is created the
      // first time it is needed.
      if (!connection.isDirectory()) {
        connection.mkdir();
      }
    }
    catch (Exception e)
    {
      directory = "file:///c/";
      System.out.println("Create RMS directories: " + e);
    }
    finally
    {
      try
      {
        connection.close();
      }
      catch (Exception ignored) {}
    }
    return directory;
  }

  final boolean isOpen()
  {
    synchronized (lock)
    {
      return this.openCount > 0;
    }
  }

  /**
   * Does not take the lock itself and reads records directly, so callers must hold the lock and
   * the store must be open; ids come in insertion order.
   */
  final int[] getRecordIds()
  {
    int[] ids = new int[this.records.size()];
    Enumeration elements = this.records.elements();
    for (int i = 0; elements.hasMoreElements(); i++)
    {
      Record record = (Record)elements.nextElement();
      ids[i] = record.recordId;
    }
    return ids;
  }
}
