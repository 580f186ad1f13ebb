package lib.http.storage;

import common.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import lib.concurrent.DiscardOldestAndNotifyPolicy;
import lib.concurrent.NamedThreadFactory;
import lib.io.Compression;
import lib.io.InputStreamUtil;
import lib.statistic.CountStatistic;
import lib.statistic.MovingAverageStatistic;
import lib.statistic.StandardStatistic;
import lib.statistic.StatisticSet;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

import shared.util.TestAccessible;

/**
 * Information about a single cursor store endpoint.  Allows gathering of statistics
 * as well as calling of service related to the endpoint.
 */
@SuppressWarnings({"deprecation", "ForLoopReplaceableByForEach"})
public class HttpServerInfo<S extends HttpServerInfo<S>> {
    public static final String TEMP_FILE_PREFIX = "dwn_";
    /** Threads for handling various async activity */
    private static final int THREADS_MIN = 2;
    private static final int THREADS_MAX = 10;
    private static final int QUEUE_SIZE = 10;

    /**
     * Maximum number of failures before temporarily "disabling" a host.
     */
    private static final int MAX_FAILURES = 5;
    /**
     * Number of calls between retries once the max failure limit has been hit.
     */
    private static final int RETRY_INTERVAL = 100;

    private final StandardStatistic writeTimes;
    private final StandardStatistic readTimes;
    private final MovingAverageStatistic writeTimesMovingAverage;
    private final MovingAverageStatistic readTimesMovingAverage;
    private final CountStatistic writeErrors;
    private final CountStatistic writeCount;
    private final CountStatistic readErrors;
    private final CountStatistic readCount;
    private final boolean isReadable;
    private final boolean isWriteable;
    private final AtomicLong freeSpaceBytes;
    private final HttpFileStore<S> fileStore;
    private final String url;
    private final ThreadPoolExecutor workerPool;
    public interface ThreadPoolConstructor {

        /**
         * See, for example, {@link ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit, BlockingQueue, java.util.concurrent.ThreadFactory, RejectedExecutionHandler)}
         *
         * Only exists so that classes can override the creation of the endpoint specific worker pool.
         */
        ThreadPoolExecutor construct(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, NamedThreadFactory threadFactory, RejectedExecutionHandler handler);
    }

    public HttpServerInfo(HttpFileStore<S> fileStore, String url, String statPrefix, boolean isReadable, boolean isWriteable, boolean registerStatistics, ThreadPoolConstructor tpConstructor) {
        assert isReadable || isWriteable;
        this.isReadable = isReadable;
        this.isWriteable = isWriteable;
        this.freeSpaceBytes = new AtomicLong();

        // these are the windows for our moving averages
        final int[] windows = { 100, 1000, 10000 };
        this.fileStore = fileStore;
        this.url = url;

        // Create an endpoint specific worker pool.  This is to prevent one slow endpoint from
        // affecting the processing of requests to other endpoints.
        workerPool = tpConstructor.construct(THREADS_MIN, THREADS_MAX, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(QUEUE_SIZE),
                new NamedThreadFactory("CursorStore-" + url),
                new DiscardOldestAndNotifyPolicy());

        // First build up a prefix name for the statistics
        String statName = statPrefix + "-" + url.replace(':', '.') + ".";
        this.writeTimes = new StandardStatistic(statPrefix, statName + "PUT.time");
        this.writeTimesMovingAverage = new MovingAverageStatistic(statName, "PUT.MovingAverage", windows);
        this.readTimes = new StandardStatistic(statPrefix, statName + "GET.time");
        this.readTimesMovingAverage = new MovingAverageStatistic(statName, "GET.MovingAverage", windows);
        this.writeErrors = new CountStatistic(statPrefix, statName + "PUT.Errors");
        this.writeCount = new CountStatistic(statPrefix, statName + "PUT.Count");
        this.readErrors = new CountStatistic(statPrefix, statName + "GET.Errors");
        this.readCount = new CountStatistic(statPrefix, statName + "GET.Count");
        if (registerStatistics) {
            final StatisticSet stats = StatisticSet.getGlobalStatistics();
            stats.add(this.writeTimes, this.writeTimesMovingAverage);
            stats.add(this.readTimes, this.readTimesMovingAverage);
            stats.add(this.writeErrors);
            stats.add(this.writeCount);
            stats.add(this.readErrors);
            stats.add(this.readCount);
        }
    }

    /** For naive failure logic */
    private final AtomicInteger readFailures = new AtomicInteger(0);
    private final AtomicInteger retry = new AtomicInteger(0);

    /**
     * After each server call this is invoked so that we can pickup any information returned
     * on the call + log the transaction.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected void afterServerMethod(HttpMethod method, int statusCode) {

        final Header freeSpaceHeader = method.getResponseHeader("X-FreeSpace");
        if (freeSpaceHeader != null) {
            try {
                // A malformed header leaves the last good value in place.
                freeSpaceBytes.set(Long.valueOf(freeSpaceHeader.getValue()));
            } catch (NumberFormatException ex) {
                // not much we can do aside from ignore the exception - statistics only
            }
        }

        // Runs for every call whatever the status code, so the file store sees failures too.
        fileStore.afterServerMethod(this, method, statusCode);
    }

    /**
     * Update statistics for a REST read (GET) call.
     * @param wasSuccess true if the call completed successfully
     * @param timeTakenInMs time taken for the call
     */
    public void updateReadStatus(boolean wasSuccess, long timeTakenInMs) {
        this.readCount.increment();
        if (wasSuccess) {
            // A single success clears the failure streak, so the host becomes fully eligible again
            // at once.
            readFailures.set(0);
            retry.set(0);
        } else {
            readFailures.incrementAndGet();
            // Restarting the retry counter on a failure means a failed probe waits another full
            // interval before the next one.
            retry.set(0);
            this.readErrors.increment();
        }
        readTimes.update(timeTakenInMs);
        readTimesMovingAverage.update(timeTakenInMs);
    }

    /**
     * Update statistics for a REST write (PUT) call.
     * @param wasSuccess true if the call completed successfully
     * @param timeTakenInMs time taken for the call
     */
    public void updateWriteStatus(boolean wasSuccess, long timeTakenInMs) {
        this.writeCount.increment();
        if (!wasSuccess) {
            this.writeErrors.increment();
        }
        writeTimes.update(timeTakenInMs);
        writeTimesMovingAverage.update(timeTakenInMs);
    }

    public boolean isReadable() {
        return isReadable;
    }

    public boolean isWriteable() {
        return isWriteable;
    }

    public boolean isGoodForRead() {
        // A host with MAX_FAILURES or more consecutive read failures is skipped, but each check
        // bumps retry, so roughly every RETRY_INTERVAL + 1 checks (the 102nd check after a reset)
        // it is offered again as a probe. Any read result resets retry to 0.
        return isReadable && (readFailures.get() < MAX_FAILURES || (retry.getAndIncrement() > RETRY_INTERVAL));
    }

    public boolean isGoodForWrite() {
        return isWriteable;
    }

    void executeInWorkerPool(Runnable command) {
        workerPool.execute(command);
    }

    protected HttpFileStore<S> getFileStore() {
        return fileStore;
    }

    public Long getFreeSpace() {
        final long b = freeSpaceBytes.get();
        // Zero means no X-FreeSpace header has been seen yet, so it is reported as null (unknown)
        // rather than as a full disk.
        return b == 0 ? null : b;
    }

    /**
     * Writes the data to cursor store using the filename provided.  Filename М both
     * assumed encoded and ready for the file system М do not perform any special encoding
     * in this method.
     *
     * @param filename file to write
     * @param data data to write
     * @return HTTP status code returned by the call
     * @throws java.io.IOException thrown on failure
     */
    public int put(String filename, byte[] data) throws IOException {
        return put(filename, data, data.length);
    }

    /**
     * Writes the data to cursor store using the filename provided.  Filename М both
     * assumed encoded and ready for the file system М do not perform any special encoding
     * in this method.
     *
     * @param filename file to write
     * @param data data to write
     * @param dataLen length of data to write
     * @return HTTP status code returned by the call
     * @throws java.io.IOException thrown on failure
     */
    public int put(String filename, byte[] data, int dataLen) throws IOException {
        return put(filename, new ByteArrayInputStream(data, 0, dataLen), dataLen);
    }

    public int put(String filename, InputStream data, long contentLength) throws IOException {
        return putImpl(filename, data, null, contentLength);
    }

    public int put(String filename, InputStream data, long contentLength, Map<String, String> headers) throws IOException {
        return putImpl(filename, data, headers, contentLength);
    }

    /**
     * Performs a HEAD call to the file-store.
     *
     * @param filename the file to head.
     * @param requestCategory priority of this call for quality-of-service processing
     * @return the HeadMethod after the call has been made.
     * @throws IOException on failure
     */
    @SuppressWarnings({"UnusedDeclaration"})
    public HeadMethod head(String filename, ClientRequestCategory requestCategory, Map<String, String> headers) throws IOException {
        return headImpl(filename, requestCategory, headers);
    }

    /**
     * Equivalent to calling {@link #get(String, String, Integer, Integer, ClientRequestCategory, Map)} with null for all
     * fields after filename.
     *
     * @param filename the file to read.
     * @param requestCategory priority of this call for quality-of-service processing
     * @return the GetMethod after the call has been made.
     * @throws IOException on failure
     */
    public GetMethod get(String filename, ClientRequestCategory requestCategory) throws IOException {
        return get(filename, null, null, null, requestCategory, null);
    }

    /**
     * Does a GET request to read a specific file.  If the server returns a
     * 200 or a 206 result then that result is returned and the caller is given
     * the opportunity to read the body and then call releaseConnection.
     *
     * Filename М both assumed encoded and ready for the file system М
     * do not perform any special encoding in this method.
     *
     * @param filename file to read
     * @param acceptContentType if specified, sent as the Accept header
     * @param requestCategory priority of this call for quality-of-service processing
     * @return the GetMethod after the call has been made
     * @throws java.io.IOException on failure
     */
    public final GetMethod get(final String filename, final String acceptContentType, final Integer startingByte,
                               final Integer length, final ClientRequestCategory requestCategory,
                               final Map<String, String> headers) throws IOException {
        return get(filename, acceptContentType, startingByte, length, requestCategory, headers, 1);
    }

    /**
     * See {@link #get(String, String, Integer, Integer, ClientRequestCategory, Map)}, but also exposes the readTimeoutFactor.
     * Optionally specify a number greater than 1 which will increase read timeouts.  This is useful when you expect that the
     * target server might intentionally take a long time to return the full response (e.g. one using HTTP Chunked transfer encoding).
     */
    public GetMethod get(final String filename, final String acceptContentType, final Integer startingByte,
                               final Integer length, final ClientRequestCategory requestCategory,
                               final Map<String, String> headers, final float readTimeoutFactor) throws IOException {
        return getImpl(filename, acceptContentType, startingByte, length, requestCategory, headers, readTimeoutFactor);
    }

    /**
     * Writes the response of a get to the specified file.  Especially useful
     * for large objects.
     * 
     * @param get the get method that has already been used to initiate a get call.
     * @param destination file to write into.
     * @return number of bytes copied.
     * @throws Exception on failure
     */
    public static long getToFile(GetMethod get, File destination, File tempDir) throws Exception {
        return getToFile(get, destination, tempDir, Compression.None, null);
    }

    /**
     * Writes the response of a get (compressing or decompressing it if requested) to the specified file.
     * Especially useful for large objects.
     *
     * @param get the get method that has already been used to initiate a get call.
     * @param destination file to write into.
     * @param compression should the stream be compressed on the way in (CompressStream),
     *                    no compression (None) or is the stream compressed and
     *                    needs to be uncompressed (UncompressStream)?
     * @param buff if not null, use this buffer as scratch space, otherwise create one.
     * @return number of bytes copied.
     * @throws Exception on failure
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    public static long getToFile(GetMethod get, File destination, File tempDir, Compression compression, byte[] buff) throws Exception {
        FileUtil.mkdirs(destination.getParentFile());
        // With a temp dir, data lands in a temp file first and is renamed at the end, so the
        // destination never holds a partial download.
        final File downloadTo = (tempDir == null) ? destination :  File.createTempFile(TEMP_FILE_PREFIX, null, tempDir);
        OutputStream fs = new FileOutputStream(downloadTo);
        if (compression == Compression.CompressStream) {
            fs = new DeflaterOutputStream(fs);
        }
        long total = 0;

        // A caller buffer smaller than 1024 bytes is replaced with an 8 KB one.
        if (buff == null || buff.length < 1024) {
            buff = new byte[8192];
        }
        try {
            try {
                InputStream is = get.getResponseBodyAsStream();
                if (compression == Compression.UncompressStream) {
                    is = new InflaterInputStream(is);
                }

                try {
                    int rc;
                    do {
                        // rc of zero or less ends the loop. total also adds that final rc, which
                        // is only exact if end of stream reports zero.
                        rc = InputStreamUtil.accumulateBufferFromStream(is, buff, 0, true, false);
                        if (rc > 0) {
                            fs.write(buff, 0, rc);
                        }
                        total += rc;
                    } while (rc > 0);
                } finally {
                    is.close();
                }
            } finally {
                // The connection is released even if reading the body fails, before the outer
                // handler deletes the partial file.
                get.releaseConnection();
            }
        } catch(Exception ex) {
            // On ANY failure
            fs.close();
            downloadTo.delete();
            throw ex;
        } finally {
            fs.close();
        }

        // Might need a rename if we are using a temp file
        if (downloadTo != destination && !downloadTo.renameTo(destination)) {
            downloadTo.delete();
            throw new IOException("Unable to rename '" + downloadTo +"' to '" + destination);
        }
        return total;
    }

    public int copy(final String sourceFilename, final String destFilename, final boolean ignoreNotFound, Map<String, String> extraHeaders) throws IOException {
        return copyImpl(sourceFilename, destFilename, ignoreNotFound, extraHeaders);
    }

    @Override
    public String toString() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    private void addHeaders(HttpMethod m, ClientRequestCategory c, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // When a category is given, any caller-supplied X-ClientCategory is dropped so the
                // header is sent exactly once, from c.
                if (c == null || !e.getKey().equals("X-ClientCategory")) {
                    m.addRequestHeader(new Header(e.getKey(), e.getValue()));
                }
            }
        }
        if (c != null) {
            m.addRequestHeader("X-ClientCategory", c.toString());
        }
    }

    private GetMethod getImpl(final String filename, final String acceptContentType, final Integer startingByte, final Integer length, final ClientRequestCategory requestCategory, Map<String, String> headers, float readTimeoutFactor) throws IOException {
        String url = fileStore.makeTargetUrl(this.url, filename);
        GetMethod get = new GetMethod(url);
        int expectedStatusCode = HttpStatus.SC_OK;

        // A range is only requested when both start and length are given. The success code then
        // becomes 206 instead of 200.
        if(startingByte != null && length != null) {
            final String rangeHeader = this.fileStore.buildRangeHeader(startingByte, length);
            get.addRequestHeader("Range", rangeHeader);
            expectedStatusCode = HttpStatus.SC_PARTIAL_CONTENT;
        }
        addHeaders(get, requestCategory, headers);
        if (acceptContentType != null) {
            get.addRequestHeader("Accept", acceptContentType);
        }
        fileStore.beforeStoreRequest(requestCategory);

        int sc = fileStore.getHttpClient(readTimeoutFactor).executeMethod(get);
        afterServerMethod(get, sc);

        // On success the connection stays open so the caller can read the body, and the caller
        // must release it.
        if (sc == expectedStatusCode) {
            return get;
        }

        // On any other status the connection is released here before the exception is thrown.
        get.releaseConnection();
        throw HttpFileStore.FileStoreValidationException
                .newInstance("Cursor store returned an unexpected status code of " + sc + " (expecting " + expectedStatusCode + ")", null, url);
    }

    private int putImpl(String filename, InputStream data, Map<String, String> headers, Long contentLength) throws IOException {
        final PutMethod put = new PutMethod(fileStore.makeTargetUrl(url, filename));
        RequestEntity re = contentLength == null ? new InputStreamRequestEntity(data) : new InputStreamRequestEntity(data, contentLength);
        put.setRequestEntity(re);
        addHeaders(put, null, headers);

        try {
            // Only 201 Created counts as success. Any other status, including 200, throws.
            final int sc = fileStore.getHttpClient().executeMethod(put);
            afterServerMethod(put, sc);

            if (sc == HttpStatus.SC_CREATED) {
                return sc;
            }
            throw new HttpException("file wasn't correctly created, http statusCode=" + sc);
        } finally {
            put.releaseConnection();
        }
    }


    @TestAccessible
    protected int delete(String filename, boolean ignoreNotFound, Map<String, String> headers) throws IOException {
        HttpClient client = fileStore.getHttpClient();
        String url =fileStore.makeTargetUrl(this.url, filename);
        DeleteMethod del = new DeleteMethod(url);
        addHeaders(del, null, headers);

        try {
            final int sc = client.executeMethod(del);
            afterServerMethod(del, sc);
            // A delete succeeds only with 202, or with 404 when ignoreNotFound is set.
            if (sc == HttpStatus.SC_ACCEPTED || (sc == HttpStatus.SC_NOT_FOUND && ignoreNotFound)) {
                return sc;
            }

            throw new HttpException("Attempt to delete " + url + " on host " + this.url + " returned http status code " + sc);
        } finally {
            del.releaseConnection();
        }
    }

    private int copyImpl(String sourceFilename, String destFilename, boolean ignoreNotFound, Map<String, String> headers) throws IOException {
        HttpClient client = fileStore.getHttpClient();
        String sourceUrl =fileStore.makeTargetUrl(this.url, sourceFilename);
        // The destination is a store path, not a url on this host, so the server performs the copy
        // itself.
        String destUrl = fileStore.makeTargetPath(destFilename);
        HttpMethod copy = new HttpCopyMethod(sourceUrl, destUrl);
        addHeaders(copy, null, headers);

        try {
            final int sc = client.executeMethod(copy);
            afterServerMethod(copy, sc);
            if (sc == HttpStatus.SC_ACCEPTED || sc == HttpStatus.SC_NO_CONTENT || sc == HttpStatus.SC_CREATED ||
                       (sc == HttpStatus.SC_NOT_FOUND && ignoreNotFound)) {
                return sc;
            }

            throw new HttpException("Attempt to copy " + sourceUrl +" to " + destUrl + " on host " + url + " returned http status code " + sc);
        } finally {
            copy.releaseConnection();
        }
    }

    private HeadMethod headImpl(String filename, ClientRequestCategory requestCategory, Map<String, String> headers) throws IOException {
        HeadMethod headMethod = new HeadMethod(fileStore.makeTargetUrl(this.url, filename));
        addHeaders(headMethod, requestCategory, headers);
        fileStore.beforeStoreRequest(requestCategory);

        // No status check is made, and the caller must inspect the status and release the
        // connection.
        final int sc = fileStore.getHttpClient().executeMethod(headMethod);
        afterServerMethod(headMethod, sc);
        return headMethod;
    }
}
