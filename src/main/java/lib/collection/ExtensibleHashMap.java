/*
 * Keys hash into a power-of-two table of singly linked chains: put prepends a new entry built by
 * newEntry and doubles the table once size passes threshold, removeEntry unlinks from a chain, and
 * the entry-set view walks buckets in table order. modCount counts structural changes (a new key,
 * a removal, clear) so an iterator can detect changes made outside it. No synchronization is done.
 */
package lib.collection;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import net.jcip.annotations.NotThreadSafe;

/**
 * Chained hash map whose entries subclasses may extend: every entry is made by newEntry, and
 * getEntry and get_returningEntry hand the entry itself out, so extra per-entry state can live in
 * it. Null keys and values are allowed.
 */
@NotThreadSafe
public class ExtensibleHashMap<K, V> extends AbstractMap<K, V> {

    private static final int DEFAULT_INITIAL_CAPACITY = 16;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Length stays a power of two (built by doubling from 1, then doubled on resize), so indexFor
     * can mask rather than divide.
     */
    private Entry<K, V>[] table;
    private int size;
    /**
     * Size above which put doubles the table, capacity times loadFactor: 16 * 0.75 = 12, so adding
     * a 13th key resizes to 32 with threshold 24.
     */
    private int threshold;
    private final float loadFactor;
    /**
     * Bumped on each structural change but not on a value replaced for an existing key.
     */
    private int modCount;

    /**
     * Chain link of the table; equality and hash follow Map.Entry.
     */
    public static class Entry<K, V> implements Map.Entry<K, V> {
        /**
         * Spread hash kept with the entry so lookups compare it before equals and resize rehomes
         * entries without calling key.hashCode() again.
         */
        final int hash;
        final K key;
        V value;
        Entry<K, V> next;

        public Entry(int hash, K key, V value, Entry<K, V> next) {
            this.hash = hash;
            this.key = key;
            this.value = value;
            this.next = next;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry))
                return false;
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return eq(key, e.getKey()) && eq(value, e.getValue());
        }

        /**
         * Matches the Map.Entry contract from key and value only; the cached hash field plays no
         * part.
         */
        @Override
        public int hashCode() {
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public ExtensibleHashMap() {
        this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
    }

    public ExtensibleHashMap(int initialCapacity) {
        this(initialCapacity, DEFAULT_LOAD_FACTOR);
    }

    @SuppressWarnings("unchecked")
    public ExtensibleHashMap(int initialCapacity, float loadFactor) {
        // Rounds up to a power of two: 20 becomes 32, and 0 or a negative value leaves capacity at
        // 1.
        int capacity = 1;
        while (capacity < initialCapacity)
            capacity <<= 1;
        this.loadFactor = loadFactor;
        table = new Entry[capacity];
        threshold = (int) (capacity * loadFactor);
    }

    public ExtensibleHashMap(Map<? extends K, ? extends V> m) {
        // Sized so m fits without resizing: 12 entries give 12 / 0.75 + 1 = 17, rounded up to 32.
        this(Math.max((int) (m.size() / DEFAULT_LOAD_FACTOR) + 1, DEFAULT_INITIAL_CAPACITY), DEFAULT_LOAD_FACTOR);
        putAll(m);
    }

    /**
     * Makes the entry stored for a new key; override to store a subclass.
     */
    protected Entry<K, V> newEntry(int hash, K key, V value, Entry<K, V> next) {
        // Called only from put, with the current bucket head as next, so an override must keep
        // that link or the rest of the chain is lost.
        return new Entry<K, V>(hash, key, value, next);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(Object key) {
        // Folds the high 16 bits into the low ones, which indexFor keeps; 0x10000 becomes 0x10001
        // and lands in bucket 1 of 16 instead of bucket 0. A null key hashes to 0.
        int h = key == null ? 0 : key.hashCode();
        return h ^ (h >>> 16);
    }

    private int indexFor(int hash) {
        return hash & (table.length - 1);
    }

    /**
     * Returns the entry for key, or null when there is none.
     */
    protected Entry<K, V> getEntry(Object key) {
        int hash = hash(key);
        // The cheap int compare on the cached hash skips equals for most entries in the chain.
        for (Entry<K, V> e = table[indexFor(hash)]; e != null; e = e.next) {
            if (e.hash == hash && eq(key, e.key))
                return e;
        }
        return null;
    }

    /**
     * Public, key-typed form of getEntry, so callers outside subclasses can reach the entry and
     * its per-entry state.
     */
    public Entry<K, V> get_returningEntry(K key) {
        return getEntry(key);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        return getEntry(key) != null;
    }

    @Override
    public V get(Object key) {
        Entry<K, V> e = getEntry(key);
        return e == null ? null : e.value;
    }

    @Override
    public V put(K key, V value) {
        Entry<K, V> e = getEntry(key);
        // Replacing a value changes neither size nor modCount, so open iterators stay valid.
        if (e != null)
            return e.setValue(value);
        int hash = hash(key);
        int i = indexFor(hash);
        // New entries go to the front of their chain, which takes constant time whatever the chain
        // length.
        table[i] = newEntry(hash, key, value, table[i]);
        modCount++;
        // Resize runs after the insert, so the new entry is rehomed with the rest.
        if (++size > threshold)
            resize(table.length * 2);
        return null;
    }

    @SuppressWarnings("unchecked")
    private void resize(int newCapacity) {
        Entry<K, V>[] old = table;
        table = new Entry[newCapacity];
        // Each entry is unlinked and pushed onto the head of its new bucket, so chain order
        // reverses; entries move, none are copied.
        for (Entry<K, V> e : old) {
            while (e != null) {
                Entry<K, V> next = e.next;
                int i = indexFor(e.hash);
                e.next = table[i];
                table[i] = e;
                e = next;
            }
        }
        threshold = (int) (newCapacity * loadFactor);
    }

    @Override
    public V remove(Object key) {
        Entry<K, V> e = removeEntry(key);
        return e == null ? null : e.value;
    }

    private Entry<K, V> removeEntry(Object key) {
        int hash = hash(key);
        int i = indexFor(hash);
        Entry<K, V> prev = null;
        // prev trails e so a match in mid-chain can be bridged; with no prev the match was the
        // bucket head.
        for (Entry<K, V> e = table[i]; e != null; prev = e, e = e.next) {
            if (e.hash == hash && eq(key, e.key)) {
                if (prev == null)
                    table[i] = e.next;
                else
                    prev.next = e.next;
                size--;
                modCount++;
                return e;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        // Buckets are emptied but the table keeps its current length and threshold.
        for (int i = 0; i < table.length; i++)
            table[i] = null;
        size = 0;
        modCount++;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // A live view: size and iteration read the map's current state rather than a copy.
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new EntryIterator();
            }

            @Override
            public int size() {
                return size;
            }

            @Override
            public void clear() {
                ExtensibleHashMap.this.clear();
            }
        };
    }

    private class EntryIterator implements Iterator<Map.Entry<K, V>> {
        /**
         * Next bucket to scan; buckets below it have been visited.
         */
        private int index;
        private Entry<K, V> next;
        private Entry<K, V> lastReturned;
        /**
         * Taken at construction, so any structural change outside this iterator is caught by next
         * or remove.
         */
        private int expectedModCount = modCount;

        EntryIterator() {
            advance(null);
        }

        // moves next to the entry after e, crossing to later buckets as needed
        private void advance(Entry<K, V> e) {
            // Follows the chain first and only then scans forward for a non-empty bucket; with e
            // null it finds the first entry of the table.
            next = e == null ? null : e.next;
            while (next == null && index < table.length)
                next = table[index++];
        }

        public boolean hasNext() {
            return next != null;
        }

        public Map.Entry<K, V> next() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();
            if (next == null)
                throw new NoSuchElementException();
            lastReturned = next;
            // next already points past lastReturned before it is returned, so removing
            // lastReturned later leaves the iterator's position intact.
            advance(next);
            return lastReturned;
        }

        public void remove() {
            if (lastReturned == null)
                throw new IllegalStateException();
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();
            // Found again by key in its chain; expectedModCount then takes the new count so this
            // iterator's own removals do not trip the check.
            removeEntry(lastReturned.key);
            expectedModCount = modCount;
            lastReturned = null;
        }
    }
}
