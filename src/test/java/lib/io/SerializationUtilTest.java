/*
 * Checks that SerializationUtil writes Java-serialized objects after a prefix and reads them back
 * from an offset, maps null to null both ways, and refuses an object that cannot be serialized.
 */
package lib.io;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Object serialization. */
public class SerializationUtilTest {

    @Test
    public void javaRoundTripWithPrefix() throws Exception {
        ArrayList<Object> value = new ArrayList<Object>(Arrays.asList("a", 1, 2L));
        byte[] data = SerializationUtil.serialize(JavaSerializer.<ArrayList<Object>>get(), value, new byte[] {9});
        assertEquals(9, data[0]);
        // Reading starts at offset 1, just past the single prefix byte.
        assertEquals(value, SerializationUtil.deserialize(JavaSerializer.<ArrayList<Object>>get(), data, 1));
        assertNull(SerializationUtil.serialize(JavaSerializer.get(), null));
        // An offset at the end of the data reads as null.
        assertNull(SerializationUtil.deserialize(JavaSerializer.get(), data, data.length));
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonSerializableIsRefused() {
        SerializationUtil.serialize(JavaSerializer.get(), new Object());
    }
}
