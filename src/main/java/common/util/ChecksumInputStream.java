package common.util;

import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

/**
 * Input stream that updates an Adler32 checksum with every byte read through it.
 */
public class ChecksumInputStream extends CheckedInputStream {

    /**
     * adler is updated in place, so the caller reads its value from that same object.
     */
    public ChecksumInputStream(InputStream in, Adler32 adler) {
        super(in, adler);
    }
}
