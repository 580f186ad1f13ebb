package lib.statistic;

/**
 * Implementations must be thread safe.
 */
interface StatisticData
{
  /**
   * @param otherData data from the same concrete class
   */
  public void combine(StatisticData otherData);
}
