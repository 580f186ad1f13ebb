/*
 * Tracks one running average per window size N over a stream of long values. update hands each
 * value to the current MovingAverageStatisticData, which adjusts every window's average under the
 * data's own lock. toString, the HTML view, the monitoring scalar, getAverage and the DynamicMBean
 * all read those averages under that same lock. The statistic keeps its windows sorted, but the
 * first data object keeps them in the caller's order, so the MBean looks windows up by value
 * rather than by position.
 */
package lib.statistic;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;

import net.jcip.annotations.GuardedBy;

/**
 * Keeps moving averages of a value over one or more window sizes <code>N</code>.
 * 
*/

public class MovingAverageStatistic
extends AbstractStatistic<MovingAverageStatistic.MovingAverageStatisticData> {
	static class MovingAverageStatisticData implements StatisticData {
		private final int[] windows;
		/**
		 * Filled with -1 until the first update, so -1 reads as no data yet.
		 */
		@GuardedBy("this") private final double[] averages;
		@GuardedBy("this") private long count;

		public MovingAverageStatisticData(int[] windows) {
			if (windows == null || windows.length == 0) {
				throw new IllegalArgumentException("Must track a positive number of values: "
												   + Arrays.toString(windows));
			}
			this.windows = new int[windows.length];
			System.arraycopy(windows, 0, this.windows, 0, windows.length);
			averages = new double[windows.length];
			Arrays.fill(averages, -1);
		}

		/**
		 * Replaces this data's averages and count with a copy of the other's instead of merging
		 * them. If the window lists differ in length or in any value, nothing changes.
		 */
		public void combine(StatisticData data) {
			if (data == null) {
				return;
			}
			MovingAverageStatisticData other = (MovingAverageStatisticData)data;
			if (windows.length != other.windows.length) {
				// This should not happen
				return;
			}
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] != other.windows[i]) {
					// This should not happen
					return;
				}
			}
			double[] otherAverages;
			long otherCount;
			// The other's lock is released before this one is taken, so the two locks are never
			// held at the same time.
			synchronized(other) {
				otherAverages = new double[other.averages.length];
				System.arraycopy(other.averages, 0, otherAverages, 0, other.averages.length);
				otherCount = other.count;
			}
			synchronized(this) {
				System.arraycopy(otherAverages, 0, this.averages, 0, otherAverages.length);
				this.count = otherCount;
			}
		}

		private synchronized void update(long value) {
			if (count == 0) {
				// The first value seeds every window, so the first average equals that value
				// instead of mixing with the -1 placeholder.
				Arrays.fill(averages, value);
			}
			else {
				// (old + new) /2 ==>>>  (1 * old + new)/2
				// (v1 + v2 + v3)/3 ==>>> (2 * old + new)/3
				// (v1 + v2 + v3 + v4 + v5)/5 ==>>> (4 * old + new)/5
				long newCount = count + 1;
				for (int i = 0; i < windows.length; i++) {
					// Until count reaches a window, size keeps growing and the result is the plain
					// mean; after that, each new value weighs 1/N against the old average. Window
					// 3 fed 6, 9, 3, 12 gives 6, then (6+9)/2 = 7.5, then (2*7.5+3)/3 = 6, then
					// (2*6+12)/3 = 8.
					long size = Math.min(newCount, windows[i]);
					averages[i] = (((size - 1) * averages[i]) + value) / size;
				}
			}
			count++;
		}
	}

	/**
	 * Ascending copy of the windows; the MBean attribute names follow this order.
	 */
	final private int[] windows;
	
	/**
	 * @param name - moving average statistic.
	 * @param windows <code>int []</code>
	 */
	public MovingAverageStatistic(String category, String name, int[] windows) {
		// The data object built here keeps the windows in the caller's order, and it rejects a
		// null or empty array before the checks below run.
		super(category, name, new MovingAverageStatisticData(windows), null);
		if (windows == null || windows.length == 0) {
			throw new IllegalArgumentException("Must track a positive number of values: "
											   + Arrays.toString(windows));
		}
		this.windows = new int[windows.length];
		System.arraycopy(windows, 0, this.windows, 0, windows.length);
		// Sorting puts the smallest window first, so one check at index 0 covers every window.
		Arrays.sort(this.windows);
		if (this.windows[0] < 1) {
			throw new IllegalArgumentException("Must track values of N greater than 0: "
											   + this.windows[0]);
		}
	}

	protected MovingAverageStatisticData newStatisticData() {
		return new MovingAverageStatisticData(windows);
	}

	/**
	 * {@inheritDoc}
	 */
	public void update(long value) {
		getData(false).update(value);
	}

	@Override
	public StatisticType getStatisticType() {
		return StatisticType.NOT_PERSISTED;
	}
	
	@Override
	public boolean isMonitored() {
		return true;
	}

	@Override
	public String toString() {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(3);
		MovingAverageStatisticData statData = getData(false);
		synchronized(statData) {
			StringBuilder sb = new StringBuilder(256);
			// Prints each window and its average as "N:avg " in data order, using the default
			// locale and at most three decimals.
			for (int i = 0; i < statData.windows.length; i++) {
				sb.append(statData.windows[i] + ":");
				sb.append(format.format(statData.averages[i]));
				sb.append(" ");
			}
			return sb.toString();
		}
	}

	@Override
	public String getHtmlForDisplay(boolean serverLifetime) {
		final StringBuilder sb = new StringBuilder(256);
		sb.append("<table border=\"0\" cellspacing\"=0\">");
		sb.append("<tr><td colspan=\"2\">Moving Avgs</td></tr>");
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(3);
		MovingAverageStatisticData statData = getData(serverLifetime);
		synchronized(statData) {
			for (int i = 0; i < statData.windows.length; i++) {
				sb.append("<tr><td>Last ").append(statData.windows[i]).append("</td>");
				sb.append("<td>").append(format.format(statData.averages[i])).append("</td></tr>");
			}
		}
		sb.append("</table>");
		return sb.toString();
	}
	
	@Override
	public Number getScalarValueForMonitoring() {
		// Locale.ROOT and no grouping keep the text parseable by Double.valueOf. For example,
		// 1234.56789 becomes "1234.568" and then 1234.568, whereas a grouped "1,234.568" would
		// throw.
		NumberFormat format = NumberFormat.getNumberInstance(Locale.ROOT);
		format.setMaximumFractionDigits(3);
		format.setGroupingUsed(false);
		MovingAverageStatisticData statData = getData(false);
		// The data array is never empty, so the max only guards the index; the value taken is the
		// entry for the data's last window.
		synchronized(statData) {
			// report the average of the last window
			return Double.valueOf(format.format(statData.averages[Math.max(0, statData.averages.length - 1)]));
		}
	}
	
	/**
	 * @see lib.statistic.AbstractStatistic#setThresholds(lib.statistic.StatisticThreshold)
	 */
	@Override
	public MovingAverageStatistic setThresholds(StatisticThreshold threshold) {
		// Returns this with the subclass type so calls can be chained.
		super.setThresholds(threshold);
		return this;
	}
	
	/**
	 * Returns the average for the specified index.
	 */
	public double getAverage(int window) {
		// The index counts positions in the data's window order. An index outside the array
		// returns -1, the same value a window reports before its first update.
		MovingAverageStatisticData data = getData(false);
		synchronized(data) {
			try {
				return data.averages[window];
			} catch (IndexOutOfBoundsException x) {return -1;}
		}
	}
	
	@Override
	public DynamicMBean getDynamicMBean() {
		// A fresh MBean is built on each call, with its attribute table computed from the sorted
		// windows.
		return new MovingAverageStatisticDynamicMBean();
	}

	/**
	 * Read-only {@link DynamicMBean} exposing one average attribute per window.
	 */
	private class MovingAverageStatisticDynamicMBean implements DynamicMBean {
		private final MBeanInfo mbeanInfo;
		private final Map<String, Integer> attributeNameToWindowIndex;
		
		/**
		 * The names come from the sorted windows, and getAttribute finds each window in the data
		 * by its value, whatever order the data holds them in.
		 */
		MovingAverageStatisticDynamicMBean() {
			final int[] windows = MovingAverageStatistic.this.windows;
			MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[windows.length];
			attributeNameToWindowIndex = new HashMap<String,Integer>(windows.length * 2);
			for (int i = 0; i < attributes.length; i++) {
				// Names look like "Last 10 Avg" for a window of 10, and each maps to its position
				// in the sorted windows.
				String name = "Last " + windows[i] + " Avg";
				attributeNameToWindowIndex.put(name, i);
				attributes[i] = new MBeanAttributeInfo(name, "double", name, true, false, false);
			}
			mbeanInfo = new MBeanInfo(MovingAverageStatisticDynamicMBean.class.getName(),
					null, attributes, null, null, null);
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getAttribute(String attribute) {
			Integer index = attributeNameToWindowIndex.get(attribute);
			if (index == null) {
				// An unknown name gives null instead of an exception.
				return null;
			} else {
				int window = MovingAverageStatistic.this.windows[index.intValue()];
				MovingAverageStatisticData data = getData(false);
				synchronized(data) {
					for (int i = 0; i < data.windows.length; i++) {
						if (data.windows[i] == window) {
							return Double.valueOf(data.averages[i]);
						}
					}
				}
				// Reached when the current data holds no window with this value.
				return Double.valueOf(-1);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AttributeList getAttributes(String[] attributes) {
			// Each name goes through getAttribute, so an unknown name appears in the list with a
			// null value.
			AttributeList result = new AttributeList(attributes.length);
			for (String attribute : attributes) {
				result.add(new Attribute(attribute, getAttribute(attribute)));
			}
			return result;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public MBeanInfo getMBeanInfo() {
			return mbeanInfo;
		}

		@Override
		public void setAttribute(Attribute attribute) {
			// read only - do nothing
		}

		@Override
		public AttributeList setAttributes(AttributeList attributes) {
			// Writes are not supported; this returns null rather than an empty list.
			return null;
		}

		@Override
		public Object invoke(String actionName, Object[] params, String[] signature) {
			// The MBeanInfo declares no operations, so every invocation returns null.
			return null;
		}
	}
}
