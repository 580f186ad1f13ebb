package common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import shared.util.Base64;

/** Encoders. */
public class EncodersTest {

    @Test
    public void roundTrips() throws Exception {
        byte[] data = {0, 1, 2, (byte) 0xfe, (byte) 0xff};
        assertArrayEquals(data, Base64.decode(Base64.encode(data)));
        assertEquals("aGk=", new String(Base64.encode("hi".getBytes("US-ASCII"))));

        String withZeros = "ab\u0000\u0000\u0000\u0000c\u00e9\u4e2d";
        assertEquals(withZeros, RunLengthEncodedZerosEncoder.decode(RunLengthEncodedZerosEncoder.encode(withZeros)));

        String text = "h\u00e9llo \u4e2d";
        assertEquals(text, FastStringEncoder.decodeString(FastStringEncoder.encodeString(text)));
    }
}
