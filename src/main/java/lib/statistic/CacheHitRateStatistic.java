package lib.statistic;

import java.text.NumberFormat;

/**
 * A cache hit rate statistic. It allows tracking of the number of total
 * executions and "hits" (or any other definition of something that counted as 
 * a cache hit rather than a miss).
 */
public class CacheHitRateStatistic extends PersistableAbstractStatistic implements CacheHitRateStatisticMBean {
  /**
   * Whether the cache was recently monitored
   */
  private static volatile boolean isMonitored = false; 
  
  /**
   * Set whether this statistic has been monitored recently (since the last persistence).
   */
  public static void setMonitored(boolean isMonitored) {
    // Static, so this flag is shared by every cache hit rate statistic, not one instance.
    CacheHitRateStatistic.isMonitored = isMonitored;
  }
  
  /**
   * Constructor.
   * 
   * @param category The category for this statistic.
   * @param name The name for this statistic.
   */
  public CacheHitRateStatistic(String category, String name) {
    // Both count (hits) and total (executions) add on combine; max is not tracked.
    super(category, name, 
          new CountTotalMaxPersistableStatisticData(
              getNameWithCategory(category, name), StatisticType.CACHE_HIT_RATE,
              CountTotalMaxPersistableStatisticData.AddOnCombine,
              CountTotalMaxPersistableStatisticData.AddOnCombine, 
              false), 
          CacheHitRateStatisticMBean.class);
  }
  
  @Override
  protected final CountTotalMaxPersistableStatisticData newStatisticData() {
    return new CountTotalMaxPersistableStatisticData(
        getNameWithCategory(), getStatisticType(), 
        CountTotalMaxPersistableStatisticData.AddOnCombine, 
        CountTotalMaxPersistableStatisticData.AddOnCombine, 
        false);
  }
  
  /**
   * Adds one execution that was not a cache hit.
   * 
   * @deprecated Cache hit statistics do not actually allow updates in the
   * typical sense. The given value is ignored; use
   * {@link #addExecution(boolean)} instead.
   */
  @Override
  public void update(long value) {
    // The argument is deliberately ignored; each call counts one miss.
    addExecution(false);
  }
  
  /**
   * Add an execution to the statistic.
   */
  public void addExecution(boolean wasCacheHit) {
    addExecutions(wasCacheHit ? 1 : 0, 1);
  }
  
  /**
   * Batch add a number of executions and their cache hit status.
   */
  public void addExecutions(int numHits, int numExecs) {
    // Rejects more hits than executions so the rate stays at most 1; negative values are not
    // checked.
    if (numHits > numExecs) {
      throw new IllegalArgumentException(
          "Num hits: " + numHits + " cannot be greater than num execs: " + numExecs);
    }
    // The same batch goes into both the persistence window and the interval window so the two
    // views agree.
    addExecutions(getData(false), numHits, numExecs);
    addExecutions(getIntervalData(), numHits, numExecs);
  }
  
  private void addExecutions(CountTotalMaxPersistableStatisticData data,
                             int numHits, int numExecs) {
    // Holding the update lock keeps hits and executions from being read halfway when the data is
    // consistent; without a lock this is a no-op and readers may see a hit without its execution.
    data.lockForUpdate();
    try {
      if (numHits != 0) {
        data.getAtomicCount().addAndGet(numHits);
      }
      data.getAtomicTotal().addAndGet(numExecs);
    } finally {
      data.unlockForUpdate();
    }
  }
  
  @Override
  public long getExecutionCount() {
    return getExecutionCount(false);
  }

  @Override
  public long getExecutionCount_Lifetime() {
    return getExecutionCount(true);
  }
  
  /**
   * Get the number of executions since the last persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getExecutionCount(boolean serverLifetime) {
    return getData(serverLifetime).getTotal();
  }
  
  @Override
  public long getCacheHits() {
    return getCacheHits(false);
  }

  @Override
  public long getCacheHits_Lifetime() {
    return getCacheHits(true);
  }
  
  /**
   * Get the number of hits since the last persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCacheHits(boolean serverLifetime) {
    return getData(serverLifetime).getCount();
  }

  @Override
  public double getHitRate() {
    return getHitRate(false);
  }

  @Override
  public double getHitRate_Lifetime() {
    return getHitRate(true);
  }
  
  /**
   * Get the hit rate since the last persistence tick. Returns 0 if there
   * were no hits over the window.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The rate
   */
  public double getHitRate(boolean serverLifetime) {
    return getHitRate(getData(serverLifetime).getCountTotalMax());
  }
  
  private double getHitRate(CountTotalMax ctm) {
    long count = ctm.getCount();
    if (count == 0) {
      return 0;
    }
    // Example: 3 hits over 4 executions gives 0.75. Total is not checked for zero, which only
    // stays safe while hits never exceed executions.
    return ((double) count)/ctm.getTotal();
  }
  
  @Override
  public String getHtmlForDisplay(boolean serverLifetime) {
    CountTotalMax ctm = getData(serverLifetime).getCountTotalMax();
    
    NumberFormat format = NumberFormat.getNumberInstance();
    // The rate is shown as a percentage: 0.75 prints as "75".
    format.setMaximumFractionDigits(3);
    return new StringBuilder()
      .append("<table border=\"0\" cellspacing=\"0\">")
      .append("  <tr><td>Hit Rate</td><td>").append(format.format(100 * getHitRate(ctm))).append("%</td>")
      .append("  <tr><td>Executions</td><td>").append(ctm.getTotal()).append("</td>")
      .append("  <tr><td>Hits</td><td>").append(ctm.getCount()).append("</td>")
      .append("</table>")
      .toString();
  }
  
  @Override
  public boolean isMonitored() {
    // Reads the class-wide flag shared by all instances.
    return CacheHitRateStatistic.isMonitored;
  }

  @Override
  public StatisticType getStatisticType() {
    return StatisticType.CACHE_HIT_RATE;
  }
  
  @Override
  public Number getScalarValueForMonitoring() {
    return getExecutionCount();
  }
  
  @Override
  public double getIntervalHitRateThenClear() {
    CountTotalMaxPersistableStatisticData data = getIntervalData();
    
    double ret;
    data.lockForUpdate();
    try {
      // Reading and clearing under the same lock; counts are zeroed instead of replacing the
      // object so holders of the reference keep updating the same data.
      ret = getHitRate(data.getCountTotalMax());
      data.getAtomicCount().getAndSet(0);
      data.getAtomicTotal().getAndSet(0);
    } finally {
      data.unlockForUpdate();
    }
    
    return ret;
  }
}
