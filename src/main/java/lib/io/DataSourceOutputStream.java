/*
 * Keeps written bytes in a MemorySink from the factory until a write would not fit. It then moves
 * to a temp file: the buffered bytes are written to the file first, the memory sink is dropped,
 * and every later write goes to disk. Only one of memory and disk is active at a time.
 * getDataSource closes the stream and hands back either the memory sink or a file-backed source
 * from the factory.
 */
package lib.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

public class DataSourceOutputStream extends OutputStream {

    private final static Logger logger = SFDCLog.open(DataSourceOutputStream.class);

    private final DataSourceStreamFactory factory;
    private MemorySink memory;
    private OutputStream disk;
    private File diskFile;

    /**
     * The memory sink enforces the maxInMemory limit through hasSpaceForMoreData.
     */
    public DataSourceOutputStream(DataSourceStreamFactory factory, int maxInMemory) {
        this.factory = factory;
        memory = factory.makeMemoryDataSource(maxInMemory);
    }

    @Override
    public void write(int b) throws IOException {
        if (memory != null) {
            if (memory.hasSpaceForMoreData(1)) {
                memory.write((byte) b);
                return;
            }
            // After the switch, control falls through so the byte that did not fit is written to
            // disk.
            switchToDisk();
        }
        disk.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        assert b.length >= off + len;
        if (memory != null) {
            if (memory.hasSpaceForMoreData(len)) {
                memory.write(b, off, len);
                return;
            }
            switchToDisk();
        }
        disk.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // While data is still in memory, close and flush do nothing.
        if (disk != null) {
            disk.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (disk != null) {
            disk.flush();
        }
    }

    /**
     * Closing first flushes the buffered disk stream, so the file is complete before a source is
     * built over it.
     */
    public DataSource getDataSource() throws IOException {
        close();
        if (disk != null) {
            return factory.makeFileDataSource(diskFile);
        }
        return memory;
    }

    private void switchToDisk() throws IOException {
        assert memory != null;
        assert disk == null;
        diskFile = File.createTempFile("dataSourceOutputStream", ".tmp");
        if (logger.isLoggable(Level.FINEST))
        {
            // The new Throwable makes the log record carry the stack of the write that caused the
            // switch.
            logger.log(Level.FINEST, "Switching datasource output to disk: " + diskFile.getName(),
                    new Throwable());
        }
        disk = new BufferedOutputStream(new FileOutputStream(diskFile));
        // Copying memory before any new write keeps byte order; setting memory to null sends later
        // writes straight to disk.
        memory.copyTo(disk);
        memory = null;
    }
}
