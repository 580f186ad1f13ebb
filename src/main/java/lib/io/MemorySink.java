/*
 * Caps what it holds at max bytes. The two write methods share the buffer and the overran flag,
 * and copyTo, getInputStream and getLength then read what was kept. A byte array that does not fit
 * is cut short rather than rejected, so its leading bytes stay.
 */
package lib.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds up to max bytes in memory. Bytes written past max are dropped and the sink counts as
 * overrun; what it holds stays readable after close.
 */
public class MemorySink implements CopySink, DataSource {
    private final FastByteArrayOutputStream buffer;
    private final int max;
    private boolean overran;

    public MemorySink(int max) {
        this.max = max;
        // Starts at no more than 1024 bytes, so a large max is not allocated up front; max 100
        // gives 100, and a max of one million gives 1024.
        this.buffer = new FastByteArrayOutputStream(Math.min(max, 1024));
    }

    public boolean hasSpaceForMoreData(int len) {
        return buffer.getSize() + len <= max;
    }

    public boolean overranAllowedSpace() {
        return overran;
    }

    @Override
    public void write(byte b) {
        if (hasSpaceForMoreData(1)) {
            buffer.write(b);
        } else {
            overran = true;
        }
    }

    @Override
    public void write(byte[] b, int offset, int len) {
        // Example: max 10 with 8 held and len 5 gives room 2, so overran is set and only the first
        // 2 bytes are stored.
        int room = max - buffer.getSize();
        if (len > room) {
            overran = true;
            len = room;
        }
        if (len > 0) {
            buffer.write(b, offset, len);
        }
    }

    @Override
    public void copyTo(OutputStream out) throws IOException {
        buffer.copyTo(out);
    }

    @Override
    public InputStream getInputStream() {
        // The length is bounded by getSize, so only the bytes written are read, however large the
        // backing array is.
        return new ByteArrayInputStream(buffer.getBuffer(), 0, buffer.getSize());
    }

    @Override
    public int getLength() {
        return buffer.getSize();
    }

    @Override
    public void close() {
    }
}
