package lib.statistic;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.jcip.annotations.GuardedBy;

/**
 * Holds a time-ordered list of fixed-length buckets. Only the newest bucket receives adds.
 */
class TimeWindowStatisticData implements StatisticData {
    private final TimeWindowStatistic stat;
    
    private static class SumBucket {
        /**
         * The bucket value is atomic because adds happen under no lock, or only briefly under the
         * read lock.
         */
        final AtomicLong value = new AtomicLong();
        final long createdMillis;
        
        SumBucket(long createdMillis) {
            this.createdMillis = createdMillis;
        }
    }
    
    @GuardedBy("lock") 
    private final LinkedList<SumBucket> buckets = new LinkedList<SumBucket>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false /* unfair */);
    private final AtomicLong nextCleanup = new AtomicLong();

    TimeWindowStatisticData(TimeWindowStatistic statistic) {
        this.stat = statistic;
    }

    /**
     * Replaces this data with the other's buckets rather than summing. The bucket objects are
     * shared, not copied.
     */
    @Override
    public void combine(StatisticData _data) {
        if (_data == null) {
            return;
        }
        TimeWindowStatisticData data = (TimeWindowStatisticData) _data;
        
        // The other's buckets are copied under its read lock before the write lock on this object
        // is taken, so the two locks are never held together.
        final LinkedList<SumBucket> copy;
        data.lock.readLock().lock();
        try {
            copy = new LinkedList<SumBucket>(data.buckets);
        } finally {
            data.lock.readLock().unlock();
        }
        lock.writeLock().lock();
        try {
            this.buckets.clear();
            buckets.addAll(copy);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * @return bucket that current time should be added to.
     */
    SumBucket getCurrentBucket() {
        final long currentTimeMillis = stat.currentTimeMillis();
        
        // First, try an optimistic read lock (works for most requests)
        lock.readLock().lock();
        try {
            SumBucket bucket = getCurrentBucketWhileLocked(currentTimeMillis);
            if (bucket != null) {
                return bucket;
            }
        } finally {
            lock.readLock().unlock();
        }

        // No current bucket, take the write lock so only one thread
        // creates a new one
        lock.writeLock().lock();
        try {
            SumBucket bucket = getCurrentBucketWhileLocked(currentTimeMillis);
            if (bucket != null) {
                return bucket;
            }
            cleanupOldBucketsWithWriteLock(currentTimeMillis);
            bucket = new SumBucket(currentTimeMillis);
            buckets.add(bucket);
            return bucket;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * @return Null if no current bucket exists. Note that at least the
     *   read lock must be acquired before calling this.
     */
    private SumBucket getCurrentBucketWhileLocked(long currentTimeMillis) {
        assert lock.isWriteLockedByCurrentThread() || lock.getReadLockCount() > 0;
        if (buckets.isEmpty()) {
            return null;
        }
        SumBucket bucket = buckets.getLast();
        // A bucket covers [created, created + bucketLength). With 1000 ms buckets, one created at
        // t=5000 still accepts at 5999 but not at 6000.
        if (bucket.createdMillis + stat.bucketLengthMillis > currentTimeMillis) {
            return bucket;
        }
        return null;
    }

    /**
     * Sets the value of a single bucket to the passed amount.
     */
    void set(long i) {
        lock.writeLock().lock();
        try {
            this.buckets.clear();
            SumBucket bucket = new SumBucket(stat.currentTimeMillis());
            bucket.value.set(i);
            buckets.add(bucket);
        } finally {
            this.lock.writeLock().unlock();
        }
    }
    
    long add(long i) {
        // The increment happens after the read lock is released, so a concurrent set or cleanup
        // can drop this add from the totals.
        return getCurrentBucket().value.addAndGet(i);
    }

    long[] getWindowValues() {
        final long now = this.stat.currentTimeMillis();
        lock.readLock().lock();
        try {
            final long[] results = new long[stat.windowLengthsMillis.length];
            for (SumBucket bucket : buckets) {
                for (int i=0; i < stat.windowLengthsMillis.length; i++) {
                    // A bucket counts toward a window if it was created within that window before
                    // now. With a 60000 ms window at now=100000, a bucket made at 40001 counts and
                    // one made at 40000 does not.
                    if (bucket.createdMillis + stat.windowLengthsMillis[i] > now) {
                        results[i] += bucket.value.get();
                    }
                }
            }
            return results;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Removes buckets that are older than the largest window. Does nothing
     * until the next scheduled cleanup time has been reached.
     */
    private void cleanupOldBucketsWithWriteLock(long now) {
        assert lock.isWriteLockedByCurrentThread();
        // Cleanup runs at most once per largest-window length, so expired buckets can linger that
        // long. getWindowValues still excludes them by time.
        if (now < nextCleanup.get()) {
            return;
        }
        nextCleanup.set(now + stat.windowLengthsMillis[stat.windowLengthsMillis.length - 1]);
        final Iterator<SumBucket> i = buckets.iterator();
        // Buckets are in creation order, so scanning stops at the first one still inside the
        // largest window.
        while (i.hasNext() && 
                (i.next().createdMillis + stat.windowLengthsMillis[stat.windowLengthsMillis.length - 1]) <= now) {
            i.remove();
        }
    }
}
