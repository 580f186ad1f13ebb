/*
 * Wrapped cache value that records hits and scores its own retention.
 */
package lib.collection;

interface Evictable<V> {
    V getValue();

    void cacheHit();

    long getRetentionScore();

    void housekeepingForEviction();
}
