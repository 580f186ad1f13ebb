/*
 * Checks conversion between 15- and 18-character ids, the id validity rules, and that RacNodeIdMap
 * finds a node whether its id came from a one-based or a zero-based index.
 */
package lib.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import lib.db.RacNodeId;
import lib.db.RacNodeIdMap;

import org.junit.Test;

/** Ids and cluster nodes. */
public class IdConverterTest {

    @Test
    public void fifteenCharIdTo18AndBack() throws Exception {
        // upper case only at positions 0 and 14: the suffix encodes one bit per group
        String id18 = IdConverter.convertTo18("A00000000000000", false);
        assertEquals("A00000000000000BAA", id18);
        // Taking the first 15 characters of the 18-character id gives back the original.
        assertEquals("A00000000000000", IdConverter.convertTo15(id18));
        assertTrue(IdTraits.isValidId("00D000000000062"));
        assertFalse(IdTraits.isValidId("00D00000000006!", true));
        assertFalse(IdTraits.isValidId("A0D000000000062"));
    }

    @Test
    public void eighteenCharIdWithWrongSuffixIsRefused() {
        try {
            // This suffix differs from the BAA that the same 15 characters produce above, so
            // conversion must fail.
            IdConverter.convertTo15("A00000000000000AAA");
            fail();
        } catch (InvalidIdException expected) {
        }
    }

    @Test
    public void racNodeMapLooksUpByNode() {
        RacNodeIdMap<String> map = new RacNodeIdMap<String>(
                Collections.singletonMap(RacNodeId.fromOneBasedIndex(2), "two"));
        // One-based index 2 and zero-based index 1 name the same node, so the lookup finds the
        // entry.
        assertEquals("two", map.get(RacNodeId.fromZeroBasedIndex(1)));
    }
}
