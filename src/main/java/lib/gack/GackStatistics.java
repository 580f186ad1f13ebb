package lib.gack;

import lib.statistic.MonitorableStatistic;

/** Here are statistics to track to be registered with the statistic registry
 */
public interface GackStatistics {
    
    /** multiple gack statistics can be registered with the statistic registry
     * 
     * @return array of statistics to track
     */
    public MonitorableStatistic[] getStatistics();
    
    /** prompts gack statistic counters to increment */
    public void incrementStatistics();
    
    
}
