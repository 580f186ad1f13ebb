package lib.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;

/**
 * Static helpers for copying, reading and compressing streams.
 */
public final class InputStreamUtil {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private InputStreamUtil() {
    }

    public static long copyStream(InputStream in, OutputStream out, byte[] buf, boolean closeIn) throws IOException {
        return copyStream(in, out, buf, closeIn, null, null);
    }

    /**
     * Copies in to out until the end of in and returns the bytes copied; out is never closed, in
     * only when closeIn is set. With a logger, the count is logged at the given level.
     */
    public static long copyStream(InputStream in, OutputStream out, byte[] buf, boolean closeIn, Logger logger, Level level)
            throws IOException {
        // A null buf gets a fresh 8192-byte buffer per call; passing one lets callers reuse it.
        if (buf == null) {
            buf = new byte[DEFAULT_BUFFER_SIZE];
        }
        long total = 0;
        try {
            int rc;
            while ((rc = in.read(buf)) != -1) {
                out.write(buf, 0, rc);
                total += rc;
            }
        } finally {
            // in is closed even when a read or write fails. out is always left to the caller.
            if (closeIn) {
                in.close();
            }
        }
        // Logging happens only after a full copy, because a failed copy throws first.
        if (logger != null && level != null && logger.isLoggable(level)) {
            logger.log(level, "Copied " + total + " bytes");
        }
        return total;
    }

    public static int accumulateBufferFromStream(InputStream in, byte[] buf) throws IOException {
        // The defaults fill the whole buffer, accept a short read and leave in open.
        return accumulateBufferFromStream(in, buf, 0, true, false);
    }

    /**
     * Reads into buf from offset until it is full or in ends, and returns the bytes read (0 at end
     * of stream). A short read throws EOFException unless partialOk; in is closed afterwards when
     * close is set.
     */
    public static int accumulateBufferFromStream(InputStream in, byte[] buf, int offset, boolean partialOk, boolean close)
            throws IOException {
        int total = 0;
        try {
            // read may return fewer bytes than asked, so the loop runs until buf is full or the
            // stream ends.
            while (offset + total < buf.length) {
                int rc = in.read(buf, offset + total, buf.length - offset - total);
                if (rc == -1) {
                    break;
                }
                total += rc;
            }
        } finally {
            if (close) {
                in.close();
            }
        }
        // For example, with offset 4 and a 16-byte buf, 12 bytes are expected, so reading only 7
        // throws "Expected 12 bytes, got 7".
        if (!partialOk && offset + total < buf.length) {
            throw new EOFException("Expected " + (buf.length - offset) + " bytes, got " + total);
        }
        return total;
    }

    /**
     * Skips exactly n bytes, unlike InputStream.skip; EOFException if the stream ends first.
     */
    public static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            // skip may return 0 before the end. Reading one byte tells a stall apart from end of
            // stream.
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new EOFException("Stream ended with " + n + " bytes left to skip");
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }

    /**
     * Deflates file into a new temp file and returns it; the source is deleted when deleteSource
     * is set. Readers undo it with InflaterInputStream.
     */
    public static File compressFile(File file, boolean deleteSource) throws IOException {
        // compressInputStream closes this stream once the copy ends.
        File result = compressInputStream(new BufferedInputStream(new FileInputStream(file)));
        if (deleteSource) {
            // This is reached only after compression succeeds; an exception leaves the source in
            // place.
            file.delete();
        }
        return result;
    }

    /**
     * Deflates the stream, which is closed, into a new temp file and returns it.
     */
    public static File compressInputStream(InputStream in) throws IOException {
        File tmp = File.createTempFile("compressed", ".tmp");
        try {
            OutputStream out = new DeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                copyStream(in, out, null, true);
            } finally {
                // Closing the deflater writes the remaining compressed data; the file is
                // incomplete until then.
                out.close();
            }
        } catch (IOException e) {
            // The partial temp file is removed, and only the exception reaches the caller.
            tmp.delete();
            throw e;
        }
        return tmp;
    }
}
