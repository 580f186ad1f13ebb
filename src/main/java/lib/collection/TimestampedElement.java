package lib.collection;

/**
 * Retention score is the System.nanoTime() of the last use, so the least recently used element
 * scores lowest. Equality and hash use only the wrapped value.
 */
public class TimestampedElement<V> implements Evictable<V> {

    final V value;
    /**
     * The field is volatile, so a hit recorded on one thread is seen by threads reading the score.
     */
    private volatile long lastAccessNanos;

    public TimestampedElement(final V value) {
        this.value = value;
        // nanoTime values compare only within one JVM run and are not wall-clock times.
        this.lastAccessNanos = System.nanoTime();
    }

    @Override
    public void cacheHit() {
        lastAccessNanos = System.nanoTime();
    }

    @Override
    public long getRetentionScore() {
        return lastAccessNanos;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public void housekeepingForEviction() {
        // Access times need no ageing.
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TimestampedElement))
            return false;
        // value must not be null, or equals and hashCode throw.
        return value.equals(((TimestampedElement<?>) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
