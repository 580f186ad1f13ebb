/*
 * Checks that P4ConfigReader finds the named config file in a folder above its starting folder,
 * reads port and user from it and gives null for an unset client.
 */
package common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The P4CONFIG file is found above build.home, at most ten folders up. */
public class P4ConfigReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsTheConfigFileAboveTheStartingFolder() throws Exception {
        Files.write(new File(tmp.newFolder("a"), ".p4config").toPath(), "P4PORT=host:1666\nP4USER=dev\n".getBytes("UTF-8"));
        // The reader starts at a/b/home, two folders below the file in a.
        P4ConfigReader reader = new P4ConfigReader(tmp.newFolder("a", "b", "home"), ".p4config");
        assertTrue(reader.hasConfigFile());
        assertEquals("host:1666", reader.getPort());
        assertEquals("dev", reader.getUser());
        assertNull(reader.getClient());

        // Here a lies ten folders above the starting folder, beyond where the search reaches.
        assertFalse(new P4ConfigReader(tmp.newFolder("a", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), ".p4config").hasConfigFile());
    }
}
