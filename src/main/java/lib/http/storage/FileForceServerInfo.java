package lib.http.storage;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;

// FileForce related extensions.
public class FileForceServerInfo extends HttpServerInfo<FileForceServerInfo>
{
    public FileForceServerInfo(
        HttpFileStore<FileForceServerInfo> fileStore,
        String url,
        String statPrefix,
        boolean isReadable,
        boolean isWriteable,
        boolean registerStatistics,
        HttpServerInfo.ThreadPoolConstructor tpConstructor
        )
    {
        super(
            fileStore,
            url,
            statPrefix,
            isReadable,
            isWriteable,
            registerStatistics,
            tpConstructor);
    }

    /**
     * A null offset means no extra headers are sent.
     */
    private Map<String, String> getHeaders(Integer bundleOffset) {
        if (bundleOffset == null)
            return null;

        // Only the bundle offset is passed in the headers
        Map <String, String> h = Maps.newHashMap();
        h.put("X-BundleOffset", bundleOffset.toString());
        return h;
    }

    /**
     * Get specified file
     * @param filename the file to get
     * @return the executed get method
     * @throws IOException if the request fails
     */
    public final GetMethod get(String filename, ClientRequestCategory clientCategory, Integer bundleOffset) throws IOException {
        // A factor of 1.0 keeps the normal read timeout.
        return get(filename, clientCategory, bundleOffset, 1.0f);
    }

    /**
     * Get specified file
     * @param filename the file to get
     * @return the executed get method
     * @throws IOException if the request fails
     */
    public GetMethod get(String filename, ClientRequestCategory clientCategory, Integer bundleOffset, float readTimeoutFactor)
        throws IOException
    {
        return get(filename, null, null, null, clientCategory, getHeaders(bundleOffset), readTimeoutFactor);
    }

    /**
     * Head request for specified file
     * @param filename the file to check
     * @return the executed head method
     * @throws IOException if the request fails
     */
    public HeadMethod head(String filename, ClientRequestCategory clientcat) throws IOException {
        return head(filename, clientcat, null);
    }

    public String getTrafficLightError() {
        // This only works when the store behind this server is a FileForceStore; otherwise the
        // cast throws.
        return ((FileForceStore) getFileStore()).getTrafficLightError(this);
    }

}
