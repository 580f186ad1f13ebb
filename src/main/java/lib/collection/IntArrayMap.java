/*
 * Delegates every IntMap call to whichever map the map field holds: first a DirectIntArrayMap,
 * then an IntHashMap copy once isDegenerate reports the array too sparse. The switch goes one way
 * only, since remap is reached only while the field holds a DirectIntArrayMap. Degeneracy is
 * checked after each copying constructor, before each put using the incoming key, and after
 * putAll.
 */
package lib.collection;

import java.io.Serializable;
import java.util.Map;

import shared.util.TestAccessible;

/**
 * <tt>IntMap</tt> backed by a {@link DirectIntArrayMap}. Keys must not be
 * negative. Once the key space becomes too sparse, the map is converted to an
 * {@link IntHashMap}.
 */
public class IntArrayMap<V> extends IntMapWrapper<V> implements Serializable {
    @TestAccessible
    private IntMap<V> map;

    public IntArrayMap() {
        map = new DirectIntArrayMap<V>();
    }

    public IntArrayMap(final int defaultSize) {
        map = new DirectIntArrayMap<V>(defaultSize);
    }

    public IntArrayMap(final DirectIntArrayMap<? extends V> m) {
        map = new DirectIntArrayMap<V>(m);
        remapIfDegenerate();
    }

    public IntArrayMap(final IntMap<? extends V> m) {
        map = new DirectIntArrayMap<V>(m);
        remapIfDegenerate();
    }

    public IntArrayMap(final Map<? extends Number, ? extends V> m) {
        map = new DirectIntArrayMap<V>(m);
        remapIfDegenerate();
    }

    @Override
    protected IntMap<V> getMap() {
        return map;
    }

    private void remapIfDegenerate() {
        remapIfDegenerate(null);
    }

    private void remapIfDegenerate(final Integer key) {
        if (map instanceof DirectIntArrayMap && ((DirectIntArrayMap<V>) map).isDegenerate(key))
            remap();
    }

    @TestAccessible
    private void remap() {
        map = new IntHashMap<V>(map);
    }

    @Override
    public V put(final int key, final V value) {
        if (key < 0)
            throw new ArrayIndexOutOfBoundsException(key);

        // Checking with the incoming key before inserting converts the map first. For example,
        // putting key 100000 into a map with 10 entries in 10 slots gives 99990 empty slots, so
        // the entry goes into the hash map and never reaches the array.
        remapIfDegenerate(Integer.valueOf(key));
        return super.put(key, value);
    }

    @Override
    public void putAll(final IntMap<? extends V> t) {
        // Once the hash map is in place, every key is checked before any is inserted, so a
        // negative key throws with nothing added.
        if (map instanceof IntHashMap) {
            final IntIterator i = t.keySet().iterator();
            while (i.hasNext()) {
                final int key = i.next();
                if (key < 0)
                    throw new ArrayIndexOutOfBoundsException(key);
            }
        }
        super.putAll(t);
        remapIfDegenerate();
    }
}
