/*
 * Each int key is boxed into a java.util.HashMap and unboxed on the way out. keySet and entrySet
 * return fresh views over that map that stay live: their sizes, lookups and removals act on it
 * directly, and entry iteration copies each mapping into a SimpleEntry. values hands out the
 * HashMap's own view.
 */
package lib.collection;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * IntMap over a hash table, for any int key including negative and sparse ones; null values are
 * real mappings.
 */
public class IntHashMap<V> extends AbstractIntMap<V> implements Serializable {
    /**
     * Sole storage; every method and view reads or writes it.
     */
    private final HashMap<Integer, V> map;

    public IntHashMap() {
        map = new HashMap<Integer, V>();
    }

    public IntHashMap(int initialCapacity) {
        map = new HashMap<Integer, V>(initialCapacity);
    }

    public IntHashMap(IntMap<? extends V> m) {
        // Sized so m fits under HashMap's 0.75 load factor: 30 entries give 30 * 4 / 3 + 1 = 41.
        map = new HashMap<Integer, V>(Math.max(16, m.size() * 4 / 3 + 1));
        putAll(m);
    }

    public int size() {
        return map.size();
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    /**
     * The int is autoboxed to Integer, so lookups match on Integer.equals.
     */
    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public V get(int key) {
        return map.get(key);
    }

    /**
     * Returns the previous value, or null when there was none or the old value was null.
     */
    public V put(int key, V value) {
        return map.put(key, value);
    }

    public V remove(int key) {
        return map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public IntSet keySet() {
        // Removal and clear pass through to the map; add falls to AbstractIntSet and throws
        // UnsupportedOperationException.
        return new AbstractIntSet() {
            public IntIterator iterator() {
                final Iterator<Integer> i = map.keySet().iterator();
                return new IntIterator() {
                    public boolean hasNext() {
                        return i.hasNext();
                    }

                    public int next() {
                        // Unboxes the Integer key.
                        return i.next();
                    }
                };
            }

            public int size() {
                return map.size();
            }

            public boolean contains(int value) {
                return map.containsKey(value);
            }

            public boolean remove(int value) {
                // The int is boxed to an Integer, so this removes by key, not by position.
                return map.keySet().remove(value);
            }

            public void clear() {
                map.clear();
            }
        };
    }

    public Collection<V> values() {
        // The HashMap's own values view, so removals through it change this map.
        return map.values();
    }

    public Set<IntMap.Entry<V>> entrySet() {
        return new AbstractSet<IntMap.Entry<V>>() {
            public Iterator<IntMap.Entry<V>> iterator() {
                final Iterator<Map.Entry<Integer, V>> i = map.entrySet().iterator();
                return new Iterator<IntMap.Entry<V>>() {
                    public boolean hasNext() {
                        return i.hasNext();
                    }

                    public IntMap.Entry<V> next() {
                        Map.Entry<Integer, V> e = i.next();
                        // A copy made at this step: later changes to the mapping are not reflected
                        // in the returned entry.
                        return new SimpleEntry<V>(e.getKey(), e.getValue());
                    }

                    public void remove() {
                        // Removes the current mapping from the backing HashMap.
                        i.remove();
                    }
                };
            }

            public int size() {
                return map.size();
            }

            public void clear() {
                map.clear();
            }
        };
    }
}
