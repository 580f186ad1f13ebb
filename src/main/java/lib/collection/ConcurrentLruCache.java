/*
 * A concurrent size-bounded cache over a ConcurrentHashMap, whose values are wrapped in Evictable
 * holders chosen by the eviction policy. Every change that grows the total size passes the new
 * total to the cleaner, either inline or on a single background thread. The cleaner calls back
 * through an anonymous cleanable to list entries and evict them through remove. Total size is an
 * AtomicLong kept in step by put, putIfAbsent, replace, remove and clear. Statistics are created
 * only when a category is given, and each use checks for null.
 */
package lib.collection;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import lib.concurrent.DirectExecutorService;
import lib.concurrent.NamedThreadFactory;
import lib.statistic.CountStatistic;
import lib.statistic.SizeStatistic;
import lib.statistic.StandardStatistic;
import lib.statistic.StatisticSet;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ConcurrentLruCache<K, V> implements Cache<K, V> {
  /**
   * Chooses the holder type in getEvictableItem and the bucket width in BucketListCleaner.
   */
  public enum EvictionPolicy {LRU, LFU}

  private static final String HIT_STATISTIC_KEY = "Hit";
  private static final String MISS_STATISTIC_KEY = "Miss";
  private static final String UNCACHEABLE_STATISTIC_KEY = "Uncacheable";
  private static final String REINSERT_STATISTIC_KEY = "Reinsert";
  private static final String SIZE_STATISTIC_KEY = "MemorySize";
  private static final String COUNT_STATISTIC_KEY = "Count";
  private static final String CLEANUP_TIME_STATISTIC_KEY
      = "Cleanup Time (ms)";

  private final ConcurrentHashMap<K, Evictable<V>> map;
  /**
   * Sum of getSize over stored values, updated separately from the map, so under concurrent writes
   * it can briefly differ from the map's contents.
   */
  private final AtomicLong size = new AtomicLong();

  private final Cleaner cleaner;
  private final ExecutorService cleaningService;
  private final EvictionPolicy policy;
  private final CountStatistic hitStatistic;
  private final CountStatistic missStatistic;
  private final CountStatistic uncacheableStatistic;
  private final CountStatistic reinsertStatistic;
  private final SizeStatistic sizeStatistic;
  private final SizeStatistic countStatistic;
  private final StandardStatistic cleanupTimeMillisStatistic;

  public ConcurrentLruCache(long maxSize) {
    this(maxSize, null, null);
  }

  public ConcurrentLruCache(
      long maxSize, String statsCategory, StatisticSet stats) {
    // Defaults: capacity 16, load factor 0.75, concurrency level 10, cleanTo 0.75, hardStop 1.25.
    // With maxSize 1000, cleaning starts at 1000, aims for 750, and waits for the lock from 1250.
    this(maxSize, statsCategory, stats,
        16, 0.75f, 10, .75f, 1.25f);
  }

  public ConcurrentLruCache(long maxSize, String statsCategory,
      StatisticSet stats, int initialCapacityElements, float loadFactor,
      int concurrencyLevel, float cleanToFactor, float hardStopFactor) {
    // The public constructors always use LRU without the background cleaning thread.
    this(EvictionPolicy.LRU, false, maxSize, statsCategory, stats,
        initialCapacityElements, loadFactor, concurrencyLevel,
        cleanToFactor, hardStopFactor);
  }

  ConcurrentLruCache(EvictionPolicy policy, boolean useAsyncCleaner,
      long maxSize, String statsCategory, StatisticSet stats,
      int initialCapacityElements, float loadFactor, int concurrencyLevel,
      float cleanToFactor, float hardStopFactor) {
    this.policy = policy;
    map = new ConcurrentHashMap<>(
        initialCapacityElements, loadFactor, concurrencyLevel);
    // Without a category, every statistic field stays null and registration is skipped even when
    // stats is given.
    if (statsCategory != null) {
      hitStatistic = new CountStatistic(statsCategory, HIT_STATISTIC_KEY);
      missStatistic = new CountStatistic(statsCategory, MISS_STATISTIC_KEY);
      uncacheableStatistic = new CountStatistic(
          statsCategory, UNCACHEABLE_STATISTIC_KEY);
      reinsertStatistic = new CountStatistic(
          statsCategory, REINSERT_STATISTIC_KEY);
      sizeStatistic = new SizeStatistic(statsCategory, SIZE_STATISTIC_KEY);
      countStatistic = new SizeStatistic(statsCategory, COUNT_STATISTIC_KEY);

      cleanupTimeMillisStatistic = new StandardStatistic(
          statsCategory, CLEANUP_TIME_STATISTIC_KEY);
      if (stats != null) {
        registerStats(stats);
      }
    } else {
      hitStatistic = null;
      missStatistic = null;
      uncacheableStatistic = null;
      reinsertStatistic = null;
      sizeStatistic = null;
      countStatistic = null;
      cleanupTimeMillisStatistic = null;
    }
    // makeCleaner is called from this constructor, so an override runs before any subclass
    // constructor body.
    this.cleaner = makeCleaner(new BucketListCleaner.BucketListCleanable<K, Evictable<V>>() {

      @Override
      public void addAllTo(BucketListCleaner.BucketizingList<K> list) {
        for (Map.Entry<K, Evictable<V>> entry : map.entrySet()) {
          Evictable<V> value = entry.getValue();
          list.add(entry.getKey(), getSize(value.getValue()),
              value.getRetentionScore());
          // Runs after the entry's size and retention score have been handed to the list for this
          // pass.
          value.housekeepingForEviction();
        }
      }

      @Override
      public long getTotalSize() {
        return ConcurrentLruCache.this.getTotalSize();
      }

      @Override
      public int getTotalCount() {
        return getElementCount();
      }

      @Override
      public long remove(K key) {
        // Eviction goes through the cache's own remove, so size, statistics and the removed hook
        // are kept consistent; a key already gone yields 0 freed.
        V value = ConcurrentLruCache.this.remove(key);
        if (value == null) {
          return 0;
        }
        return getSize(value);
      }
    }, maxSize, (long) (maxSize * cleanToFactor),
        (long) (maxSize * hardStopFactor), cleanupTimeMillisStatistic,
        this.policy);
    // The async variant runs cleaning on one named thread, so clean requests are handled one after
    // another off the caller's thread.
    if (useAsyncCleaner) {
      cleaningService = Executors
          .newSingleThreadExecutor(
              new NamedThreadFactory(ConcurrentLruCache.class.getSimpleName()));
    } else {
      cleaningService = new DirectExecutorService();
    }
  }

  protected Cleaner makeCleaner(BucketListCleaner.BucketListCleanable<K, Evictable<V>> cleanable,
    long cleanAtSize, long cleanToSize, long hardStopAtSize,
    StandardStatistic cleanupTimeMillisStatistic,
    EvictionPolicy evictionPolicy) {
    return new BucketListCleaner<>(cleanable, cleanAtSize, cleanToSize,
      hardStopAtSize, cleanupTimeMillisStatistic, evictionPolicy);
  }

  public void registerStats(StatisticSet stats) {
    stats.add(hitStatistic);
    stats.add(missStatistic);
    stats.add(uncacheableStatistic);
    stats.add(reinsertStatistic);
    stats.add(sizeStatistic);
    stats.add(countStatistic);
    stats.add(cleanupTimeMillisStatistic);
  }

  @Override
  public V get(K key) {
    Evictable<V> val = map.get(key);
    if (val == null) {
      if (missStatistic != null) {
        missStatistic.increment();
      }
      return null;
    }
    val.cacheHit();
    if (hitStatistic != null) {
      hitStatistic.increment();
    }
    return val.getValue();
  }

  /**
   * @param value the value whose size will be determined
   * @return 1 (the default); override to change this.
   */
  public long getSize(V value) {
    return 1;
  }

  public Set<K> keySet() {
    // The cast makes the call compile against AbstractMap's Set<K> return type; at run time
    // ConcurrentHashMap's own keySet still runs, giving a live view.
    return ((AbstractMap<K, Evictable<V>>) map).keySet();
  }

  @NonNull
  public Collection<V> values() {
    // Copies the values into a snapshot, so later cache changes are not reflected in the returned
    // collection.
    ArrayList<V> values = new ArrayList<>(getElementCount());
    for (Evictable<V> item : map.values()) {
      values.add(item.getValue());
    }
    return Collections.unmodifiableCollection(values);
  }

  private void updateSize(final long sizeDelta, int countDelta) {
    final long newSize;
    newSize = size.addAndGet(sizeDelta);
    updateSizeStatistics(countDelta, newSize);

    // Only growth triggers cleaning; removals and shrinking replacements never do. newSize may be
    // stale by the time the task runs, but the cleaner re-reads the total under its lock.
    if (sizeDelta > 0) {
      cleaningService.execute(new Runnable() {
        @Override
        public void run() {
          cleaner.clean(newSize);
        }
      });
    }
  }

  @Override
  public V put(K key, V value) {
    if (value == null) {
      throw new NullPointerException();
    }

    final Evictable<V> item = getEvictableItem(value);
    final Evictable<V> oldValue;
    // The map swaps holders in one step, and the size delta is new minus old; replacing a size-3
    // value with a size-5 value adds 2 and leaves the count unchanged.
    oldValue = map.put(key, item);
    long sizeDelta = getSize(value);
    if (oldValue != null) {
      if (oldValue.getValue() != null) {
        sizeDelta -= getSize(oldValue.getValue());
      }

      if (reinsertStatistic != null) {
        reinsertStatistic.increment();
      }
    }
    updateSize(sizeDelta, oldValue == null ? 1 : 0);
    return oldValue == null ? null : oldValue.getValue();
  }

  @Override
  public V putIfAbsent(K key, V value) {
    if (value == null) {
      throw new NullPointerException();
    }
    final Evictable<V> item = getEvictableItem(value);
    // A plain get answers most hits. If two threads both miss here, putIfAbsent below picks one
    // winner, and only that caller adds to the size.
    Evictable<V> oldValue = map.get(key);
    if (oldValue != null) {
      return oldValue.getValue();
    }

    oldValue = map.putIfAbsent(key, item);
    if (oldValue != null) {
      return oldValue.getValue();
    }

    updateSize(getSize(value), 1);
    return null;
  }

  @Override
  public boolean replace(K key, V oldValue, V newValue) {
    if (oldValue == null || newValue == null) {
      throw new NullPointerException();
    }
    final Evictable<V> newItem = getEvictableItem(newValue);
    final Evictable<V> oldItem = getEvictableItem(oldValue);
    // map.replace compares the stored holder with a freshly wrapped oldValue using equals, so
    // success depends on how the holder type defines equality.
    final boolean replaced = map.replace(key, oldItem, newItem);
    if (replaced) {
      // The delta can be negative, in which case updateSize does not trigger cleaning.
      long sizeDelta = getSize(newValue) - getSize(oldValue);

      if (reinsertStatistic != null) {
        reinsertStatistic.increment();
      }
      updateSize(sizeDelta, 0);
    }
    return replaced;
  }

  protected Evictable<V> getEvictableItem(V newValue) {
    return (policy == EvictionPolicy.LFU)
        ? new FrequentElement<V>(newValue)
        : new TimestampedElement<V>(newValue);
  }

  /**
   * The cleanable also evicts through this method, so explicit removals and evictions share the
   * size accounting and both reach the removed hook.
   */
  @Override
  public final V remove(K key) {
    final Evictable<V> value;
    value = map.remove(key);

    if (value == null) {
      return null;
    }
    assert value.getValue() != null;
    final long newSize = size.addAndGet(-getSize(value.getValue()));
    updateSizeStatistics(-1, newSize);
    removed(key, value.getValue());

    return value.getValue();
  }

  /**
   * Called after each removal through remove, evictions included, but not for entries dropped by
   * clear.
   */
  protected void removed(K k, V v) {
    // Default does nothing.
  }

  @Override
  public void clear() {
    map.clear();
    // Resets the total without calling removed for the cleared entries.
    size.set(0);
    if (sizeStatistic != null) {
      sizeStatistic.update(0);
      countStatistic.update(0);
    }
  }

  private void updateSizeStatistics(int countDelta, long newSize) {
    if (sizeStatistic == null) {
      return;
    }
    sizeStatistic.update((int) newSize);
    // The count statistic changes only on inserts and removals; replacements pass a delta of 0.
    if (countDelta != 0) {
      countStatistic.add(countDelta);
    }
  }

  public long getTotalSize() {
    return size.get();
  }

  public int getElementCount() {
    // Taken from the map itself, not from the count statistic.
    return map.size();
  }

  public SizeStatistic getCountStatistic() {
    return countStatistic;
  }

  public CountStatistic getHitStatistic() {
    return hitStatistic;
  }

  public CountStatistic getMissStatistic() {
    return missStatistic;
  }

  public CountStatistic getUncacheableStatistic() {
    return uncacheableStatistic;
  }

  public CountStatistic getReinsertStatistic() {
    return reinsertStatistic;
  }

  public SizeStatistic getSizeStatistic() {
    return sizeStatistic;
  }
}
