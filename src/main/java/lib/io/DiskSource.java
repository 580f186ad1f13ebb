/*
 * DataSource backed by a file whose length is the file size. Each read or copy opens a new stream.
 * close deletes the file, so the source cannot be read after that.
 */
package lib.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskSource implements DataSource {
    protected final File file;

    public DiskSource(File file) {
        this.file = file;
    }

    public void close() throws IOException {
        // File.delete reports failure by returning false, and that result is ignored here.
        file.delete();
    }

    public InputStream getInputStream() throws IOException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    public void copyTo(OutputStream out) throws IOException {
        InputStreamUtil.copyStream(getInputStream(), out, null, true);
    }

    public int getLength() {
        // The long file size is narrowed to int.
        return (int) file.length();
    }

    public File getFile() {
        return file;
    }
}
