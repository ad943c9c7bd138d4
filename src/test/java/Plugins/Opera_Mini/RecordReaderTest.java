package Plugins.Opera_Mini;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.Deflater;

import org.junit.Test;

public class RecordReaderTest {
	/** A page of text records longer than the 32 KiB window, deflated stored (0), fixed or dynamic (1, 9). */
	@Test
	public void readsRecordsInflatedFromEveryBlockType() throws Exception {
		for (int level : new int[] { Deflater.NO_COMPRESSION, Deflater.BEST_SPEED, Deflater.BEST_COMPRESSION }) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream records = new DataOutputStream(body);
			for (int i = 0; i < 200; i++) {
				byte[] text = text(i).getBytes("UTF-8");
				records.writeByte('T');
				records.writeShort(text.length);
				records.write(text);
			}
			records.writeByte('Q');
			Deflater deflater = new Deflater(level, true);
			deflater.setInput(body.toByteArray());
			deflater.finish();
			byte[] packed = new byte[body.size() * 2 + 64];
			int length = deflater.deflate(packed);

			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(reply);
			out.writeByte(1);
			out.write(new byte[28]);
			out.writeUTF("Title");
			out.writeByte('2');
			out.writeInt(length);
			out.write(packed, 0, length);

			RecordReader reader = new RecordReader(new ByteArrayInputStream(reply.toByteArray()), true);
			reader.readHeader();
			assertEquals("Title", reader.title);
			assertEquals('2', reader.readRecord().type);
			for (int i = 0; i < 200; i++) {
				RecordReader record = reader.readRecord();
				assertEquals('T', record.type);
				assertEquals("level " + level + ", record " + i, text(i), new String(record.charBuffer, 0, record.textEncoding));
			}
			assertEquals('Q', reader.readRecord().type);
			assertFalse(reader.hasMore);
		}
	}

	private static String text(int i) {
		StringBuilder b = new StringBuilder("Страница " + i + ":");
		for (int j = 0; j < 40; j++) {
			b.append(' ').append(Integer.toString(i * 7919 + j * 104729, 36));
		}
		return b.toString();
	}
}
