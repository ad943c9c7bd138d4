/*
 * Persists a string array as one record in a named record store. save serializes a count followed
 * by modified-UTF strings, then replaces all records with that one record. load reads the first
 * record back in the same layout. Every failure is swallowed, and load signals it by returning
 * null; because only the first enumerated record is read, save clears the others first.
 */
package Plugins.JRecorder.com.telecom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;

import dorvitra.rms.RecordStore;

public final class SettingsStore
{
  private String recordStoreName;
  public SettingsStore(String recordStoreName)
  {
    this.recordStoreName = recordStoreName;
  }
  /**
   * Opens its own handle on the store, deletes every record and closes it; any error ends the loop
   * silently.
   */
  private void clearRecords()
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
      RecordEnumeration re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement()){ rs.deleteRecord( re.nextRecordId() ); }
      rs.closeRecordStore();
    }catch (Exception e) { }
  }
  /**
   * Failures are silently ignored; a null array or element fails before the records are cleared,
   * and a failed add puts the previous record back.
   */
  public final void save(String[] stringArray)
  {
    RecordStore rs = null;
    byte[] old = null;
    try
    {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bout);
      // Layout is an int count, then each string through writeUTF; {"/b/"}, for example, is 4
      // count bytes, 2 length bytes and 3 text bytes.
      dos.writeInt(stringArray.length);
      for (int i=0; i<stringArray.length; i++)
        dos.writeUTF( stringArray[i] );
      byte data[] = bout.toByteArray();
      rs = RecordStore.openRecordStore(recordStoreName, true);
      RecordEnumeration re = rs.enumerateRecords(null, null, false);
      // The old record is kept in memory so the catch block can put it back if the add fails after
      // clearing.
      if (re.hasNextElement()) old = re.nextRecord();
      clearRecords();
      rs.addRecord(data, 0, data.length);
      // Cleared once the new record is in, so a later failure does not restore the old record as a
      // second one.
      old = null;
      bout.close();
    }catch (Exception e){
      if (rs != null && old != null) try { rs.addRecord(old, 0, old.length); } catch (Exception e2) { }
    }
    finally
    {
      if (rs != null) try { rs.closeRecordStore(); } catch (Exception e) { }
    }
  }
  public final String[] load()
  {
    RecordStore rs = null;
    try
    {
      // Passing false means a missing store throws and yields null rather than being created.
      rs = RecordStore.openRecordStore(recordStoreName, false);
      RecordEnumeration re = rs.enumerateRecords(null, null, false);
      // An empty store makes nextRecord throw, which also yields null.
      byte[] data = re.nextRecord();
      ByteArrayInputStream bin = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bin);
      int stringArrayLength = dis.readInt();
      String[] stringArray=new String[stringArrayLength];
      for (int i=0; i<stringArrayLength; i++)
        stringArray[i] = dis.readUTF();
      bin.close();
      return stringArray;
    }catch (Exception e){ return null; }
    finally
    {
      if (rs != null) try { rs.closeRecordStore(); } catch (Exception e) { }
    }
  }
}
