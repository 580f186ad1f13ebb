/*
 * Tracks a current size and its high-water mark, keeping the size in the data's count field and
 * the largest size seen in its max. update sets the size outright, and add, increment and
 * decrement shift it. Each change runs under the data's update lock and touches the current data
 * only.
 */
package lib.statistic;

public class SizeStatistic extends PersistableAbstractStatistic implements SizeStatisticMBean
{
  
  public SizeStatistic(String category, String name)
  {
    super(category, name,
        new CountTotalMaxPersistableStatisticData(getNameWithCategory(category, name), 
            StatisticType.SIZE, 
            CountTotalMaxPersistableStatisticData.UseOtherOnCombine, 
            null,
            true), 
            SizeStatisticMBean.class);
  }
  
  @Override
  protected CountTotalMaxPersistableStatisticData newStatisticData()
  {
    CountTotalMaxPersistableStatisticData newData = new CountTotalMaxPersistableStatisticData(getNameWithCategory(), 
        getStatisticType(), 
        CountTotalMaxPersistableStatisticData.UseOtherOnCombine, 
        null,
        true);
    // Seeds the new data with the current data's size when there is one, so the new window starts
    // from the live size instead of zero and takes that size as its initial max.
    CountTotalMaxPersistableStatisticData current = getCurrentData();
    if (current != null)
    {
      long currentSize = current.getCount();
      newData.getAtomicCount().set(currentSize);
      newData.updateMaxIfLarger(currentSize);
    }
    return newData;
  }

  @Override
  public void update(long newSize)
  {
    // Replaces the size while max only grows; e.g. sizes 5 then 3 leave a size of 3 and a max of
    // 5.
    CountTotalMaxPersistableStatisticData data = getData(false);
    data.lockForUpdate();
    try
    {
      data.getAtomicCount().set(newSize);
      data.updateMaxIfLarger(newSize);
    }
    finally
    {
      data.unlockForUpdate();
    }
  }

  public void increment()
  {
    add(1);
  }

  public void decrement()
  {
    add(-1);
  }

  /**
   * Add delta to the current size
   * @param delta can be positive or negative to indicate size has increased or decreased
   * @return the new size
   */
  public long add(long delta)
  {
    CountTotalMaxPersistableStatisticData data = getData(false);
    data.lockForUpdate();
    try
    {
      // The size is not clamped, so decrement from 0 yields -1.
      long newSize = data.getAtomicCount().addAndGet(delta);
      data.updateMaxIfLarger(newSize);
      return newSize;
    }
    finally
    {
      data.unlockForUpdate();
    }
  }
  
  @Override
  public boolean isMonitored()
  {
    return true;
  }

  @Override
  public StatisticType getStatisticType()
  {
    return StatisticType.SIZE;
  }

  @Override
  public String getHtmlForDisplay(boolean serverLifetime)
  {
    // The current size is read from the count field.
    CountTotalMax ctm = getData(serverLifetime).getCountTotalMax();
    return "<table><tr><td>Current Size</td><td>" + ctm.getCount() +
        "</td></tr>" + 
        "<tr><td>Max Size</td><td>" + ctm.getMax() +
        "</td></tr>" + 
        "</table>";
  }

  @Override
  public long getCurrentSize()
  {
    return getData(false).getCount();
  }

  @Override
  public long getCurrentSize_Lifetime()
  {
    return getData(true).getCount();
  }

  @Override
  public long getMaxSize()
  {
    return getData(false).getMax();
  }

  @Override
  public long getMaxSize_Lifetime()
  {
    return getData(true).getMax();
  }
  
  @Override
  public Number getScalarValueForMonitoring()
  {
    return getCurrentSize();
  }

}
