package lib.avro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import lib.io.Serializer;

import org.junit.Test;

/** Avro value serializers. */
public class AvroSerializationUtilTest {

    private static <T> byte[] write(Serializer<T> s, T value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.serialize(value, out);
        return out.toByteArray();
    }

    @Test
    public void unionRoundTrips() throws Exception {
        Serializer<Object> union = AvroSerializationUtil.getUnionSerializer();
        List<Object> values = Arrays.<Object>asList(7, 7L, "a\u0000b\u00e9", new BigDecimal("1.50"),
                new Date(1500L), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object v : values) {
            union.serialize(v, out);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        for (Object v : values) {
            assertEquals(v, union.deserialize(in));
        }
        byte[] bytes = write(union, new byte[] {0, 1, (byte) 0xff});
        assertArrayEquals(new byte[] {0, 1, (byte) 0xff}, (byte[]) union.deserialize(bytes, 0, bytes.length));
    }

    @Test
    public void typedSerializersKeepTheirNullability() throws Exception {
        Serializer<Date> nullable = AvroSerializationUtil.getSerializer(Date.class, true);
        byte[] bytes = write(nullable, null);
        assertNull(nullable.deserialize(bytes, 0, bytes.length));
        bytes = write(AvroSerializationUtil.getSerializer(String.class, false), "x\u0000y");
        assertEquals("x\u0000y", AvroSerializationUtil.getSerializer(String.class, false).deserialize(bytes, 0,
                bytes.length));
    }

    @Test(expected = IllegalArgumentException.class)
    public void primitiveClassTokensAreRejected() {
        AvroSerializationUtil.getSerializer(int.class, false);
    }
}
