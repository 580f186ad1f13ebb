/*
 * Runs the FileForce store client against a StoreServer on a free local port, with the server's
 * files under a temporary folder and the store's settings loaded from a small settings tree built
 * for the test. The test takes one object through write, path layout, checksum, read back, copy,
 * delete and the server lookup, checking each step against the files the server holds.
 */
package lib.http.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lib.config.SharedSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import storeserver.StoreServer;

/**
 * The HTTP file store client against the store server stand-in on 127.0.0.1, with the
 * store's settings loaded from a settings tree.
 */
public class FileForceStoreTest {

    private static final String ORG = "00D000000000001";
    private static final String ID = "0680000000000AB";
    private static final String COPY_ID = "0680000000000AC";
    private static final String VERSION = "0AE000000000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreServer server;
    private File root;
    private String url;

    @Before
    public void startServer() throws IOException {
        root = tmp.newFolder("store");
        // Port 0 lets the system pick a free port; getPort reads back the one chosen, which the
        // url then names.
        server = new StoreServer(0, root);
        url = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Loads a settings tree whose FileForce sections name the given stores and their servers. */
    private SharedSettings settings(String sections) throws IOException {
        // Creates the settings folder under a fixed name, so this helper can run only once per
        // test; the metadata file names the same settings path that the SharedSettings below is
        // built with.
        File folder = tmp.newFolder("settings");
        Files.write(new File(tmp.newFolder("settings", "metadata"), "settingsPaths.txt").toPath(),
                "production.-.-.-.-\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "fileforce.xml").toPath(), ("<iniFile>" + sections + "</iniFile>").getBytes(StandardCharsets.UTF_8));
        return new SharedSettings("production.-.-.-.-", folder.getPath(), false);
    }

    private FileForceStoreImpl mainStore(SharedSettings settings) {
        return new FileForceStoreImpl("Main", StorageClientConfig.CONFIG_STORE_SECTION_PREFIX + "Main", null, false, settings,
                new BasicThreadPoolConstructor(), null, "user", "secret", false);
    }

    @Test
    public void writeReadCopyDeleteAndFindMyServer() throws Exception {
        SharedSettings settings = settings("<section name=\"FileForce\"><enum name=\"Stores\"><enumItem>Main</enumItem></enum></section>"
                + "<section name=\"FileForce-Main\"><enum name=\"StorageServer\"><enumItem>" + url + "/</enumItem></enum>"
                + "<string name=\"DataTimeout\">5000</string></section>");
        // Checks the configured server urls before a store is built from them.
        StorageClientConfig.validateStoreServerUrls(settings);
        FileForceStoreImpl store = mainStore(settings);
        byte[] data = "hello world".getBytes(StandardCharsets.US_ASCII);

        Storage.WriteResult written = Storage.writeBytesToStorage(store, ORG, ID, VERSION, 5000, data, ClientRequestCategory.Sync);
        // The configured url ends in a slash, yet the server the write went to reports it without
        // one.
        assertEquals(url, written.server.getUrl());
        // The reported size is the 11 payload bytes, not the larger stored file.
        assertEquals(data.length, written.size);
        String path = store.getStoragePathBuilder().buildContentPath(ORG, ID, VERSION);
        assertEquals("068/1/0/0/00D000000000001EAA/B/A/0/0680000000000ABAAY.0AE000000000001GAA", path);
        File stored = new File(root, path);
        // The stored file holds a header followed by the payload, and the checksum verifier must
        // accept it as stored.
        assertEquals("000000001a0b045dhello world", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.US_ASCII));
        assertTrue(ChecksumVerifier.verifyChecksum(stored, false));

        // Reading back yields only the payload, without the header.
        assertArrayEquals(data, Files.readAllBytes(store.getToTempFile(ORG, ID, VERSION, 0).toPath()));

        Storage.copy(store, ORG, ID, COPY_ID, VERSION, VERSION, ClientRequestCategory.Sync, 5000);
        File copy = new File(root, store.getStoragePathBuilder().buildContentPath(ORG, COPY_ID, VERSION));
        // The copy under the new id matches the stored file byte for byte, header included.
        assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(copy.toPath()));

        store.deleteDirectly(path, false, 5000, null);
        assertFalse(stored.exists());

        // Finding this store's url through the shared root leaves the getMyUrl folder there empty
        // afterwards.
        assertEquals(url, store.getMyUrl(root));
        assertEquals(0, new File(root, "getMyUrl").list().length);
    }
}
