/*
 * Packs ASCII strings by replacing runs of '0' with single negative bytes, and unpacks them into a
 * String or char array. encode tries the run-length form first and falls back to FastStringEncoder
 * when any char is above 127. decode tells the two forms apart by a leading Byte.MIN_VALUE, which
 * the run-length form never emits first. A trailer records how many bytes the runs saved, so the
 * decoder can size its output before expanding.
 */
package common.util;

import java.nio.ByteBuffer;

/** counts the number of repeated zeros and stores the runs. Stores non zero characters directly.
 */
public final class RunLengthEncodedZerosEncoder {
    /**
     * Caps run plus saved count, so the saved total stays at most 32766 and always fits the
     * three-byte trailer.
     */
    private static final int MAX_COMPRESSION = Short.MAX_VALUE;

    /**
     * Returns null if any char exceeds 127. Output is plain chars as bytes 0..127, a lone '0' as
     * itself, runs of two to 126 zeros as -run, then the trailer; "a000b" becomes 'a', -3, 'b',
     * -2.
     */
    private static ByteBuffer inner_encode(String s) {
        int len = s.length();
        if (len == 0) {
            return ByteBuffer.wrap(new byte[0]);
        }
        // a single zero is stored as '0' rather than as a run of length 1.

        // count of repeated zeros
        int pos = 0;
        int run = 0;
        int compressedCount = 0;

        // Input length is enough room: each run saves run-1 bytes, which covers the trailer
        // whenever one is written.
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c < Byte.MIN_VALUE || c > Byte.MAX_VALUE) {
                return null;
            }

            if (c == '0') {
                // Runs are flushed at 126, so a run byte is at least -126 and -128 stays free as
                // the trailer marker.
                if ( ++run < 126 && run + compressedCount < MAX_COMPRESSION) {
                    continue;
                } else {
                    if (run == 1) {
                        result[pos++] = (byte) c;
                        run = 0;
                    } else {
                        result[pos++] = (byte) (-1 * run);
                        compressedCount += run - 1;
                        run = 0;
                    }
                }
            } else {
                // A non-zero char first flushes any pending zeros so the output keeps the input's
                // order.
                if (run == 1) {
                    result[pos++] = (byte) '0';
                    run = 0;
                } else if (run > 0) {
                    result[pos++] = (byte) (-1 * run);
                    compressedCount += run - 1;
                    run = 0;
                }
                result[pos++] = (byte) c;

            }
        }
        if (run == 1) {
            result[pos++] = '0';
        } else if (run > 0) {
            compressedCount += run - 1;
            result[pos++] = (byte) (-1 * run);
        }

        // A saved count below 127 takes one negated byte; larger counts take two big-endian bytes
        // followed by the Byte.MIN_VALUE marker.
        if (compressedCount > 0) {
            if (compressedCount < Byte.MAX_VALUE) {
                result[pos++] = (byte) (-1 * compressedCount);
            } else if (compressedCount < Short.MAX_VALUE) {
                result[pos++] = (byte) (compressedCount >> Byte.SIZE);
                result[pos++] = (byte) (compressedCount & 0xFF);
                result[pos++] = Byte.MIN_VALUE;
            }
        } else {
            // With no trailer there were no runs, so the last byte must be a positive plain char.
            assert result[pos-1] > 0 : s;
        }


        return ByteBuffer.wrap(result, 0, pos);
    }

    public static ByteBuffer encode(String s) {
        ByteBuffer result = inner_encode(s);
        if (result != null) {
            return result;
        }
        // Fall back for characters outside ASCII
        return ByteBuffer.wrap(FastStringEncoder.encodeWithGetBytes(s, 0));
    }

    public static String decode(ByteBuffer data) {
        return decode(data.array(), data.position(), data.limit());
    }

    public static char[] decodeToCharArray(ByteBuffer data) {
        return decodeToCharArray(data.array(), data.position(), data.limit());
    }

    public static String decode(byte[] data, int start, int end) {
        if (start >= end) {
            return "";
        }

        // The first byte of the run-length form is a char or a run of at most 126 zeros, never
        // -128, so this test picks the FastStringEncoder path.
        if (data[start] == Byte.MIN_VALUE) {
            // not run length encoded (standard encoding)
            return FastStringEncoder.decodeString(data, start, end - start);
        }

        // does a run length algorithm
        return new String(decodeToCharArray(data, start, end));
    }

    private final static char[] EMPTY = new char[0];
    public static char[] decodeToCharArray(byte[] data, int start, int end) {
        if (start >= end) {
            return EMPTY;
        }

        if (data[start] == Byte.MIN_VALUE) {
            throw new IllegalArgumentException(); // not run length encoded, use decode instead.
        }

        // Read end of record
        final int len = end - start;
        // The trailer type is read from the last byte; for 'a', -3, 'b', -2, len 4 gives resultLen
        // 4-1+2 = 5, and end drops the trailer so the loop skips it.
        byte b = data[end - 1];
        final int resultLen;
        if (b == Byte.MIN_VALUE) {
            resultLen = len - 3 + ((data[end - 3] & 0xFF) << Byte.SIZE) + (data[end - 2] & 0xFF);
            end -= 3;
        } else if (b < 0) {
            resultLen = len - 1 + -1 * b;
            end--;
        } else {
            resultLen = len;
        }

        // read the array
        char[] result = new char[resultLen];
        int pos = 0;
        for (int i = start; i < end; i++) {
            b = data[i];
            if (b >= 0) {
                result[pos++] = (char) b;
            } else {
                // A negative byte b expands to -b zeros.
                for (int j = 0; j < -1 * b; j++) {
                    result[pos++] = '0';
                }
            }
        }
        assert pos == result.length;
        return result;
    }
}
