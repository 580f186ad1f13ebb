/*
 * File-backed CopySink. The constructor opens the named file for buffered writing, replacing any
 * existing content, and first writes the starting data from a memory sink, so bytes collected in
 * memory come before later writes. getInputStream reopens the file by name for reading.
 */
package lib.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DiskSink implements CopySink {
    private final OutputStream diskStream;
    private final String filename;

    DiskSink(String filename, MemorySink startingData) throws IOException {
        this.filename = filename;
        this.diskStream = new BufferedOutputStream(new FileOutputStream(filename));
        if (startingData != null) {
            startingData.copyTo(this.diskStream);
        }
    }

    @Override
    public void write(byte b) throws IOException {
        diskStream.write(b);
    }

    @Override
    public void write(byte[] b, int offset, int len) throws IOException {
        diskStream.write(b, offset, len);
    }

    @Override
    public void close() throws IOException {
        diskStream.close();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Bytes still in the BufferedOutputStream are not in the file until close or a flush.
        return new BufferedInputStream(new FileInputStream(filename));
    }
}
