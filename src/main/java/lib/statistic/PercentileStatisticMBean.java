/*
 * Management view of a percentile statistic: the tracked percentile and its current, lifetime and
 * interval values.
 */
package lib.statistic;

public interface PercentileStatisticMBean
{
  public double getTrackingPercentile();
  public double getValue();
  public double getValue_Lifetime();
  public double getIntervalValueThenClear();
}
