package lib.http.storage;

import com.sleepycat.util.FastInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writer which allows you to specify the checksum part of the file.
 * If the checksum here is arbitrary and does not exactly match the checksum of the data, the destination
 * may fail in checksum verification.
 */
public class ChecksumAndByteWriter<S extends HttpServerInfo<S>> extends HttpWriterImpl<S> {

    /**
     * The array is kept as given and read again each time a content stream is opened.
     */
    private final byte[] content;

    public ChecksumAndByteWriter(
        String uri,
        byte[] checksumBytes,
        byte[] content,
        boolean retryOnFirstFailure,
        ClientRequestCategory clientcat) {
        // The length is taken from the array right away, so a null content fails here.
        super(uri, checksumBytes, content.length, retryOnFirstFailure, clientcat, null);
        this.content = content;
    }

    @Override
    protected InputStream getContentInputStream() throws IOException {
        return new FastInputStream(this.content);
    }

}
