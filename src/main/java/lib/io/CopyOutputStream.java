/*
 * Writes reach the wrapped stream first and are copied into the StreamSinkImpl only while
 * copyImpl.copy is non-null. If the destination write throws, the copy is skipped, so it never
 * holds bytes the destination refused. flush reaches only the destination. close closes the copy,
 * then the destination in a finally.
 */
package lib.io;

import java.io.IOException;
import java.io.OutputStream;

public class CopyOutputStream extends OutputStream
{
    private final OutputStream os;
    private final StreamSinkImpl copyImpl;


    public CopyOutputStream(OutputStream os)
    {
        this.os = os;
        this.copyImpl = new StreamSinkImpl();
    }

    public CopyOutputStream(OutputStream os, int maxInMemory)
    {
        this.os = os;
        this.copyImpl = new StreamSinkImpl(maxInMemory);
    }

    public void stopCopying() throws IOException
    {
        this.copyImpl.stopCopying();
    }

    public boolean switchToDisk(String filename) throws IOException
    {
        return this.copyImpl.switchToDisk(filename);
    }

    @Override
    public void write(int b) throws IOException
    {
        this.os.write(b);
        if (copyImpl.copy != null) {
        	copyImpl.copy.write((byte)b);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        os.write(b, off, len);
        // Empty writes are not passed on to the copy.
        if (copyImpl.copy != null && len > 0) {
        	copyImpl.copy.write(b, off, len);
        }
    }

    @Override
    public void flush() throws IOException
    {
        os.flush();
    }

    @Override
    public void close() throws IOException
    {
        try
        {
            if (this.copyImpl.copy != null)
                this.copyImpl.copy.close();
        }
        finally
        {
            this.os.close();
        }
    }
}
