/*
 * Checks StateHistory's record of states and transitions, Maps.topologicalSort on a dependency
 * multimap including its refusal of cycles, a Bloom filter's membership tests and false-positive
 * count, and TimestampedHashMap's per-entry time stamps.
 */
package lib.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import common.util.collection.Maps;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.onelab.filter.BloomFilter;
import org.onelab.filter.Key;

/**
 * Other collections.
 */
public class OtherCollectionsTest {

    @Test
    public void stateHistoryTopologicalSortAndBloomFilter() {
        StateHistory<String> history = new StateHistory<>();
        history.changeTo("new");
        history.changeTo("running");
        history.changeTo("done");
        assertEquals("done", history.getCurrent());
        assertTrue(history.hasSeen("new"));
        assertTrue(history.hasTransition("new", "running"));
        // Both states were seen, but only directly consecutive changes count as a transition.
        assertFalse(history.hasTransition("new", "done"));

        Multimap<String, String> deps = HashMultimap.create();
        deps.put("a", "b");
        deps.put("b", "c");
        deps.put("a", "c");
        // Each key must come before the values it maps to; with a before b and c, and b before c,
        // the order a, b, c is the only one that fits, whatever order the HashMultimap iterates
        // in.
        List<String> order = Maps.topologicalSort(deps);
        assertEquals(java.util.Arrays.asList("a", "b", "c"), order);

        BloomFilter filter = BloomFilters.newBloomFilter(1000, 0.01);
        for (int i = 0; i < 1000; i++)
            filter.add(key("key" + i));
        int falsePositives = 0;
        for (int i = 0; i < 1000; i++) {
            assertTrue(filter.membershipTest(key("key" + i)));
            if (filter.membershipTest(key("other" + i)))
                falsePositives++;
        }
        // Every added key must test positive; of the 1000 keys never added, at most 49 may test
        // positive.
        assertTrue("false positives: " + falsePositives, falsePositives < 50);
    }

    private static Key key(String s) {
        return new Key(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void topologicalSortRejectsCycle() {
        Multimap<String, String> deps = HashMultimap.create();
        deps.put("a", "b");
        deps.put("b", "a");
        // The entry for c hangs off the a-b cycle; sorting must still throw rather than return an
        // order.
        deps.put("c", "a");
        Maps.topologicalSort(deps);
    }

    @Test
    public void timestampedHashMapKeepsStampPerEntry() {
        // Twenty entries go into a map constructed with 2, each stamped 1000 plus its index.
        TimestampedHashMap<String, Integer> map = new TimestampedHashMap<>(2);
        for (int i = 0; i < 20; i++)
            map.put("k" + i, i, 1000L + i);
        // Reading with a stamp replaces the entry's stamp: k7 now reports 5 while the untouched k8
        // keeps 1008.
        assertEquals(Integer.valueOf(7), map.get("k7", 5L));
        assertEquals(5L, map.getTimestampNanos("k7"));
        assertEquals(1008L, map.getTimestampNanos("k8"));
        assertEquals(Integer.valueOf(9), map.remove("k9"));
        assertEquals(19, map.size());
        // A removed key reads as null even when a stamp is passed.
        assertEquals(null, map.get("k9", 1L));
    }
}
