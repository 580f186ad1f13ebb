/*
 * Manages a set of HTTP storage servers read from an ini config and hands out ordered server lists
 * for reads, writes and replication. The constructor reads timeouts and server URLs, sorts each
 * server by its configured type into read-only, write-only, read-write or replication lists, and
 * groups them into readable and writeable list pairs that getOrderedServers walks. Read and write
 * lookups rotate their start point through atomic counters and put servers passing isGoodForRead
 * ahead of the rest. executeAction sends one action to every writeable server's worker pool at
 * once and returns the first server that succeeds, or throws if none does within the timeout.
 * Subclasses supply the server objects through constructServer.
 */
package lib.http.storage;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.concurrent.Discardable;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;

import shared.logging.SFDCLog;
import shared.resource.IniFile;
import shared.util.TestAccessible;

/**
 * Server lists are unmodifiable once the constructor finishes, so after construction the only
 * mutable state is the two rotation counters and the cached own URL.
 */
public abstract class HttpFileStore<S extends HttpServerInfo<S>>
{
    private final static Logger logger = SFDCLog.open(HttpFileStore.class);

    /**
     * The constructor guarantees a trailing "/", which makeTargetPath relies on when it trims a
     * duplicate slash.
     */
    protected final String getPath;

    private final RollingHttpConnectionManager connectionManager;
    private final int connectionTimeout;
    private final int connectionFactoryTimeout;
    private final int dataTimeout;
    private final List<S> readOnlyServers;
    private final List<S> writeOnlyServers;
    private final List<S> readWriteServers;
    private final List<S> drServers;
    /**
     * Read-only servers come before read-write ones here and in writeableServerLists, and
     * getOrderedServers keeps that order within the good and bad groups.
     */
    private final List<List<S>> readableServerLists;
    private final List<List<S>> writeableServerLists;
    /**
     * A read-write server is counted in both totals; the totals size the ordered lists and back
     * hasWritableServers.
     */
    private final int readableServerCount;
    private final int writeableServerCount;

    public final static String READONLY = "readonly";
    public final static String WRITEONLY = "writeonly";
    public final static String READWRITE = "readwrite";
    public final static String REPLICATION = "replication";

    public HttpFileStore(String getPath, String configSection, String serverConfigName, String localServerUrl, IniFile config, HttpServerInfo.ThreadPoolConstructor tpConstructor, boolean registerServerStats)
    {
        this(getPath, configSection, serverConfigName, localServerUrl, false, config, tpConstructor, registerServerStats);
    }

    /**
     * When readOnlyForHammer is set, a server typed readwrite or left untyped takes its type from
     * StorageServerTypeOverride_ plus its index, and that key defaults to readonly.
     */
    public HttpFileStore(String getPath, String configSection, String serverConfigName, String localServerUrl, boolean readOnlyForHammer, IniFile config,
            HttpServerInfo.ThreadPoolConstructor tpConstructor, boolean registerServerStats)
    {
        // Setup connection manager
        int maxTotal = config.getInt(configSection, "MaxTotalConnections", 100);
        int maxHost = config.getInt(configSection, "MaxHostConnections", 100);
        // MaxPoolAge in the given section wins; otherwise the FileForce section's
        // MaxPoolAgeDefault is used, and 40 if neither key is present.
        int defPoolAge = config.getInt("FileForce", "MaxPoolAgeDefault", 40);
        int maxPoolAge = config.getInt(configSection, "MaxPoolAge", defPoolAge);
        connectionManager = new RollingHttpConnectionManager(maxHost, maxTotal, maxPoolAge);

        connectionTimeout = config.getInt(configSection, "ConnectionTimeout", 2000);
        connectionFactoryTimeout = config.getInt(configSection, "ConnectionFactoryTimeout", 2000);
        dataTimeout = config.getInt(configSection, "DataTimeout", 2000);

        // If no Servers configured then use the LocalServer
        List<String> serverUrls = config.getList(configSection, serverConfigName);
        // If no server URLs are configured and localServerUrl is null, every list stays empty and
        // both counts are zero.
        if (serverUrls.size() == 0 && localServerUrl != null)
        {
            serverUrls.add(localServerUrl);
        }

        // Construct ServerLists
        int count = config.getInt(configSection, "Count", 0);
        // Count keeps only the first count URLs, so 5 URLs with Count 3 keep indexes 0 to 2 and
        // the Type_ keys still match by position; a zero, negative or too-large Count keeps them
        // all.
        if (count > 0 && count < serverUrls.size())
            serverUrls = serverUrls.subList(0, count);

        ArrayList<S> readOnlyServers = new ArrayList<S>(serverUrls.size());
        ArrayList<S> writeOnlyServers = new ArrayList<S>(serverUrls.size());
        ArrayList<S> readWriteServers = new ArrayList<S>(serverUrls.size());
        ArrayList<S> drServers = new ArrayList<S>(serverUrls.size());
        for (int i = 0; i < serverUrls.size(); i++)
        {
            String url = serverUrls.get(i);
            // Strips a single trailing slash, so a URL ending in "/" is stored without it.
            if (url.charAt(url.length() - 1) == '/')
                url = url.substring(0, url.length() - 1);

            // The type key is the config name plus "Type_" plus the position in the possibly
            // truncated list; a missing key leaves the server both readable and writeable.
            String serverType = config.getString(configSection, serverConfigName + "Type_" + i, null);
            if (readOnlyForHammer && (serverType == null || READWRITE.equalsIgnoreCase(serverType)))
                serverType = config.getString(configSection, "StorageServerTypeOverride_" + i, READONLY);
            boolean isWriteable = true, isReadable = true, isDr = false;
            if (serverType != null)
            {
                if (READONLY.equalsIgnoreCase(serverType))
                {
                    isWriteable = false;
                }
                else if (WRITEONLY.equalsIgnoreCase(serverType))
                {
                    isReadable = false;
                }
                else if (READWRITE.equalsIgnoreCase(serverType))
                {
                }
                else if (REPLICATION.equalsIgnoreCase(serverType))
                {
                    isReadable = false;
                    isWriteable = false;
                    isDr = true;
                }
                else
                {
                    // unknown type
                    throw new RuntimeException("unknown server type in " + serverConfigName + "Type: " + serverType);
                }
            }
            // A replication server is built as readable and not writeable, yet it goes only into
            // drServers and never into the read or write rotation.
            S serverInfo = constructServer(this, url, configSection, isDr ? true : isReadable, isDr ? false : isWriteable, tpConstructor, registerServerStats);
            // Every server lands in exactly one of the four lists, checked in this order.
            if (isReadable && isWriteable)
            {
                readWriteServers.add(serverInfo);
            }
            else if (isReadable)
            {
                readOnlyServers.add(serverInfo);
            }
            else if (isWriteable)
            {
                writeOnlyServers.add(serverInfo);
            }
            else if (isDr)
            {
                drServers.add(serverInfo);
            }
        }
        readOnlyServers.trimToSize();
        readWriteServers.trimToSize();
        writeOnlyServers.trimToSize();
        drServers.trimToSize();

        this.readWriteServers = Collections.unmodifiableList(readWriteServers);
        this.readOnlyServers = Collections.unmodifiableList(readOnlyServers);
        this.writeOnlyServers = Collections.unmodifiableList(writeOnlyServers);
        this.drServers = Collections.unmodifiableList(drServers);
        this.readableServerCount = this.readWriteServers.size() + this.readOnlyServers.size();
        this.writeableServerCount = this.readWriteServers.size() + this.writeOnlyServers.size();

        // The readable group is read-only first, then read-write; the writeable group below is
        // write-only first, then read-write.
        List<List<S>> servers = new ArrayList<List<S>>(2);
        servers.add(this.readOnlyServers);
        servers.add(this.readWriteServers);
        readableServerLists = Collections.unmodifiableList(servers);

        servers = new ArrayList<List<S>>(2);
        servers.add(this.writeOnlyServers);
        servers.add(this.readWriteServers);
        writeableServerLists = Collections.unmodifiableList(servers);

        // Makes getPath end in "/" whatever the caller passed.
        if (!getPath.endsWith("/"))
            getPath += "/";
        this.getPath = getPath;
    }

    /**
     * Called from the constructor before the server lists and getPath are assigned, so
     * implementations cannot rely on those fields of the parent.
     */
    protected abstract S constructServer(HttpFileStore<S> parent, String url, String configSection, boolean isReadable, boolean isWriteable, HttpServerInfo.ThreadPoolConstructor tpConstructor, boolean registerServerStats);

    public final HttpClient getHttpClient()
    {
        return getHttpClient(1.0f);
    }

    /**
     * Only the socket read timeout is scaled; with a DataTimeout of 2000 and a factor of 1.5 it
     * becomes 3000 ms. Factors outside 0.1 to 100 throw. Each call makes a new client on the
     * shared pooled connection manager, and the connection timeout is written to that shared
     * manager's params.
     */
    public HttpClient getHttpClient(float readTimeOutScalingFactor)
    {
        if (readTimeOutScalingFactor < 0.1f || readTimeOutScalingFactor > 100.0f)
            throw new IllegalArgumentException("@param readTimeOutScalingFactor, must be between 0.1 & 100");

        HttpClient client = new HttpClient(connectionManager.getConnectionManager());
        client.getHttpConnectionManager().getParams().setConnectionTimeout(connectionTimeout);
        client.getParams().setConnectionManagerTimeout(connectionFactoryTimeout);
        client.getParams().setSoTimeout((int)(dataTimeout * readTimeOutScalingFactor));
        return client;
    }

    /**
     * Returns the minimum free space across all servers for this filestore.
     */
    public Long getFreeSpace()
    {
        // Zero doubles as the "none found yet" marker, so the result is null when every readable
        // server reports null or zero. Write-only and replication servers are not consulted.
        long space = 0;
        for (List<S> serverList : readableServerLists)
        {
            for (S s : serverList)
            {
                Long thisServer = s.getFreeSpace();
                if (thisServer != null && (space == 0 || thisServer < space))
                    space = thisServer;
            }
        }
        return space == 0 ? null : space;
    }

    /**
     * Returns a range header for the specified starting offset and total number of bytes to read.
     * Offsets begin at 0
     *
     * Example:
     * buildRangeHeader(0,1024) => "bytes=0-1023"
     *
     * @param startingByte  Offset from beginning of file, must be non-negative
     * @param length Total number of bytes to read, must be greater than zero
     */
    public String buildRangeHeader(int startingByte, int length)
    {
        assert startingByte >= 0 : "startingByte must be non-negative";
        assert length > 0 : "Length must be greater than zero";
        // For example, (100, 50) gives "bytes=100-149", since the HTTP range end is inclusive.
        return "bytes=" + startingByte + "-" + (startingByte + length - 1);
    }

    /**
     * No-op by default; executeAction calls it once per action before sending to any server.
     */
    protected void beforeStoreRequest(ClientRequestCategory requestCategory)
    {
    }

    protected void afterServerMethod(HttpServerInfo<S> server, HttpMethod method, int statusCode)
    {
    }

    /**
     * Drops getPath's trailing slash when filename starts with one, so getPath "/files/" with
     * either "/a.txt" or "a.txt" gives "/files/a.txt".
     */
    public String makeTargetPath(String filename)
    {
        StringBuilder b = new StringBuilder(filename.length() + getPath.length());
        b.append(getPath);

        if (filename.startsWith("/"))
            b.deleteCharAt(b.length() - 1);

        b.append(filename);
        return b.toString();
    }

    public String makeTargetUrl(String host, String filename)
    {
        String path = makeTargetPath(filename);
        StringBuilder b = new StringBuilder(host.length() + path.length());

        b.append(host);

        // A trailing slash on host is removed because the path from makeTargetPath starts with
        // getPath.
        if (host.charAt(host.length() - 1) == '/')
            b.deleteCharAt(b.length() - 1);

        b.append(path);
        return b.toString();
    }

    /**
     * The caller must close the returned stream; close returns the method's connection to the pool
     * even when closing the body throws.
     */
    public static InputStream createConnectionReleasingInputStream(final HttpMethodBase method) throws IOException
    {
        return new FilterInputStream(method.getResponseBodyAsStream())
            {
                @Override
                public void close() throws IOException
                {
                    try
                    {
                        super.close();
                    }
                    finally
                    {
                        method.releaseConnection();
                    }
                }
            };
    }

    public List<S> getServersForReplication(S primaryServer)
    {
        // Replication servers are paired by position with read-write servers. The entry at the
        // primary's read-write index is moved to the front: primary at index 2 with DR list
        // [d0,d1,d2,d3] gives [d2,d0,d1,d3]. An index of 0, a primary not found, or an index past
        // the DR list leaves the order unchanged.
        ArrayList<S> s = new ArrayList<S>(drServers);

        int pIdx = readWriteServers.indexOf(primaryServer);
        if (pIdx > 0 && pIdx < s.size())
        {
            S primaryDrBuddy = s.remove(pIdx);
            s.add(0, primaryDrBuddy);
        }

        return s;
    }

    // Picks the first server from the last character of the entity id, if that server is good for read
    public List<S> getServersForRead(String entityId)
    {
        // Start index 0 means no rotation, so the result depends only on the entity id and server
        // health.
        List<S> s = getOrderedServers(null, readableServerLists, readableServerCount, 0);
        if(s.size() > 1)
        {
            // Uses the character code of the last character; with 3 servers an id ending in 'a'
            // (97) gives 97 % 3 = 1, so position 1 swaps into front if it is good. A result of 0
            // leaves the list as is.
            int ps = entityId.charAt(entityId.length() - 1) % s.size();
            if (ps > 0)
            {
                S s1 = s.get(ps);
                if (s1.isGoodForRead())
                {
                    S s2 = s.get(0);
                    s.set(0, s1);
                    s.set(ps, s2);
                }
            }
        }

        return s;
    }

    public List<S> getServersForRead()
    {
        // Each call advances the shared counter, so successive reads start at different servers in
        // each list.
        return getOrderedServers(null, readableServerLists, readableServerCount, readIndex.getAndIncrement());
    }

    public List<S> getServersForRead(S preferredServer)
    {
        return getOrderedServers(preferredServer, readableServerLists, readableServerCount, readIndex.getAndIncrement());
    }

    public List<S> getServersForWrite()
    {
        return getOrderedServers(null, writeableServerLists, writeableServerCount, writeIndex.getAndIncrement());
    }

    public List<S> getServersForWrite(S preferredServer)
    {
        return getOrderedServers(preferredServer, writeableServerLists, writeableServerCount, writeIndex.getAndIncrement());
    }

    public boolean hasWritableServers()
    {
        return writeableServerCount > 0;
    }

    /**
     * Each list is rotated by startIndex modulo its own size, then split into good and bad by
     * isGoodForRead, which is used for writes too. With read-only [r0], read-write [w0,w1,w2] and
     * startIndex 4, all good, the order is r0, w1, w2, w0. A preferred server goes first whatever
     * its health and is skipped in the loop by identity.
     */
    private List<S> getOrderedServers(S preferredServer, List<List<S>> serverLists, int serverCount, int startIndex)
    {
        List<S> good = new ArrayList<S>(serverCount);
        List<S> bad = new ArrayList<S>(serverCount);

        if (preferredServer != null)
            good.add(preferredServer);

        for (List<S> servers : serverLists)
        {
            for(int i = 0; i < servers.size(); i++)
            {
                S server = servers.get((i + startIndex) % servers.size());
                if (server != preferredServer)
                    (server.isGoodForRead() ? good : bad).add(server);
            }
        }

        // If no server is good, the bad ones are still returned so callers have something to try.
        if (good.isEmpty())
        {
            return bad;
        }
        else
        {
            good.addAll(bad);
            return good;
        }
    }

    public static class FileStoreValidationException extends HttpException
    {
        /**
         * Builds "message. contentType. url=..." with either suffix omitted when null.
         */
        public static FileStoreValidationException newInstance(String message, String contentType, String url)
        {
            StringBuilder m = new StringBuilder(message);
            if (contentType != null)
                m.append(". ").append(contentType);
            if (url != null)
                m.append(". url=").append(url);
            return new FileStoreValidationException(m.toString());
        }

        public FileStoreValidationException(String message)
        {
            super(message);
        }
    }

    public static class FileStoreGetException extends HttpException
    {
        /**
         * Carries the name of the file whose read failed, for callers catching this exception.
         */
        private final String filename;

        public FileStoreGetException(String message, String filename, Throwable cause)
        {
            super(message, cause);
            this.filename = filename;
        }

        public String getFilename()
        {
            return filename;
        }
    }

    /**
     * General exception marking a failure to perform an action.
     */
    public static class FileStoreActionException extends IOException
    {
        public FileStoreActionException(String message, Throwable cause)
        {
            super(message, cause);
        }
    }

    /**
     * Caches the discovered own URL; localRoot is ignored once it is set, and concurrent first
     * calls may each run discovery with the later set winning.
     */
    private final AtomicReference<String> myUrl = new AtomicReference<String>();
    private final AtomicInteger readIndex = new AtomicInteger();
    private final AtomicInteger writeIndex = new AtomicInteger();

    public String getMyUrl(File localRoot)
    {
        String url = myUrl.get();
        if (url == null)
        {
            url = MyUrlDiscovery.discoverMyUrl(GET_MY_URL, localRoot, getServersForWrite());
            myUrl.set(url);
        }
        return url;
    }

    private static final String GET_MY_URL = "/getMyUrl";

    @TestAccessible
    protected HttpServerInfo<S> delete(String uri, boolean ignore404, int timeoutMillis, ClientRequestCategory requestCategory) throws FileStoreActionException
    {
        // Deletes on every writeable server in parallel; the last argument is passed to
        // HttpDeleter as null.
        HttpDeleter<S> deleter = new HttpDeleter<S>(uri, ignore404, requestCategory, null);
        return executeAction(deleter, timeoutMillis);
    }

    protected HttpServerInfo<S> executeAction(HttpAction<S> action, int timeoutMillis) throws FileStoreActionException
    {
        beforeStoreRequest(action.getClientCategory());

        // Includes every writeable server, good ones first, since a null preferred server adds
        // nothing up front.
        List<S> servers = getServersForWrite(null);
        // Capacity equals the server count: each success adds one result, and a failure result is
        // added only when all servers failed, so an add never overflows the queue.
        BlockingQueue<ActionResult<S>> completionQueue = new ArrayBlockingQueue<ActionResult<S>>(servers.size());
        AtomicInteger nonFailedThreadCount = new AtomicInteger(servers.size());

        boolean first = true;
        for (HttpServerInfo<S> s : servers)
        {
            // The first server gets the original action and the rest get cloneIfNeeded copies, so
            // per-request state is not shared between workers.
            action = first ? action : action.cloneIfNeeded();
            s.executeInWorkerPool(new ActionCompletionWrapper<S>(s, action, completionQueue, nonFailedThreadCount));
            first = false;
        }

        try
        {
            // Only the first result is taken; later successes land in a queue nobody reads while
            // their workers keep running.
            ActionResult<S> result = completionQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            if (result == null || !result.wasSuccessful())
            {
                // A failure result can only be first when every server failed; on timeout result
                // is null and the exception has no cause.
                Throwable cause = result != null ? result.lastException : null;
                throw new FileStoreActionException("Unable to write to FileStore in alloted time", cause);
            }
            return result.completedServer;
        }
        catch (InterruptedException x)
        {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            throw new FileStoreActionException("Interrupted", x);
        }
    }

    /**
     * Exactly one field is set: a server on success or the exception from the last failed server.
     */
    private static class ActionResult<S extends HttpServerInfo<S>>
    {
        final HttpServerInfo<S> completedServer;
        final Exception lastException;

        ActionResult(HttpServerInfo<S> completedServer)
        {
            this.completedServer = completedServer;
            this.lastException = null;
        }

        ActionResult(Exception ex)
        {
            this.completedServer = null;
            this.lastException = ex;
        }

        boolean wasSuccessful()
        {
            return completedServer != null;
        }
    }

    /**
     * Runs one action against one server in that server's worker pool and reports to the shared
     * queue and failure counter.
     */
    private static class ActionCompletionWrapper<S extends HttpServerInfo<S>> implements Runnable, Discardable
    {
        private final HttpServerInfo<S> serverInfo;
        private final HttpAction<S> impl;
        private final BlockingQueue<ActionResult<S>> completionQueue;
        private final AtomicInteger nonFailedThreadCount;

        ActionCompletionWrapper(HttpServerInfo<S> s, HttpAction<S> impl, BlockingQueue<ActionResult<S>> completionQueue, AtomicInteger nonFailedThreadCount)
        {
            this.serverInfo = s;
            this.impl = impl;
            this.completionQueue = completionQueue;
            this.nonFailedThreadCount = nonFailedThreadCount;
        }

        public void run()
        {
            try
            {
                completionQueue.add(new ActionResult<S>(impl.invoke(serverInfo)));
            }
            catch (IOException ex)
            {
                logger.log(Level.WARNING, "IOException during write to " + serverInfo.getUrl(), ex);
                // The counter starts at the server count, so only the worker whose failure brings
                // it to zero reports, and its exception becomes the cause.
                if (nonFailedThreadCount.decrementAndGet() == 0) // Last path to complete
                {
                    completionQueue.add(new ActionResult<S>(ex));
                }
            }
        }

        /**
         * Forwards a discard to the wrapped action when the action supports it.
         */
        public void onDiscard()
        {
            if (impl instanceof Discardable)
                ((Discardable) impl).onDiscard();
        }
    }
}
