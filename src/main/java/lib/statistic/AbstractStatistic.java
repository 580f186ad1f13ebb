package lib.statistic;

import java.util.concurrent.atomic.AtomicReference;

import javax.management.DynamicMBean;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

/**
 * A base class for all statistics. This class presents a fluent interface for
 * update operations.
 * 
 * @param <D>
 *          The type for a single data window.
 */
public abstract class AbstractStatistic<D extends StatisticData> implements MonitorableStatistic {
  /**
   * Leading segment of every MBean name, so the full name reads "Stats;<category>;<name>".
   */
  public static final String JMXStatsCategory = "Stats";
  private static final String JMXNameSeparator = ";";
  
  /**
   * Category and name together form the identity used by equals, hashCode, compareTo and the MBean
   * name, so they never change after construction.
   */
  private final String category;
  private final String name;
  private final Class<?> mbeanInterface;
  
  /** 
   * The statistic collected since the last persistence tick. This element
   * is only used by persistable statistics, but it is kept here since it 
   * is easier to have it here, and it isn't large.
   */
  private final AtomicReference<D> data = new AtomicReference<D>();
  
  /**
   * This element is only used by stats that have a monitoring demon that 
   * like to check stats on a frequent basis with a flexible time window.
   */
  private final AtomicReference<D> intervalData = new AtomicReference<D>();
  
  /**
   * The lifetime data. It may be null when it is not being collected.
   */
  private final D lifetimeData;
  
  /**
   * The threshold for this statistic.
   */
  private final AtomicReference<StatisticThreshold> threshold =
      new AtomicReference<StatisticThreshold>();
  
  /**
   * Constructor.
   * 
   * @param category
   *          The category for this statistic. Must be non-<code>null</code>.
   * @param name
   *          The name for this statistic. Must be non-<code>null</code>.
   * @param lifetimeData 
   *          The lifetimeData, or null if it is not being collected.
   * @param mbeanInterface
   *          The public interface for the MBean. The interface must
   *          be a standalone interface (as opposed to a super-interface),
   *          and the interface methods must match properly with the public
   *          methods of this object.
   */
  protected AbstractStatistic(String category, String name, D lifetimeData, Class<?> mbeanInterface) {
    // Both parts are checked eagerly because every identity method concatenates them; a null would
    // otherwise surface later as the text "null" in a name.
    if (category == null) {
      throw new NullPointerException("Category cannot be null");
    }
    if (name == null) {
      throw new NullPointerException("Name cannot be null");
    }

    this.category = category;
    this.name = name;
    this.lifetimeData = lifetimeData;
    this.mbeanInterface = mbeanInterface;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getCategory() {
    return category;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return name;
  }
  
  /**
   * Get the full name of the information being tracked, with the form
   * of "category;name".
   */
  static String getNameWithCategory(String category, String name) {
    // Example: category "Db" and name "Query" give "Db;Query"; the separator is not escaped, so a
    // category containing ";" can collide with another pair.
    return category + JMXNameSeparator + name;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getNameWithCategory() {
    return getNameWithCategory(category, name);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getMBeanName() {
    return JMXStatsCategory + JMXNameSeparator + getNameWithCategory();
  }
  
  /**
   * Two statistics are equal if their names with category are the same.
   */
  @Override
  public boolean equals(Object o) {
    // Equality is by full name against any MonitorableStatistic, not only this class, so two
    // different statistic types with the same category and name are equal.
    if (o == null || !(o instanceof MonitorableStatistic)) {
      return false;
    }
    return getNameWithCategory().equals(((MonitorableStatistic)o).getNameWithCategory());
  }
  
  @Override
  public int hashCode() {
    // Kept in step with equals: both use only the category;name string.
    return getNameWithCategory().hashCode();
  }
  
  @Override
  public String toString() {
    return getNameWithCategory();
  }

  @Override
  public int compareTo(MonitorableStatistic o) {
    // Ordering ignores case while equals does not, so "a;b" and "A;B" compare as 0 yet are
    // unequal; sorted sets will treat them as duplicates.
    return getNameWithCategory().compareToIgnoreCase(o.getNameWithCategory());
  }
  
  /**
   * Returns the accumulated data for this member since the last persistence
   * tick. If {@link StatisticTicker#tick()} hasn't been called, this 
   * represents everything since the beginning of the stat. It will never be
   * <code>null</code>. 
   * 
   * @param serverLifetime If true, server lifetime data is to be added
   * @return The data.
   */
  protected D getData(boolean serverLifetime) {
    if (serverLifetime) {
      // A fresh object is built for lifetime queries so that combining never mutates lifetimeData
      // or the current window; null lifetimeData or data is skipped by combine.
      D d = notNullNewStatisticData();
      d.combine(lifetimeData);
      d.combine(data.get());
      return d;
    }
    
    // Lazy creation: the window is created on first use instead of in the constructor, because
    // newStatisticData is abstract and may rely on subclass fields not yet set.
    D data = this.data.get();
    if (data != null) {
      return data;
    }

    D newData = notNullNewStatisticData();
    // Only one thread's object is installed; a loser discards its own and uses the winner's, so
    // updates are never split across two objects.
    if (this.data.compareAndSet(null, newData)) {
      return newData;
    } else {
      // someone else had set it..use that
      return this.data.get();
    }
  }
  
  /**
   * Returns the interval data. This data is not reset to 0 by anything other
   * than methods in this class, and methods in this class only reset it if
   * they are designed for frequent querying of the data.
   */
  protected D getIntervalData() {
    D data = intervalData.get();
    if (data != null) {
      return data;
    }

    D newData = notNullNewStatisticData();
    if (intervalData.compareAndSet(null, newData)) {
      return newData;
    } else {
      // someone else had set it..use that
      return intervalData.get();
    }
  }
  
  /**
   * Returns a new data for this instance.
   */
  protected abstract D newStatisticData();
  
  /**
   * Subclasses must never return null here; failing fast keeps the "never null" promise of getData
   * and getIntervalData.
   */
  private final D notNullNewStatisticData() {
    D result = newStatisticData();
    if (result == null) {
      throw new NullPointerException();
    }
    return result;
  }
  
  /**
   * Get the current data object (data since the previous tick) without
   * modifying it.
   */
  protected final D getCurrentData() {
    return data.get();
  }
  
  /**
   * Add the data from the last tick ago into the lifetime data if necessary,
   * and return the data collected from the last tick.
   */
  protected final D collectCurrentWindow() {
    D newData = notNullNewStatisticData();
    // Swapping atomically means updates after this point land in the new window; a writer holding
    // the old reference may still add to oldData after it is returned.
    D oldData = data.getAndSet(newData);
    
    // Folding into lifetime happens only on collection, so lifetime queries add the current window
    // on top to be complete.
    if (lifetimeData != null) {
      lifetimeData.combine(oldData);
    }
    
    // May be null when no window was ever created; callers of collectForPersistence must accept
    // that.
    return oldData;
  }
  
  /**
   * Not normally used, but useful for testing/debugging
   */  
  protected final D resetIntervalData() {
    D newData = notNullNewStatisticData();
    // Returns the previous interval object, possibly null if none had been created.
    D oldData = intervalData.getAndSet(newData);
    return oldData;
  }
  
  /**
   * Collect persistence data (and reset the current stats). 
   * Returns <code>null</code> if a subclass doesn't collect stats.
   * 
   * @return The data since the last collection, or <code>null</code> if
   *   no data is being collected.
   */
  @Override
  public PersistableStatisticData collectForPersistence() {
    return null;
  }
  
  /**
   * Set the threshold values that will determine when this statistic
   * is in Normal or Alert state. If this method is not called, it will
   * be in a NOT_AVAILABLE state.
   * 
   * @param threshold The threshold to compare state to.
   * @return This object.
   */
  public AbstractStatistic<D> setThresholds(StatisticThreshold threshold) {
    this.threshold.set(threshold);
    return this;
  }
  
  /**
   * Without a threshold the state is always NOT_AVAILABLE, whatever the data.
   */
  public StatisticState getState(boolean serverLifetime) {
    StatisticThreshold threshold = this.threshold.get();
    if (threshold == null) {
      return StatisticState.NOT_AVAILABLE;
    }
    return getState(threshold, serverLifetime);
  }
  
  /**
   * Gets the state for the statistic based on the given threshold. This
   * method is used when the threshold is stored separately from the statistic
   * owner (ie. on the {@link StatisticsMonitor}).
   * 
   * @param threshold The threshold to compare against.
   * @param serverLifetime Whether the current statistic or the server lifetime
   *  statistic is to be compared to the threshold.
   */
  protected StatisticState getState(StatisticThreshold threshold, 
                                    boolean serverLifetime) {
    // Base implementation ignores the threshold; subclasses that support thresholds must override
    // this.
    return StatisticState.NOT_AVAILABLE;
  }
  
  @Override
  public DynamicMBean getDynamicMBean() {
    try {
      // The interface is checked against this object's public methods here, so a mismatch shows up
      // only when the MBean is requested, wrapped as a RuntimeException.
      return new StandardMBean(this, (Class<Object>) mbeanInterface);
    } catch (NotCompliantMBeanException x) {
      throw new RuntimeException(x);
    }
  }
}
