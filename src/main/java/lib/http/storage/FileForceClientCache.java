package lib.http.storage;

import java.io.File;
import java.io.IOException;

/**
 * File paths are the keys. Temp files only become visible through getCachedFile after they are
 * added with addFileToCache.
 */
public interface FileForceClientCache
{

    /**
     * Returns the File containing the cached data if it is in our cache. Returns null otherwise.
     */
    public File getCachedFile(String path);

    /**
     * Called when the client receives a 404 for the file, so that the file is no longer
     * reported as "cached".
     */
    public void fileNotFound(String path);

    /**
     * Return true if this resource should be cached in the client, or false if it should not.
     * The decision may be based on the url, the path, the cache hint and the length.
     */
    public boolean shouldCache(
        String url,
        String path,
        String cacheHint,
        int length);

    /**
     * Creates a temporary file within the cache directory, which may be used for
     * storage of a new file, which may later be added to the cache (via addFileToCache,
     * below). These temporary files should NOT be returned by getCachedFile.
     */
    public File getTempFileInCache(String url, String cacheHint) throws IOException;

    /**
     * Adds the file to the cache, so that future calls to getCachedFile will return a non-null result.
     * The file must be one returned by getTempFileInCache (above).
     * 
     * @return File object in the cache of the cached file.
     */
    public File addFileToCache(String path, File tempFile);
}
