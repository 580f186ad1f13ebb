/*
 * Fills three bounded caches past their limits and checks which entries are evicted, then checks
 * that ConcurrentLruCache's conditional replace works under each eviction policy.
 */
package lib.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Bounded caches.
 */
public class BoundedCachesTest {

    @Test
    public void leastRecentlyUsedEntriesAreEvictedPastTheBound() throws Exception {
        ConcurrentLruCache<String, String> counted = new ConcurrentLruCache<>(4);
        SizedLruCache<String, SizedLruCache.SizedWrapper<String>> sized = new SizedLruCache<>(10);
        counted.put("a", "A");
        counted.put("b", "B");
        sized.put("a", new SizedLruCache.SizedWrapper<>("A", 3));
        sized.put("b", new SizedLruCache.SizedWrapper<>("B", 5));
        // the first cleanup groups entries by the second of their last use
        Thread.sleep(1100);
        // Touching a in the later second leaves b the least recently used entry in both caches.
        counted.get("a");
        sized.get("a");

        counted.put("c", "C");
        counted.put("d", "D");
        // Four puts against a bound of 4 leave 3 entries, with b evicted.
        assertNull(counted.get("b"));
        assertEquals("A", counted.get("a"));
        assertEquals(3, counted.getElementCount());

        sized.put("c", new SizedLruCache.SizedWrapper<>("C", 3));
        assertNull(sized.get("b"));
        // Sizes 3 and 5 plus 3 make 11, over the bound of 10; evicting b (5) leaves 6.
        assertEquals(6, sized.getTotalSize());

        TimedLruCache<String, String> timed = new TimedLruCache<>(2, 60000);
        timed.put("a", "A");
        timed.put("b", "B");
        timed.get("a");
        timed.put("c", "C");
        // Bound 2: after a is read, adding c evicts b.
        assertFalse(timed.containsKey("b"));
        assertTrue(timed.containsKey("a"));
        assertEquals(2, timed.size());
    }

    @Test
    public void replaceSucceedsUnderEitherPolicy() {
        for (ConcurrentLruCache.EvictionPolicy policy : ConcurrentLruCache.EvictionPolicy.values()) {
            ConcurrentLruCache<String, String> cache = new ConcurrentLruCache<>(policy, false, 10, null, null,
                    16, 0.75f, 10, 0.75f, 1.25f);
            cache.put("k", "v1");
            // A replace whose expected value does not match fails and leaves v1 in place.
            assertFalse(cache.replace("k", "other", "v2"));
            assertTrue(policy.name(), cache.replace("k", "v1", "v2"));
            assertEquals("v2", cache.get("k"));
        }
    }
}
