/*
 * Checks the order of DirectoryTreeWalker's callbacks and its restart path, the base-128 encoding
 * of VInts, and the directory and file-age filters. The walk helper records every callback as text
 * and declines to enter any directory named skip.
 */
package lib.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Directory walk and small I/O helpers. */
public class DirectoryTreeWalkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<String> walk(File root, String restart) {
        final List<String> events = new ArrayList<String>();
        new DirectoryTreeWalker(root, restart, new DirectoryTreeWalker.Events() {
            // Returning false keeps the walker out of that directory, though endDirectory still
            // follows.
            public boolean startDirectory(File d) { events.add("start " + d.getName()); return !d.getName().equals("skip"); }
            public void file(File f) { events.add(f.getName()); }
            public void endDirectory(File d) { events.add("end " + d.getName()); }
            public void emptyDirectory(File d) { events.add("empty " + d.getName()); }
        }).walk();
        return events;
    }

    @Test
    public void callbacksInSortedOrder() throws Exception {
        File root = tmp.newFolder("root");
        new File(root, "c.txt").createNewFile();
        new File(root, "a.txt").createNewFile();
        new File(root, "b").mkdir();
        new File(root, "b/x.txt").createNewFile();
        new File(root, "d").mkdir();
        new File(root, "skip").mkdir();
        new File(root, "skip/y.txt").createNewFile();
        // Files and folders sort together by name, so b comes between a.txt and c.txt; the empty
        // folder d gets its empty call between start and end, and skip shows none of its contents.
        assertEquals(Arrays.asList("start root", "a.txt", "start b", "x.txt", "end b", "c.txt",
                "start d", "empty d", "end d", "start skip", "end skip", "end root"), walk(root, null));

        // a restart path skips what sorts before it on the way down
        assertEquals(Arrays.asList("start root", "c.txt", "start d", "empty d", "end d", "start skip", "end skip", "end root"),
                walk(root, new File(root, "c.txt").getAbsolutePath()));
    }

    @Test
    public void vintsEncodeBase128() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 300 needs 9 bits, so two 7-bit groups: the low seven bits 0101100 with the continuation
        // bit set give 0xAC, then 300 >> 7 = 2; 127 fits in one group, and the 31 bits of
        // Integer.MAX_VALUE need five.
        assertEquals(2, VInts.write(300, out));
        assertEquals(1, VInts.write(127, out));
        assertEquals(5, VInts.write(Integer.MAX_VALUE, out));
        byte[] b = out.toByteArray();
        assertEquals((byte) 0xAC, b[0]);
        assertEquals(0x02, b[1]);
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        assertEquals(300, VInts.read(in));
        assertEquals(127, VInts.read(in));
        assertEquals(Integer.MAX_VALUE, VInts.read(in));
    }

    @Test
    public void filtersPickDirectoriesAndOldFiles() throws Exception {
        File dir = tmp.newFolder("f");
        File old = tmp.newFile("old");
        // Three days old, past the two-day limit of the filter below.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        File fresh = tmp.newFile("fresh");
        assertTrue(DirectoryFilter.INSTANCE.accept(dir));
        assertFalse(DirectoryFilter.INSTANCE.accept(old));
        FileAgeFilter twoDays = new FileAgeFilter(2, false);
        assertTrue(twoDays.accept(old));
        assertFalse(twoDays.accept(fresh));
        // With false the filter accepts a directory whatever its age; with true, as below, this
        // new directory is refused.
        assertTrue(twoDays.accept(dir));
        assertFalse(new FileAgeFilter(2, true).accept(dir));
    }
}
