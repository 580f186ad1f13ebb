package lib.statistic;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates a list of 0..N statistics.
 */
public class StatisticSet {
    // A globally accessible set of statistics. Any component wishing
    //  to publish data can register stats here.
    private static final StatisticSet globalStatistics = new StatisticSet();

    /**
     * @return StatisticSet that is to hold global statistics. 
     */
    public static StatisticSet getGlobalStatistics() {
        // Every caller shares this one instance, so stats added anywhere show up in every global
        // listing and toString.
        return globalStatistics;
    }
    
    /** The stats in this set. Map from stat.getNameWithCategory() to the stat */
    private final Map<String,MonitorableStatistic> stats = Collections.synchronizedMap(
            new HashMap<String,MonitorableStatistic>(128));

    /** Adds the provided stats to the set and registers them as MBeans. */
    public void add(MonitorableStatistic... set) {
        for (int i = 0; i < set.length; ++i) {
            // A stat with the same name and category replaces the earlier entry in the map, but
            // each call still registers the new one as an MBean.
            stats.put(set[i].getNameWithCategory(), set[i]);
            StatisticMBeanManager.add(set[i]);
        }
    }
    
    /**  @return True if set contains a statistic with the given name. */
    public boolean contains(String nameWithCategory) {
        return this.stats.containsKey(nameWithCategory);
    }

    /** Adds the provided stats to the set and registers them as MBeans. */
    public void add(Collection<? extends MonitorableStatistic> set) {
        // Iterating the caller's collection is not guarded by the map's lock; the caller must keep
        // it from changing during the call.
        for (MonitorableStatistic stat : set) {
            stats.put(stat.getNameWithCategory(), stat);
            StatisticMBeanManager.add(stat);
        }
    }

    /**
     * @return An array of all of the stats in the set, sorted
     */
    public MonitorableStatistic[] getSortedList() {
        MonitorableStatistic[] tmp;
        // The copy runs under the map's own monitor because toArray iterates the values, and a
        // synchronized map only guards single calls.
        synchronized (stats) {
            tmp = stats.values().toArray(new MonitorableStatistic[stats.size()]);
        }
        // Sorting happens on the private copy, outside the lock, so concurrent adds never block on
        // it.
        Arrays.sort(tmp);
        return tmp;
    }

    /**
     * @return All of the stats in the set sorted and delimited by
     * the newline character.
     */
    @Override
    public String toString() {
        final MonitorableStatistic[] stats = getSortedList();
        // Capacity assumes about 24 characters per stat; it is only a sizing hint.
        StringBuilder buf = new StringBuilder(stats.length * 24);
        for (int i = 0; i < stats.length; ++i) {
            buf.append( stats[i].toString()).append('\n');
        }
        return buf.toString();
    }

    /** Clears all stats from set and from MBean repository. */
    public void clear() {
        if (stats != null) {
            stats.clear();
        }
        // MBeans are unregistered even when the map is already empty.
        StatisticMBeanManager.unregisterStats();
    }
}
