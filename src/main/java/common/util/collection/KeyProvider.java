/*
 * Derives a key from a value so values can be placed into maps.
 */
package common.util.collection;

public interface KeyProvider<K, V> {
    public K getKey(V o);
}
