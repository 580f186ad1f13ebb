/*
 * Destination for copied bytes that can be read back afterward through getInputStream; DiskSink is
 * the file-backed form.
 */
package lib.io;

import java.io.IOException;
import java.io.InputStream;

interface CopySink
{
    void write(byte b) throws IOException;

    void write(byte[] b, int offset, int len) throws IOException;

    void close() throws IOException;

    InputStream getInputStream() throws IOException;

}
