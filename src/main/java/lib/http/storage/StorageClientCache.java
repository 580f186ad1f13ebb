package lib.http.storage;

import common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.collection.ConcurrentLruCache;
import lib.collection.Sized;
import lib.collection.SizedLruCache;

import shared.logging.SFDCLog;

/**
 * Represents the cache of files in communication with FileForce. Basically
 * this is a cache of StorageCachedFiles, which delete themselves when they age out of the
 * cache.
 *
 */
public class StorageClientCache {
    private final static Logger log= SFDCLog.open(StorageClientCache.class);
    private final static Level level= Level.INFO;
    private final FileCache cachedItems;
    private final File root;

    /**
     * @param cacheSizeInMb defines size as MB
     */
    public StorageClientCache(int cacheSizeInMb, File cacheRoot, boolean cleanCacheOnStartup) {
        // Sizes are tracked in KB, matching StorageCachedFile.getSize, so 100 MB becomes a limit
        // of 102400.
        this.cachedItems= new FileCache(cacheSizeInMb*1024);
        this.root= cacheRoot;
        if (cleanCacheOnStartup)
            cleanup();
        log.info("FileForce local cache initialized with maxSize of "+cacheSizeInMb+"Mb at "+root.getAbsolutePath());
    }

    private void cleanup() {
        FileUtil.delete(root);
        root.mkdirs();
    }

    public void clear() {
        this.cachedItems.clear();
    }

    public File getCachedFile(String key) {
        StorageCachedFile f= this.cachedItems.get(key);
        if (f==null)
            return null;
        // An entry may survive in the map after its file vanished; treat that as a miss.
        if (!f.exists()) {
            log.log(level, "item in ffx cache has no file "+f.getAbsolutePath());
            return null;
        }
        return f;
    }

    /**
     * Don't forget to call StorageClientCache.addFileToCache or delete it if it never makes it there
     */
    public File getTempFileInCache(String prefix) throws IOException {
        // A null prefix falls back to a fixed default; otherwise an underscore separates prefix
        // from the random part.
        prefix= (prefix==null) ? "ffx" : prefix+"_";
        return File.createTempFile(prefix, ".cache", root);
    }

    /**
     * @param key key
     * @param f file to cache
     * @return the ref counted file - it is your responsibility to release this
     */
    public File addFileToCache(String key, File f) {
        // Starts at 2: one reference for the cache map and one for the caller, who must release
        // it.
        StorageCachedFile cf= new StorageCachedFile(f.getAbsolutePath(), 2);
        StorageCachedFile oldItem= this.cachedItems.put(key, cf);
        // Replacing an entry drops the map's reference on the old file; it is removed from disk
        // only when its last holder releases it.
        if (oldItem!=null)
            oldItem.delete();
        log.log(level, "added to cache K:"+key+" file:"+cf.getAbsolutePath());
        return cf;
    }

    public int test_getCurrentFileCount() {
        return this.cachedItems.getElementCount();
    }

    /**
     *
     * @return all files in cache with >1 refcount, implying someone else is using this
     */
    public List<File> test_getCurrentOpenFiles() {
        // A count above 1 means a holder besides the map still has the file.
        List<File> ret= new ArrayList<>();
        for(StorageCachedFile f: this.cachedItems.values())
            if (f.refcount.get()>1)
                ret.add(f);
        return ret;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
    public static class StorageCachedFile extends File implements Sized {
        private final AtomicInteger refcount;
        public StorageCachedFile(String pathname, int initialRefcount) {
            super(pathname);
            this.refcount= new AtomicInteger(initialRefcount);
        }

        @Override
        public int getSize() {
            // Reports length in KB, truncated, so files under 1024 bytes count as 0 toward the
            // cache limit.
            return (int)(length()/1024);
        }

        /**
         * we only really delete upon final release, where final release is 0 from our map.
         */
        @Override
        public boolean delete() {
            if (refcount.decrementAndGet()==0) {
                log.log(level,"final release, deleting file "+this.getAbsolutePath());
                return super.delete();
            }
            return true;
        }

        public void addref() {
            refcount.incrementAndGet();
        }
    }

    /**
     * take care to protect the map and the object from asynchronous adds of a single item with
     * 2 different files.
     */
    private static class FileCache extends SizedLruCache<String, StorageCachedFile> {
        FileCache(int maxSize) {
            super(ConcurrentLruCache.EvictionPolicy.LRU, true, maxSize, null, null, 16, 0.75f, 10, 0.75f, 1.25f);
        }
        // this pair of synchronized methods keeps a lookup and its addref from racing with a replacing put
        @Override
        public synchronized StorageCachedFile get(String key) {
            StorageCachedFile f= super.get(key);
            if (f==null)
                return null;
            // Every successful lookup takes a reference the caller must later release via delete.
            f.addref();
            return f;
        }
        @Override
        public synchronized StorageCachedFile put(String key, StorageCachedFile value) {
            return super.put(key, value);
        }
        @Override
        protected void removed(String uri, StorageCachedFile f) {
            log.log(level, "expiring from cache "+f.getAbsolutePath());
            f.delete();
        }
    }
}
