/*
 * Base for persistable data that keeps no histogram. Every bucket-limit and bucket-count getter
 * returns Long.MIN_VALUE in place of a real number, and subclasses supply the rest of
 * PersistableStatisticData.
 */
package lib.statistic;

public abstract class NoHistogramPersistableStatisticData
implements PersistableStatisticData {
	public long getMaxForLowest() { return Long.MIN_VALUE; } 
	public long getMaxForLow() { return Long.MIN_VALUE; } 
	public long getMaxForMiddle() { return Long.MIN_VALUE; } 
	public long getMaxForHigh() { return Long.MIN_VALUE; } 
	public long getCountForLowest() { return Long.MIN_VALUE; } 
	public long getCountForLow() { return Long.MIN_VALUE; } 
	public long getCountForMiddle() { return Long.MIN_VALUE; } 
	public long getCountForHigh() { return Long.MIN_VALUE; } 
	public long getCountForHighest() { return Long.MIN_VALUE; }
}
