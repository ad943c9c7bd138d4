package Plugins.Opera_Mini;

import java.io.IOException;
import java.io.InputStream;

// DeflateInputStream - inflates a raw DEFLATE stream, or passes bytes through buffered (mode 1)


public final class DeflateInputStream extends InputStream {

    /** Source input stream providing the compressed byte stream. */
    public InputStream source;

    // ---- Deflate block-type state machine ----
    private int state;

    // ---- 32 KiB sliding window used by DEFLATE for back-references ----
    private static final int WINDOW_SIZE = 32768;
    private byte[] window;
    private int writePos;
    /** Read position within window (for historical back-references). */
    private int readPos;
    /** Write position in the window at which the current output chunk is complete. */
    private int limit;

    // ---- Header / block tracking ----
    /**
     * In pass-through mode, bytes read from the source so far;
     * when inflating, the final-block flag of the current block.
     */
    public int totalRead;

    // ---- Bit-level reader state ----
    /** Current partial byte being read bit-by-bit (buffer position in pass-through mode). */
    public int bitBuffer;
    /** Number of bits remaining in {@link #bitBuffer} (buffered bytes in pass-through mode). */
    public int available; 


    // ---- Copy / decode countdowns ----
    /** Bytes remaining to copy from the back-reference window. */
    private int remaining;


    // ---- Huffman tables ----
    /** Literal/length Huffman tree. */
    private short[] literalTree;
    /** Distance Huffman tree. */
    private short[] distanceTree;
    /** Scratch buffer for storing code lengths before a tree is built. */
    private byte[] codeLengths;

    /** Single-byte read buffer when inflating; 512-byte input buffer in pass-through mode. */
    public byte[] data; 


    public DeflateInputStream(InputStream is) {
        state = 6; // no block started yet; the first block header is read next
        window = new byte[WINDOW_SIZE];
        totalRead = 0;
        available = 0;
        codeLengths = new byte[288];
        data = new byte[1];
        source = is;
        PageView.distanceBase = new int[30];
        PageView.distanceBase[0] = 1;
        PageView.distanceBase[1] = 2;
        for (int i = 1; i < 29; i++)
            PageView.distanceBase[i + 1] = (1 << (i >> 1)) + (1 << ((i - 1) >> 1)) + 1;
        PageView.lengthBase = new int[29];
        int base = 3;
        for (int code = 0; code < 28; code++) {
            PageView.lengthBase[code] = base;
            base += code < 8 ? 1 : 1 << ((code - 4) >> 2);
        }
        PageView.lengthBase[28] = 258;
        literalTree = new short[574];
        distanceTree = new short[62];
    }


    /** Reads exactly {@code nbits} bits from the stream. */
    private final int readBits(int nbits) throws IOException {
        int value = 0;
        for (int i = 0; i < nbits; i++) {
            if (available == 0) {
                bitBuffer = source.read();
                if (bitBuffer < 0)
                    throw new IOException();
                available = 8;
            }
            value |= (bitBuffer & 1) << i;
            bitBuffer >>= 1;
            available--;
        }
        return value;
    }

    private static final int min(int a, int b) {
        return a < b ? a : b;
    }

    /** Parse code-length alphabet into a Huffman tree. */
    private static final void buildTree(byte[] codeLengths, int maxCode, short[] tree) {
        for (int i = 0; i < tree.length; i++)
            tree[i] = 0;

        short nextNode = 2;
        int code = 0;

        for (int bitLen = 1; bitLen <= 16; bitLen++) {
            for (short sym = 0; sym <= maxCode; sym++) {
                if (codeLengths[sym] != bitLen)
                    continue;

                int node = 0;
                for (int bit = bitLen - 1; bit >= 0; bit--) {
                    if ((code & (1 << bit)) != 0)
                        node++;

                    if (bit == 0)
                        break;

                    if (tree[node] == 0) {
                        tree[node] = nextNode;
                        node = nextNode;
                        nextNode += 2;
                    } else {
                        node = tree[node];
                    }
                }
                tree[node] = (short) (0x8000 | sym);
                code++;
            }
            code <<= 1;
        }
    }

    /**
     * Traverses the Huffman tree bit-by-bit to decode one symbol.
     * Returns the symbol value (bits 0..11).
     */
    private int decodeSymbol(short[] tree) throws IOException {
        short node = 0;
        while (node >= 0) {
            if (available == 0) {
                bitBuffer = source.read();
                if (bitBuffer < 0)
                    throw new IOException();
                available = 8;
            }
            node = tree[node + (bitBuffer & 1)];
            bitBuffer >>= 1;
            available--;
        }
        return node & 0xFFF;
    }

    /** Decodes {@code count} code lengths using the code-length tree. */
    private byte[] readCodeLengths(short[] tree, int count) throws IOException {
        byte[] lengths = new byte[count];
        int pos = 0;

        while (pos < count) {
            int symbol = decodeSymbol(tree);

            if (symbol < 16) {
                // Literal length value 0-15
                lengths[pos++] = (byte) symbol;
            } else {
                // Run-length: repeat count determines how to extend
                int numExtraBits = (symbol == 18) ? 7 : symbol - 14;
                int repeatCount = readBits(numExtraBits) + 3;
                if (symbol == 18)
                    repeatCount += 8; // long-run extension

                if (symbol == 16 && pos == 0)
                    throw new IOException();
                if (repeatCount > count - pos)
                    throw new IOException();

                // If symbol > 16, repeat zero; else repeat previous length
                byte value = (symbol > 16) ? (byte) 0 : lengths[pos - 1];
                while (repeatCount-- > 0)
                    lengths[pos++] = value;
            }
        }
        return lengths;
    }

    /**
     * Copies pending back-reference bytes within the window.
     *
     * @return true if the output chunk is full  (i.e., {@code limit == writePos})
     */
    private boolean flushWindow() {
        while (remaining-- > 0) {
            window[writePos++] = window[readPos++];            // write back-reference byte
            if (readPos == WINDOW_SIZE)
                readPos = 0;                    // wrap read pointer


            if (limit == writePos)
                return true;                    // output buffer full
        }
        return false;                           // back-reference fully copied
    }

    /**
     * Decodes one block of compressed data (literal bytes and back-references)
     * using the currently built Huffman trees until end-of-block (code 256).
     */
    private boolean decodeBlock() throws IOException {
        // First, drain any deferred back-reference from a previous call
        if (remaining > 0) {
            if (flushWindow())
                return true;
            // else: fall through to decode more symbols
        }

        int symbol;
        while ((symbol = decodeSymbol(literalTree)) != 256) {
            if (symbol > 256) {
                // Symbol > 256 → length code (257..285)
                int lenCode = symbol - 257;
                if (lenCode >= PageView.lengthBase.length)
                    throw new IOException();
                remaining = PageView.lengthBase[lenCode];

                if (lenCode > 7 && lenCode != 28)
                    remaining += readBits((lenCode - 4) >> 2);

                // Distance code follows immediately
                int distCode = decodeSymbol(distanceTree);
                if (distCode >= PageView.distanceBase.length)
                    throw new IOException();
                int dist = PageView.distanceBase[distCode];

                if (distCode > 3)
                    dist += readBits((distCode - 2) >> 1);

                // Compute where to read from in the window
                readPos = writePos - dist;
                if (readPos < 0)
                    readPos = WINDOW_SIZE + readPos; // wrap negative offset

                // Flush as much as possible right now
                if (flushWindow())
                    return true;
            } else {
                // Symbol 0-255 → literal byte, store directly
                window[writePos++] = (byte) symbol;
            }

            if (limit == writePos)
                return true;   // output buffer full
        }
        return false; // clean end-of-block
    }






    public int readSingleByte() throws IOException {
        if (read(data, 0, 1) <= 0)
            return -1;
        return data[0] & 0xFF;
    }

    public int inflate(byte[] out, int offset, int requestedLen) throws IOException {
        if (writePos == WINDOW_SIZE)
            writePos = 0;

        int chunkSize = min(requestedLen, WINDOW_SIZE - writePos);
        limit = writePos + chunkSize;

        while (limit != writePos) {
            switch (state) {

            case 1: {
                // ---- Initialize fixed Huffman tables ----
                // Literal/length codes: 0-143=8bit, 144-255=9bit, 256-279=7bit, 280-287=8bit
                int i = 0;
                for (; i < 144; i++)
                    codeLengths[i] = 8;
                for (; i < 256; i++)
                    codeLengths[i] = 9;
                for (; i < 280; i++)
                    codeLengths[i] = 7;
                for (; i < 288; i++)
                    codeLengths[i] = 8;
                buildTree(codeLengths, 287, literalTree);

                // All 32 distance codes are 5 bits
                for (i = 0; i < 32; i++)
                    codeLengths[i] = 5;
                buildTree(codeLengths, 31, distanceTree);

                state = 4;// skip to fixed-block
            }
            case 4:{
                if (decodeBlock()) {
                    System.arraycopy(window, writePos - chunkSize, out, offset, chunkSize);
                    return chunkSize;
                }
                break;// end of fixed-Huffman block
            }
            case 0: {
                // ---- Stored (uncompressed) block ----
                available = 0;// discard partial byte
                // Next two bytes = little-endian block length
                remaining = readBits(16);
                source.skip(2);// skip the 2-byte NLEN complement
                state = 3;
            }
            case 3:
                // Copy raw bytes directly to output
                while (remaining > 0) {
                    remaining--;
                    int b = source.read();
                    if (b < 0)
                        throw new IOException();
                    window[writePos++] = (byte) b;
                    if (limit == writePos) {
                        System.arraycopy(window, writePos - chunkSize, out, offset, chunkSize);
                        return chunkSize;
                    }
                }
                break;// finished streaming a stored block
            case 2: {
                // ---- Dynamic Huffman block ----
                // Read the 3-field header: HLIT (#litcodes), HDIST (#distcodes),
                // HCLEN (#codelengthcodes)
                int numLiteralCodes = readBits(5) + 257;
                int numDistanceCodes = readBits(5) + 1;
                int numCLCodes = readBits(4) + 4;// code-length codes

                // The code-length alphabet symbols are encoded in a specific order
                for (int i = 0; i < 19; i++) {
                    int clSymbol;
                    if (i < 3)
                        clSymbol = 16 + i;
                    else if (i == 3)
                        clSymbol = 0;
                    else if ((i & 1) == 1)
                        clSymbol = 7 - ((i - 5) >> 1);
                    else
                        clSymbol = 8 + ((i - 4) >> 1);

                    codeLengths[clSymbol] = (i < numCLCodes) ? (byte) readBits(3) : (byte) 0;
                }

                // Build temporary tree for decoding code-lengths
                short[] clTree = new short[36];
                buildTree(codeLengths, 18, clTree);

                // Decode literal/length and distance code lengths as one sequence
                byte[] allLengths = readCodeLengths(clTree, numLiteralCodes + numDistanceCodes);
                buildTree(allLengths, numLiteralCodes - 1, literalTree);

                // Build the distance tree from the trailing code lengths
                byte[] distLengths = new byte[numDistanceCodes];
                System.arraycopy(allLengths, numLiteralCodes, distLengths, 0, numDistanceCodes);
                buildTree(distLengths, numDistanceCodes - 1, distanceTree);

                state = 5;// move to decoding
            }
            case 5:{
                if (decodeBlock()) {
                    System.arraycopy(window, writePos - chunkSize, out, offset, chunkSize);
                    return chunkSize;
                }
                break;// end of dynamic-Huffman block
            }
            }//end of inner switch

            // ---- Block-boundary check ----
            // totalRead == 1 means the block just finished was the final one
            if (totalRead == 1) {
                state = 6;
                break;
            }

            // Read next deflate block header: 1-bit final flag, 2-bit type
            totalRead = readBits(1);// BFINAL
            state = readBits(2);// BTYPE: 0=stored,1=fixed,2=dynamic
        }

        // Flush any remaining bytes to output
        int produced = writePos - (limit - chunkSize);
        if (produced == 0 && chunkSize != 0)
            return -1;
        System.arraycopy(window, limit - chunkSize, out, offset, produced);
        return produced;
    }


    public boolean isMarkSupportedInflated() {
        return false;
    }
    public boolean markSupported() {
        if (mode != 1)
            return isMarkSupportedInflated();
        else
            return isMarkSupportedStored();
    }

    public final boolean isMarkSupportedStored() {
        return false;
    }

    public int read() throws IOException {
        if (mode != 1)
            return readSingleByte();
        else
            return readBuffered();
    }
    public void close() throws IOException {
        if (mode != 1)
            closeInput();
        else
            closeStream();
    }

    public void closeInput() throws IOException {
        source.close();
    }


    /** Input mode: 1 = plain buffered pass-through, otherwise DEFLATE decoding. */
    public int mode;




    public DeflateInputStream(InputStream is, int mode) {
        this.mode = 1;
        available = 0;
        data = new byte[512];
        source = is;
        totalRead = 0;
    }
    public void fill() throws IOException {
        bitBuffer  = 0;
        available = source.read(data, 0, 512);
        if (available > 0)
            totalRead += available;
    }

    // ================================================================
    //  Single-byte read in pass-through mode
    // ================================================================
    public final int readBuffered() throws IOException {
        if (available < 1) {
            fill();
            if (available < 0)
                return -1;
        }
        available--;
        return data[bitBuffer++] & 0xFF;
    }

    // ================================================================
    //  read(byte[], int, int) — public dispatch on mode
    // ================================================================

    public final int readStoredBytes(byte[] out, int offset, int wanted) throws IOException {
        int totalRead = 0;

        // First, drain any buffered bytes from the input buffer
        if (available > 0) {
            int n = Math.min(available, wanted);
            System.arraycopy(data, bitBuffer, out, offset, n);
            available -= n;
            bitBuffer  += n;
            offset   += n;
            wanted   -= n;
            totalRead  = n;
        }

        // Then pull remaining bytes directly from the underlying source
        while (wanted > 0) {
            int n = source.read(out, offset, wanted);
            if (n < 0)
                return totalRead == 0 ? -1 : totalRead;
            this.totalRead += n;
            totalRead  += n;
            offset   += n;
            wanted   -= n;
        }
        return totalRead;
    }
    public int read(byte[] out, int offset, int length) throws IOException {
        if (mode != 1) {
            return inflate(out, offset, length);
        }
        else
            return readStoredBytes(out, offset, length);
    }

    // ================================================================
    //  Cleanup
    // ================================================================
    public final void closeStream() throws IOException {
        source.close();
    }

    public int getTotalRead() {
        return totalRead;
    }
}
