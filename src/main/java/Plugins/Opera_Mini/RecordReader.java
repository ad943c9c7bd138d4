/*
 * Parses a binary record stream through a DataInputStream: an optional leading version byte, a
 * versioned header via readHeader, then records read one at a time by readRecord. Each record
 * starts with a one-byte type character that selects which fields follow. readRecord reuses a
 * single RecordReader instance as the returned record and clears it first, so a caller must copy
 * what it needs before the next call. Reader-level state carries across records: the version gates
 * optional fields, a 'C' record sets a flag that the next key/value record consumes, and a '2'
 * record switches all later reads to a DEFLATE-inflating stream over the same source.
 */
package Plugins.Opera_Mini;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// RecordReader - reads typed records from an Opera Mini binary stream

public final class RecordReader {

    /**
     * Raw stream; a '2' record replaces it with a DeflateInputStream that wraps it, so later
     * records are read inflated.
     */
    private InputStream source;
    /**
     * All parsing goes through this. On a returned record it holds the stream that record was read
     * from, and it is null after clearRecord.
     */
    public DataInputStream input;
    // Record state fields (overwritten per record)
    public char type;
    public short size;
    public String title;
    /** Buffer used to read string bytes; holds the 4 data bytes of an 'S' record. */
    public byte[] buffer;
    public int count;
    /**
     * Set from the first byte when the constructor is asked to read it. readHeader and '@' records
     * compare it against thresholds, so it must be set before those are read. On returned records
     * it instead holds a field of 'J', 'X', 'I' or 'K' records.
     */
    public int version;
    /**
     * Set on the reader, not on the returned record, by '2' and '3' records.
     */
    public int chunkLength;

    // Whether more records can be read; on a returned record, whether a 'C' record came before it
    public boolean hasMore;

    public int dataId;

    /* header fields, also reused by some record types */
    public int number;
    public int flags;
    public int headerSize;
    public int bodyOffset;
    public int tail;
    public int fontSize;
    public int fileSize;
    public int widthField;
    public int heightField;
    public int pageCount;
    public int extra;
    public int extension;
    public byte headerByte;

    public int textEncoding;
    public char kind;
    public short x;
    public short y;

    // Record-type-specific string fields
    public String url;
    public String mimeType;
    public String key;
    public String value;
    public String label;
    public String name;


    public short offset;
    public short level;
    public boolean nested;
    public boolean reset;
    /**
     * The single object that every readRecord call returns; its contents are overwritten each
     * time.
     */
    private RecordReader cachedRecord;
    /**
     * Every returned 'S' record shares this array, so the next 'S' record overwrites the previous
     * one's bytes.
     */
    private byte[] scratch;
    /**
     * Only the no-arg constructor allocates it, with 512 chars, so only the cached record has one;
     * readString decodes into it.
     */
    public char[] charBuffer; 

    public RecordReader(InputStream is, boolean readVersionFirst)
    throws IOException {
        cachedRecord = new RecordReader();
        // buffer caps the string payloads that readString reads at 1536 bytes.
        hasMore = true;scratch = new byte[4];buffer = new byte[1536];
        this.reset = false;
        source = is;
        input = new DataInputStream(is);
        if (readVersionFirst)
            version = input.readUnsignedByte();
    }

    /**
     * Fields are read in a fixed order as big-endian values, and each version threshold adds a
     * field. For example, version 13 reads the extension, header byte and dataId but not
     * textEncoding, which becomes 0.
     */
    public final void readHeader() throws IOException {
        number = input.readInt();
        flags = input.readUnsignedShort();
        headerSize = input.readUnsignedShort();
        bodyOffset = input.readUnsignedShort();
        tail = input.readUnsignedShort();
        fontSize = input.readUnsignedShort();
        fileSize = input.readInt();
        widthField = input.readUnsignedShort();
        heightField = input.readUnsignedShort();
        pageCount = input.readUnsignedShort();
        extra = input.readUnsignedShort();
        count = input.readUnsignedShort();
        if (version > 4)
            extension = input.readUnsignedShort();
        if (version > 5)
            headerByte = input.readByte();
        if (version > 12)
            dataId = input.readUnsignedShort();
        else
            dataId = 65535;
        if (version > 19)
            textEncoding = input.readUnsignedShort();
        else
            textEncoding = 0;
        title = input.readUTF();
    }

    /**
     * Reads an unsigned 16-bit byte count and throws an IOException if it exceeds the 1536-byte
     * buffer. It then passes the raw bytes to PageView.utf8 for decoding into dest and returns
     * that call's result.
     */
    private int readString(char[] dest) throws IOException {
        int strLen = input.readUnsignedShort();
        if (strLen > buffer.length)
            throw new IOException();
        input.readFully(buffer,0,strLen);
        return PageView.utf8(buffer,0, strLen,dest, 0);
    }

    public final RecordReader readRecord() throws IOException {
        // Clearing first keeps the previous record's values out of the fields that clearRecord
        // resets; dataId, textEncoding and hasMore are not among them.
        cachedRecord.clearRecord();
        int recordType;
        try {
            recordType = input.readUnsignedByte();
            cachedRecord.type = (char) recordType;
        } catch (IOException e) {
            hasMore = false;
            return cachedRecord;
        }
        // Captured before the switch, so for a '2' record this is the stream from before
        // inflation.
        cachedRecord.input = input;
        switch (recordType) {
        case 43: // '+'
            // the following record is read and marked as nested
            readRecord();
            cachedRecord.nested = true;
            break;

        case 81: // 'Q'
            hasMore = false;
            break;

        case 67: // 'C'
            // Kept on the reader until the next key/value record ('%', 'a', 'c', 's' and the
            // others in those groups) copies it into that record's hasMore and clears it.
            reset = true;
            break;

        case 50: // '2'
            chunkLength = input.readInt();
            // Wraps the current source, so every following record is read from inflated bytes; a
            // second '2' record would wrap the inflater again.
            source = new DeflateInputStream(source);
            input = new DataInputStream(source);
            break;

        case 68: // 'D'
        case 82: // 'R'
        case 122: // 'z'
            cachedRecord.size = (short) input.readUnsignedShort();
            break;

        case 65: // 'A'
            cachedRecord.name = input.readUTF();
            break;

        case 70: // 'F'
            cachedRecord.url = input.readUTF();
            cachedRecord.number = input.readUnsignedByte();
            cachedRecord.mimeType = input.readUTF();
            // readUTF returns an empty string, not null, for a zero length; an empty MIME type is
            // stored as null.
            if (cachedRecord.mimeType != null && cachedRecord.mimeType.length() == 0)
                cachedRecord.mimeType = null;
            break;

        case 37: // '%'
        case 97: // 'a'
        case 98: // 'b'
        case 101: // 'e'
        case 104: // 'h'
        case 105: // 'i'
        case 112: // 'p'
        case 117: // 'u'
        case 120: // 'x'
            cachedRecord.hasMore = this.reset;
            cachedRecord.key = input.readUTF();
            cachedRecord.value = input.readUTF();
            reset = false;
            break;

        case 99: // 'c'
        case 111: // 'o'
        case 114: // 'r'
            cachedRecord.hasMore = this.reset;
            cachedRecord.key = input.readUTF();
            cachedRecord.value = input.readUTF();
            // Any nonzero byte counts as true.
            cachedRecord.reset = input.readByte() != 0;
            reset = false;
            break;

        case 115: // 's'
            cachedRecord.hasMore = this.reset;
            cachedRecord.key = input.readUTF();
            cachedRecord.reset = input.readByte() != 0;
            cachedRecord.offset = input.readShort();
            reset = false;
            break;

        case 74: // 'J'
            cachedRecord.count = input.readUnsignedShort();
            cachedRecord.version = input.readUnsignedShort();
            break;

        case 77: // 'M'
            cachedRecord.name = input.readUTF();
            cachedRecord.title = input.readUTF();
            break;

        case 78: // 'N'
            cachedRecord.title = input.readUTF();
            break;


        case 88: // 'X'
            cachedRecord.count = input.readUnsignedByte();
            cachedRecord.version = input.readUnsignedByte();
            cachedRecord.dataId = input.readUnsignedShort();
            break;

        case 89: // 'Y'
            cachedRecord.level = (short) input.readUnsignedByte();
            break;

        case 73: // 'I'
        {
            // The three shorts come before the string in the stream, so they are read into locals
            // first and stored after the string is decoded.
            int newCount = input.readUnsignedShort();
            int newVersion = input.readUnsignedShort();
            int newDataId = input.readUnsignedShort();
            // textEncoding receives readString's return value, not an encoding read from the
            // stream.
            cachedRecord.textEncoding = readString(cachedRecord.charBuffer);
            cachedRecord.count = newCount;
            cachedRecord.version = newVersion;
            cachedRecord.dataId = newDataId;
            break;
        }

        case 76: // 'L'
        case 80: // 'P'
        case 84: // 'T'
        case 87: // 'W'
        case 90: // 'Z'
        case 94: // '^'
        case 109: // 'm'
        {
            cachedRecord.textEncoding = readString(cachedRecord.charBuffer);
            break;
        }
        case 75: // 'K'
            cachedRecord.count = input.readUnsignedShort();
            cachedRecord.version = input.readUnsignedShort();
            cachedRecord.level = (short) input.readUnsignedShort();
            break;

        case 48: // '0'
            cachedRecord.heightField = input.readUnsignedByte();
            break;

        case 51: // '3'
            chunkLength = input.readInt();
            break;

        case 107: // 'k'
            cachedRecord.kind = (char) input.readUnsignedByte();
            cachedRecord.title = input.readUTF();
            break;

        case 116: // 't'
            cachedRecord.dataId = input.readInt();
            break;

        case 79: // 'O'
            // The unsigned 16-bit values are narrowed. kind keeps all 16 bits as a char, while x
            // and y values above 32767 become negative shorts; for example, 40000 becomes -25536.
            cachedRecord.kind = (char)input.readUnsignedShort();
            cachedRecord.x = (short)input.readUnsignedShort();
            cachedRecord.y = (short)input.readUnsignedShort();
            break;

        case 83: // 'S'
            input.readFully(scratch);
            cachedRecord.buffer = scratch;
            break;

        case 92: // '\\'
        {
            // extension block: type, then length; every type is skipped
            input.readUnsignedShort();
            // Throws if the stream ends before the whole body is skipped, for example a declared
            // size of 10 with only 6 bytes left.
            int size = input.readUnsignedShort();
            if (input.skipBytes(size) < size)
                throw new IOException();
            break;
        }

        case 121: // 'y'
            cachedRecord.level = (short) input.readUnsignedShort();
            break;

        case 64: // '@'
            cachedRecord.level = (short) input.readUnsignedByte();
            cachedRecord.count = (short) input.readUnsignedByte();
            // Uses the reader's own version, not the cached record's, which clearRecord sets to
            // zero.
            if (this.version > 21)
                cachedRecord.url = input.readUTF();
            break;

        }
        return cachedRecord;
    }
    /**
     * Used only for the cached record. It leaves source and scratch unset, and readRecord assigns
     * input.
     */
    public RecordReader() {
        type = '-';
        charBuffer = new char[512];
    }

    /**
     * Resets the per-record fields to empty values, using '-' as the no-type marker for type and
     * kind. Fields not listed here, such as dataId, textEncoding, hasMore and charBuffer, keep
     * their previous values.
     */
    public void clearRecord() {
        input = null;
        type = '-';
        size = 0;
        title = null;
        buffer = null;
        count = 0;
        version = 0;
        chunkLength = 0;
        url = null;
        number = 0;
        mimeType = null;
        key = null;
        value = null;
        offset = 0;
        label = null;
        nested = false;
        reset = false;
        heightField = 0;
        level = 0;
        kind = '-';
        x = 0;
        y = 0;
    }}
