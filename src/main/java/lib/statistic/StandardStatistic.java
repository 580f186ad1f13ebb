/*
 * Records individual values into count, total and max under each data's update lock, on both the
 * current and the interval data. Averages come from the data's CountTotalMax, and the threshold
 * state is judged on the average. The interval data keeps two counters. One is zeroed with the
 * total when the interval average is read. The other is zeroed only by the interval count read, so
 * each of the three interval getters can be polled and cleared on its own schedule.
 */
package lib.statistic;

import java.text.NumberFormat;

/**
 * Thread safe StandardStatistic that can be shared for full
 * updating.
 * 
 * Tracks average, count, and max of another statistic, based just on the 
 * timings provided to it.  There is no averaging over time, so as time progresses, 
 * the max will always increase.
 */
public class StandardStatistic extends PersistableAbstractStatistic implements StandardStatisticMBean 
{
  /**
   * Copied from the lifetime data so that every newStatisticData call creates data with the same
   * consistency flag.
   */
  private final boolean isConsistent;
  
  public StandardStatistic(String category, String name)
  {
    this(category, name, StandardStatisticMBean.class, false);
  }
  
  /**
   * @param category the category of the statistic
   * @param name the name of the statistic
   * @param isConsistent if true, then the lifetime data will report that updates
   * are done in a consistent fashion; if true, then the whole group of updates will 
   * be avgerage-on-split, not the individual average of an update
   */
  public StandardStatistic(String category, String name, boolean isConsistent)
  {
    this(category, name, StandardStatisticMBean.class, isConsistent);
  }
  
  protected StandardStatistic(String category, String name, Class<? extends StandardStatisticMBean> mbeanClass, boolean isConsistent)
  {
    this(category, name, new CountTotalMaxPersistableStatisticData(
        getNameWithCategory(category, name), 
        StatisticType.STANDARD, 
        CountTotalMaxPersistableStatisticData.AddOnCombine, 
        CountTotalMaxPersistableStatisticData.AddOnCombine,
        true, isConsistent), 
        mbeanClass);
  }
  
  protected StandardStatistic(String category, String name, 
      CountTotalMaxPersistableStatisticData lifetimeData, 
      Class<? extends StandardStatisticMBean> mbeanClass)
  {
    super(category, name, lifetimeData, mbeanClass);
    // Read back from the data passed in, so a subclass that supplies its own lifetime data also
    // decides the flag.
    this.isConsistent = lifetimeData.isConsistent(); 
  }

  @Override
  protected CountTotalMaxPersistableStatisticData newStatisticData()
  {
    return new CountTotalMaxPersistableStatisticData(
        getNameWithCategory(), 
        getStatisticType(), 
        CountTotalMaxPersistableStatisticData.AddOnCombine, 
        CountTotalMaxPersistableStatisticData.AddOnCombine,
        true, this.isConsistent);
  }

  @Override
  public void update(long value)
  {
    update(getData(false), value);
    update(getIntervalData(), value);
  }
  
  private void update(CountTotalMaxPersistableStatisticData data, long value)
  {
    data.lockForUpdate();
    try
    {
      // Both counters advance. getIntervalAverageThenClear zeroes only the first, so the second
      // keeps counting for getIntervalCountThenClear.
      data.getAtomicCount().incrementAndGet();
      data.getAtomicCountIndependentOfAvg().incrementAndGet();
      data.getAtomicTotal().addAndGet(value);
      data.updateMaxIfLarger(value);
      // Runs inside the lock, so an override sees and may change the data with no other update
      // interleaved.
      afterUpdate(value, data);
    }
    finally
    {
      data.unlockForUpdate();
    }
  }

  /**
   * Allow overrides to do stuff after the main update procedure is done
   */
  protected void afterUpdate(long value, CountTotalMaxPersistableStatisticData data)
  {
  }
  
  /**
   * Merges another statistic's current and interval data into this one's, passing false as
   * combine's second argument.
   */
  public void add(StandardStatistic stat)
  {
    getData(false).combine(stat.getData(false), false);
    getIntervalData().combine(stat.getIntervalData(), false);
  }
  
  @Override
  public StatisticType getStatisticType()
  {
    return StatisticType.STANDARD;
  }

  @Override
  public long getCount()
  {
    return getCount(false);
  }

  @Override
  public long getCount_Lifetime()
  {
    return getCount(true);
  }
  
  public long getCount(boolean serverLifetime)
  {
    return getData(serverLifetime).getCount();
  }

  @Override
  public long getMax()
  {
    return getMax(false);
  }

  @Override
  public long getMax_Lifetime()
  {
    return getMax(true);
  }

  public long getMax(boolean serverLifetime)
  {
    return getData(serverLifetime).getMax();
  }

  @Override
  public float getAverage()
  {
    return getAverage(false);
  }

  @Override
  public float getAverage_Lifetime()
  {
    return getAverage(true);
  }

  public float getAverage(boolean serverLifetime)
  {
    return getData(serverLifetime).getCountTotalMax().getAverage();
  }
  
  @Override
  public String toString()
  {
    CountTotalMax ctm = getData(false).getCountTotalMax();
    return "Count=" + ctm.getCount() + ", Average=" + ctm.getAverage() + 
      ", Max=" + ctm.getMax();
  }
  
  @Override
  protected StatisticState getState(StatisticThreshold threshold, boolean serverLifetime)
  {
    // The state follows the average, not the count or max.
    return threshold.getState(getAverage(serverLifetime)); 
  }

  @Override
  public boolean isMonitored()
  {
    return true;
  }

  @Override
  public String getHtmlForDisplay(boolean serverLifetime)
  {
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setMaximumFractionDigits(3);

    CountTotalMax ctm = getData(serverLifetime).getCountTotalMax();
    return "<table border=\"0\" cellspacing=\"0\">" +
        "  <tr><td class=\"" + getState(serverLifetime).getCssClass() + "\">Average</td><td>" + format.format(ctm.getAverage()) + "</td>" +
        "  <tr><td>Count</td><td>" + ctm.getCount() + "</td>" +        
        "  <tr><td>Max</td><td>" + ctm.getMax() + "</td>" +
        "</table>";
  }

  @Override
  public Number getScalarValueForMonitoring()
  {
    // The monitored scalar is the count of updates, not the average.
    return getCount();
  }
  
  protected boolean isConsistent()
  {
    return this.isConsistent;
  }

  @Override
  public float getIntervalAverageThenClear()
  {
    CountTotalMaxPersistableStatisticData data = getIntervalData();
    data.lockForUpdate();
    float ret;
    try
    {
      // The average is read and then count and total are zeroed under one lock, so no update falls
      // between them; max and the independent count are left to their own getters.
      ret = data.getCountTotalMax().getAverage();
      data.getAtomicCount().getAndSet(0);
      data.getAtomicTotal().getAndSet(0);
    }
    finally
    {
      data.unlockForUpdate();
    }
    return ret;
  }

  @Override
  public long getIntervalMaxThenClear()
  {
    CountTotalMaxPersistableStatisticData data = getIntervalData();
    data.lockForUpdate();
    long ret;
    try
    {
      // Resets max to 0 for the next interval.
      ret = data.getAtomicMax().getAndSet(0);
    }
    finally
    {
      data.unlockForUpdate();
    }
    return ret;
  }

  @Override
  public long getIntervalCountThenClear()
  {
    CountTotalMaxPersistableStatisticData data = getIntervalData();
    data.lockForUpdate();
    long ret;
    try
    {
      // Returns the updates since this getter last ran, whatever average reads happened; e.g. 4
      // updates, an average read, then 2 more updates return 6.
      ret = data.getAtomicCountIndependentOfAvg().getAndSet(0);
    }
    finally
    {
      data.unlockForUpdate();
    }
    return ret;
  }

}
