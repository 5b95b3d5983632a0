package app.ixtatro;

import app.io.BufferWriter;

import java.nio.ByteOrder;

public class NumberWriter extends BufferWriter {
    @Override
    public void setCapacity(int capacity) {
        super.setCapacity(capacity);
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public void writeLittleInt(int value) {
        putByte((byte) (value & 0xFF));
        putByte((byte) (value >> 8 & 0xFF));
        putByte((byte) (value >> 16 & 0xFF));
        putByte((byte) (value >> 24 & 0xFF));
    }

    public void writeBigInt(int value) {
        putByte((byte) (value >> 24 & 0xFF));
        putByte((byte) (value >> 16 & 0xFF));
        putByte((byte) (value >> 8 & 0xFF));
        putByte((byte) (value & 0xFF));
    }
}
