/*
 * Cache built on ConcurrentLruCache whose getSize(V) returns the value's own Sized.getSize, so the
 * size measure the parent works with is whatever each value reports. The constructors only forward
 * their arguments. SizedWrapper lets any object be cached by pairing it with a size fixed by the
 * caller.
 */
package lib.collection;

import lib.statistic.StatisticSet;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class SizedLruCache<K, V extends Sized> extends ConcurrentLruCache<K, V> {

    /**
     * The size is never computed; it is whatever the caller passed in, and getSize widens it to
     * long for the cache.
     */
    public static class SizedWrapper<E> implements Sized {
        private final E value;
        private final int size;

        public SizedWrapper(E value, int size) {
            this.value = value;
            this.size = size;
        }

        @Override
        public int getSize() {
            return size;
        }

        public E getValue() {
            return value;
        }
    }

    public SizedLruCache(long maxSize) {
        super(maxSize);
    }

    public SizedLruCache(long maxSize, String statsCategory, StatisticSet stats) {
        super(maxSize, statsCategory, stats);
    }

    public SizedLruCache(long maxSize, String statsCategory, StatisticSet stats,
                         int initialCapacityElements, float loadFactor, int concurrencyLevel,
                         float cleanToFactor, float hardStopFactor) {
        super(maxSize, statsCategory, stats, initialCapacityElements, loadFactor,
                concurrencyLevel, cleanToFactor, hardStopFactor);
    }

    public SizedLruCache(EvictionPolicy policy, boolean useAsyncCleaner, long maxSize,
                         String statsCategory, StatisticSet stats, int initialCapacityElements,
                         float loadFactor, int concurrencyLevel, float cleanToFactor, float hardStopFactor) {
        super(policy, useAsyncCleaner, maxSize, statsCategory, stats, initialCapacityElements, loadFactor,
                concurrencyLevel, cleanToFactor, hardStopFactor);
    }

    @Override
    public long getSize(V value) {
        return value.getSize();
    }
}
