/*
 * JMX view of one count: current window, lifetime total and a resettable interval.
 */
package lib.statistic;

public interface CountStatisticMBean {
  
  public long getCount();
  public long getCount_Lifetime();
  /**
   * Returns the interval count and atomically resets it to zero in the same step.
   */
  public long getIntervalCountThenClear();
}
