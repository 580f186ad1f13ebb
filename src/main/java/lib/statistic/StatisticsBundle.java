package lib.statistic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shared.util.TestAccessible;

/**
 * Standard set of time-oriented statistics.  This aggregates the creation of 
 * individual stats and avoids boilerplate code from being littered through
 * other classes.
 */
public class StatisticsBundle implements MultiStatistic {
    private final List<MonitorableStatistic> stats;
    
    /** The last value of the latency/time **/
    private final SizeStatistic last;
    
    /** The cumulative value of the latency/time **/
    @TestAccessible
    private final StandardStatistic stat;
    
    /** The moving average of the value **/
    private final MovingAverageStatistic movingAvg;
    
    /** The number of operations per a period of time. **/
    private final RateStatistic rate;

    /**
     * Creates a bundle with statistics.
     * 
     * @param category The category the collection of stats will belong to
     * @param name The name of the statistics
     */
    public StatisticsBundle(String category, String name) {
    	// No unit, rate, moving average or thresholds, so only the standard and last stats are
    	// created.
    	this(category,name,null,null,0,null,null,null);
    }

    /**
     * Creates a bundle with statistics.
     * 
     * @param category The category the collection of stats will belong to
     * @param name The name of the statistics
     * @param periodUnit The human readable unit of what is being measured (i.e.
     * Rows Measured = "Rows", or Time Measured = "ms") by this statistic.  This
     * value is applied as a suffix to the name assigned to each statistic.
     * @param rateUnit The human readable unit of the rate statistic.
     * @param rateFactor The multiplier to convert a period of time measured by
     * an operation into the desired rate.
     * @param windowLengths The window lengths used to setup the moving
     * average; <code>null</code> for no moving average.
     * @param redLevel The value which when passed indicates that critical state 
     * has been reached.
     * @param yellowLevel The value which when passed indicates that a warning
     * state has been reached.
     */
    public StatisticsBundle(
    		String category, 
    		String name, 
    		String periodUnit, 
    		String rateUnit, 
    		double rateFactor, 
    		int[] windowLengths, 
    		Double redLevel, 
    		Double yellowLevel) {
        ArrayList<MonitorableStatistic> stats = new ArrayList<MonitorableStatistic>();
        // The unit suffix goes on the standard and last stats. The moving average and rate build
        // their own names from the bare name.
        String nameWithUnit = null;
        if (periodUnit != null) {
            nameWithUnit = name + " (" + periodUnit + ")";
        } else {
            nameWithUnit = name;
        }
        stat = new StandardStatistic(category, nameWithUnit);        
        last = new SizeStatistic(category, "Last " + nameWithUnit);
        stats.add(stat);
        stats.add(last);
        if (windowLengths != null) {
            movingAvg = new MovingAverageStatistic(
                category, 
                name + " Moving Average (" + (periodUnit == null ? "" : periodUnit) + ")", 
                windowLengths);
            stats.add(movingAvg);
        } else {
            movingAvg = null;
        }
        if (rateUnit != null) {
            // This is checked only when assertions are enabled; otherwise a rate without a period
            // unit is accepted.
            assert periodUnit != null : "Need to specify both the value & period Units"; 
            rate = new RateStatistic(category, name + " Rate (" + rateUnit + ")", rateUnit, rateFactor);
            stats.add(rate);
        } else {
            rate = null;
        }
        // Thresholds apply only when both levels are given. The rate stat never gets them.
        if (redLevel != null && yellowLevel != null) {
        	StatisticThreshold threshold = new StatisticThreshold(redLevel, yellowLevel);
        	last.setThresholds(threshold);
        	stat.setThresholds(threshold);
        	if (movingAvg != null) {
        		movingAvg.setThresholds(threshold);
        	}
        }
        
        stats.trimToSize();
        // The list order is standard, last, then moving average and rate when present. Callers
        // cannot modify it.
        this.stats = Collections.unmodifiableList(stats);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public List<MonitorableStatistic> getStatistics() {
        return this.stats;
    }

    /** Updates the statistic with the given value and time when the rate
     * has been included --- i.e. this is a collection of an object where the
     * operation is discrete (eg. the number of rows), in which there is also
     * a time period to report the operation.  If rate has not been included,
     * then only the time will be taken into account.
     */
    public synchronized void update(long value, long period) {
        // The rate is fed before the period stats. Both calls run under the bundle's monitor, so
        // one update is never seen half-applied by another update.
        if (rate != null) {
            rate.addOperation(value, period);
        }
        update(period);
    }
    
    /** Updates the statistic with the given value denoting the time/size and
     * update the moving average.
     */
    public synchronized void update(long period) {
    	// The same period value goes to the last, cumulative and moving-average stats.
    	last.update(period);
        stat.update(period);
        if (movingAvg != null) {
        	movingAvg.update(period);
        }
    }
    
    /**
     * @return The standard statistic associated with this statistics bundle.
     */
    public StandardStatistic getStandardStat() {
    	return this.stat;
    }
    
    /**
     * Returns null when the bundle was built without window lengths.
     */
    public MovingAverageStatistic getMovingAverageStat() {
    	return this.movingAvg;
    }
}
