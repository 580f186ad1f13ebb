package lib.statistic;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A statistic for counting occurrences of an event.
 */
public class CountStatistic extends AbstractStatistic<CountStatistic.CountStatisticData> implements CountStatisticMBean {

  /**
   * Only the count is tracked; max and total report Long.MIN_VALUE as "not collected".
   */
  static class CountStatisticData extends NoHistogramPersistableStatisticData {
    private final AtomicLong count = new AtomicLong(0);
    private final String nameWithCategory;
    private final StatisticType statType;

    public CountStatisticData(String nameWithCategory, StatisticType statType) {

      this.nameWithCategory = nameWithCategory;
      this.statType = statType;
    }

    @Override
    public long getCount() {
      return count.get();
    }

    @Override
    public long getMax() {
      return Long.MIN_VALUE;
    }

    @Override
    public long getTotal() {
      return Long.MIN_VALUE;
    }

    @Override
    public String getNameWithCategory() {
      return nameWithCategory;
    }

    @Override
    public StatisticType getStatisticType() {
      return statType;
    }

    @Override
    public void combine(StatisticData data) {
      if (data == null) {
        return;
      }
      
      // Casts without checking name or type, so combining with data of another class throws
      // ClassCastException.
      this.count.addAndGet(((CountStatisticData)data).count.get());
    }

    final AtomicLong getAtomicCount() {
      return count;
    }
  }

  /**
   * Constructor.
   * 
   * @param category The category for this statistic.
   * @param name The name for this statistic.
   */
  public CountStatistic(String category, String name) {
    // Lifetime data is always collected for counts.
    super(category, name, new CountStatisticData(getNameWithCategory(category,name), StatisticType.COUNT), CountStatisticMBean.class);
  }
  
  @Override
  protected CountStatisticData newStatisticData() {
    return new CountStatisticData(getNameWithCategory(), getStatisticType());
  }
  
  /**
   * Updates the statistic by adding the given value to the count.
   * 
   * @param countIncrease The value to increase the count by.
   */
  @Override
  public void update(long countIncrease) {
    // Both windows get every update so persistence and interval readings agree.
    getData(false).getAtomicCount().addAndGet(countIncrease);
    getIntervalData().getAtomicCount().addAndGet(countIncrease);
  }

  /**
   * Returns the persistence window's new value, not the interval one.
   */
  public long increment() {
    getIntervalData().getAtomicCount().incrementAndGet();
    return getData(false).getAtomicCount().incrementAndGet(); 
  }

  @Override
  public boolean isMonitored() {
    return true;
  }

  /**
   * Set the count to the given value, in both the current and the
   * interval data.
   */
  public void set(long newCount) {
    // The two sets are separate, so a concurrent update between them can leave the windows
    // differing.
    getData(false).getAtomicCount().set(newCount);
    getIntervalData().getAtomicCount().set(newCount);
  }

  @Override
  public String getHtmlForDisplay(boolean serverLifetime) {
    return Long.toString(getData(serverLifetime).getCount());
  }
  
  @Override
  public long getCount() {
    return getCount(false);
  }

  @Override
  public long getCount_Lifetime() {
    return getCount(true);
  }

  /**
   * Get the count since the last persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCount(boolean serverLifetime) {
    return getData(serverLifetime).getCount();
  }
  
  @Override
  public long getIntervalCountThenClear() {
    // Atomic read-and-zero: no increment between the read and the reset is lost.
    return getIntervalData().getAtomicCount().getAndSet(0);
  }
  
  @Override
  public StatisticType getStatisticType() {
    return StatisticType.COUNT;
  }
  
  @Override
  public Number getScalarValueForMonitoring() {
    return getCount();
  }
  
  @Override
  public PersistableStatisticData collectForPersistence() {
    return collectCurrentWindow();
  }
}
