package dorvitra.rms;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The enumeration RecordStore.enumerateRecords returns: the ids of the records the filter takes,
 * in the comparator's order (store order without one), walked by a cursor that starts before the
 * first of them.
 */
final class RecordEnumerator implements RecordEnumeration, RecordListener
{
  RecordStore store;
  RecordFilter filter;
  RecordComparator comparator;
  boolean keepUpdated;
  int[] ids;
  int current = -1;

  RecordEnumerator(RecordStore store, RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
  {
    this.store = store;
    this.filter = filter;
    this.comparator = comparator;
    rebuild();
    keepUpdated(keepUpdated);
  }

  public int numRecords()
  {
    return this.ids.length;
  }

  public byte[] nextRecord()
    throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
  {
    return this.store.getRecord(nextRecordId());
  }

  public int nextRecordId()
    throws InvalidRecordIDException
  {
    if (!hasNextElement()) {
      throw new InvalidRecordIDException();
    }
    return this.ids[++this.current];
  }

  public byte[] previousRecord()
    throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
  {
    return this.store.getRecord(previousRecordId());
  }

  /**
   * From the start (after reset) the previous record is the last one.
   */
  public int previousRecordId()
    throws InvalidRecordIDException
  {
    if (!hasPreviousElement()) {
      throw new InvalidRecordIDException();
    }
    this.current = (this.current == -1 ? this.ids.length : this.current) - 1;
    return this.ids[this.current];
  }

  public boolean hasNextElement()
  {
    return this.current + 1 < this.ids.length;
  }

  public boolean hasPreviousElement()
  {
    return this.current != 0 && this.ids.length > 0;
  }

  public void reset()
  {
    this.current = -1;
  }

  public void rebuild()
  {
    synchronized (RecordStore.lock)
    {
      int[] all = this.store.isOpen() ? this.store.getRecordIds() : new int[0];
      int[] taken = new int[all.length];
      byte[][] data = new byte[all.length][];
      int count = 0;
      for (int i = 0; i < all.length; i++)
      {
        byte[] record = null;
        try
        {
          record = this.store.getRecord(all[i]);
        }
        catch (RecordStoreException ignored) {}
        if (this.filter != null && !this.filter.matches(record)) {
          continue;
        }
        // insertion in the comparator's order; equal records keep the store order
        int j = count++;
        for (; j > 0 && this.comparator != null && this.comparator.compare(data[j - 1], record) == RecordComparator.FOLLOWS; j--)
        {
          taken[j] = taken[j - 1];
          data[j] = data[j - 1];
        }
        taken[j] = all[i];
        data[j] = record;
      }
      this.ids = new int[count];
      System.arraycopy(taken, 0, this.ids, 0, count);
      reset();
    }
  }

  public void keepUpdated(boolean keepUpdated)
  {
    this.keepUpdated = keepUpdated;
    if (keepUpdated)
    {
      this.store.addRecordListener(this);
      rebuild();
    }
    else
    {
      this.store.removeRecordListener(this);
    }
  }

  public boolean isKeptUpdated()
  {
    return this.keepUpdated;
  }

  public void destroy()
  {
    keepUpdated(false);
    this.ids = new int[0];
  }

  public void recordAdded(RecordStore recordStore, int recordId)
  {
    rebuild();
  }

  public void recordChanged(RecordStore recordStore, int recordId)
  {
    rebuild();
  }

  public void recordDeleted(RecordStore recordStore, int recordId)
  {
    rebuild();
  }
}
