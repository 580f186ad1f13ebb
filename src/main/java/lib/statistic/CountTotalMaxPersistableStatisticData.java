package lib.statistic;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.jcip.annotations.ThreadSafe;

/**
 * Persistable statistic data that tracks a count, a total and optionally
 * a maximum value.
 */
@ThreadSafe
class CountTotalMaxPersistableStatisticData extends NoHistogramPersistableStatisticData {
  /**
   * Chooses how a field merges during combine: add the values, or take the other's value.
   */
  interface CombineOperator {
    /**
     * Combine the second value into the first
     */
    public void combine(AtomicLong combineInto, AtomicLong other);
  }
  
  static final CombineOperator AddOnCombine = new CombineOperator() {
    public void combine(AtomicLong combineInto, AtomicLong other) {
      combineInto.addAndGet(other.get());
    }
  };
  
  static final CombineOperator UseOtherOnCombine = new CombineOperator() {
    public void combine(AtomicLong combineInto, AtomicLong other) {
      combineInto.set(other.get());
    }
  };

  private final AtomicLong count;
  private final AtomicLong countIndependentOfAvg;
  private final AtomicLong total;
  private final AtomicLong max;
  
  /* The locking semantics are as follow:
   * 1. Every update must hold the read lock (i.e., when lock is non-null).
   * 2. The write lock should only be held when you need to verify consistent
   *   information. Thus, for the way we use the instances, combine and
   *   getCountTotalMax are the only methods to worry about.
   *   Note that combine holds a write lock on the other data, to make sure
   *   that it reads "stable" data.
   */
  private final ReadWriteLock lock;
  
  private final CombineOperator countCombiner, totalCombiner;
  
  private final boolean trackMax;
  
  private final String nameWithCategory;
  
  private final StatisticType statType;
  
  /**
   * Constructor.
   * 
   * @param trackMax If <code>true</code>, then the maximum value is collected.
   */
  CountTotalMaxPersistableStatisticData(String nameWithCategory,
                                        StatisticType statType,
                                        CombineOperator countCombiner,
                                        CombineOperator totalCombiner,
                                        boolean trackMax) {
    this(nameWithCategory, statType, 
        countCombiner, totalCombiner,
        trackMax, false);
  }

  /**
   * Constructor.
   * 
   * @param trackMax If <code>true</code>, then the maximum value is collected.
   * @param isConsistent If <code>true</code>, the data is kept in a consistent state.
   */
  CountTotalMaxPersistableStatisticData(String nameWithCategory,
                                        StatisticType statType,
                                        CombineOperator countCombiner,
                                        CombineOperator totalCombiner,
                                        boolean trackMax, boolean isConsistent) {
    this.nameWithCategory = nameWithCategory;
    this.statType = statType;
    this.countCombiner = countCombiner;
    this.totalCombiner = totalCombiner;
    this.trackMax = trackMax;
    
    // A null combiner disables that field entirely; its getter then reports Long.MIN_VALUE and its
    // atomic getter returns null.
    this.count = countCombiner != null ? new AtomicLong() : null;
    this.countIndependentOfAvg = countCombiner != null ? new AtomicLong() : null;
    this.total = totalCombiner != null ? new AtomicLong() : null;

    this.max = trackMax ? new AtomicLong() : null;
    
    // Without consistency there is no lock and all lock methods do nothing, so multi-field reads
    // may be torn.
    this.lock = isConsistent ? new ReentrantReadWriteLock() : null;
  }

  @Override
  public final long getCount() {
    return countCombiner != null ? count.get() : Long.MIN_VALUE;
  }
  
  public final long getcountIndependentOfAvg() {
    return countCombiner != null ? countIndependentOfAvg.get() : Long.MIN_VALUE;
  }

  @Override
  public final long getMax() {
    return trackMax ? max.get() : Long.MIN_VALUE;
  }

  @Override
  public final long getTotal() {
    return totalCombiner != null ? total.get() : Long.MIN_VALUE;
  }

  @Override
  public final String getNameWithCategory() {
    return nameWithCategory;
  }

  @Override
  public final StatisticType getStatisticType() {
    return statType;
  }

  @Override
  public final void combine(StatisticData _other) {
    combine(_other, true);
  }
  
  /**
   * Combine method that allows the possibility to skip the checks
   * that the statistic can have data combined with it. 
   * <code>protected</code> for visibility by subclasses.
   */
  protected final void combine(StatisticData _other, boolean checkNames) {
    if (_other == null) {
      return;
    }
    
    // Any other class throws ClassCastException even when the name check is skipped.
    CountTotalMaxPersistableStatisticData other = (CountTotalMaxPersistableStatisticData) _other;
    if (checkNames) {
      // Merging data of another statistic or type is refused unless the caller opts out.
      if (!other.nameWithCategory.equals(this.nameWithCategory)) {
        throw new IllegalArgumentException("Names don't match. Expected: " + nameWithCategory
                                           + ", got: " + other.nameWithCategory);
      }
      if (!other.statType.equals(this.statType)) {
        throw new IllegalArgumentException("Types don't match. Expected: " + statType
                                           + ", got: " + other.statType);
      }
    }
    
    // Order is the other's write lock, then this one's read lock; combining two objects into each
    // other at once in opposite directions can deadlock.
    other.lockForConsistentRead(); // will be a no-op if inconsistent data is allowed
    try {
      lockForUpdate();
      try {
        // A field is merged only when both sides track it.
        if (countCombiner != null && other.countCombiner != null) {
          countCombiner.combine(this.count, other.count);
        }
        if (countCombiner != null && other.countCombiner != null) {
          countCombiner.combine(this.countIndependentOfAvg, other.countIndependentOfAvg);
        }
        if (totalCombiner != null && other.totalCombiner != null) {
          totalCombiner.combine(this.total,  other.total);
        }
        if (trackMax && other.trackMax) {
          // Max is merged by comparison, not by the combiner.
          updateMaxIfLarger(other.max.get());
        }
        afterCombine(other);
      } finally {
        unlockForUpdate();
      }
    } finally {
      other.unlockForConsistentRead();
    }
  }
  
  /**
   * After a combine has been done, subclasses are called with the object
   * on which the combine was done. This method will be called while holding
   * a lock on both this object and the other, <code>other</code>.
   * 
   * @param other The object on which combine was called.
   */
  void afterCombine(CountTotalMaxPersistableStatisticData other) {
    // subclasses override
  }
  
  final void lockForConsistentRead() {
    if (lock != null) {
      lock.writeLock().lock();
    }
  }
  
  final void unlockForConsistentRead() {
    if (lock != null) {
      lock.writeLock().unlock();
    }
  }
  
  final void lockForUpdate() {
    if (lock != null) {
      lock.readLock().lock();
    }
  }
  
  final void unlockForUpdate() {
    if (lock != null) {
      lock.readLock().unlock();
    }
  }
  
  final CountTotalMax getCountTotalMax() {
    lockForConsistentRead();
    try {
      // Untracked fields read as 0 here, unlike the getters, which use Long.MIN_VALUE.
      return new CountTotalMax(countCombiner != null ? count.get() : 0,
                               totalCombiner != null ? total.get() : 0, 
                               trackMax ? max.get() : 0);
    } finally {
      unlockForConsistentRead();
    }
  }
  
  final AtomicLong getAtomicCount() {
    return count;
  }
  
  final AtomicLong getAtomicCountIndependentOfAvg() {
    return countIndependentOfAvg;
  }
  
  final AtomicLong getAtomicTotal() {
    return total;
  }
  
  final AtomicLong getAtomicMax() {
    return max;
  }
  
  /**
   * Compare-and-set loop: retries only while newMax is still larger, so concurrent larger values
   * are never overwritten by smaller ones.
   */
  final void updateMaxIfLarger(long newMax) {
    long myMax;
    do {
      myMax = max.get();
    } while (newMax > myMax && !max.compareAndSet(myMax, newMax));
  }
  
  final boolean isConsistent() {
    return lock != null;
  }
}
