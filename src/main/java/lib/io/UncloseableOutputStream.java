package lib.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wrapper that ignores close(), leaving the underlying stream open.
 */
public class UncloseableOutputStream extends FilterOutputStream {

    /**
     * close() neither closes nor flushes the wrapped stream, so the owner must flush and close it.
     */
    public UncloseableOutputStream(OutputStream out) {
        super(out);
    }
    

    /**
     * This output stream can't be closed.
     */
    @Override
    public void close() throws IOException {
        //ignore
    }

}
