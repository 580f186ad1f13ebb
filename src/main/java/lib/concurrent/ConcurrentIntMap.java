/*
 * Declares a keyed int counter store with reads, writes, adds, increments, decrements and a
 * default value.
 */
package lib.concurrent;

import java.util.Set;

public interface ConcurrentIntMap<K> {

    Set<K> keySet();

    void set(K key, int newValue);

    int get(K key);

    int addAndGet(K key, int deltaValue);

    int incrementAndGet(K key);

    int decrementAndGet(K key);

    int getDefault();

}
