/*
 * Builds a small directory tree in a JUnit temporary folder and checks FileUtil's copying, file
 * and zip comparison, deletion and free-space calls, plus a copy that grows a shorter destination
 * file and removes files the source lacks.
 */
package common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lib.io.ZipUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File utilities. */
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each folder is zipped with the same empty first argument and its own children, so the two
     * zips differ only where the copied contents do.
     */
    private File zip(File dir) throws IOException {
        File zip = tmp.newFile();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        ZipUtil.zipFiles("", dir.listFiles(), zos);
        zos.close();
        return zip;
    }

    @Test
    public void copiedDirectoryComparesEqual() throws IOException {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdir();
        write(new File(src, "a.txt"), "alpha");
        write(new File(src, "sub/b.txt"), "beta");
        // dst/deeper does not exist yet, so dirCopy has to create the missing parent folders.
        File dst = new File(tmp.getRoot(), "dst/deeper");
        FileUtil.dirCopy(src, dst);

        assertTrue(FileUtil.equals(new File(src, "sub/b.txt"), new File(dst, "sub/b.txt")));
        assertTrue(FileUtil.zipFilesAreEqual(new ZipFile(zip(src)), new ZipFile(zip(dst)), null));

        // Same length with one letter changed, so both comparisons must look at content, not only
        // at size.
        write(new File(dst, "sub/b.txt"), "betA");
        assertFalse(FileUtil.equals(new File(src, "sub/b.txt"), new File(dst, "sub/b.txt")));
        assertFalse(FileUtil.zipFilesAreEqual(new ZipFile(zip(src)), new ZipFile(zip(dst)), null));

        assertTrue(FileUtil.delete(dst));
        assertFalse(dst.exists());
        assertTrue(FileUtil.getFreeSpace(src) > 0);
    }

    @Test
    public void appendOnlyCopyGrowsShorterFilesAndPrunes() throws IOException {
        File src = tmp.newFolder("s");
        File dst = tmp.newFolder("d");
        write(new File(src, "log"), "12345");
        write(new File(dst, "log"), "12");
        write(new File(dst, "gone"), "x");
        // The destination log holds a prefix of the source one and gone has no source counterpart;
        // after the call log matches the source and gone no longer exists.
        FileUtil.copy(null, src, null, dst, true, true);
        assertEquals("12345", FileUtil.readTextFile(new File(dst, "log")));
        assertFalse(new File(dst, "gone").exists());
    }
}
