/*
 * Checks ZipUtil's zip and unzip round trip with success and error markers, the counts each side
 * returns, refusal of an entry that leaves the target, and unzipping a file whose parent folders
 * have no entries. Each zip is built in memory and unzipped from a ByteArrayInputStream over the
 * same bytes.
 */
package lib.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Zip with success markers. */
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two 5-byte files, so 10 bytes of content in all.
     */
    private File folderOfTwo() throws IOException {
        File dir = tmp.newFolder("data");
        Files.write(new File(dir, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.txt").toPath(), "beta!".getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    @Test
    public void markedZipUnzipsAndCountsWhatItZipped() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        ZipUtil.ZipStats zipped = ZipUtil.zipFile("", folderOfTwo(), zos);
        // The marker is written last, after the content and before close.
        ZipUtil.markSuccess(zos);
        zos.close();
        // the directory entry plus its two files
        assertEquals(3, zipped.getNumEntries());
        assertEquals(1, zipped.getNumDirectories());
        assertEquals(10, zipped.getTotalBytes());

        File out = tmp.newFolder("out");
        ZipUtil.ZipStats unzipped = ZipUtil.unzip(out,
                new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), true, null);
        // Four entries are read: the three zipped plus the success marker, which unzip does not
        // write out.
        assertEquals(4, unzipped.getNumEntries());
        assertEquals("beta!", new String(Files.readAllBytes(new File(out, "data/b.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(out, ZipUtil.SFDC_ZIP_SUCCESS).exists());
    }

    @Test
    public void errorMarkOrMissingMarkIsRefused() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        ZipUtil.zipFiles("", folderOfTwo().listFiles(), zos);
        // Records a failure with a message; unzip then throws an IOException carrying exactly that
        // message.
        ZipUtil.markError(zos, "disk full");
        zos.close();
        try {
            ZipUtil.unzip(tmp.newFolder("e"), new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), true, null);
            fail();
        } catch (IOException e) {
            assertEquals("disk full", e.getMessage());
        }

        bytes = new ByteArrayOutputStream();
        zos = new ZipOutputStream(bytes);
        // A zip with content but no marker at all is refused too, with a message naming the
        // success marker.
        ZipUtil.addFile("x", new ByteArrayInputStream(new byte[3]), zos);
        zos.close();
        try {
            ZipUtil.unzip(tmp.newFolder("m"), new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), true, null);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("success marker"));
        }
    }

    @Test(expected = IOException.class)
    public void entryOutsideTargetIsRefused() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        // The entry name climbs out of the target folder, so unzip must throw rather than write
        // above it.
        ZipUtil.addFile("../evil", new ByteArrayInputStream(new byte[1]), zos);
        zos.close();
        ZipUtil.unzip(tmp.newFolder("t"), new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void fileEntryInAFolderWithoutAnEntryOfItsOwnUnzips() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        // Only the file gets an entry; unzip has to create sub and deep itself.
        ZipUtil.addFile("sub/deep/c.txt", new ByteArrayInputStream("gamma".getBytes(StandardCharsets.UTF_8)), zos);
        zos.close();
        File out = tmp.newFolder("nodirs");
        ZipUtil.unzip(out, new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals("gamma", new String(Files.readAllBytes(new File(out, "sub/deep/c.txt").toPath()), StandardCharsets.UTF_8));
    }
}
