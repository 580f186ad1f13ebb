/*
 * Lists the management attributes of a histogram statistic: four bucket upper limits, then three
 * counts for each of five buckets. The three counts are a current count, a lifetime count and an
 * interval count whose name says it clears after reading. The highest bucket has no limit
 * attribute.
 */
package lib.statistic;

public interface HistogramStatisticMBean
extends StandardStatisticMBean {
	public long getMaxForLowest();
	public long getMaxForLow();
	public long getMaxForMiddle();
	public long getMaxForHigh();

	public long getCountForLowest();
	public long getCountForLowest_Lifetime();
	public long getIntervalCountForLowestThenClear();

	public long getCountForLow();
	public long getCountForLow_Lifetime();
	public long getIntervalCountForLowThenClear();

	public long getCountForMiddle();
	public long getCountForMiddle_Lifetime();
	public long getIntervalCountForMiddleThenClear();

	public long getCountForHigh();
	public long getCountForHigh_Lifetime();
	public long getIntervalCountForHighThenClear();

	public long getCountForHighest();
	public long getCountForHighest_Lifetime();
	public long getIntervalCountForHighestThenClear();
}
