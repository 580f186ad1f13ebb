package lib.statistic;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

/**
 * A statistic that implements a histogram.
 */
public class HistogramStatistic extends StandardStatistic implements HistogramStatisticMBean {
  /**
   * Four bounded buckets; an extra overflow bucket at index 4 makes five counts in total.
   */
  static final int MAX_NUM_BUCKETS = 4;
  
  private final long[] maxesForBuckets;

  /**
   * Constructor. Initiates a new HistogramStatistic object. The histogram is made up of
   * 4 bounded buckets plus an overflow bucket. The bounded buckets are defined by the
   * passed in values which delineate the maximum value for each bucket.
   * If a value exceeds the 4th bucket's value it goes into the overflow bucket.
   * 
   * @param name The name of the histogram.
   * @param maxesForBuckets Values corresponding to the maximum values for
   *   the lowest, low, mid, and high buckets. Exactly 4 values must be given,
   *   each of them positive; they are sorted into ascending order.
   */  
  public HistogramStatistic(String category, String name, long[] maxesForBuckets) {
    this(category, name, maxesForBuckets, false);
  }

  /**
   * Same as {@link #HistogramStatistic(String, String, long[])}, but when
   * <code>isConsistent</code> is true the data is guarded by a lock that keeps
   * the histogram counts consistent.
   */
  public HistogramStatistic(String category, String name, long[] maxesForBuckets, 
      boolean isConsistent) {
    super(category, name,
          new HistogramStatisticData(getNameWithCategory(category, name),
                                     StatisticType.HISTOGRAM, maxesForBuckets, isConsistent),
          HistogramStatisticMBean.class);
    // Validation runs after super has already built lifetime data with the unchecked array, since
    // super must be called first.
    if (maxesForBuckets.length != MAX_NUM_BUCKETS) {
      throw new IllegalArgumentException(
          "Must have " + MAX_NUM_BUCKETS + " buckets: " + maxesForBuckets.length);
    }
    for (long cap : maxesForBuckets) {
      if (cap <= 0) {
        throw new IllegalArgumentException(
            "Caps for buckets must be be positive values");
      }
    }
    
    // Copied so later changes to the caller's array cannot alter bucket bounds, then sorted; e.g.
    // {50,10,100,20} becomes {10,20,50,100}.
    this.maxesForBuckets = new long[maxesForBuckets.length];
    System.arraycopy(maxesForBuckets, 0, this.maxesForBuckets, 0, maxesForBuckets.length);
    Arrays.sort(this.maxesForBuckets);
  }
  
  /**
   * Called for each update so every data point is also placed in a bucket.
   */
  @Override
  protected void afterUpdate(long value, CountTotalMaxPersistableStatisticData data) {
    ((HistogramStatisticData)data).addToHistogram(value);
  }
  
  @Override
  protected HistogramStatisticData getData(boolean serverLifetime) {
    return (HistogramStatisticData)super.getData(serverLifetime);
  }
  
  @Override
  protected HistogramStatisticData getIntervalData() {
    return (HistogramStatisticData)super.getIntervalData();
  }

  @Override
  protected CountTotalMaxPersistableStatisticData newStatisticData() {
    // New windows reuse the sorted copy of the bounds and keep the same consistency mode.
    return new HistogramStatisticData(getNameWithCategory(), getStatisticType(),
                                      maxesForBuckets, isConsistent());
  }

  @Override
  public StatisticType getStatisticType() {
    return StatisticType.HISTOGRAM;
  }
  
  @Override
  public boolean isMonitored() {
    return true;
  }

  @Override
  public String getHtmlForDisplay(boolean serverLifetime) {
    StringBuilder sb = new StringBuilder(1024);
    sb.append("<table>");
    sb.append(
        "<tr><td>Bucket</td><td>Count</td><td align=\"right\">%</td><td align=\"right\">Running %</td></tr>");
    
    // displaying the histogram this way relies on a fixed number of buckets
    
    HistogramStatisticData data = getData(serverLifetime);
    long totalCount;
    long[] bucketCounts;
    // Count and bucket counts are read together under the consistent lock so the percentages match
    // the total.
    data.lockForConsistentRead();
    try {
      totalCount = data.getCount();
      bucketCounts = data.getCountsForBuckets();
    } finally {
      data.unlockForConsistentRead();
    }
    //avoid division by 0
    if (totalCount == 0) {
      // With no data every percent becomes 0 instead of dividing by zero.
      totalCount = 1;
    }
    
    double runningPercent = 0.0f;
    Formatter formatter = new Formatter(sb, Locale.US);
    // Assumes five bucket counts: index 4 is the overflow row, shown as "> highest bound".
    for (int i = 0; i < bucketCounts.length; i++) {
      // the label to use for this bucket
      String comparison = i == MAX_NUM_BUCKETS ? "&gt;" : "&lt;=";
      
      // the value representing the max value in this bucket, if it has one
      long max = i == MAX_NUM_BUCKETS ? maxesForBuckets[maxesForBuckets.length - 1] : maxesForBuckets[i];
      
      // Example: 3 of 12 points gives 25.0, and the running percent reaches 100 at the last row.
      double percent = 100.0f * bucketCounts[i] / totalCount;
      runningPercent += percent;
      formatter.format(
          "<tr><td align=\"right\">%s %d</td><td align=\"right\">%d</td><td align=\"right\">%.1f</td><td align=\"right\">%.1f</td></tr>",
          comparison,
          max,
          bucketCounts[i],
          percent,
          runningPercent); 
    }
    sb.append("</table>");
    sb.append(super.getHtmlForDisplay(serverLifetime));
    
    return sb.toString();
  }
  
  @Override
  public long getMaxForLowest() {
    // Bounds are read from the current data window; they are the same sorted values in every
    // window.
    return getData(false).getMaxForBucket(0);
  }
  
  @Override
  public long getMaxForLow() {
    return getData(false).getMaxForBucket(1);
  }
  
  @Override
  public long getMaxForMiddle() {
    return getData(false).getMaxForBucket(2);
  }
  
  @Override
  public long getMaxForHigh() {
    return getData(false).getMaxForBucket(3);
  }
  
  @Override
  public long getCountForLowest() {
    return getCountForLowest(false);
  }

  @Override
  public long getCountForLowest_Lifetime() {
    return getCountForLowest(true);
  }

  @Override
  public long getIntervalCountForLowestThenClear() {
    return getIntervalCountForBucketThenClear(0);
  }

  /**
   * Get the number of data points in the lowest bucket since the last 
   * persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCountForLowest(boolean serverLifetime) {
    return getData(serverLifetime).getCountForBucket(0);
  }
  
  @Override
  public long getCountForLow() {
    return getCountForLow(false);
  }

  @Override
  public long getCountForLow_Lifetime() {
    return getCountForLow(true);
  }

  @Override
  public long getIntervalCountForLowThenClear() {
    return getIntervalCountForBucketThenClear(1);
  }

  /**
   * Get the number of data points in the second lowest bucket since the 
   * last persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCountForLow(boolean serverLifetime) {
    return getData(serverLifetime).getCountForBucket(1);
  }
  
  
  @Override
  public long getCountForMiddle() {
    return getCountForMiddle(false);
  }

  @Override
  public long getCountForMiddle_Lifetime() {
    return getCountForMiddle(true);
  }

  @Override
  public long getIntervalCountForMiddleThenClear() {
    return getIntervalCountForBucketThenClear(2);
  }

  /**
   * Get the number of data points in the middle bucket since the last 
   * persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCountForMiddle(boolean serverLifetime) {
    return getData(serverLifetime).getCountForBucket(2);
  }
  
  @Override
  public long getCountForHigh() {
    return getCountForHigh(false);
  }

  @Override
  public long getCountForHigh_Lifetime() {
    return getCountForHigh(true);
  }

  @Override
  public long getIntervalCountForHighThenClear() {
    return getIntervalCountForBucketThenClear(3);
  }

  /**
   * Get the number of data points in the high bucket since the last 
   * persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCountForHigh(boolean serverLifetime) {
    return getData(serverLifetime).getCountForBucket(3);
  }
  
  @Override
  public long getCountForHighest() {
    return getCountForHighest(false);
  }

  @Override
  public long getCountForHighest_Lifetime() {
    return getCountForHighest(true);
  }

  @Override
  public long getIntervalCountForHighestThenClear() {
    // Index 4 is the overflow bucket above the highest bound.
    return getIntervalCountForBucketThenClear(4);
  }

  /**
   * Get the number of data points in the highest (overflow) bucket since
   * the last persistence tick.
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The count
   */
  public long getCountForHighest(boolean serverLifetime) {
    return getData(serverLifetime).getCountForBucket(4);
  }


  private long getIntervalCountForBucketThenClear(int bucket) {
    HistogramStatisticData data = getIntervalData();
    
    // The update lock lets other updates continue, so reading and zeroing are separate; a point
    // added between them is lost from this interval.
    data.lockForUpdate();
    try {
      long ret = data.getCountForBucket(bucket);
      data.getAtomicCountsForBuckets().getAndSet(bucket, 0);
      return ret;
    } finally {
      data.unlockForUpdate();
    }
  }
}
