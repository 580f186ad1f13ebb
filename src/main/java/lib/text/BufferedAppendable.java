package lib.text;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.CharBuffer;

/**
 * An Appendable which caches the appended text initially in memory, then spills to disk as needed
 */
public final class BufferedAppendable implements Appendable {

    /**
     * Chunk size in chars used when copying the spilled temp file back out.
     */
    private static final int LOOP_BUFFER = 50000;
    private Writer out;
    private File tempFile;
    private char[] membuf;
    private final int nChars;
    /**
     * Index of the next free slot in membuf; always between 0 and nChars.
     */
    private int nextChar;
    /**
     * Counts every appended char, whether held in memory or already written to the temp file.
     */
    private int totalSize;

    /**
     * @param bufsize Number of characters to hold in memory before spilling to disk
     */
    public BufferedAppendable(final int bufsize) {
        if (bufsize <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        this.nChars = bufsize;
        init();
    }

    /**
     * Current total length of appended text
     */
    public int length() {
        return totalSize;
    }

    /**
     * Initialized buffers.
     */
    public void init() {
        // Does not touch an existing temp file or writer, so content already spilled would still
        // be emitted by appendTo.
        membuf = new char[nChars];
        nextChar = 0;
        totalSize = 0;
    }

    /**
     * Gets the buffer contents
     * @param fromPosition unused; the entire contents are always returned
     * @return The contents
     * @throws IOException
     */
    public String getContents(int fromPosition) throws IOException {
        StringBuilder buf = new StringBuilder(length());
        appendTo(buf);
        return buf.toString();
    }

    /**
     * Appends the entire contents of this object to the given writer
     */
    public void appendTo(Writer w) throws IOException {
        // Spilled text is older than the in-memory text, so the file must be written first, then
        // membuf, to keep the order.
        if (out != null) {
            synchronized (out) {
                // The BufferedWriter may still hold chars; flushing makes the file complete before
                // it is reread.
                out.flush();
                FileReader rdr = null;
                try {
                    rdr = new FileReader(tempFile);
                    char[] buf = new char[LOOP_BUFFER];
                    int n;
                    while ((n = rdr.read(buf)) > 0) {
                        w.write(buf, 0, n);
                    }
                } finally {
                    if (rdr != null) {
                        rdr.close();
                    }
                }
            }
        }

        if (nextChar > 0) {
            w.write(membuf, 0, nextChar);
        }
    }

    /**
     * Optimized for an Appendable arg because you can create a CharBuffer around the underlying char[]
     * It avoids the String copy/garbage created by the Writer implementation.
     */
    public void appendTo(Appendable app) throws IOException {
        if (out != null) {
            synchronized (out) {
                out.flush();
                FileReader rdr = null;
                try {
                    rdr = new FileReader(tempFile);
                    char[] buf = new char[LOOP_BUFFER];
                    CharBuffer cbuf = CharBuffer.wrap(buf);

                    int n;
                    while ((n = rdr.read(buf)) > 0) {
                        // The CharBuffer wraps buf, so each read refills it in place without
                        // making a new String.
                        app.append(cbuf, 0, n);
                    }
                } finally {
                    if (rdr != null) {
                        rdr.close();
                    }
                }
            }
        }

        if (nextChar > 0) {
            CharBuffer cbuf = CharBuffer.wrap(membuf);
            app.append(cbuf, 0, nextChar);
        }
    }

    /** {@inheritDoc} */
    public Appendable append(CharSequence csq) throws IOException {
        return append(csq, 0, csq.length());
    }

    /** {@inheritDoc} */
    public Appendable append(char c) throws IOException {
        if (nextChar >= nChars) {
            flushBuffer();
        }
        membuf[nextChar++] = c;
        ++totalSize;
        return this;
    }

    /** {@inheritDoc} */
    public Appendable append(CharSequence csq, int start, int end) throws IOException {
        int len = (end - start);
        if ((start < 0) || (start > csq.length()) || (len < 0) ||
                   ((start + len) > csq.length()) || ((start + len) < 0)) {
                throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return this;
        }

        // A chunk at least as large as the buffer is written straight to the temp file after
        // spilling whatever is buffered, so ordering holds.
        if (len >= nChars) {
            flushBuffer();
            out.append(csq, start, end); //delegate directly to writer
        } else {
            for (int b = start, t = end; b < t;) {
                // Copies at most the free space left; e.g. nChars 10, nextChar 7 and 5 chars left
                // gives d = 3, then a spill, then the remaining 2.
                int d = Math.min(nChars - nextChar, t - b);
                //Copy as many characters as still fit into the underlying char[]
                csq.subSequence(b, d + b).toString().getChars(0, d, membuf, nextChar);
                b += d;
                nextChar += d;
                // Spills as soon as the buffer is full, so the next append always starts with free
                // space.
                if (nextChar >= nChars) {
                    flushBuffer();
                }
            }
        }
        totalSize += len;
        return this;
    }

    private void ensureOpen() throws IOException {
        if (out == null) {
            // The temp file is created lazily on the first spill; short texts never touch the
            // disk.
            tempFile = File.createTempFile("BufferedAppendable", ".tmp");
            out = new BufferedWriter(new FileWriter(tempFile));
        }
    }

    private void flushBuffer() throws IOException {
        ensureOpen();
        if (nextChar == 0) {
            return;
        }
        out.write(membuf, 0, nextChar);
        nextChar = 0;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SFDC_BAD_METHOD_CALLED")
    public void cleanUp() throws IOException {
        try {
            if (out != null) {
                out.close();
            }
        } finally {
            // If the file cannot be deleted now, it is queued for deletion at JVM exit. After this
            // the object cannot be appended to, because membuf is null.
            if (tempFile != null && !tempFile.delete()) {
                tempFile.deleteOnExit();
            }
            out = null;
            membuf = null;
            tempFile = null;
        }
    }
}
