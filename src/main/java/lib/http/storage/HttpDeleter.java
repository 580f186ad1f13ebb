package lib.http.storage;

import java.io.IOException;
import java.util.Map;

/**
 * Deletes one stored file. It is immutable, so the same instance can be reused for every server.
 */
class HttpDeleter<S extends HttpServerInfo<S>> implements HttpAction<S> {
    private final String filename;
    private final boolean ignoreNotFound;
    private final Map<String, String> extraHeaders;
    private final ClientRequestCategory clientCategory;

    /**
     * @param filename filename to delete
     * @param ignoreNotFound if true, then does not throw an exception if the file is missing.
     * @param clientCategory category under which to make the call
     */
    public HttpDeleter(String filename, boolean ignoreNotFound, ClientRequestCategory clientCategory) {
        this(filename, ignoreNotFound, clientCategory, null);
    }

    /**
     * @param filename filename to delete
     * @param ignoreNotFound if true, then does not throw an exception if the file is missing.
     * @param clientCategory category under which to make the call
     * @param extraHeaders headers to include with the request, beyond the filename.  may be null.
     */
    public HttpDeleter(String filename, boolean ignoreNotFound, ClientRequestCategory clientCategory, Map<String, String> extraHeaders) {
        this.filename = filename;
        this.ignoreNotFound = ignoreNotFound;
        this.clientCategory = clientCategory;
        // The category header is merged once at construction; extraHeaders may be null.
        this.extraHeaders = ClientRequestCategory.updateHeadersForCategory(clientCategory, extraHeaders);
    }

    @Override
    public HttpAction<S> cloneIfNeeded() {
        return this;
    }

    @Override
    public HttpServerInfo<S> invoke(HttpServerInfo<S> server) throws IOException {
        server.delete(filename, ignoreNotFound, extraHeaders);
        return server;
    }

    @Override
    public ClientRequestCategory getClientCategory() {
        return clientCategory;
    }
}
