/*
 * Management view of a standard statistic: count, max and average for the current and lifetime
 * data, plus interval reads that clear what they return.
 */
package lib.statistic;

public interface StandardStatisticMBean
{
  public long getCount();
  public long getCount_Lifetime();
  public long getMax();
  public long getMax_Lifetime();
  public float getAverage();
  public float getAverage_Lifetime();
  public float getIntervalAverageThenClear();
  public long getIntervalMaxThenClear();
  public long getIntervalCountThenClear();
}
