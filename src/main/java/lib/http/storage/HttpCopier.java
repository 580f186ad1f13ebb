package lib.http.storage;

import java.io.IOException;
import java.util.Map;

/**
 * Server-side COPY of one stored file to another name. It is immutable, so cloneIfNeeded returns
 * the same instance.
 */
public class HttpCopier<S extends HttpServerInfo<S>> implements HttpAction<S> {
    private final String sourceFilename;
    private final String destFilename;
    private final boolean ignoreNotFound;
    private final ClientRequestCategory clientCategory;
    private final Map<String, String> headers;

    /**
     * @param sourceFilename source filename
     * @param destFilename destination filename
     * @param ignoreNotFound if true, then does not throw an exception if the source filename is missing.
     * @param clientCategory category under which to make the call
     * @param extraHeaders headers to include with the request, beyond the source and destination filenames.
     */
    public HttpCopier(String sourceFilename, String destFilename, boolean ignoreNotFound, ClientRequestCategory clientCategory, Map<String, String> extraHeaders) {
        this.sourceFilename = sourceFilename;
        this.destFilename = destFilename;
        this.ignoreNotFound = ignoreNotFound;
        this.clientCategory = clientCategory;
        // The category header is merged into the extra headers once, at construction, so every
        // invoke sends the same headers.
        this.headers = ClientRequestCategory.updateHeadersForCategory(clientCategory, extraHeaders);
    }

    @Override
    public HttpAction<S> cloneIfNeeded() {
        return this;
    }

    @Override
    public HttpServerInfo<S> invoke(HttpServerInfo<S> server) throws IOException {
        server.copy(sourceFilename, destFilename, ignoreNotFound, headers);
        return server;
    }

    @Override
    public ClientRequestCategory getClientCategory() {
        return clientCategory;
    }
}
