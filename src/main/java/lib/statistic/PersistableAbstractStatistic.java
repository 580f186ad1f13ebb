/*
 * Base for statistics whose data is a CountTotalMaxPersistableStatisticData. Persistence returns
 * collectCurrentWindow, and the method is final so subclasses cannot change that.
 */
package lib.statistic;

public abstract class PersistableAbstractStatistic extends AbstractStatistic<CountTotalMaxPersistableStatisticData>
{
  public PersistableAbstractStatistic(String category, String name, 
      CountTotalMaxPersistableStatisticData lifetimeData, Class mbeanInterface)
  {
    super(category, name, lifetimeData, mbeanInterface);
  }

  @Override
  public final PersistableStatisticData collectForPersistence()
  {
    return collectCurrentWindow();
  }
}
