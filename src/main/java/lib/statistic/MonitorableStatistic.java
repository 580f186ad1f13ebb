/*
 * Contract shared by monitored statistics: each is named within a category, fed long values
 * through update, and read back as HTML, one number, a persistence snapshot or a DynamicMBean.
 * They are comparable, so collections of them can be sorted.
 */
package lib.statistic;

import javax.management.DynamicMBean;

/**
 * Monitored statistics.
 *
*/

public interface MonitorableStatistic
extends Comparable<MonitorableStatistic> {
	String getNameWithCategory();
	String getCategory();
	String getName();
	
	boolean isMonitored();

	String getMBeanName();
	String getHtmlForDisplay(boolean lifeTime);

	PersistableStatisticData collectForPersistence();
	Number getScalarValueForMonitoring();
	void update(long value);
	DynamicMBean getDynamicMBean();

	StatisticType getStatisticType();
}
