/*
 * Record holds one store entry: its id and its raw bytes.
 */
package dorvitra.rms;

final class Record
{
  public int recordId;
  public byte[] data;

  public Record(int recordId, byte[] data)
  {
    this.recordId = recordId;
    this.data = data;
  }
}
