/*
 * Checks streams that keep a copy of their bytes: a DataSourceOutputStream that stays in memory up
 * to a limit and spills to a file past it, a CopyInputStream that can replay what was read, and
 * copy streams whose switch to disk works only while the memory copy is still complete.
 */
package lib.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tee and spill streams. */
public class StreamsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStreamUtil.copyStream(in, out, null, true);
        return out.toByteArray();
    }

    @Test
    public void smallDataStaysInMemoryLargeDataSpillsToFile() throws IOException {
        // With a limit of 100, exactly 100 bytes still stay in memory.
        DataSourceOutputStream small = new DataSourceOutputStream(DataSourceStreamFactoryImpl.INSTANCE, 100);
        small.write(bytes(100));
        DataSource inMemory = small.getDataSource();
        assertTrue(inMemory instanceof MemorySink);
        assertArrayEquals(bytes(100), readAll(inMemory.getInputStream()));

        DataSourceOutputStream large = new DataSourceOutputStream(DataSourceStreamFactoryImpl.INSTANCE, 100);
        large.write(bytes(60));
        large.write(bytes(60));
        // 60 + 60 + 1 = 121 bytes passes the limit of 100, so the data goes to a file that holds
        // all 121.
        large.write(7);
        DataSource onDisk = large.getDataSource();
        File file = ((DiskSource) onDisk).getFile();
        assertEquals(121, file.length());
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        onDisk.copyTo(copy);
        byte[] all = copy.toByteArray();
        assertEquals(59, all[59]);
        // Each chunk counts from 0, so index 59 ends the first chunk, 60 starts the second, and
        // 120 is the single byte 7.
        assertEquals(0, all[60]);
        assertEquals(7, all[120]);
        onDisk.close();
        // Closing the disk source deletes its file.
        assertFalse(file.exists());
    }

    @Test
    public void copyInputStreamKeepsWhatWasRead() throws IOException {
        CopyInputStream in = new CopyInputStream(new ByteArrayInputStream(bytes(300)));
        assertArrayEquals(bytes(300), readAll(in));
        assertArrayEquals(bytes(300), readAll(in.getInputStream()));
    }

    @Test
    public void copySwitchesToDiskOnlyBeforeOverrun() throws IOException {
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        CopyOutputStream out = new CopyOutputStream(target, 10);
        out.write(bytes(8));
        String file = new File(tmp.getRoot(), "copy").getPath();
        // The 8 bytes written are under the limit of 10, so the switch succeeds and the file
        // starts with those 8.
        assertTrue(out.switchToDisk(file));
        // Writes the remaining 12 bytes from offset 8, so the file ends up with all 20.
        out.write(bytes(20), 8, 12);
        out.close();
        assertArrayEquals(bytes(20), readAll(new java.io.FileInputStream(file)));

        CopyInputStream in = new CopyInputStream(new ByteArrayInputStream(bytes(20)), 10);
        readAll(in);
        // the memory copy dropped bytes past its limit, so it can no longer move to disk
        assertFalse(in.switchToDisk(new File(tmp.getRoot(), "late").getPath()));
        // Only the first 10 of the 20 bytes remain in the memory copy.
        assertArrayEquals(bytes(10), readAll(in.getInputStream()));
    }
}
