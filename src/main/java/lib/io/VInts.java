/*
 * Stores non-negative ints in seven-bit groups, lowest group first, setting the high bit on every
 * byte but the last; values below 128 take one byte.
 */
package lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VInts {

    private VInts() {
    }

    public static int read(InputStream in) throws IOException {

        int nextByte = in.read();
        if (nextByte < 128) {

            assert nextByte >= 0 : nextByte;
            return nextByte;
        }

        int value = 0;
        int leftShift = 0;
        do {
            value += (nextByte - 128) << leftShift;
            leftShift += 7;
            nextByte = in.read();
            assert nextByte != -1;
        } while (nextByte >= 128);

        // The closing byte has no marker bit to strip, so bytes 172, 2 give 44 + (2 << 7) = 300.
        value += nextByte << leftShift;

        assert value >= 0 : value;

        return value;
    }

    public static int write(int value, OutputStream out) throws IOException {

        assert value >= 0 : value;

        // single byte used for small values (<128)
        if (value < 128) {

            out.write(value);
            return 1;
        }

        int count = 0;
        // For 300, writes (300 & 0x7f) | 0x80 = 172, shifts to 2, then writes 2 as the last byte
        // and returns 2.
        do {
            out.write((byte)((value & 0x7f) | 0x80));
            value >>>= 7;
            count++;
        } while (value >= 128);

        out.write((byte)value);
        return count + 1;
    }
}
