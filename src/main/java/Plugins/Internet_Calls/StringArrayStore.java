/*
 * Stores a string array as one record in a named RMS record store and reads it back. saveStrings
 * encodes a count and then each string, replaces the store's records with that single record, and
 * tries to put the previous first record back if a step fails. loadStrings decodes the first
 * record enumerated and returns null on any failure, so callers test for null rather than
 * catching.
 */
package Plugins.Internet_Calls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;

import dorvitra.rms.RecordStore;

public final class StringArrayStore
{
    private String storeName;

    public StringArrayStore(String storeName)
    {
        this.storeName = storeName;
    }

    /**
     * Opens the store with its own call and deletes each record the enumeration yields; any
     * exception ends this quietly and skips the close.
     */
    private void clearRecords()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            while (re.hasNextElement())
                rs.deleteRecord(re.nextRecordId());

            rs.closeRecordStore();
        }
        catch (Exception ex)
        {
        }
    }

    public final void saveStrings(String[] aStrings)
    {
        ByteArrayOutputStream bao;
        DataOutputStream dos;
        byte[] data;
        RecordStore rs = null;
        byte[] old = null;

        try
        {
            bao = new ByteArrayOutputStream();
            dos = new DataOutputStream(bao);
            // The record holds a 4-byte count, then each string as a 2-byte length plus its bytes,
            // so {"12","3"} encodes to 4+4+3 = 11 bytes.
            dos.writeInt(aStrings.length);

            for (int i = 0; i < aStrings.length; i++)
                dos.writeUTF(aStrings[i]);

            data = bao.toByteArray();

            rs = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);

            // Only the first enumerated record is kept as the fallback copy that the catch block
            // adds back.
            if (re.hasNextElement())
                old = re.nextRecord();

            // Old records are deleted first, so the store keeps one record and loadStrings, which
            // reads the first record enumerated, finds it. If writing fails after this point, the
            // previous record is added back.
            clearRecords();

            rs.addRecord(data, 0, data.length);
            // Clearing the backup marks success, so a failure in bao.close cannot make the catch
            // add a second record.
            old = null;
            bao.close();
        }
        catch (Exception ex)
        {
            if (rs != null && old != null)
            {
                try
                {
                    rs.addRecord(old, 0, old.length);
                }
                catch (Exception e)
                {
                }
            }
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public final String[] loadStrings()
    {
        RecordStore rs = null;

        try
        {
            // Passing false makes a missing store throw instead of being created; that, or an
            // empty store making nextRecord throw, ends in null.
            rs = RecordStore.openRecordStore(storeName, false);
            ByteArrayInputStream bai = new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord());
            DataInputStream dis = new DataInputStream(bai);
            String[] res = new String[dis.readInt()];

            for (int i = 0; i < res.length; i++)
                res[i] = dis.readUTF();

            bai.close();
            rs.closeRecordStore();
            return res;
        }
        catch (Exception ex)
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
            return null;
        }
    }
}
