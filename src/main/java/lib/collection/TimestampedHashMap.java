/*
 * Extends ExtensibleHashMap so that every entry it creates is a TimestampedEntry carrying a
 * nanosecond timestamp that callers set explicitly. newEntry supplies that entry type, and
 * getEntry_2 casts lookups back to it. The timestamp accessors and the put and get overloads read
 * or write the stamp through those entries. A new entry's timestamp is 0 until it is set.
 */
package lib.collection;

import java.util.Map;

import net.jcip.annotations.NotThreadSafe;

/**
 * In addition to a value, lastAccessNanos is stored in the map, which is
 * settable but not automatically set. Useful for memory management by expiring
 * items with old lastAccessNanos.
 * 
 * <p>
 * TimestampedHashMap is NotThreadSafe.
 * </p>
 */
@NotThreadSafe
public class TimestampedHashMap<K, V> extends ExtensibleHashMap<K, V> {

    public static class TimestampedEntry<K, V> extends
                    ExtensibleHashMap.Entry<K, V> {

        private long lastAccessNanos;

        public TimestampedEntry(int h, K k, V v, ExtensibleHashMap.Entry<K, V> n) {
            super(h, k, v, n);
        }

        public long getLastAccessNanos() {
            return lastAccessNanos;
        }

        public void setLastAccessNanos(long lastAccessNanos) {
            this.lastAccessNanos = lastAccessNanos;
        }

    }

    public TimestampedHashMap() {
        super();
    }

    public TimestampedHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public TimestampedHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    public TimestampedHashMap(Map<? extends K, ? extends V> m) {
        super(m);
    }

    /**
     * The cast holds because newEntry below is the factory for this map's entries.
     */
    @SuppressWarnings("unchecked")
    protected TimestampedEntry<K, V> getEntry_2(K key) {
        return (TimestampedEntry<K, V>) super.getEntry(key);
    }

    @Override
    protected ExtensibleHashMap.Entry<K, V> newEntry(int hash, K key, V value,
                    ExtensibleHashMap.Entry<K, V> next) {
        return new TimestampedEntry<K, V>(hash, key, value, next);
    }

    public long getTimestampNanos(K key) {
        return getEntry_2(key).getLastAccessNanos();
    }

    public void setTimestampNanos(K key, long lastAccessNanos) {
        getEntry_2(key).setLastAccessNanos(lastAccessNanos);
    }

    /**
     * put must run first so that an entry exists for setTimestampNanos to find.
     */
    public void put(K key, V value, long lastAccessNanos) {
        put(key, value);
        setTimestampNanos(key, lastAccessNanos);
    }

    @SuppressWarnings("unchecked")
    public V get(K key, long lastAccessNanos) {
        // Stamps the entry only on a hit; a missing key returns null without creating an entry or
        // a timestamp.
        TimestampedEntry<K, V> entry = (TimestampedEntry<K, V>) super.get_returningEntry(key);
        if (entry == null)
            return null;
        entry.setLastAccessNanos(lastAccessNanos);
        return entry.getValue();
    }

}
