/*
 * Keeps a copy of streamed data, first in a MemorySink capped at a byte limit (1024 by default),
 * which can then be moved once to a DiskSink seeded from it; getInputStream reads the current sink
 * back.
 */
package lib.io;

import java.io.IOException;
import java.io.InputStream;

class StreamSinkImpl {
    
    private static final int DEFAULT_MAX_IN_MEMORY = 0x400; // 1K
    
    CopySink copy;
    
    StreamSinkImpl() {
        this(DEFAULT_MAX_IN_MEMORY);
    }
    
    StreamSinkImpl(int maxInMemory) {
        copy = new MemorySink(maxInMemory);
    }

    void stopCopying() throws IOException {
        if (copy != null)
            copy.close();
        copy = null;
    }

    boolean switchToDisk(String filename) throws IOException {
        if (!(copy instanceof MemorySink))
            throw new IllegalStateException("you can only call switchToDisk once, and only if you didn't already call stopCopying()");
        MemorySink ms = (MemorySink)copy;
        // If memory already overflowed its limit, the copy is left as it is, and false tells the
        // caller nothing moved.
        if (ms.overranAllowedSpace()) return false;
        copy = new DiskSink(filename, ms);
        return true;
    }
    
    public InputStream getInputStream() throws IOException {
        return copy.getInputStream();
    }
    
}
