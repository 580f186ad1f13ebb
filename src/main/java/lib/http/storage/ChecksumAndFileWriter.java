/*
 * Sends a file's bytes together with a checksum the caller supplies. The length is read from the
 * file once, when the writer is built, and the content is read by opening the file again.
 */
package lib.http.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChecksumAndFileWriter<S extends HttpServerInfo<S>> extends HttpWriterImpl<S>{

    protected final File file;
    
    public ChecksumAndFileWriter(
        String destFilename,
        byte[] checksumBytes,
        File file,
        ClientRequestCategory clientcat)
    {
        // This shorter form always turns on retry after the first failure.
        this(destFilename, checksumBytes, file, true, clientcat);
    }

    public ChecksumAndFileWriter(
        String destFilename,
        byte[] checksumBytes,
        File file,
        boolean retryOnFirstFailure,
        ClientRequestCategory clientcat)
    {
        // file.length() is read only here, and it returns 0 for a missing file.
        super(destFilename, checksumBytes, file.length(), retryOnFirstFailure, clientcat, null);
        this.file = file;
    }    
    
    @Override
    protected InputStream getContentInputStream() throws IOException {
        // Each call opens a new stream at the start of the file.
        return new FileInputStream(this.file);
    }  
    
}
