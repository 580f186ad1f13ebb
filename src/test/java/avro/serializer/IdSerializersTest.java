package avro.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import lib.collection.IdList;
import lib.collection.IdSet;

import org.junit.Test;

/** Compact id collections and their Avro form. */
public class IdSerializersTest {

    private static final List<String> VALUES = Arrays.asList(
            "00D000000000062", "short", "", "a\u0000zero\u00e9", "005300000012AbC", "eighteen-chars-id1");

    @Test
    public void idListAndIdSetRoundTrip() throws Exception {
        IdList list = new IdList(VALUES);
        // the packed ids come first, then the other values in order
        assertEquals(Arrays.asList("00D000000000062", "005300000012AbC", "short", "", "a\u0000zero\u00e9",
                "eighteen-chars-id1"), list);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IdListSerializer.get().serialize(list, out);
        assertEquals(list, IdListSerializer.get().deserialize(out.toByteArray(), 0, out.size()));

        IdSet set = new IdSet(new TreeSet<String>(VALUES));
        out.reset();
        IdSetSerializer.get().serialize(set, out);
        IdSet back = IdSetSerializer.get().deserialize(out.toByteArray(), 0, out.size());
        assertEquals(set, back);
        assertEquals(6, back.size());
        assertTrue(back.contains("005300000012AbC") && back.contains("00D000000000062") && back.contains(""));
        assertFalse(back.contains("005300000012AbD") || back.contains("shor"));
    }

    @Test
    public void streamReadsStopAtTheEndOfEachDatum() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IdListSerializer.get().serialize(new IdList(VALUES.subList(0, 2)), out);
        IdListSerializer.get().serialize(new IdList(VALUES.subList(2, 5)), out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(new IdList(VALUES.subList(0, 2)), IdListSerializer.get().deserialize(in));
        assertEquals(new IdList(VALUES.subList(2, 5)), IdListSerializer.get().deserialize(in));
        assertEquals(0, in.available());
    }
}
