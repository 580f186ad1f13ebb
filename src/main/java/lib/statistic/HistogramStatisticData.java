/*
 * Keeps per-bucket counts alongside the count, total and max held by the superclass.
 * addToHistogram files each value into the first bucket whose upper limit it does not exceed, and
 * afterCombine adds another instance's bucket counts into this one. The getters read one bucket or
 * a snapshot of all of them. The limits are fixed at construction, and the counts are atomic so
 * updates need no lock.
 */
package lib.statistic;

import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Keeps a histogram and metrics to go along with it.
 *
*/

class HistogramStatisticData
extends CountTotalMaxPersistableStatisticData {
	private final long[]				maxesForBuckets		= new long[HistogramStatistic.MAX_NUM_BUCKETS];
	/**
	 * Five slots, read from lowest to highest; a value above every limit goes to the slot just
	 * past the last limit.
	 */
	private final AtomicLongArray		countsForBuckets	= new AtomicLongArray(5);

	public HistogramStatisticData(String nameWithCategory,
								  StatisticType statType,
								  long[] maxesForBuckets,
								  boolean isConsistent) {
		super(nameWithCategory, statType, AddOnCombine, AddOnCombine, true, isConsistent);
		if (maxesForBuckets.length != HistogramStatistic.MAX_NUM_BUCKETS) {
			throw new IllegalArgumentException("Must have 4 buckets: " + maxesForBuckets.length);
		}
		// Copied so that later changes to the caller's array cannot shift the bucket limits.
		System.arraycopy(maxesForBuckets, 0, this.maxesForBuckets, 0, maxesForBuckets.length);
		
	}

	void afterCombine(CountTotalMaxPersistableStatisticData otherData) {
		HistogramStatisticData other = (HistogramStatisticData)otherData;
		for (int i = 0; i < countsForBuckets.length(); i++) {
			countsForBuckets.addAndGet(i, other.countsForBuckets.get(i));
		}
	}

	void addToHistogram(long value) {
		int whichBucket;
		// Stops at the first limit that is at least the value. With limits 10, 100, 1000 and
		// 10000, a value of 100 lands in bucket 1, and a value of 20000 runs past every limit into
		// bucket 4.
		for (whichBucket = 0 ;
			 whichBucket < maxesForBuckets.length && value > maxesForBuckets[whichBucket] ;
			 whichBucket++) {
		}
		countsForBuckets.incrementAndGet(whichBucket);
	}

	/**
	 * Returns the live array itself, so increments made through it change this histogram's counts.
	 */
	AtomicLongArray getAtomicCountsForBuckets() {
		return countsForBuckets;
	}
	
	long[] getCountsForBuckets() {
		// Each slot is read separately, so concurrent updates may land between reads and the
		// snapshot need not match a single instant.
		long[] result = new long[countsForBuckets.length()];
		for (int i = 0; i < countsForBuckets.length(); i++) {
			result[i] = countsForBuckets.get(i);
		}
		return result;
	}

	long getCountForBucket(int i) {
		return countsForBuckets.get(i);
	}

	long getMaxForBucket(int i) {
		return maxesForBuckets[i];
	}
	
	public long getCountForLowest() {
		return getCountForBucket(0);
	}

	public long getCountForLow() {
		return getCountForBucket(1);
	}

	public long getCountForMiddle() {
		return getCountForBucket(2);
	}

	public long getCountForHigh() {
		return getCountForBucket(3);
	}

	public long getCountForHighest() {
		return getCountForBucket(4);
	}

	public long getMaxForLowest() {
		return getMaxForBucket(0);
	}

	public long getMaxForLow() {
		return getMaxForBucket(1);
	}

	public long getMaxForMiddle() {
		return getMaxForBucket(2);
	}

	public long getMaxForHigh() {
		return getMaxForBucket(3);
	}
}
