/*
 * Sends a reference-counted file with a supplied checksum. The file's reference is released after
 * invoke finishes, even if it throws, or in onDiscard when the writer is dropped instead.
 */
package lib.http.storage;

import java.io.File;
import java.io.IOException;

import lib.concurrent.Discardable;
import lib.util.RefCount;

/**
 * Writer which takes a refcounted file, and does the proper closing / refcounting.
 */
public class ChecksumAndRefCountedFileWriter<S extends HttpServerInfo<S>> extends ChecksumAndFileWriter<S> implements Discardable {

    private final RefCount<File> rcFile;
    
    public ChecksumAndRefCountedFileWriter(
        String destFilename,
        byte[] checksumBytes,
        RefCount<File> file,
        ClientRequestCategory clientcat)
    {
        super(destFilename, checksumBytes, file.getItem(), clientcat);
        this.rcFile = file;
    }
    
    @Override
    public ChecksumAndRefCountedFileWriter<S> cloneIfNeeded()
    {
        // The copy shares the same RefCount and acquires no new reference, so its own invoke or
        // onDiscard also releases it.
        return new ChecksumAndRefCountedFileWriter<S>(destFilename, checksumBytes, rcFile, clientCategory);    
    }

    @Override
    public HttpServerInfo<S> invoke(HttpServerInfo<S> server) throws IOException
    {
        // release the file
        try {
            return super.invoke(server);
        } finally {
            // Runs in finally, so the reference is released on success and on IOException alike.
            rcFile.release();
        }
    }

    @Override
    public void onDiscard()
    {
        rcFile.release();
    }
}
