/*
 * A closable body of bytes with a known length that can be read as a stream or written to an
 * output.
 */
package lib.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface DataSource extends Closeable
{
    int getLength();

    void copyTo(OutputStream out) throws IOException;

    InputStream getInputStream() throws IOException;

    void close() throws IOException;

}
