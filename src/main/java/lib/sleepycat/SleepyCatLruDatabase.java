/*
 * Provides a key-value store kept in a SleepyCat JE database on disk, with a size-bounded
 * in-memory LRU cache in front of reads. The constructor picks a versioned subdirectory,
 * optionally deletes old ones, and opens the database writable. If a fully-loaded marker is
 * already present, it verifies the database and reopens it read-only; otherwise a subclass fills
 * it through load, which writes the marker and then switches to read-only. Reads go through get,
 * which checks the cache, falls back to the database, decodes the one-byte-tagged record and
 * caches hits and misses alike. Subclasses supply the marker key, the loading and the
 * verification.
 */
package lib.sleepycat;

import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;
import com.sleepycat.je.RunRecoveryException;
import com.sleepycat.je.VerifyConfig;

import common.util.FastStringEncoder;
import common.util.SfdcSettings;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.collection.SizedLruCache;
import lib.io.JavaSerializer;
import lib.io.SerializationUtil;
import lib.statistic.StatisticSet;

import shared.logging.SFDCLog;
import shared.util.Debug;
import shared.util.TestAccessible;

/**
 * Base type for a simple key-value database stored in SleepyCat, with an in-memory LRU cache in front of it.
 */
public abstract class SleepyCatLruDatabase<K extends SleepyCatLruDatabase.DatabaseEntryProvider, V extends Serializable> {
    private static final Logger logger = SFDCLog.open(SleepyCatLruDatabase.class);
    private final SfdcSettings config;
    private final String cacheName;
    private final String version;
    private final String iniFileSectionName;
    private final boolean closeInFinalizer;
    /**
     * Read from the section's Enabled setting; when false, no directory or database is opened and
     * isFullyLoaded reports false.
     */
    private final boolean enabled;

    /**
     * used as the value for the in memory LRU cache when the key doesn't exist in the sleepycat db.
     */
    private static final SizedLruCache.SizedWrapper<Object> NOT_PRESENT = new SizedLruCache.SizedWrapper<>("", 4);

    /**
     * The sleepycat database
     */
    @NonNull
    private final AtomicReference<Database> db = new AtomicReference<>();

    /**
     * the In Memory LRU cache
     */
    @TestAccessible @NonNull
    private final SizedLruCache<K, SizedLruCache.SizedWrapper<Object>> cache;

    /**
     * Versioned subdirectory the JE environment lives in; construct sets it before open is called.
     */
    @NonNull
    private File dbDir;

    /**
     * @param config settings instance to read this database's section from
     * @param version version of our data; it is part of the database directory name
     * @param iniFileSectionName name of this database's section in settings ini file
     * @param registerStats if {@code true}, then register the cache statistics with the global statistics object
     * @param useExistingDbIfCurrent if {@code true}, the database uses the existing files on disk without doing a
     *                               full reload of the data
     */
    public SleepyCatLruDatabase(
        SfdcSettings config,
        String cacheName,
        String version,
        String iniFileSectionName,
        boolean registerStats,
        boolean useExistingDbIfCurrent,
        long lastModified,
        boolean deleteExistingDbs,
        boolean closeInFinalizer,
        String msg)
    {
        this.config = config;
        this.cacheName = cacheName;
        this.version = version;
        this.iniFileSectionName = iniFileSectionName;
        this.closeInFinalizer = closeInFinalizer;
        // The cache budget is the InMemoryCacheSizeMB setting (default 4) converted to bytes and
        // never below 1 MB: 4 gives 4 * 1024 * 1024 = 4194304 bytes, while 0 or a negative value
        // gives 1048576.
        this.cache = new SizedLruCache<K, SizedLruCache.SizedWrapper<Object>>(
                Math.max(1L, config.getInt(iniFileSectionName, "InMemoryCacheSizeMB", 4)) * 1024L * 1024L,
            iniFileSectionName, null);
        this.enabled = config.getBoolean(iniFileSectionName, "Enabled");

        // A disabled instance returns before construct, so db stays unset and no stats are
        // registered.
        if (!enabled) {
            logger.log(Level.INFO, "SleepyCat database for " + cacheName + " is disabled.");
            return;
        }

        construct(useExistingDbIfCurrent, lastModified, deleteExistingDbs, msg);

        if (registerStats) {
            try {
                // A registration failure is logged and ignored, so the database stays usable.
                cache.registerStats(StatisticSet.getGlobalStatistics());
            } catch (IllegalArgumentException e) {
                logger.log(Level.FINE, "ignoring error registering stats", e);
            }
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The subdirectory name combines the version, a flag that is "1" outside debug mode, and
     * lastModified in hex, so a change to any of them selects a different directory. For example,
     * version "v3", non-debug and lastModified 255 give "v3_1_ff".
     */
    private void construct(boolean useExistingDbIfCurrent, long lastModified, boolean deleteExistingDbs, String msg) {
        String subDir = version
                                + "_" + (!Debug.isDebug() ? "1" : "0")
                                + "_" + Long.toHexString(lastModified);
        File homeDir = new File(config.getStringThrow(iniFileSectionName, "DbDir"));
        dbDir = new File(homeDir, subDir);
        logger.info("Starting " + cacheName + ": dbDir = " + dbDir.getPath() + "... and with these params: " +
                    "useExistingDbIfCurrent=" + useExistingDbIfCurrent +
                    " deleteExistingDbs=" + deleteExistingDbs +
                    (msg != null ? "msg=" + msg : ""));
        long start = System.currentTimeMillis();
        String name = cacheName + ".construct - clean old directories";
        // mkdirs returns false when the home directory already exists or cannot be made; old
        // subdirectories are cleaned up only on that path.
        if (!homeDir.mkdirs()) {
            if (!homeDir.isDirectory()) {
                throw new RuntimeException("SleepyCat dbDir \"" + homeDir.getAbsolutePath() + "\" is not a directory.");
            }
            if (deleteExistingDbs) {
                // delete the other database directories (all of them unless the current one is to be reused)
                File[] existingDirs = homeDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Without reuse, every entry is accepted for deletion; with reuse, only
                        // the current subdirectory is kept.
                        return !useExistingDbIfCurrent || !name.equals(subDir);
                    }
                });
                if (existingDirs != null) {
                    for (File existingDir : existingDirs) {
                        logger.info("  Removing old SleepyCat propertyFile dir " + existingDir.getPath() + "... " +
                                     "construct() was called with these params: " +
                                     "useExistingDbIfCurrent=" + useExistingDbIfCurrent +
                                     " deleteExistingDbs=" + deleteExistingDbs +
                                     (msg != null ? "msg=" + msg : ""));
                        // Files are deleted before their directory because File.delete removes
                        // only empty directories; failures are not reported.
                        File[] existingFiles = existingDir.listFiles();
                        if (existingFiles != null) {
                            for (File existingFile : existingFiles) {
                                try {
                                    existingFile.delete();
                                } catch (java.lang.SecurityException se) {
                                    // ignore
                                }
                            }
                        }
                        try {
                            existingDir.delete();
                        } catch (java.lang.SecurityException se) {
                            // ignore
                        }
                    } // end for (File existingDir: existingDirs)
                } // end if (existingDirs != null)
            } // end if
        } // end if

        // Creates the versioned subdirectory if cleanup removed it or it never existed.
        if (!dbDir.exists()) {
            dbDir.mkdir();
        }

        logger.info(lib.logging.SFDCLog.getLogTimeString(name, start));

        boolean reopen = false;
        try {
            start = System.currentTimeMillis();
            name = cacheName + ".construct - create new SleepyCatLruDatabase";
            logger.info(lib.logging.SFDCLog.getLogTimeString(name, start));

            // Opened writable first so that a new database can be created and then loaded.
            db.set(open(false));

            // Checks the marker without caching the result, so startup leaves nothing in the
            // cache.
            if (isFullyLoaded(false)) {
                start = System.currentTimeMillis();
                name = cacheName + ".construct - verify existing SleepyCatPropertyDatabase";
                // A database that is already complete is checked by the subclass and by JE's
                // verify, then reopened read-only.
                verifyLoad();
                db.get().verify(VerifyConfig.DEFAULT);
                makeReadOnly();
                logger.info(lib.logging.SFDCLog.getLogTimeString(name, start));
            } else if (useExistingDbIfCurrent) {
                // the existing database is incomplete, start over with a fresh one
                reopen = true;
            }
        } catch (Exception e) {
            // Without reuse, any failure while opening or verifying is fatal; with reuse, it
            // triggers a rebuild.
            if (!useExistingDbIfCurrent) {
                throw new RuntimeException(e);
            }
            reopen = true;
        }

        if (reopen) {
            try {
                if (db.get() != null) {
                    close();
                }
            } catch (Exception x) {
                logger.log(Level.INFO, "error closing existing db " + SleepyCatLruDatabase.class.getSimpleName()
                                               + ". no biggie we are deleting this anyways.", x);
            }

            logger.log(Level.INFO, "incomplete database detected " + SleepyCatLruDatabase.class.getSimpleName()
                                           + ". will retry with a new database.");

            // The retry passes useExistingDbIfCurrent false and deleteExistingDbs true, so every
            // subdirectory, including the incomplete current one, is removed and a new empty
            // database is opened. Because failures in the retry are rethrown, the recursion goes
            // at most one level deep.
            construct(false, lastModified, true, msg); // retry with a fresh database, deleting the existing ones
        }
    }

    /**
     * Closes the db on finalization if this database was created with closeInFinalizer.
     */
    @Override protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // Only databases built with closeInFinalizer are closed here; close runs even if
            // super.finalize throws.
            if (closeInFinalizer) {
                close();
            }
        }
    }

    /**
     * Subclass check of a database found already fully loaded. An exception from it sends
     * construct down the rebuild path when reuse is on, or out as a RuntimeException otherwise.
     */
    protected abstract void verifyLoad() throws Exception;

    /**
     * Builds the JE config from every section entry whose name starts with "je.". The create,
     * transactional and read-only settings derived from isReadOnly are applied after those
     * entries. A read-only open does not allow creation. The database inside the environment is
     * named after the ini section.
     */
    private Database open(boolean isReadOnly) throws DatabaseException {
        EnvironmentConfig envConfig = new EnvironmentConfig();
        for (Map.Entry<String, Object> entry : config.getSection(iniFileSectionName).entrySet()) {
            String param = entry.getKey();
            // entries of the section starting with "je." are passed on as SleepyCat environment config params
            if (param.startsWith("je.")) { envConfig.setConfigParam(param, entry.getValue().toString()); }
        }
        envConfig.setAllowCreate(!isReadOnly);
        envConfig.setTransactional(false);
        envConfig.setReadOnly(isReadOnly);
        envConfig.setConfigParam("je.env.isReadOnly", String.valueOf(isReadOnly));
        DatabaseConfig dbConfig = new DatabaseConfig();
        dbConfig.setAllowCreate(!isReadOnly);
        dbConfig.setTransactional(false);
        dbConfig.setReadOnly(isReadOnly);
        Environment env = new Environment(dbDir, envConfig);
        return env.openDatabase(null, iniFileSectionName, dbConfig);
    }

    /**
     * Add a set of items to the database and mark it as fully loaded.
     */
    public void load(Collection<?> dataSet) throws DatabaseException {
        // Any failure in loading or marking is rethrown as a RuntimeException, and the marker is
        // written only after loadInternal returns normally.
        try {
            loadInternal(dataSet);
            markFullyLoaded();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the marker key with an empty-string value, which reads back as non-null, and does not
     * cache it, then reopens the database read-only. The write has to come first because the
     * read-only handle accepts no writes.
     */
    public void markFullyLoaded() throws DatabaseException {
        put(getFullyLoadedMarker(), "", false);
        makeReadOnly();
    }

    /**
     * Subclass hook that writes dataSet while the database is still open for writing.
     */
    protected abstract void loadInternal(Collection<?> dataSet) throws DatabaseException, IOException;

    /**
     * Serialises the close-and-reopen in makeReadOnly between threads.
     */
    @NonNull
    private final ReentrantLock makeReadOnlyLock = new ReentrantLock();

    // encoding markers, should never change these values
    private static final byte ENCODING_STRING = 1;
    /**
     * decodeData treats any first byte other than ENCODING_STRING as serialized data.
     */
    private static final byte ENCODING_SERIALIZED = 2;

    /**
     * The handle is sampled before locking and compared inside the lock; if another thread has
     * already swapped it, this call does nothing, so concurrent callers reopen only once. Close
     * errors are logged and ignored because a new read-only handle replaces the old one either
     * way.
     */
    private void makeReadOnly() throws DatabaseException {
        Database current = db.get();
        makeReadOnlyLock.lock();
        try {
            // put the check inside the lock
            if (db.get() == current) {
                try {
                     close();
                } catch (Exception e) {
                    logger.log(Level.INFO, "Problem while closing SleepyCatDB - " + cacheName + ", ignoring since we are just opening a new one", e);
                }
                db.set(open(true));
            }
        } finally {
            makeReadOnlyLock.unlock();
        }
    }

    public void close() throws DatabaseException {
        logger.log(Level.FINE, "Closing sleepycatpropertydb");
        // Closes whatever handle db currently holds; db is not cleared here, so open or
        // makeReadOnly must set a new handle before further reads.
        Environment env = db.get().getEnvironment();
        db.get().close();
        // The environment is taken from the database before the database is closed, and both
        // are closed each time.
        env.close();
    }

    protected abstract K getFullyLoadedMarker();

    /**
     * True only when enabled and the marker key reads as non-null; a disabled instance never
     * touches the database here.
     */
    public boolean isFullyLoaded(boolean doCacheResult) {
        return enabled && get(getFullyLoadedMarker(), doCacheResult) != null;
    }

    /**
     * The stored layout is one marker byte followed by the payload. For strings, FastStringEncoder
     * produces the bytes and byte 0 is then set to ENCODING_STRING; everything else is
     * Java-serialized after the ENCODING_SERIALIZED prefix byte.
     */
    private static byte[] encodeData(Serializable o) {
        if (o instanceof String) {
            byte[] result = FastStringEncoder.encodeString((String)o, ENCODING_STRING);
            result[0] = ENCODING_STRING;
            return result;
        } else {
            return SerializationUtil.serialize(JavaSerializer.get(), o, new byte[] {ENCODING_SERIALIZED});
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T decodeData(byte[] data) {
        // Byte 0 selects the decoder and the payload starts at index 1; for example, a 6-byte
        // string record decodes the 5 bytes after the marker.
        if (data[0] == ENCODING_STRING) {
            return (T)FastStringEncoder.decodeString(data, 1, data.length - 1);
        } else {
            try {
                return (T)SerializationUtil.deserialize(JavaSerializer.get(), data, 1);
            } catch (ObjectStreamException x) {
                throw new RuntimeException(x);
            } catch (ClassNotFoundException x) {
                throw new RuntimeException(x);
            }
        }
    }

    /**
     * Public reads always cache their outcome, including misses.
     */
    public <T extends Serializable> T get(K key) {
        return get(key, true);
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T get(K key, boolean storeInCache) {
        // Each key is in one of three cache states. If absent, the read goes to the database. If
        // it holds the shared NOT_PRESENT wrapper, matched by identity, the key is a known miss.
        // Otherwise the wrapper holds the decoded value.
        SizedLruCache.SizedWrapper dataWrapper = cache.get(key);
        if (dataWrapper == NOT_PRESENT) {
            return null; // cached miss
        } else if (dataWrapper != null) {
            return (T) dataWrapper.getValue();
        } else {
            T data;
            byte[] dataBytes;

            try {
                OperationStatus status;
                try {
                    DatabaseEntry result = new DatabaseEntry();

                    // No transaction and default locking; the key bytes come from the key's
                    // DatabaseEntryProvider.
                    status = db.get().get(null, key.getDatabaseEntry(), result, LockMode.DEFAULT);

                    if (status == OperationStatus.NOTFOUND) {
                        dataBytes = null;
                        data = null;
                    } else {
                        dataBytes = result.getData();
                        data = decodeData(dataBytes);
                    }
                } catch (RunRecoveryException e) {
                    // A RunRecoveryException reopens the handle read-only before being rethrown,
                    // so later reads use a fresh environment; the outer catch then wraps it in a
                    // RuntimeException.
                    logger.log(Level.INFO, "Caught an unrecoverable exception from the sleepycat db, reopening", e);

                    makeReadOnly();

                    throw e;
                }
            } catch (DatabaseException e) {
                throw new RuntimeException(e);
            }

            if (storeInCache) {
                // Misses are cached as NOT_PRESENT with a fixed size of 4, while hits carry the
                // stored record's byte length as their size.
                cache.put(key, data == null ? NOT_PRESENT : new SizedLruCache.SizedWrapper<Object>(data, dataBytes.length));
            }
            return data;
        }
    }

    /**
     * Writes the encoded record with no transaction, replacing any existing value for the key.
     * With addToCache, it also caches the original object, sized by the record's byte length. In
     * this class it is called only from markFullyLoaded, before the switch to read-only.
     */
    protected void put(K key, Serializable data, boolean addToCache) throws DatabaseException {
        byte[] dataBytes = encodeData(data);

        db.get().put(null, key.getDatabaseEntry(), new DatabaseEntry(dataBytes));

        if (addToCache) {
            cache.put(key, new SizedLruCache.SizedWrapper<Object>(data, dataBytes.length));
        }
    }

    /**
     * Keys supply their own JE key bytes, and the same K object also serves as the in-memory cache
     * key.
     */
    public interface DatabaseEntryProvider {
        DatabaseEntry getDatabaseEntry();
    }
}
