/*
 * ByteArrayOutputStream that returns its internal buffer itself rather than a copy; only the first
 * size() bytes hold written data, and the array changes if later writes grow the stream.
 */
package Plugins.Opera_Mini;

import java.io.ByteArrayOutputStream;

public final class ByteBufferStream extends ByteArrayOutputStream{
  
  public ByteBufferStream(int size)
  {
    super(size);
  }
  
  public ByteBufferStream()
  {
    super(); 
  }
  
  public final byte[] getBuffer()
  {
    return buf;
  } 
}
