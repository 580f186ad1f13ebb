package lib.statistic;

import java.util.HashSet;
import java.util.Set;

import javax.management.DynamicMBean;

import lib.management.JMXServer;

import net.jcip.annotations.GuardedBy;

import shared.util.TextUtil;

/** 
 * Simple holder of all the statistics in the JVM so that they can all
 * be registered / unregistered.  
 */
public class StatisticMBeanManager
{
  /**
   * Equality of statistics decides duplicates, so two equal statistics cannot both be held.
   */
  @GuardedBy("itself")
  private static final Set<MonitorableStatistic> stats = new HashSet<MonitorableStatistic>(64);
  
  /**
   * Volatile so adds on other threads see registerAll take effect without the set lock.
   */
  private static volatile boolean registeredAll;
  
  /**
   * Throws IllegalArgumentException if an equal statistic is already registered.
   * @param stat will do nothing on a null statistic
   */
  public static void add(MonitorableStatistic stat)
  {
    // A bundle is expanded so each member is registered individually.
    if (stat instanceof MultiStatistic)
    {
      for(MonitorableStatistic oneStat : ((MultiStatistic) stat).getStatistics())
      {
        addOneStat(oneStat);
      }
    }
    else
    {
      addOneStat(stat);
    }
  }
  
  private static void addOneStat(MonitorableStatistic stat)
  {
    // Null and unmonitored statistics are ignored silently.
    if (stat == null || !stat.isMonitored())
    {
      return;
    }
    boolean newlyCreated = false;
    synchronized(stats)
    {
      boolean isNew = stats.add(stat);
      if (!isNew)
      {
        throw new IllegalArgumentException(
            "Already registered a statistic with this name: " + stat.getMBeanName());
      }
    }
    newlyCreated = true;

    // only stick the bean in if we have already registered all of them
    DynamicMBean mbean = null;
    // Before registerAll, statistics are only collected; registerAll publishes them later.
    if (registeredAll)
    {
      mbean = stat.getDynamicMBean();
    }
    if (registeredAll && newlyCreated && mbean != null)
    {
      String regName = stat.getMBeanName();
      // Colons are replaced with dashes in this path's JMX name.
      regName = TextUtil.replaceSimple(regName, ":", "-");
      if (!newlyCreated)
      {
        JMXServer.removeMBean(mbean, regName, false);
      }
      JMXServer.addMBean(mbean, regName, false);
    }
  }
  
  /**
   * To be called only once, when the SystemExecutionContext or 
   * equivalent starts up.  After that, any added stats will be
   * registered immediately.
   */
  public static void registerAll()
  {
    // Set before the loop so statistics added concurrently are registered by addOneStat once the
    // flag is seen.
    StatisticMBeanManager.registeredAll = true;
    synchronized(stats)
    {
      for (MonitorableStatistic stat : stats)
      {
        JMXServer.addMBean(stat.getDynamicMBean(), stat.getMBeanName(), false);
      }
    }
  }
  
  /**
   * Get rid of the stats in the system
   */
  public static void unregisterStats()
  {
    StatisticMBeanManager.registeredAll = true;
    synchronized(stats)
    {
      for (MonitorableStatistic stat : stats)
      {
        JMXServer.unregister(stat.getMBeanName());
        // Statistics added after registerAll were registered with colons replaced by dashes.
        JMXServer.unregister(TextUtil.replaceSimple(stat.getMBeanName(), ":", "-"));
      }
      // Cleared so the same statistics can be added again without a duplicate error.
      stats.clear();
    }
  }
}
