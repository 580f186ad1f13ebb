/*
 * Evicts entries from a store once its total size reaches a threshold, removing the lowest-scoring
 * entries first until the total falls below a target. On each pass every entry is grouped into
 * buckets by retention score divided by a bucket width. The buckets are kept in a TreeMap so they
 * are visited from the lowest score up, and buckets beyond those needed to cover the size to free
 * are dropped while filling. A lock allows one pass at a time per instance. The score reached on
 * one pass sets the bucket width for the next pass under LRU.
 */
package lib.collection;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import lib.statistic.StandardStatistic;

public class BucketListCleaner<K, V> implements Cleaner {

  /**
   * Keys sharing one bucket index, with their summed size and the largest score added;
   * maxLastAccessNanos starts at Long.MIN_VALUE so the first add sets it.
   */
  private static class Bucket<K> {

    public final List<K> list;
    public long size;
    public long maxLastAccessNanos = Long.MIN_VALUE;

    public Bucket(int capacity) { list = new ArrayList<K>(capacity); }
  }

  /**
   * Collects keys into score buckets while bounding what it keeps. Once the buckets below
   * maxBucket alone hold at least sizeToAccumulate, the top buckets are discarded, because
   * cleaning stops before reaching them.
   */
  static class BucketizingList<K> {

    private final long bucketSizeNanos;
    private final int bucketInitCapacity;
    private final TreeMap<Long, Bucket<K>> bucketList;
    private final long sizeToAccumulate;

    // Once the buckets below maxBucket hold enough size to clean, higher
    // buckets are dropped and keys falling into them are ignored.
    private long maxBucket = Long.MAX_VALUE;
    /**
     * Before maxBucket is fixed this is the total of all sizes added; afterwards it is the size
     * held in buckets strictly below maxBucket.
     */
    private long sizeUpToPenultimateBucket;

    private BucketizingList(
        long bucketSizeNanos, int bucketInitCapacity, long sizeToClean) {
      bucketList = new TreeMap<>();
      this.bucketSizeNanos = bucketSizeNanos;
      this.bucketInitCapacity = bucketInitCapacity;
      sizeToAccumulate = sizeToClean;
    }

    public void add(K key, long size, long retentionScore) {
      // For non-negative scores with width 10, scores 0 to 9 land in bucket 0 and scores 10 to 19
      // in bucket 1.
      final long bucketKey = retentionScore / bucketSizeNanos;
      if (bucketKey > maxBucket) {
        return;
      }
      Bucket<K> bucket = bucketList.get(bucketKey);
      if (bucket == null ) {
        bucket = new Bucket<>(bucketInitCapacity);
        bucketList.put(bucketKey, bucket);
      }
      bucket.list.add(key);
      bucket.maxLastAccessNanos =
        Math.max(bucket.maxLastAccessNanos, retentionScore);
      bucket.size += size;
      // Adds to maxBucket itself are left out, since that bucket's size is not part of the total
      // below it.
      if (bucketKey < maxBucket) {
        sizeUpToPenultimateBucket += size;
      }
      if (sizeUpToPenultimateBucket >= sizeToAccumulate) {
        // On first reaching the threshold, the current top bucket becomes maxBucket and its size
        // is subtracted. Example: sizeToAccumulate 5 with buckets 0, 1, 2 holding 3, 2, 1 gives a
        // total of 6, so maxBucket becomes 2 and the counter becomes 5.
        if (maxBucket == Long.MAX_VALUE) {
          maxBucket = bucketList.lastKey();
          sizeUpToPenultimateBucket -= bucketList.get(maxBucket).size;
        }
        // Continuing the example, 5 >= 5 removes bucket 2, maxBucket becomes 1 and the counter
        // drops to 3, which ends the loop with buckets 0 and 1 holding 5. The size > 1 check keeps
        // at least one bucket, so lastKey never runs on an empty map.
        while (
        sizeUpToPenultimateBucket >= sizeToAccumulate
          && bucketList.size() > 1
        ) {
          bucketList.remove(maxBucket);
          maxBucket = bucketList.lastKey();
          sizeUpToPenultimateBucket -= bucketList.get(maxBucket).size;
        }
      }
      assert maxBucket == Long.MAX_VALUE
        || bucketList.lastKey() <= maxBucket;
    }
  }

  /**
   * Used both to split the score range into about this many buckets and to size each bucket's
   * initial list as element count divided by it.
   */
  private static final int TARGET_BUCKET_COUNT = 25;

  @NonNull
  private final BucketListCleanable<K, V> cleanable;

  private final ReentrantLock lock = new ReentrantLock();

  /**
   * Highest score in the last bucket visited on the previous pass; it stays zero until a pass
   * runs, which selects the one-second default width.
   */
  private long lastMinAccessNanos;
  private final long cleanToSize;
  private final long cleanAtSize;
  private final long hardStopAtSize;

  @Nullable
  private final StandardStatistic cleanupTimeMillisStatistic;

  private final ConcurrentLruCache.EvictionPolicy policy;

  public BucketListCleaner(@NonNull BucketListCleanable<K, V> cleanable,
      long cleanAtSize, long cleanToSize, long hardStopAtSize,
      @Nullable StandardStatistic cleanupTimeMillisStatistic,
      ConcurrentLruCache.EvictionPolicy policy) {
    this.policy = policy;
    // The constructor requires cleanToSize <= cleanAtSize <= hardStopAtSize.
    if (cleanToSize > cleanAtSize) {
      throw new IllegalArgumentException();
    }
    if (cleanAtSize > hardStopAtSize) {
      throw new IllegalArgumentException();
    }
    this.cleanable = cleanable;
    this.cleanToSize = cleanToSize;
    this.cleanAtSize = cleanAtSize;
    this.hardStopAtSize = hardStopAtSize;
    this.cleanupTimeMillisStatistic = cleanupTimeMillisStatistic;
  }

  /**
   * Under LFU the width is a fixed 10 score units. Under LRU the span since the last pass's score
   * is split into 25 buckets with a 1 ms floor: a 5 s span gives 200 ms buckets, and a 10 ms span
   * gives 0.4 ms, which is raised to 1 ms.
   */
  protected long getCleanupBucketSizeNanos(
      long startNanos, long lastMinAccessNanos) {
    if (policy == ConcurrentLruCache.EvictionPolicy.LFU) {
      return 10;
    } else {
      if (lastMinAccessNanos == 0) {
        return TimeUnit.SECONDS.toNanos(1);
      } else {
        return Math.max(TimeUnit.MILLISECONDS.toNanos(1),
            (startNanos - lastMinAccessNanos) / TARGET_BUCKET_COUNT);
      }
    }
  }

  @Override
  public void clean(long currentSize) {
    if (currentSize < cleanAtSize) {
      return;
    }
    // At or above hardStopAtSize a caller waits up to 100 ms for the lock. Below it, a held lock
    // means another pass is running, and the call returns at once; an interrupt or timeout also
    // returns without cleaning.
    if (currentSize >= hardStopAtSize) {
      try {
        if (!lock.tryLock(100, TimeUnit.MILLISECONDS)) {
          return;
        }
      } catch (InterruptedException e) {
        return;
      }
    } else {
      if (!lock.tryLock()) {
        return;
      }
    }
    try {
      // Recompute because another thread might've cleaned at the same time.
      currentSize = cleanable.getTotalSize();
      // The fresh total is compared with cleanToSize, not cleanAtSize, so a pass still runs if the
      // size has dropped below the trigger but not below the target.
      if (currentSize < cleanToSize) {
        return;
      }
      final long startNanos = System.nanoTime();
      long sizeLeftToClean = currentSize - this.cleanToSize;
      final long bucketSizeNanos =
        getCleanupBucketSizeNanos(startNanos, lastMinAccessNanos);
      // Each bucket's list starts with capacity count / 25; for example, 1000 entries give 40.
      BucketizingList<K> bucketList = new BucketizingList<>(
          bucketSizeNanos, cleanable.getTotalCount() / TARGET_BUCKET_COUNT,
          sizeLeftToClean);
      cleanable.addAllTo(bucketList);
      // Buckets run in ascending key order, so the lowest scores go first. Removal stops once
      // sizeLeftToClean goes negative. Example: size 120 and target 100 leave 20 to clean; with
      // unit-size entries, 21 are removed.
      for (Map.Entry<Long, Bucket<K>> entry : bucketList.bucketList.entrySet()) {
        // Recorded before that bucket's removals, so the value kept is the score of the last
        // bucket reached when the loop breaks.
        lastMinAccessNanos = entry.getValue().maxLastAccessNanos;
        for (K key : entry.getValue().list) {
          // The cleanable reports the size actually freed; a key already removed elsewhere can
          // contribute zero, which lengthens the loop.
          sizeLeftToClean -= cleanable.remove(key);
          if (sizeLeftToClean < 0) {
            break;
          }
        }
        if (sizeLeftToClean < 0) {
          break;
        }
      }
      if (cleanupTimeMillisStatistic != null) {
        cleanupTimeMillisStatistic.update(
            TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * The store being cleaned: addAllTo feeds every entry into the bucketing list, remove returns
   * the size it freed, and both totals are read fresh under the lock.
   */
  public interface BucketListCleanable<K, V> {

    long remove(K key);

    void addAllTo(BucketizingList<K> list);

    long getTotalSize();

    int getTotalCount();
  }
}
