/*
 * Writes 32-bit integers into the base writer's buffer in either byte order. Each byte goes
 * through putByte one at a time, so the buffer's own order setting never changes these two
 * methods.
 */
package app.ixtatro;

import com.github.penfeizhou.animation.io.ByteBufferWriter;

import java.nio.ByteOrder;

public class NumberWriter extends ByteBufferWriter {
    @Override
    public void reset(int capacity) {
        super.reset(capacity);
        // Set after super.reset so the big-endian order applies to the buffer that reset leaves in
        // place.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
    }

    public void writeLittleInt(int value) {
        // Lowest byte first: 0x01020304 is written as 04 03 02 01.
        putByte((byte) (value & 0xFF));
        putByte((byte) (value >> 8 & 0xFF));
        putByte((byte) (value >> 16 & 0xFF));
        putByte((byte) (value >> 24 & 0xFF));
    }

    public void writeBigInt(int value) {
        // Highest byte first: 0x01020304 is written as 01 02 03 04.
        putByte((byte) (value >> 24 & 0xFF));
        putByte((byte) (value >> 16 & 0xFF));
        putByte((byte) (value >> 8 & 0xFF));
        putByte((byte) (value & 0xFF));
    }
}
