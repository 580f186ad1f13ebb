package lib.http.storage;

import common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipException;

import lib.io.Compression;
import lib.io.InputStreamUtil;
import lib.statistic.CacheHitRateStatistic;
import lib.statistic.StatisticSet;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

import shared.logging.SFDCLog;
import shared.resource.IniFile;
import shared.util.TextUtil;

/**
 * Class for managing distributed FFX servers.
 */
public abstract class FileForceStore extends HttpFileStore<FileForceServerInfo> {
    /**
     * Configuration key under which the storage server URLs are looked up; passed to the
     * superclass together with GET_PATH.
     */
    public static final String CONFIG_SERVER_URL = "StorageServer";
    public static final String GET_PATH = "/storageserver/";
    /**
     * Upper bound on the red-light backoff multiplier, so a request never sleeps longer than ten
     * times its category's base sleep.
     */
    private static final int MAX_RED_LIGHT_SLEEP_MULTIPLIER = 10;

    private static final Logger logger = SFDCLog.open(FileForceStore.class);

    private final String storeIdentifier;
    private final FileForceClientCache localCache;
    private final Credentials credentials;
    private final CacheHitRateStatistic cacheHitStats;
    /**
     * Grows by one for each request delayed by a red light and drops back to 1 once no server
     * reports one; shared by all threads using this store.
     */
    private final AtomicInteger redLightSleepMultiplier = new AtomicInteger(1);
    /**
     * Holds only the servers whose last response carried a traffic-light status; a server leaves
     * the map when a response has none.
     */
    private final ConcurrentHashMap<String, String> trafficStatusByHostUrl = new ConcurrentHashMap<String, String>(16, 0.75f, 4);

    public FileForceStore(String storeIdentifier, String configSection, String localAppServerUrl, boolean readOnlyForHammer, IniFile config, HttpServerInfo.ThreadPoolConstructor tpConstructor, FileForceClientCache cache, String ffxUsername, String ffxPassword, boolean registerServerStats) {
        super(GET_PATH, configSection, CONFIG_SERVER_URL, localAppServerUrl, readOnlyForHammer, config, tpConstructor, registerServerStats);

        this.storeIdentifier = storeIdentifier;

        credentials = new UsernamePasswordCredentials(ffxUsername, ffxPassword);

        localCache = cache;

        // Hit-rate statistics exist only when a local cache is configured, so every use of
        // cacheHitStats has to tolerate null.
        cacheHitStats = localCache == null ? null : new CacheHitRateStatistic("FileForce-" + storeIdentifier, "LocalCacheHits");

        StatisticSet ss = StatisticSet.getGlobalStatistics();
        if (cacheHitStats != null && ss != null) {
            ss.add(cacheHitStats);
        }
        // Called even when no global statistic set exists, so ss may be null here.
        ClientRequestCategory.registerStats(ss);
    }

    @Override
    protected FileForceServerInfo constructServer(HttpFileStore<FileForceServerInfo> fileStore, String url, String statPrefix, boolean isReadable, boolean isWriteable, HttpServerInfo.ThreadPoolConstructor tpConstructor, boolean registerServerStats) {
        return new FileForceServerInfo(fileStore, url, statPrefix, isReadable, isWriteable, registerServerStats, tpConstructor);
    }

    @Override
    public String toString() {
        return storeIdentifier;
    }

    /**
     * @return human-readable name of this store.
     */
    public String getStoreIdentifier() {
        return storeIdentifier;
    }

    /**
     * @return the storage path builder, for generating storage paths.
     */
    public abstract StoragePathBuilder getStoragePathBuilder();

    /**
     * @return true if this is a foreign store, false if local
     */
    public abstract boolean isForeign();

    /**
     * {@inheritDoc}
     */
    @Override
    protected HttpServerInfo<FileForceServerInfo> delete(String uri, boolean ignore404, int timeoutMillis, ClientRequestCategory requestCategory) throws FileStoreActionException {
        return super.delete(uri, ignore404, timeoutMillis, requestCategory);
    }

    /**
     * @deprecated use {@link #delete(String, boolean, int, ClientRequestCategory)} instead.
     */
    @Deprecated
    public HttpServerInfo<FileForceServerInfo> deleteDirectly(String uri, boolean ignore404, int timeoutMillis, ClientRequestCategory requestCategory) throws FileStoreActionException {
        return delete(uri, ignore404, timeoutMillis, requestCategory);
    }

    /**
     * Convenience method to fetch content from this storage into a file chosen by the caller.
     * @param target a file that this method will put the output into; it is replaced if it exists, and its
     * parent directories are created if missing.
     */
    public final void getToSpecifiedFile(File target, String orgId, String entityId, String version, int bundleOffset,
                                         Compression compression, ClientRequestCategory clientcat) throws IOException {
        // The bundle offset is only sent for bundle versions; for anything else null is passed and
        // the offset argument is ignored.
        boolean isBundle = BundledVer.isBundleVer(version);
        String filename = getStoragePathBuilder().buildContentPath(orgId, entityId, version);
        // Caching is always disabled here, because innerFetchContent rejects a target file when
        // caching is requested.
        fetchContent(null, orgId, entityId, version, isBundle ? bundleOffset : null, filename, compression,
                CacheHint.DoNotCache, null, clientcat, 1f, target);
    }

    /**
     * Fetches content from this storage and returns a File with no compression and a default cache action.
     * @see #getToTempFile(String, String, String, int, Compression, CacheHint, byte[], ClientRequestCategory)
     */
    public final File getToTempFile(String orgId, String entityId, String version, int bundleOffset) throws IOException {
        return getToTempFile(orgId, entityId, version, bundleOffset, Compression.None, CacheHint.Default, null, null);
    }

    /**
     * Fetches content from this storage and returns a File.
     * @param orgId organization id
     * @param entityId entity id
     * @param version content version (may be a BundleVer)
     * @param bundleOffset bundle offset, ignored if version is not a bundle
     * @param compression compression requested for the transfer for this file
     * @param cacheAction caching action for this request; Default lets the cache decide.
     * @param buffer optional buffer to use for each store get
     * @param clientcat category under which to make the call
     * @return a file with the requested content, caller is responsible for cleaning this file up
     * @throws IOException if the file could not be retrieved
     */
    public final File getToTempFile(String orgId, String entityId, String version, int bundleOffset,
                                    Compression compression, CacheHint cacheAction, byte[] buffer,
                                    ClientRequestCategory clientcat) throws IOException {
        return getToTempFile(orgId, entityId, version, bundleOffset, compression, cacheAction, buffer, clientcat, 1f);
    }

    /**
     * Fetches content from this storage and returns a File.
     * @param orgId organization id
     * @param entityId entity id
     * @param version content version (may be a BundleVer)
     * @param bundleOffset bundle offset, ignored if version is not a bundle
     * @param compression compression requested for the transfer for this file
     * @param cacheAction caching action for this request
     * @param buffer optional buffer to use for each store get
     * @param clientcat category under which to make the call
     * @param readTimeoutFactor allow store to grant more time to read output
     * @return a file with the requested content, caller is responsible for cleaning this file up
     * @throws IOException if the file could not be retrieved
     */
    public File getToTempFile(String orgId, String entityId, String version, int bundleOffset,
                              Compression compression, CacheHint cacheAction, byte[] buffer,
                              ClientRequestCategory clientcat, float readTimeoutFactor) throws IOException {
        String filename = getStoragePathBuilder().buildContentPath(orgId, entityId, version);
        String cacheKey = null;
        boolean isBundle = BundledVer.isBundleVer(version);

        // First, attempt from the local cache
        if (localCache != null) {
            // The key includes the compression and, for bundles, the offset. Two requests for the
            // same path with different compression or offset are therefore cached separately, e.g.
            // "path.None:3".
            cacheKey = filename + "." + compression.toString() + (isBundle ? (":" + bundleOffset) : "");
            File cachedFile = localCache.getCachedFile(cacheKey);
            if (cachedFile != null) {
                addCacheExecution(true);
                return cachedFile;
            }
        }

        // A miss is also counted when no local cache exists; addCacheExecution ignores it in that
        // case.
        addCacheExecution(false);

        // missing out of cache, we need to pull it from the store
        return fetchContent(cacheKey, orgId, entityId, version, isBundle ? bundleOffset : null, filename, compression, cacheAction, buffer, clientcat, readTimeoutFactor, null);
    }

    /**
     * As getToTempFile, but will always copy the entire bundle in uncompressed form to local disk even if the passed version is not the bundle version.
     */
    public File getEntireBundleToTempFile(String orgId, String entityId, String version, byte[] buffer, ClientRequestCategory clientcat, float readTimeoutFactor) throws IOException {
        String filename = getStoragePathBuilder().buildContentPath(orgId, entityId, version);
        // A null bundle offset makes the request fetch the whole bundle rather than one entry, and
        // the result is never cached.
        return fetchContent(null, orgId, entityId, version, null, filename, Compression.None, CacheHint.DoNotCache, buffer, clientcat, readTimeoutFactor, null);
    }

    private void addCacheExecution(boolean cacheHit) {
        if (cacheHitStats != null) {
            cacheHitStats.addExecution(cacheHit);
        }
    }

    /**
     * Tries each read server in turn and returns the first success. If every server fails, the
     * cache is told about the miss and the last exception is attached as the cause.
     */
    private File fetchContent(String cacheKey, String orgId, String entityId, String version, Integer bundleOffset, String filename,
                              Compression compression, CacheHint cacheHint, byte[] buffer, ClientRequestCategory clientcat, float readTimeoutFactor, File targetFile) throws FileStoreGetException {
        List<FileForceServerInfo> servers = getServersForRead(entityId);
        // A 16-byte probe that is reused across servers. Each attempt reads this much of the body
        // first, to detect empty or truncated responses before a file is created.
        byte[] dummy = new byte[16];
        Exception lastException = null;
        for (FileForceServerInfo s : servers) {
            try {
                return innerFetchContent(s, cacheKey, orgId, entityId, version, bundleOffset, filename, compression, cacheHint, buffer, dummy, clientcat, readTimeoutFactor, targetFile);
            } catch (Exception ex) {
                lastException = ex;
                logger.log(Level.WARNING, "unable to fetch " + filename + " from " + s.getUrl(), ex);
            }
        }

        // no server had the file; tell the local cache about the miss
        if (localCache != null) {
            // cacheKey may be null here when the caller bypassed the cache.
            localCache.fileNotFound(cacheKey);
        }

        throw new FileStoreGetException("Unable to fetch '" + filename + "' from any FileForceServer (for Store '" + storeIdentifier + "')", filename, lastException);
    }

    private File innerFetchContent(FileForceServerInfo s, String cacheKey, String orgId, String entityId, String version, Integer bundleOffset, String filename, Compression compression,
                                   CacheHint cacheHint, byte[] buffer, byte[] dummy, ClientRequestCategory clientcat, float readTimeoutFactor, File targetFile) throws Exception {
        GetMethod get = s.get(filename, clientcat, bundleOffset, readTimeoutFactor);

        // Reads the first 16 bytes into dummy, so bodies shorter than 16 bytes are treated as
        // failures and the next server is tried.
        int rc = InputStreamUtil.accumulateBufferFromStream(get.getResponseBodyAsStream(), dummy);
        if (rc != dummy.length) {
            throw new IOException("response was unexpectedly truncated, only got " + rc + " bytes for " + filename);
        }
        Header hdrCount = get.getResponseHeader(Headers.ACCESS_COUNT_HEADER);
        // When the server sends no access count, a count of 1 is assumed. A non-numeric header
        // value throws, and that server attempt fails.
        int accessCount = hdrCount != null ? Integer.valueOf(hdrCount.getValue()) : 1;

        boolean shouldCache = shouldCache(orgId, entityId, version, accessCount, cacheHint);

        // A caller-supplied target and a cache-owned file cannot both receive the content.
        if(shouldCache && targetFile != null) {
            throw new IllegalArgumentException("Cannot save to target file if caching is requested. Cache hint: "+cacheHint.name());
        }

        File tempFile;
        if(targetFile != null) {
            tempFile = targetFile;
            // Delete and recreate the target file, if it exists,
            // fix parents directories if they don't exist
            if(tempFile.exists()) {
                tempFile.delete();
                tempFile.createNewFile();
            } else {
                FileUtil.mkdirs(tempFile.getParentFile());
                tempFile.createNewFile();
            }
        } else {
            // When caching, the file is created inside the cache area so it can be registered
            // afterwards without copying.
            tempFile = shouldCache ? localCache.getTempFileInCache(cacheKey, entityId) : createTempFile(entityId);
        }

        boolean completed = false;

        try {
            HttpServerInfo.getToFile(get, tempFile, null, compression, buffer);
            completed = true;
        } catch(ZipException ze) {
            // A ZipException while decompressing is taken to mean the stream was not compressed.
            // The fetch is retried once with Compression.None and without caching, so the retry
            // cannot loop.
            if (compression == Compression.UncompressStream) {
                logger.log(Level.INFO, "retrying with no compression for " + filename + " from " + s.getUrl());
                // drop the partial file now; the retry may reuse the same target file and cleans up after itself
                tempFile.delete();
                // Marks the attempt as finished so the finally block does not delete again what
                // the retry may now be writing.
                completed = true;
                return innerFetchContent(s, cacheKey, orgId, entityId, version, bundleOffset, filename, Compression.None, CacheHint.DoNotCache, buffer, dummy, clientcat, readTimeoutFactor, targetFile);
            } else {
                throw ze;
            }
        } finally {
            // Removes the partial file when the download failed, so neither the temp area nor the
            // cache is left with truncated content.
            if (!completed) {
                tempFile.delete();
            }
        }

        if(shouldCache) {
            // The cache may hand back a different File than the one written, so its return value
            // replaces tempFile.
            tempFile = localCache.addFileToCache(cacheKey, tempFile);
        }

        return tempFile;
    }

    @Override
    protected void afterServerMethod(HttpServerInfo<FileForceServerInfo> server, HttpMethod method, int statusCode) {
        String status;
        if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
            status = "returned SC_SERVICE_UNAVAILABLE";
        } else {
            Header statusHeader = method.getResponseHeader(Headers.TRAFFIC_LIGHT_HEADER);
            status = statusHeader == null ? null : TextUtil.trimAndNoEmpty(statusHeader.getValue());
        }
        if (status == null) {
            trafficStatusByHostUrl.remove(server.getUrl());
        } else {
            trafficStatusByHostUrl.put(server.getUrl(), status);
        }
    }

    /**
     * Clears all recorded server statuses and restarts the backoff at its base multiplier.
     */
    public void resetTrafficLights() {
        trafficStatusByHostUrl.clear();
        redLightSleepMultiplier.set(1);
    }

    @Override
    protected void beforeStoreRequest(ClientRequestCategory requestCategory) {
        try {
            checkTraffic(requestCategory);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    /**
     * Delays the request when any server is red, for categories with a non-zero base sleep.
     * Successive red checks raise the delay linearly: with a 100 ms base, the delays are 100, 200,
     * and so on up to 1000 ms.
     */
    private void checkTraffic(ClientRequestCategory cat) throws InterruptedException {
        if (cat == null || cat.redTrafficLightSleepMillis == 0)  {
            return;
        }
        String error = getTrafficLightError();
        if (error == null) {
            redLightSleepMultiplier.set(1);
            return;
        }

        int multiplier = redLightSleepMultiplier.getAndIncrement();
        if (multiplier > MAX_RED_LIGHT_SLEEP_MULTIPLIER) {
            multiplier = MAX_RED_LIGHT_SLEEP_MULTIPLIER;
        } else if (multiplier < 1) {
            multiplier = MAX_RED_LIGHT_SLEEP_MULTIPLIER;
            redLightSleepMultiplier.set(MAX_RED_LIGHT_SLEEP_MULTIPLIER);
        }
        long sleep = multiplier * cat.redTrafficLightSleepMillis;
        cat.totalRedLightSleepMillis.update(sleep);
        logger.info(getClass().getSimpleName() + ":  sleeping " + sleep + " ms before handling " + cat.name() + " request because of red traffic light: " + error);

        doSleep(sleep);
    }

    /**
     * Kept as a separate method so the sleep can be overridden.
     */
    protected void doSleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    public String getTrafficLightError() {
        // A non-null override takes precedence over all recorded server statuses: true forces red
        // and false forces green.
        Boolean overrideRed = TrafficLightOverride.isRed();
        if (overrideRed != null) {
            return overrideRed.booleanValue() ? "overridden to red" : null;
        }
        // Returns the outstanding error of the first storage server that has one, or null if none has.
        for (Map.Entry<String, String> entry : trafficStatusByHostUrl.entrySet()) {
            return entry.getKey() + ": " + entry.getValue();
        }
        return null;
    }

    /**
     * Per-server form of the check; the override still takes precedence over the recorded status.
     */
    String getTrafficLightError(FileForceServerInfo server) {
        Boolean overrideRed = TrafficLightOverride.isRed();
        if (overrideRed != null) {
            return overrideRed.booleanValue() ? "overridden to red" : null;

        }
        return trafficStatusByHostUrl.get(server.getUrl());
    }

    /**
     * {@inheritDoc}
     *
     * <p>Includes authentication credentials in the HttpClient.</p>
     */
    @Override
    public HttpClient getHttpClient(float readTimeOutFactor) {
        HttpClient c = super.getHttpClient(readTimeOutFactor);
        // Credentials are sent with the first request rather than after a 401 challenge, and they
        // apply to any host, port or realm.
        c.getParams().setAuthenticationPreemptive(true);
        c.getState().setCredentials(AuthScope.ANY, credentials);
        return c;
    }

    private File createTempFile(String entityId) throws IOException {
        // With a null suffix, the JDK uses ".tmp". The prefix has to be at least three characters
        // long, or File.createTempFile throws.
        return File.createTempFile(storeIdentifier + "_" + entityId, null);
    }

    /**
     * DoNotCache and the lack of a cache always win, and Cache always caches. Otherwise the cache
     * decides from the server's access count.
     */
    private boolean shouldCache(String orgId, String entityId, String version, int accessCount, CacheHint cacheAction) {
        if (localCache == null || cacheAction == CacheHint.DoNotCache) {
            return false;
        }
        if (cacheAction == CacheHint.Cache) {
            return true;
        }
        return localCache.shouldCache(orgId, entityId, version, accessCount);
    }
}
