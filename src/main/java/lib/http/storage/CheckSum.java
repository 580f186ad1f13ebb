package lib.http.storage;

import common.util.ChecksumInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Adler32;

/**
 * class containing a method to calculate a checksum
 */
public class CheckSum {

    /** 16 hex digits in 8 bytes */
    public static final int CHECKSUM_LENGTH = 16;

    /** which charsetname to use for string representation. Not specifying a charset can give unpredictable results */
    private static final String ENCODING = "US-ASCII";

    /** object responsible for collecting data and calculating a checksum over it */
    private final Adler32 adler;

    /**
     * Each instance keeps its own Adler32 state, so one instance should cover a single run of
     * data.
     */
    public CheckSum() {
        adler = new Adler32();
    }

    /**
     * wrapStream
     *
     * Wraps a stream so that the data read through it updates this checksum.
     *
     *  @param is is the source stream
     *  @return a input stream wrapping is.
     */
    public InputStream wrapStream(InputStream is) {
        // Only bytes actually read through the returned stream count toward the checksum, so the
        // caller has to read it to the end.
        return new ChecksumInputStream(is, adler);
    }

    /**
     * updates the checksum for given buffer
     *
     * @param buff is a buffer
     * @param start is offset into buffer
     * @param len is number of bytes in buffer
     */
    public void update(final byte[] buff, final int start, final int len) {
        adler.update(buff, start, len);
    }

    /**
     * update
     * updates the checksum with given input stream
     *
     * @param is is an input stream
     * @throws IOException if reading the stream fails
     */
    public void update(InputStream is) throws IOException {
        byte t[] = new byte[1024];
        int len;
        // Stops on a zero-length read as well as at end of stream, which ends the loop early if
        // read returns 0.
        while ((len = is.read(t)) > 0) {
            update(t, 0, len);
        }
    }

    /**
     * @return the checksum as a hex string
     */
    public String getString() {
        // Adler32 produces at most 32 bits, so the hex text is at most 8 digits and the assert
        // always holds.
        String cs = Long.toHexString(adler.getValue());
        assert cs.length() <= CHECKSUM_LENGTH;
        if (cs.length() == CHECKSUM_LENGTH) {
            return cs;
        }
        // Left-pads with zeros to the fixed width. Example: value 0x1a2b becomes
        // "0000000000001a2b", which is 16 characters.
        StringBuilder b = new StringBuilder(CHECKSUM_LENGTH);
        for (int i = cs.length(); i < CHECKSUM_LENGTH; i++) {
            b.append('0');
        }
        b.append(cs);
        return b.toString();
    }

    /**
     *
     * @return a byte representation of the checksum
     */
    public byte[] getStringBytes() {
        try {
            // The padded hex string is pure ASCII, so this always yields exactly CHECKSUM_LENGTH
            // bytes.
            return getString().getBytes(ENCODING);
        } catch (UnsupportedEncodingException x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * @param cs is a byte array
     * @return String
     */
    public static String makeStringFromBytes(byte[] cs) {
        // Only an exact 16-byte array is accepted, which matches the size of the checksum header
        // at the front of a file.
        if ((cs == null) || (cs.length != CHECKSUM_LENGTH)) {
            throw new IllegalArgumentException("byte array was null or not the correct size");
        }

        try {
            return new String(cs, ENCODING);
        } catch (UnsupportedEncodingException x) {
            throw new RuntimeException(x);
        }
    }
}
