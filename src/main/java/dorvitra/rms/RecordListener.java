package dorvitra.rms;

/**
 * Told by a RecordStore of each record added, changed or deleted.
 */
public interface RecordListener
{
  public void recordAdded(RecordStore recordStore, int recordId);

  public void recordChanged(RecordStore recordStore, int recordId);

  public void recordDeleted(RecordStore recordStore, int recordId);
}
