/*
 * Subclasses supply size, get, containsKey, put and entrySet, and every method here reaches the
 * data only through those calls, so any storage gets the same equality and hashing as every other
 * IntMap built this way. SimpleEntry is an entry such entry sets can hand out, and its hash
 * matches the per-entry term that hashCode adds up.
 */
package lib.collection;

import java.util.Iterator;

/**
 * Skeleton of an IntMap: isEmpty, putAll, equals, hashCode and toString written over size(),
 * entrySet() and put(). Equality and hash follow java.util.AbstractMap, with the int key in place
 * of the key's hash.
 */
public abstract class AbstractIntMap<E> implements IntMap<E> {

    public boolean isEmpty() {
        return size() == 0;
    }

    public void putAll(IntMap<? extends E> m) {
        // Each source entry goes through put, so keys already present here are overwritten with
        // the source's value.
        for (IntMap.Entry<? extends E> e : m.entrySet())
            put(e.getKey(), e.getValue());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof IntMap))
            return false;
        IntMap<?> m = (IntMap<?>) o;
        if (m.size() != size())
            return false;
        for (IntMap.Entry<E> e : entrySet()) {
            int key = e.getKey();
            E value = e.getValue();
            // get returns null both for an absent key and for a key mapped to null, so containsKey
            // is needed to tell them apart; {1=null} must not equal a map lacking key 1.
            if (value == null) {
                if (m.get(key) != null || !m.containsKey(key))
                    return false;
            } else if (!value.equals(m.get(key)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        // The sum is order-independent, so equal maps hash alike whatever order their entry sets
        // iterate in; {1="a"} gives 1 ^ 97 = 96.
        for (IntMap.Entry<E> e : entrySet())
            h += e.getKey() ^ (e.getValue() == null ? 0 : e.getValue().hashCode());
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        Iterator<IntMap.Entry<E>> i = entrySet().iterator();
        while (i.hasNext()) {
            IntMap.Entry<E> e = i.next();
            Object value = e.getValue();
            // A map holding itself as a value prints a placeholder instead of recursing forever;
            // output looks like {1=a, 2=b}.
            sb.append(e.getKey()).append('=').append(value == this ? "(this Map)" : value);
            if (i.hasNext())
                sb.append(", ");
        }
        return sb.append('}').toString();
    }

    /**
     * A fixed key and value pair.
     */
    public static class SimpleEntry<V> implements IntMap.Entry<V> {
        private final int key;
        private final V value;

        public SimpleEntry(int key, V value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof IntMap.Entry))
                return false;
            IntMap.Entry<?> e = (IntMap.Entry<?>) o;
            return key == e.getKey() && (value == null ? e.getValue() == null : value.equals(e.getValue()));
        }

        @Override
        public int hashCode() {
            // Same term hashCode adds per entry, so a map's hash equals the sum of its SimpleEntry
            // hashes.
            return key ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
