/*
 * Tests SleepyCatLruDatabase through a subclass that loads "name=value" strings. A first open
 * loads the data and marks the store fully loaded. A reopen with reuse reads the data back and
 * verifies the load. A reopen without reuse and with deleting old stores starts empty. A disabled
 * store opens nothing.
 */
package lib.sleepycat;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;

import lib.config.SharedSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Embedded key/value store with an LRU in front. */
public class SleepyCatLruDatabaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Equality and hash are by name, so a fresh Key finds an entry. The stored key is the name's
     * UTF-8 bytes.
     */
    static final class Key implements SleepyCatLruDatabase.DatabaseEntryProvider {
        final String name;
        Key(String name) { this.name = name; }
        public DatabaseEntry getDatabaseEntry() { return new DatabaseEntry(name.getBytes(StandardCharsets.UTF_8)); }
        @Override public boolean equals(Object o) { return o instanceof Key && ((Key) o).name.equals(name); }
        @Override public int hashCode() { return name.hashCode(); }
    }

    /** Loads "name=value" strings; a value that is a number is stored as a serialized list. */
    static final class NamesDb extends SleepyCatLruDatabase<Key, java.io.Serializable> {
        /**
         * This counts verifyLoad calls, so the test can see when a reused store was checked.
         */
        int verified;
        NamesDb(SharedSettings settings, boolean reuse, boolean deleteOld) {
            super(settings, "names", "v1", "NamesDb", false, reuse, 255L, deleteOld, false, null);
        }
        @Override protected void verifyLoad() { verified++; }
        /**
         * After a load, this key marks the store as fully loaded.
         */
        @Override protected Key getFullyLoadedMarker() { return new Key("__loaded__"); }
        @Override protected void loadInternal(Collection<?> dataSet) throws DatabaseException, IOException {
            for (Object o : dataSet) {
                String[] kv = o.toString().split("=");
                // "n=42" splits into "n" and "42". The all-digit value becomes a one-element
                // ArrayList holding 42, and any other value is kept as its string.
                java.io.Serializable v = kv[1].matches("\\d+") ? new ArrayList<Integer>(Arrays.asList(Integer.valueOf(kv[1]))) : kv[1];
                put(new Key(kv[0]), v, true);
            }
        }
    }

    @Test
    public void loadCloseReopenReadsBack() throws Exception {
        SharedSettings settings = new SharedSettings();
        settings.put("NamesDb", "Enabled", "true");
        settings.put("NamesDb", "DbDir", tmp.getRoot().getPath());

        NamesDb db = new NamesDb(settings, true, false);
        assertFalse(db.isFullyLoaded(false));
        db.load(Arrays.asList("a=alpha", "n=42"));
        assertTrue(db.isFullyLoaded(false));
        assertEquals("alpha", db.get(new Key("a")));
        db.close();

        db = new NamesDb(settings, true, false);
        // Reopening a loaded store with reuse verifies it exactly once.
        assertEquals(1, db.verified);
        assertEquals("alpha", db.get(new Key("a")));
        // The list value comes back equal to a list of 42.
        assertEquals(Arrays.asList(42), db.get(new Key("n")));
        // An absent key reads as null.
        assertNull(db.get(new Key("missing")));
        db.close();

        // without reuse, and deleting old stores, the loaded store is wiped and starts empty
        db = new NamesDb(settings, false, true);
        assertFalse(db.isFullyLoaded(false));
        assertNull(db.get(new Key("a")));
        db.close();
    }

    @Test
    public void disabledOpensNothing() {
        SharedSettings settings = new SharedSettings();
        settings.put("NamesDb", "Enabled", "false");
        NamesDb db = new NamesDb(settings, true, false);
        // "Enabled" is false in the NamesDb section, so the store reports itself disabled and
        // never fully loaded.
        assertFalse(db.isEnabled());
        assertFalse(db.isFullyLoaded(true));
        // Nothing is written into the temporary folder.
        assertEquals(0, tmp.getRoot().list().length);
    }
}
