package lib.statistic;

import java.util.List;

/**
 * This is a POJO that does not extend AbstractStatistic associated with 1 or more Statistics.
 * 
 *
 */
public interface MultiStatistic {
	/**
	 * @return A list of the statistics
	 */
	List<? extends MonitorableStatistic> getStatistics();
}
