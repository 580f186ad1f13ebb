/*
 * Management view of a size statistic: the current and maximum size, each for the current and
 * lifetime data.
 */
package lib.statistic;

public interface SizeStatisticMBean
{
  public long getCurrentSize();
  public long getCurrentSize_Lifetime();
  public long getMaxSize();
  public long getMaxSize_Lifetime();
}
