/*
 * Keeps one-, five- and fifteen-minute averages by feeding each sample into three
 * MovingAverageStatistic instances sized to those spans. Gauge passes positive values through,
 * Counter takes the difference from the previous value, and Counter2 divides elapsed time by
 * counter growth. The windows count samples, not time, so the averages cover those minutes only
 * when a sample arrives every sampleIntervalMillis. The base statistic data is a shared no-op, and
 * all state lives in the three inner statistics.
 */
package lib.statistic;

import java.text.NumberFormat;

/**
 * StatisticsGroup, keeping track of gauge metrics over <code>one</code>, <code>five</code>, and
 * <code>fifteen</code> minute averages.
 *
 *
 */
public abstract class OneFiveFifteenStatistic extends AbstractStatistic<StatisticData> implements
		OneFiveFifteenStatisticMBean {
	public static class Gauge extends OneFiveFifteenStatistic {
		public Gauge(String category, String name, int sampleIntervalMillis) {
			super(category, name, sampleIntervalMillis);
		}

		@Override
		public synchronized void update(long newValue) {
			// Any value that is not positive is never averaged.
			if (newValue > 0) {
				updateAverages(newValue);
			}
		}
	}

	public static class Counter extends OneFiveFifteenStatistic {
		private long lastUpdate;

		public Counter(String category, String name, int sampleIntervalMillis) {
			super(category, name, sampleIntervalMillis);
		}

		@Override
		public synchronized void update(long newValue) {
			// The first call only records the value, because lastUpdate starts at 0. Values 100,
			// 130, 175 produce samples 30 and 45. A recorded value of 0 or below also makes the
			// next call skip.
			if (lastUpdate > 0) {
				updateAverages(newValue - lastUpdate);
			}
			lastUpdate = newValue;
		}
	}

	/**
	 * Takes a timestamp and counter update. Calculates the average interval on that counter.
	 * 
	 */
	public static class Counter2 extends OneFiveFifteenStatistic {
		private long lastUpdate;
		private long lastCounter;

		public Counter2(String category, String name, int sampleIntervalMillis) {
			super(category, name, sampleIntervalMillis);
		}

		@Override
		public void update(long value) {
			// noop
		}

		/**
		 * Each sample is elapsed time per counter step, rounded by adding 0.5 before truncating.
		 * Time going from 1000 to 4000 while the counter goes from 10 to 16 gives 3000/6 = 500.
		 * The first call, and any call where the counter does not grow, adds no sample but still
		 * records both values.
		 */
		public synchronized void update(long newValue, long counter) {
			if (lastUpdate > 0 && (counter > lastCounter)) {
				// The update value is the average interval on a per counter update basis
				long updateValue = (long) (((double) (newValue - lastUpdate) / (counter - lastCounter)) + 0.5);
				updateAverages(updateValue);
			}
			lastUpdate = newValue;
			lastCounter = counter;
		}
	}

	private final MovingAverageStatistic one;
	private final MovingAverageStatistic five;
	private final MovingAverageStatistic fifteen;

	protected OneFiveFifteenStatistic(String category, String name, int sampleIntervalMillis) {

		super(category, name, NOOP_STAT_DATA, OneFiveFifteenStatisticMBean.class);

		if (sampleIntervalMillis <= 0) {
			throw new IllegalArgumentException("sampleIntervalMillis must be positive value: "
					+ sampleIntervalMillis);
		}
		if (sampleIntervalMillis > 60000) {
			throw new IllegalArgumentException(
					"sampleIntervalMillis cannot be greater than 60000: " + sampleIntervalMillis);
		}
		// The interval must divide a minute evenly; 7000 fails because 60000 / 7000 leaves a
		// remainder.
		if (60000 % sampleIntervalMillis != 0) {
			throw new IllegalArgumentException(
					"sampleIntervalMillis must be a factor of 60000: " + sampleIntervalMillis);
		}
		// number of samples per minute
		int quanta = 60000 / sampleIntervalMillis;

		// With sampleIntervalMillis 5000, quanta is 12 and the windows are 12, 60 and 180 samples.
		one = new MovingAverageStatistic(category, ".oneMin" + name,
				new int[] { quanta });
		five = new MovingAverageStatistic(category, ".fiveMin" + name,
				new int[] { 5 * quanta });
		fifteen = new MovingAverageStatistic(category, ".fifteenMin" + name,
				new int[] { 15 * quanta });
	}
	
	/**
	 * Updating all three under this lock lets the synchronized readers below see the three
	 * averages move together.
	 */
	protected synchronized void updateAverages(long newValue) {
		one.update(newValue);
		five.update(newValue);
		fifteen.update(newValue);
	}
	
	@Override
	protected StatisticData newStatisticData() {
		return NOOP_STAT_DATA;
	}
	
	/**
	 * One instance is shared by every statistic; combine does nothing because the averages live in
	 * the three inner statistics.
	 */
	private static final StatisticData NOOP_STAT_DATA = new StatisticData() {
		public void combine(StatisticData data) { }
	};
	
	public StatisticType getStatisticType() {
		return StatisticType.NOT_PERSISTED;
	}
	
	public boolean isMonitored() {
		return true;
	}

	public synchronized String getHtmlForDisplay(boolean serverLifetime) {
		StringBuilder sb = new StringBuilder(256);
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(3);
		sb.append("<table border=\"0\" cellspacing\"=0\">");
		// Each average reads -1 until its first sample.
		sb.append("<tr><td>1 min</td><td>").append(format.format(getOneMinuteAverage())).append("</td></tr>");
		sb.append("<tr><td>5 min</td><td>").append(format.format(getFiveMinuteAverage())).append("</td></tr>");
		sb.append("<tr><td>15 min</td><td>").append(format.format(getFifteenMinuteAverage())).append("</td></tr>");
		sb.append("</table>");
		return sb.toString();
	}

	// ------------------------------------------------------------
	// OneFiveFifteenStatisticMBean implementation
	// ------------------------------------------------------------
	@Override
	public Double getOneMinuteAverage() {
		// The inner statistic has a single window, so index 0 is its only average; the double is
		// autoboxed and reads -1 before the first sample.
		return one.getAverage(0);
	}

	@Override
	public Double getFiveMinuteAverage() {
		return five.getAverage(0);
	}

	@Override
	public Double getFifteenMinuteAverage() {
		return fifteen.getAverage(0);
	}
	
	@Override
	public synchronized Number getScalarValueForMonitoring() {
		// Reports the one-minute average, rounded to three decimals by the inner statistic.
		return one.getScalarValueForMonitoring();
	}
	// ------------------------------------------------------------
}
