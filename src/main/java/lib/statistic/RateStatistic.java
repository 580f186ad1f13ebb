/*
 * Tracks a rate as a scaled ratio: each operation adds its value to the total and its period to
 * the count, and the rate is factor times total divided by count. Operations update the current
 * and interval data under each data's update lock, and the interval can be read and zeroed in one
 * locked step.
 */
package lib.statistic;

import java.text.NumberFormat;

/**
 * Tracks a rate by count total max statistic.
 */
public class RateStatistic extends PersistableAbstractStatistic implements RateStatisticMBean
{
  private final String rateUnits;
  private final double factor;
  
  public RateStatistic(String category, String name,
      String rateUnits, double outputFactor)
  {
    super(category, name, new CountTotalMaxPersistableStatisticData(getNameWithCategory(category, name), 
        StatisticType.RATE, 
        CountTotalMaxPersistableStatisticData.AddOnCombine, 
        CountTotalMaxPersistableStatisticData.AddOnCombine,
        false), 
        RateStatisticMBean.class);
    this.rateUnits = rateUnits;
    this.factor = outputFactor;
  }

  @Override
  protected final CountTotalMaxPersistableStatisticData newStatisticData()
  {
    return new CountTotalMaxPersistableStatisticData(getNameWithCategory(), getStatisticType(), 
        CountTotalMaxPersistableStatisticData.AddOnCombine, 
        CountTotalMaxPersistableStatisticData.AddOnCombine,
        false);
  }

  @Override
  public void update(long i)
  {
    // A plain update counts as one period carrying value i.
    addOperation((int)i, 1);
  }

  public void addOperation(long value, long period)
  {
    addOperation(getData(false), value, period);
    addOperation(getIntervalData(), value, period);
  }
  
  private void addOperation(CountTotalMaxPersistableStatisticData data, long value, long period)
  {
    data.lockForUpdate();
    try
    {
      // A zero period or value leaves that counter untouched.
      if (period != 0)
      {
        data.getAtomicCount().addAndGet(period);
      }
      if (value != 0)
      {
        data.getAtomicTotal().addAndGet(value);
      }
    }
    finally
    {
      data.unlockForUpdate();
    }
  }

  @Override
  public double getRate()
  {
    return getRate(false);
  }

  @Override
  public double getRate_Lifetime()
  {
    return getRate(true);
  }

  /**
   * Gets the value of the interval rate, then will clear the interval data
   */
  @Override
  public double getIntervalRateThenClear()
  {
    double ret = 0;
    CountTotalMaxPersistableStatisticData data = getIntervalData();
    // The lock covers the read and both resets, so an operation cannot land between them and be
    // lost.
    data.lockForUpdate();
    try
    {
      ret = getRate(data.getCountTotalMax());
      data.getAtomicCount().getAndSet(0);
      data.getAtomicTotal().getAndSet(0);
    }
    finally
    {
      data.unlockForUpdate();
    }
    return ret;
  }

  protected double getRate(boolean serverLifetime)
  {
    return getRate(getData(serverLifetime).getCountTotalMax());
  }

  /**
   * E.g. a total of 50 over a count of 10 with factor 1000 gives 5000; a zero total returns 0
   * without dividing.
   */
  protected double getRate(CountTotalMax ctm)
  {
    long t = ctm.getTotal();
    if (t == 0)
    {
      return 0;
    }
    return (this.factor * t) / ctm.getCount();
  }

  @Override
  public String getHtmlForDisplay(boolean serverLifetime)
  {
    // Shows the rate to at most three decimals, followed by rateUnits.
    CountTotalMax ctm = getData(serverLifetime).getCountTotalMax();
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setMaximumFractionDigits(3);
    return "Rate " + format.format(getRate(ctm)) + " " + this.rateUnits;
  }

  @Override
  public boolean isMonitored()
  {
    return true;
  }

  @Override
  public StatisticType getStatisticType()
  {
    return StatisticType.RATE;
  }

  @Override
  public Number getScalarValueForMonitoring()
  {
    return getRate();
  }

}
