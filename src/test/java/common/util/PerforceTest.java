/*
 * Drives Perforce's add, changelist, check-in, revert, sync and opened-file calls against a depot
 * held in a temporary folder, checking both returned values and the files in the depot and
 * workspace. One depot and one user.properties, set up once per class, are shared by every test,
 * so each test uses its own file name and leaves nothing opened, which the empty opened() check
 * relies on.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.perforce.api.FileEntry;

/**
 * Perforce helpers, against the replacement in stubs/ (depot in a local folder, stubs/p4).
 * As root File.canWrite() is true even for read-only files, so the tests look at the permission bits
 * and the depot instead.
 */
public class PerforceTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File depot;

    @BeforeClass
    public static void settings() throws Exception {
        // user.properties sets the port to the depot folder and the executable to stubs/p4, and
        // build.home points at its folder for the Perforce calls below.
        depot = tmp.newFolder("depot");
        File home = tmp.newFolder("home");
        String settings = "p4.port=" + depot + "\np4.user=tester\np4.client=test-ws\np4.password=pw\n"
                + "p4.executable=" + new File("stubs/p4").getAbsolutePath() + "\n";
        Files.write(new File(home, "user.properties").toPath(), settings.getBytes("UTF-8"));
        System.setProperty("build.home", home.getPath());
    }

    private static File file(String name, String content) throws Exception {
        // Canonical path, so the same form appears in opened(), in the changelist and in the depot
        // path built below.
        File f = new File(tmp.getRoot(), name).getCanonicalFile();
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * getPosixFilePermissions throws UnsupportedOperationException on file systems without POSIX
     * attributes, so these tests need one.
     */
    private static boolean writable(File f) throws Exception {
        return Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_WRITE);
    }

    /**
     * checkIn returns null on success and the error text otherwise, as the last test shows.
     */
    private static void checkIn(File f, String description) throws Exception {
        assertNull(Perforce.checkIn(Perforce.newChangelist(Collections.singletonList(f.getPath()), description)));
    }

    @Test
    public void addedFileCheckedInShowsInTheDepot() throws Exception {
        File f = file("added.txt", "one");
        Perforce.add(f);
        assertEquals(Collections.singleton(f), Perforce.opened());

        int change = Perforce.newChangelist(Collections.singletonList(f.getPath()), "add a file");
        assertNull(Perforce.checkIn(change));

        Vector<FileEntry> entries = Perforce.getChangelistFromDepot(change);
        assertEquals(1, entries.size());
        assertEquals(1, entries.get(0).getHeadRev());
        // The depot keeps revision n of a file at depot/depot followed by its absolute path and
        // /n.
        assertEquals("one", read(new File(depot, "depot" + f.getPath() + "/1")));
        assertFalse(writable(f));
        assertEquals(Collections.emptySet(), Perforce.opened());
    }

    @Test
    public void checkedOutFileRevertsAndSyncsToEachRevision() throws Exception {
        File f = file("edited.txt", "one");
        Perforce.add(f);
        checkIn(f, "first");

        // what checkout() runs for a read-only file (as root it takes every file for writable)
        Perforce.getFileEntry(f).openForEdit(false);
        assertTrue(writable(f));
        Files.write(f.toPath(), "changed".getBytes("UTF-8"));
        // Revert throws away the local edit and makes the file read-only again.
        Perforce.revert(f);
        assertEquals("one", read(f));
        assertFalse(writable(f));

        Perforce.getFileEntry(f).openForEdit(false);
        Files.write(f.toPath(), "two".getBytes("UTF-8"));
        checkIn(f, "second");
        // Syncing to revision 1 brings back the first checked-in content, syncing to latest the
        // second.
        Perforce.syncToRevision(f, 1);
        assertEquals("one", read(f));
        Perforce.syncToLatest(f);
        assertEquals("two", read(f));
    }

    @Test
    public void checkInOfAnEmptiedChangeReturnsTheError() throws Exception {
        File f = file("dropped.txt", "x");
        Perforce.add(f);
        int change = Perforce.newChangelist(Collections.singletonList(f.getPath()), "dropped");
        // Reverting the only file leaves the changelist empty, so the submit fails with No files
        // to submit.
        Perforce.revert(f);
        assertEquals("No files to submit.", Perforce.checkIn(change));

        // Once deleted, the change number is unknown to a later check-in.
        Perforce.deleteEmptyChangelist(change);
        assertEquals("Change " + change + " unknown.", Perforce.checkIn(change));
    }
}
