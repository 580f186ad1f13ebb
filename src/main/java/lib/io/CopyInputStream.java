/*
 * Wraps an InputStream and copies every byte read from it into a StreamSinkImpl, so the consumed
 * data can be read again through getInputStream. Bytes are copied only while copyImpl.copy is
 * non-null; stopCopying and switchToDisk are handed to the sink. close closes the copy first and
 * the source in a finally, so the source is closed even if closing the copy throws.
 */
package lib.io;

import java.io.IOException;
import java.io.InputStream;

public class CopyInputStream extends InputStream
{
    private final InputStream src;
    private final StreamSinkImpl copyImpl;


    public CopyInputStream(InputStream src)
    {
        this.src = src;
        this.copyImpl = new StreamSinkImpl();
    }

    public CopyInputStream(InputStream src, int maxInMemory)
    {
        this.src = src;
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
    public int available() throws IOException
    {
        return this.src.available();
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
            this.src.close();
        }
    }

    @Override
    public int read() throws IOException
    {
        int b = this.src.read();
        // b >= 0 keeps the -1 end-of-stream result out of the copy.
        if (copyImpl.copy != null && b >= 0)
            copyImpl.copy.write((byte)b);
        return b;
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        int rc = this.src.read(b);
        // A result of -1 at end of stream, or 0, writes nothing to the copy.
        if (copyImpl.copy != null && rc > 0)
            copyImpl.copy.write(b, 0, rc);
        return rc;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        int rc = this.src.read(b,off,len);
        // The data was placed at off in b, so the copy takes rc bytes from off, not from 0.
        if (copyImpl.copy != null && rc > 0)
            copyImpl.copy.write(b, off, rc);
        return rc;
    }

    public InputStream getInputStream() throws IOException {
        return copyImpl.getInputStream();
    }


}
