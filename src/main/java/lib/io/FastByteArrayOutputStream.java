/*
 * Growable in-memory byte buffer in which size counts the valid bytes and buff may be longer.
 * getBuffer returns the internal array without copying, valid only up to getSize and replaced when
 * the buffer grows. getByteArray returns a copy of exactly size bytes. reset and setPosition move
 * the write position without clearing old bytes.
 */
package lib.io;

import java.io.IOException;
import java.io.OutputStream;

public class FastByteArrayOutputStream extends OutputStream
{
    protected byte[] buff = null;
    protected int size = 0;

    public FastByteArrayOutputStream()
    {
        this(1024);
    }

    public FastByteArrayOutputStream(int initCapacity)
    {
        size = 0;
        buff = new byte[initCapacity];
    }

    private void ensureCapacity(int newCapacity)
    {
        if (newCapacity > buff.length)
        {
            byte[] old = buff;
            // Capacity at least doubles. Example: with capacity 1024 and size 1000, writing 100
            // needs 1100, so the capacity becomes 2048; writing 5000 instead gives 6000.
            buff = new byte[Math.max(newCapacity, 2 * buff.length)];
            System.arraycopy(old, 0, buff, 0, old.length);
        }
    }

    public int getSize()
    {
        return size;
    }

    public int getCapacity()
    {
        return buff.length;
    }

    public void reserve(int newCapacity)
    {
        ensureCapacity(newCapacity);
    }

    public byte[] getBuffer()
    {
        return buff;
    }

    public byte[] getByteArray()
    {
        byte[] c = new byte[size];
        System.arraycopy(buff, 0, c, 0, size);
        return c;
    }

    /**
     * Unlike OutputStream, these writes do not throw IOException and cannot be overridden.
     */
    public final void write(byte[] b)
    {
        ensureCapacity(size + b.length);
        System.arraycopy(b, 0, buff, size, b.length);
        size += b.length;
    }

    public final void write(byte[] b, int off, int len)
    {
        ensureCapacity(size + len);
        System.arraycopy(b, off, buff, size, len);
        size += len;
    }

    public final void write(int b)
    {
        ensureCapacity(size + 1);
        buff[size++] = (byte) b;
    }

    public void reset()
    {
        size = 0;
    }

    public void setPosition(int newPos)
    {
        // newPos is checked against capacity, not size, so moving forward turns stale or zero
        // bytes into content. Example: with capacity 1024 and size 10, setPosition(500) makes 500
        // bytes valid.
        if (newPos >= 0 && newPos < buff.length)
        {
            size = newPos;
            return;
        }
        throw new IllegalArgumentException("newPos must be within existing stream capacity");
    }

    public void copyTo(OutputStream dest) throws IOException
    {
        // Only the size valid bytes are written, not the spare capacity.
        dest.write(buff, 0, size);
    }

}
