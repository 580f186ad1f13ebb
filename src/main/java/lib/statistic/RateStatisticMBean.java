package lib.statistic;

public interface RateStatisticMBean
{
  public double getRate();
  public double getRate_Lifetime();
  /**
   * Resets the interval count and total after reading.
   */
  public double getIntervalRateThenClear();
}
