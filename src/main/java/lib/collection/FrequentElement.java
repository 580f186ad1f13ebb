/*
 * Wraps a cached value with an atomic hit counter that starts at 1 and serves as its retention
 * score. housekeepingForEviction halves the counter so that past popularity fades, and equality
 * follows the wrapped value alone.
 */
package lib.collection;

import java.util.concurrent.atomic.AtomicInteger;

public class FrequentElement<V> implements Evictable<V> {

    final AtomicInteger frequency;
    final V value;

    public FrequentElement(final V value) {
        this.value = value;
        this.frequency = new AtomicInteger(1);
    }

    @Override
    public void cacheHit() {
        this.frequency.incrementAndGet();
    }

    @Override
    public long getRetentionScore() {
        return frequency.get();
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public void housekeepingForEviction() {
        // Integer halving with a floor of 1: 7 becomes 3, and 1 stays 1 instead of dropping to 0.
        frequency.set(Math.max(1, frequency.get() / 2));
    }

    // Equal by wrapped value, as ConcurrentLruCache.replace needs.
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FrequentElement && value.equals(((FrequentElement<?>) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
