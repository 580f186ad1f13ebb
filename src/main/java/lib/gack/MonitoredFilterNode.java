/*
 * Keeps allowed and blocked counters named "Gack.<name>.allowed" and ".blocked", updated each time
 * the base counts change.
 */
package lib.gack;

import lib.statistic.CountStatistic;
import lib.statistic.StatisticSet;

/**
 *  Common base class for filters and identifiable types, counting allowed and blocked gacks
 */
public abstract class MonitoredFilterNode extends GackFilterNode
{
    /**
     * Shared across all nodes; only nodes built with doRegister add their counters to it.
     */
    public static final StatisticSet theGackStatSet = new StatisticSet();

    private final CountStatistic allowedStats;
    private final CountStatistic blockedStats;

    protected MonitoredFilterNode(String statsName, boolean doRegister)
    {
        allowedStats=new CountStatistic("Gack","Gack." +statsName + ".allowed");
        blockedStats=new CountStatistic("Gack","Gack." +statsName + ".blocked");

        // Unregistered counters still update, but they do not appear in the shared set.
        if(doRegister) {
            theGackStatSet.add(allowedStats);
            theGackStatSet.add(blockedStats);
        }
    }

    /**
     * Records the count in the statistic, then returns the base class's result.
     */
    protected int incrementAllowed(int count)
    {
        allowedStats.update(count);
        return super.incrementAllowed(count);
    }

    protected int incrementBlocked(int count)
    {
        blockedStats.update(count);
        return super.incrementBlocked(count);
    }
}
