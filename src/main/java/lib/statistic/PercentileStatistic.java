/*
 * Tracks one percentile of a stream of values. While fewer values have arrived than the in-memory
 * sample holds, the percentile is computed exactly from those samples; after that it comes from a
 * Percentile object that is fed every value. Each update goes to three PercentileStatisticData
 * instances: the current window, a lifetime copy held here, and the interval data. Reads pick one
 * of these through getData and ask it for its value. The base class receives a separate data
 * object from the one kept as lifetime.
 */
package lib.statistic;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

/**
 * Statistic to track a certain percentile of a stream of updates.
 */
@ThreadSafe
public final class PercentileStatistic extends AbstractStatistic<PercentileStatistic.PercentileStatisticData> implements PercentileStatisticMBean
{
  /**
   * Holds one window's samples. The counter is the number of updates seen, the first maxInMemory
   * values are also kept in inMemorySamples, and every value is put into the Percentile object.
   */
  static class PercentileStatisticData extends NoHistogramPersistableStatisticData
  {
    private final String nameWithCategory;
    private final StatisticType statType;
    private final double trackingPercentile;
    private final Percentile percentile;
    private final AtomicLong counter;
    private final int maxInMemory;
    /**
     * Guards both the sample array reference and its slots; the counter is atomic and is read and
     * advanced outside this lock.
     */
    private final Object samplesLock = new Object();
    @GuardedBy("samplesLock")
    private double[] inMemorySamples;
    
    private PercentileStatisticData(String nameWithCategory, StatisticType statType, 
        double trackingPercentile, int maxInMemory)
    {
      if (maxInMemory < 0)
      {
        throw new IllegalArgumentException("maxInMemory must be non-negative: " + maxInMemory);
      }

      this.nameWithCategory = nameWithCategory;
      this.statType = statType;
      this.trackingPercentile = trackingPercentile;
      this.percentile = new Percentile(this.trackingPercentile);
      this.counter = new AtomicLong(0);
      this.maxInMemory = maxInMemory;
      // With a limit of zero no array is kept, so getValue always answers from the Percentile
      // object.
      if (maxInMemory == 0)
      {
        this.inMemorySamples = null;
      }
      else
      {
        this.inMemorySamples = new double[this.maxInMemory];
        // NaN marks a slot whose index update has claimed but not yet written, and getValue stops
        // reading at the first such slot.
        for (int i = 0; i < this.maxInMemory; i++)
        {
          this.inMemorySamples[i] = Double.NaN;
        }
      }
    }

    @Override
    public String getNameWithCategory()
    {
      return this.nameWithCategory;
    }
    
    @Override
    public StatisticType getStatisticType()
    {
      return this.statType;
    }

    @Override
    public long getCount()
    {
      // hack for now
      return (long)getValue();
    }

    @Override
    public long getTotal()
    {
      // hack for now
      return (long)(this.trackingPercentile * 100);
    }
    
    @Override
    public void combine(StatisticData data)
    {
    }
    
    @Override
    public long getMax()
    {
      // hack for now
      return this.counter.get();
    }
    
    /**
     * Returns the exact nearest-rank value while fewer than maxInMemory updates have been counted,
     * and the Percentile object's value otherwise; returns 0 when no written sample can be read
     * yet.
     */
    double getValue()
    {
      long countAsLong = this.counter.get();
      if (countAsLong >= this.maxInMemory)
      {
        return this.percentile.getValue();
      }
      // The cast stays in range because countAsLong is below maxInMemory, which is an int.
      int approxCount = (int)countAsLong;
      double[] samplesCopy = new double[approxCount];
      synchronized(this.samplesLock)
      {
        // A concurrent update can drop the array after the counter was read, so a null array falls
        // back to the Percentile object.
        if (this.inMemorySamples != null)
        {
          System.arraycopy(this.inMemorySamples, 0, samplesCopy, 0, approxCount);
        }
        else
        {
          samplesCopy = null;
        }
      }
      if (samplesCopy == null)
      {
        return this.percentile.getValue();
      }
      
      // check if there are any bogus values
      int realCount = 0;
      // Only the leading run of written slots is used; e.g. with counter 5 and slot 3 still NaN,
      // only slots 0 to 2 are sorted.
      while(realCount < approxCount && !Double.isNaN(samplesCopy[realCount]))
      {
        realCount++;
      }
      if (realCount == 0)
      {
        return 0;
      }

      Arrays.sort(samplesCopy, 0, realCount);
      // Nearest rank: percentile 0.9 with 10 samples gives rank 9, so the 9th smallest value
      // (position 8) is returned; 0.5 with 3 samples gives rank 2 (1.5 rounded up). The max(0, ...)
      // keeps percentile 0 at the first element.
      int percentileIndex = (int)Math.ceil(this.trackingPercentile * realCount);
      return samplesCopy[Math.max(0, percentileIndex - 1)];
    }

    /**
     * getAndIncrement gives each caller a distinct index, so concurrent updates never write the
     * same slot.
     */
    void update(double value)
    {
      this.percentile.put(value);
      long count = this.counter.getAndIncrement();
      if (count < this.maxInMemory)
      {
        synchronized(this.samplesLock)
        {
          if (this.inMemorySamples != null)
          {
            this.inMemorySamples[(int)count] = value;
          }
        }
      }
      else if (count == this.maxInMemory)
      {
        // Exactly one update receives index maxInMemory, and it drops the array, since every later
        // getValue call answers from the Percentile object.
        synchronized(this.samplesLock)
        {
          this.inMemorySamples = null;
        }
      }
    }
  }
  
  /**
   * Lifetime data, kept apart from the current window the base class holds and returned by
   * getData(true).
   */
  private final PercentileStatisticData lifetime;
  
  /**
   * Keeps no exact samples, so values come only from the Percentile object.
   */
  public PercentileStatistic(String category, String name, double trackingPercentile)
  {
    this(category, name, trackingPercentile, 0);
  }
  
  /**
   * numInMemory is how many exact samples each data object keeps; a negative value makes the data
   * constructor throw.
   */
  public PercentileStatistic(String category, String name, double trackingPercentile, int numInMemory)
  {
    super(category, name, 
          new PercentileStatisticData(
              getNameWithCategory(category, name), StatisticType.PERCENTILE, 
              trackingPercentile, numInMemory), PercentileStatisticMBean.class);
    this.lifetime = new PercentileStatisticData(getNameWithCategory(category, name), StatisticType.PERCENTILE, trackingPercentile, numInMemory);
  }

  @Override
  protected PercentileStatisticData getData(boolean serverLifetime)
  {
    if (serverLifetime)
    {
      return this.lifetime;
    }
    else
    {
      return super.getData(false);
    }
  }

  /**
   * Builds fresh, empty data with the same percentile and in-memory limit as the lifetime data.
   */
  @Override
  protected PercentileStatisticData newStatisticData()
  {
    return new PercentileStatisticData(getNameWithCategory(), StatisticType.PERCENTILE, this.lifetime.trackingPercentile, this.lifetime.maxInMemory);
  }

  @Override
  public String getHtmlForDisplay(boolean serverLifetime)
  {
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setMaximumFractionDigits(2);
    
    NumberFormat nthPercentileFormat = NumberFormat.getNumberInstance();
    nthPercentileFormat.setMaximumFractionDigits(3);

    // Shows the Percentile object's value directly rather than the exact value getValue may
    // return; a trackingPercentile of 0.9 prints as "90-th percentile".
    PercentileStatisticData data = getData(serverLifetime);
    return "<table border=\"0\" cellspacing=\"0\">" +
    		"  <tr>" +
    		"    <td>" + nthPercentileFormat.format((100*data.trackingPercentile)) + "-th percentile</td>" +
    		"    <td>" + format.format(data.percentile.getValue()) +  "</td>" +
    		"  </tr>" +
    		"  <tr>" +
    		"    <td>Count</td>" +
    		"    <td>" + format.format(data.counter.get()) +  "</td>" +
    		"  </tr>" +
    		"</table>";
  }

  @Override
  public Number getScalarValueForMonitoring()
  {
    return getValue();
  }

  @Override
  public StatisticType getStatisticType()
  {
    return StatisticType.PERCENTILE;
  }

  @Override
  public boolean isMonitored()
  {
    return true;
  }

  @Override
  public void update(long value)
  {
    update((double)value);
  }
  
  /**
   * All three data objects are updated, so the current, lifetime and interval counts advance
   * together.
   */
  public void update(double value)
  {
    getData(false).update(value);
    getData(true).update(value);
    getIntervalData().update(value);
  }

  @Override
  public double getTrackingPercentile()
  {
    return this.lifetime.trackingPercentile;
  }

  @Override
  public double getValue()
  {
    return getValue(false);
  }

  @Override
  public double getValue_Lifetime()
  {
    return getValue(true);
  }

  public double getValue(boolean serverLifetime)
  {
    return getData(serverLifetime).getValue();
  }
  
  /**
   * Gives the number of updates that data has seen, not the number of samples held in memory.
   */
  public long getCount(boolean serverLifetime)
  {
    PercentileStatisticData data = getData(serverLifetime);
    return data.counter.get();
  }

  @Override
  public PercentileStatisticData collectForPersistence()
  {
    return collectCurrentWindow();
  }

  @Override
  public double getIntervalValueThenClear()
  {
    return resetIntervalData().getValue();
  }
}
