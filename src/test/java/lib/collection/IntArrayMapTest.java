/*
 * Exercises the int-keyed maps: IntArrayMap moving its private backing store from a
 * DirectIntArrayMap to an IntHashMap, equality between those two kinds, the UnmodifiableIntMap
 * view, and removal through an entry-set iterator. The backing helper reads the private field
 * named map by reflection, so renaming that field breaks the first test.
 */
package lib.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Int-keyed maps.
 */
public class IntArrayMapTest {

    private static Object backing(IntArrayMap<?> map) throws Exception {
        Field f = IntArrayMap.class.getDeclaredField("map");
        f.setAccessible(true);
        return f.get(map);
    }

    @Test
    public void putGetRemoveAndSparseKeyRemaps() throws Exception {
        IntArrayMap<String> map = new IntArrayMap<>();
        for (int i = 0; i < 10; i++)
            map.put(i, "v" + i);
        // A null value still counts as present: containsKey stays true while get returns null, so
        // a null value and an absent key are told apart.
        map.put(3, null);
        assertTrue(map.containsKey(3));
        assertNull(map.get(3));
        assertEquals("v4", map.remove(4));
        assertFalse(map.containsKey(4));
        // Ten keys, 0 to 9, minus key 4 leaves 9; the key holding null still counts.
        assertEquals(9, map.size());
        assertTrue(backing(map) instanceof DirectIntArrayMap);

        // One key far past the dense range moves the entries into a hash map; the size goes from 9
        // to 10 and older keys such as 9 survive the move.
        map.put(100000, "far");
        assertTrue(backing(map) instanceof IntHashMap);
        assertEquals("far", map.get(100000));
        assertEquals("v9", map.get(9));
        assertEquals(10, map.size());
    }

    @Test
    public void equalMapsOfEitherKindAreEqualAndReadOnlyViewRefusesChanges() {
        IntArrayMap<String> array = new IntArrayMap<>();
        IntHashMap<String> hash = new IntHashMap<>();
        for (int i : new int[] {1, 5, 7}) {
            array.put(i, "v" + i);
            hash.put(i, "v" + i);
        }
        // Built from the hash map, so both kinds hold the same three entries and must agree on
        // equals in both directions and on hashCode.
        DirectIntArrayMap<String> direct = new DirectIntArrayMap<>(hash);
        assertEquals(direct, hash);
        assertEquals(hash, direct);
        assertEquals(hash.hashCode(), direct.hashCode());

        IntMap<String> readOnly = new UnmodifiableIntMap<>(array);
        try {
            readOnly.keySet().remove(1);
            throw new AssertionError("removed through a read-only key set");
        } catch (UnsupportedOperationException expected) {
        }
        // The read-only map is a view over the array map: a later put on the underlying map shows
        // through it.
        array.put(2, "v2");
        assertEquals("v2", readOnly.get(2));
    }

    @Test
    public void removingThroughIteratorsKeepsSizeRight() {
        DirectIntArrayMap<String> map = new DirectIntArrayMap<>(2);
        map.put(0, "a");
        map.put(5, "b");
        java.util.Iterator<IntMap.Entry<String>> i = map.entrySet().iterator();
        i.next();
        i.next();
        // Removes the entry for key 5, the last one returned, so the size drops to 1 and the key
        // set shrinks with it.
        i.remove();
        assertFalse(i.hasNext());
        assertEquals(1, map.size());
        assertEquals(1, map.keySet().toArray().length);
        assertFalse(map.containsKey(5));
    }
}
