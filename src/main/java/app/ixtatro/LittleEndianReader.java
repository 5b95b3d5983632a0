/*
 * Reads fixed-width integers from a wrapped Reader in either byte order and compares four-byte
 * tags. Each read fills a per-thread four-byte scratch array from getBuffer. Calls on one thread
 * share that array, so each value is built from it before the next read overwrites it.
 */
package app.ixtatro;

import android.text.TextUtils;

import com.github.penfeizhou.animation.io.Reader;
import com.github.penfeizhou.animation.io.FilterReader;

import java.io.IOException;

public class LittleEndianReader extends FilterReader {
    /**
     * Holds one scratch array per thread, created lazily by getBuffer, so readers on different
     * threads never share bytes.
     */
    public static ThreadLocal<byte[]> threadBuffer = new ThreadLocal<>();
    public LittleEndianReader(Reader reader) {
        super(reader);
    }

    public static byte[] getBuffer() {
        byte[] buffer = threadBuffer.get();
        if (buffer == null) {
            buffer = new byte[4];
            threadBuffer.set(buffer);
        }
        return buffer;
    }

    public boolean checkTag(String tag) throws IOException {
        boolean match = false;
        // A null, empty or wrong-length tag returns false without reading, so the stream position
        // is left unchanged.
        if (!TextUtils.isEmpty(tag) && tag.length() == 4) {
            int value = readLittleInt();
            match = true;
            for (int i = 0; i < 4; ++i) {
                // Byte i of the little-endian int is the i-th byte in stream order, so tag "ABCD"
                // matches the stream bytes 'A', 'B', 'C', 'D'.
                int b = value >> i * 8 & 0xFF;
                if (b != tag.charAt(i)) {
                    match = false;
                    break;
                }
            }
        }
        return match;
    }


    public int readLittleInt() throws IOException {
        byte buffer[] = getBuffer();
        read(buffer, 0, 4);
        // The first stream byte is least significant: bytes 01 02 03 04 give 0x04030201.
        return (buffer[0] & 0xff)
                | (buffer[1] & 0xff) << 8
                | (buffer[2] & 0xff) << 16
                | (buffer[3] & 0xff) << 24;
    }

    public int readBigInt() throws IOException {
        byte buffer[] = getBuffer();
        read(buffer, 0, 4);
        // The first stream byte is most significant: bytes 01 02 03 04 give 0x01020304.
        return (buffer[3] & 0xff)
                | (buffer[2] & 0xff) << 8
                | (buffer[1] & 0xff) << 16
                | (buffer[0] & 0xff) << 24;
    }

    public short readBigShort() throws IOException {
        byte buf[] = getBuffer();
        read(buf, 0, 2);
        // Bytes FF FE give 0xFFFE, which the cast to short turns into -2.
        return (short) ((buf[1] & 0xff)
                | (buf[0] & 0xff) << 8
        );
    }
}
