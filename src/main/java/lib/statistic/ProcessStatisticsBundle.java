/*
 * Times repeated runs of a process. beforeExecuteOnce stores the start time, and afterExecuteOnce
 * records the end time and feeds the elapsed milliseconds to a running statistic and a last-run
 * size statistic. Both statistics are exposed through getStatistics, and the time since the last
 * run is derived from the stored end time.
 */
package lib.statistic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.jcip.annotations.GuardedBy;

/**
 * Create an obj of this typically in the constructor of a process and 
 * call beforeExecuteOnce / afterExecuteOnce to get updates of how long
 * it takes to run and to obtain thresholds.  
 * 
 * Also, will tell you the last time that the process ran
 */
public class ProcessStatisticsBundle implements MultiStatistic
{
  @GuardedBy("this")
  private Date lastRun = new Date(0);
  /**
   * Long.MAX_VALUE means no run has finished yet; getSecondsSinceLastRun reports -1 in that case.
   */
  @GuardedBy("this")
  private long millisOfEndOfLastRun = Long.MAX_VALUE;
  
  private final StandardStatistic runtimeMillis;
  private final SizeStatistic lastRuntimeMillis;

  private final List<? extends MonitorableStatistic> allStats;
  
  private long startTimeMillis;

  public ProcessStatisticsBundle(String statsPrefix, String processName, 
      long expectedRuntimeMillis)
  {
    this.runtimeMillis = new StandardStatistic(
        "Processes;" + statsPrefix + processName, 
        "Runtime (ms)");
    this.lastRuntimeMillis = new SizeStatistic(
        "Processes;" + statsPrefix + processName, 
        "Last Runtime (ms)");
    // Both statistics share one threshold built from the expected runtime; e.g. 1000 ms gives the
    // values 2000 and 1500. A zero or negative expectation sets no thresholds.
    if (expectedRuntimeMillis > 0)
    {
      StatisticThreshold threshold = new StatisticThreshold(
          expectedRuntimeMillis * 2, expectedRuntimeMillis * 1.5);
      this.runtimeMillis.setThresholds(threshold);
      this.lastRuntimeMillis.setThresholds(threshold);
    }
    ArrayList<MonitorableStatistic> allStats = new ArrayList<MonitorableStatistic>(2);
    allStats.add(this.runtimeMillis);
    allStats.add(this.lastRuntimeMillis);
    this.allStats = Collections.unmodifiableList(allStats);
  }
  
  public void beforeExecuteOnce()
  {
    this.startTimeMillis = System.currentTimeMillis();
  }
  
  /**
   * Must follow beforeExecuteOnce, because the elapsed time is measured from whatever start it
   * last stored; without any earlier call the start is 0.
   */
  public void afterExecuteOnce()
  {
    long now = System.currentTimeMillis();
    synchronized(this)
    {
      this.millisOfEndOfLastRun = now;
      this.lastRun = new Date(now);
    }
    this.runtimeMillis.update(now - this.startTimeMillis);
    this.lastRuntimeMillis.update(now - this.startTimeMillis);
  }

  @Override
  public List<? extends MonitorableStatistic> getStatistics()
  {
    return this.allStats;
  }
  
  public synchronized Date getLastRunAt()
  {
    return this.lastRun;
  }

  public synchronized long getSecondsSinceLastRun()
  {
    if (this.millisOfEndOfLastRun == Long.MAX_VALUE)
    {
      return -1;
    }
    // Gives whole seconds, truncated; a run that ended 2500 ms ago gives 2.
    return (System.currentTimeMillis() - this.millisOfEndOfLastRun)/1000;
  }
  
}
