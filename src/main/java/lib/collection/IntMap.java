package lib.collection;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Map with primitive int keys; implementations here treat a stored null value as a real mapping.
 */
public interface IntMap<V> extends Serializable {

    /**
     * Returns the number of entries in this map.
     * 
     * @return number of entries in this map.
     */
    public int size();

    /**
     * Returns <tt>true</tt> if this map contains no entries.
     * 
     * @return <tt>true</tt> if this map contains no entries.
     */
    public boolean isEmpty();

    public boolean containsValue(Object value);

    public boolean containsKey(int key);

    public V get(int key);

    public V put(int key, V value);

    public V remove(int key);

    public void putAll(IntMap<? extends V> t);

    public void clear();

    public IntSet keySet();

    public Collection<V> values();

    public Set<Entry<V>> entrySet();

    /**
     * Int-keyed counterpart of Map.Entry.
     */
    public static interface Entry<V> {

        public int getKey();

        public V getValue();

        boolean equals(Object o);
    }
}
