/*
 * One request run against a storage server: invoke runs it and returns the server it used.
 */
package lib.http.storage;

import java.io.IOException;

public interface HttpAction<S extends HttpServerInfo<S>> {
    HttpServerInfo<S> invoke(HttpServerInfo<S> s) throws IOException;
    HttpAction<S> cloneIfNeeded();
    ClientRequestCategory getClientCategory();
}
