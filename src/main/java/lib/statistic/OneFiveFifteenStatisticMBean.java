/*
 * Read-only views of the three averages; as OneFiveFifteenStatistic implements them, each reads -1
 * until its first sample.
 */
package lib.statistic;

public interface OneFiveFifteenStatisticMBean {
	Double getOneMinuteAverage();
	Double getFiveMinuteAverage();
	Double getFifteenMinuteAverage();
}
