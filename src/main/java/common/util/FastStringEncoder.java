package common.util;

import java.io.UnsupportedEncodingException;

public class FastStringEncoder {
    public static final String UTF_ENCODING = "UTF-8";

    /**
     * This method handles the case where the String only contains ascii
     * characters. If it fails the caller should fall back to the general path.
     * @param s string to serialize.
     * @param result array to serialize in to. This will be populated if method
     * returns true.
     * @param offset offset to begin serialization.
     * @return true if this String only has ascii characters.
     */
    private static boolean encodeString(String s, byte[] result,
            int offset) {
        // the ascii encoding will not set the high bit, so if we see
        // something set we can always default to the safe path.
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            // Any char above 127 aborts; the bytes already written are discarded because the
            // caller allocates a fresh array.
            if (c < 0 || c > 127) {
                return false;
            }
            result[i + offset] = (byte) c;
        }
        return true;
    }

    /**
     * use get bytes to encode the string. This is the general case but is much
     * more costly than the ascii path.
     */
    static byte[] encodeWithGetBytes(String s, int prefixLength) {
        byte[] bytes;
        try {
            bytes = s.getBytes(UTF_ENCODING);
        }
        catch (UnsupportedEncodingException x) {
            // this should really never happen
            throw new RuntimeException(x);
        }
        // Layout is prefix bytes, one marker byte, then the UTF-8 bytes, e.g. "é" with prefix 2
        // gives 2+1+2=5 bytes.
        byte[] result = new byte[bytes.length + prefixLength + 1];
        // a marker byte of 0x80 indicates that UTF-8 encoded data follows.
        result[prefixLength] = (byte) 0x80;
        System.arraycopy(bytes, 0, result, prefixLength + 1, bytes.length);
        return result;
    }

    public static byte[] encodeString(String s, int prefixLength) {
        // Sized for one byte per char, which only fits when every char is ASCII.
        byte[] result = new byte[s.length() + prefixLength];
        if (encodeString(s, result, prefixLength)) {
            return result;
        }

        return encodeWithGetBytes(s, prefixLength);
    }

    /**
     * Encodes the string without a prefix.
     * @param s string to encode
     * @return encoded string
     */
    public static byte[] encodeString(String s) {
        return encodeString(s, 0);
    }

    /**
     * Parse a string that was encoded with encodeString.
     * @param data contains string of interest
     * @param offset offset at which to start
     * @param len length of string
     * @return string
     */
    public static String decodeString(byte[] data, int offset, int len) {
        // special case for 0 length arrays.
        if (data.length <= offset) {
            return "";
        }
        // ASCII bytes never equal 0x80, so the marker unambiguously selects UTF-8 decoding.
        if (data[offset] == (byte) 0x80) {
            // this was encoded with the full UTF-8 encoding
            try {
                // len counts the marker byte, hence len - 1 bytes of UTF-8 payload after it.
                return new String(data, offset + 1, len - 1, UTF_ENCODING);
            }
            catch (UnsupportedEncodingException x) {
                throw new RuntimeException(x);
            }
        }
        // the string was a simpler encoding.
        char result[] = new char[len];
        for (int i = 0; i < len; ++i) {
            // the byte is a positive value. The maximum value is
            // 0x7F so casting it to a char is safe.
            result[i] = (char) data[i + offset];
        }
        return new String(result);
    }

    public static String decodeString(byte[] data) {
        return decodeString(data, 0, data.length);
    }
}
