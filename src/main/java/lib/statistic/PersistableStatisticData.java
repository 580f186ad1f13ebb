/*
 * Read-only view of a statistic's data for persistence: its name and type, its overall max, count
 * and total, and max and count values per bucket.
 */
package lib.statistic;

public interface PersistableStatisticData extends StatisticData
{
  public String getNameWithCategory();
  public StatisticType getStatisticType();
  public long getMax();
  public long getCount();
  public long getTotal();
  public long getMaxForLowest();
  public long getMaxForLow();
  public long getMaxForMiddle();
  public long getMaxForHigh();
  public long getCountForLowest();
  public long getCountForLow();
  public long getCountForMiddle();
  public long getCountForHigh();
  public long getCountForHighest();
}
