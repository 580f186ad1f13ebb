/*
 * Sends one PUT whose body is checksumBytes followed by the stream a subclass supplies, and
 * records the outcome in the server's write statistics. invoke calls doWrite, which builds the
 * combined stream and calls server.put with the total length. If the PUT throws IOException and
 * retryOnFirstFailure is set, doWrite runs exactly once more.
 */
package lib.http.storage;

import com.sleepycat.util.FastInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

abstract class HttpWriterImpl<S extends HttpServerInfo<S>> implements HttpAction<S> {

    protected static final Logger logger = SFDCLog.open(HttpWriterImpl.class);
    protected final byte[] checksumBytes;
    protected final String destFilename;
    protected final boolean retryOnFirstFailure;
    protected final long dataLength;
    protected final ClientRequestCategory clientCategory;
    protected final Map<String, String> extraHeaders;

    /**
     * dataLengthWithoutChecksum counts only the content stream; doWrite adds checksumBytes.length
     * to get the PUT length.
     */
    HttpWriterImpl(String uri, byte[] checksumBytes, long dataLengthWithoutChecksum, boolean retryOnFirstFailure, ClientRequestCategory clientCategory, final Map<String, String> extraHeaders) {
        this.destFilename = uri;
        this.checksumBytes = checksumBytes;
        this.retryOnFirstFailure = retryOnFirstFailure;
        this.dataLength = dataLengthWithoutChecksum;
        this.clientCategory = clientCategory;
        this.extraHeaders = ClientRequestCategory.updateHeadersForCategory(clientCategory, extraHeaders);
    }

    @Override
    public HttpServerInfo<S> invoke(final HttpServerInfo<S> server) throws IOException {
        try {
            return doWrite(server);
        } catch (IOException ex) {
            // A retry calls getContentInputStream again, so a subclass must be able to return a
            // fresh, unread stream on each call.
            if (retryOnFirstFailure) {
                logger.log(Level.WARNING, "HttpWriterImpl retrying write to " + server.getUrl() + ": " + ex.getMessage());
                return doWrite(server);
            }
            throw ex;
        }
    }


    protected abstract InputStream getContentInputStream() throws IOException;

    protected HttpServerInfo<S> doWrite(final HttpServerInfo<S> server) throws IOException {
        final long start = System.nanoTime();
        boolean ok = false;
        // For example, 16 checksum bytes and 100 content bytes give a declared content length of
        // 116.
        final long size = checksumBytes.length + dataLength;
        final InputStream is =
            new SequenceInputStream(new FastInputStream(checksumBytes),
                                    getContentInputStream());
        try {
            logger.fine("PUT: " + destFilename);
            server.put(destFilename, is, size, extraHeaders);
            ok = true;
            return server;
        } finally {
            // The time is recorded whether or not put succeeded; ok is still false if put threw.
            // Dividing nanoseconds by 1000000 gives milliseconds, so 2500000 ns is recorded as 2.
            server.updateWriteStatus(ok, (System.nanoTime() - start) / 1000000);
            is.close();
        }
    }

    @Override
    public HttpAction<S> cloneIfNeeded() {
        // Returns this same instance rather than a copy.
        return this;
    }

    @Override
    public ClientRequestCategory getClientCategory() {
        return clientCategory;
    }
}
