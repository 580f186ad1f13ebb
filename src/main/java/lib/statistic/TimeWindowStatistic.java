package lib.statistic;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;

/**
 * A Statistic that only contains data from a specific time window (or windows).
 * For each window length it keeps a sum of all events that happened within
 * that length of time before now.
 * <p>
 * Note that this statistic currently only contains a Sum for each window.
 */
public class TimeWindowStatistic extends AbstractStatistic<TimeWindowStatisticData> {
    final long[] windowLengthsMillis;
    final long bucketLengthMillis;
    /** What unit will this be displayed in **/
    private final TimeUnit displayUnit;

    @Override
    protected TimeWindowStatisticData newStatisticData() {
        return new TimeWindowStatisticData(this);
    }
    
    @Override
    public String toString() {
        // The plain-text form is the same HTML-display string.
        return getHtmlForDisplay(false);
    }

    @Override
    public StatisticType getStatisticType() {
        // Window sums depend on the current time, so they are reported as not persisted.
        return StatisticType.NOT_PERSISTED;
    }

    @Override
    public void update(long value) {
        add(value);
    }

    /**
     * @return A short String abbreviation representing the TimeUnit
     */
    private static String getAbbreviation(TimeUnit unit) {
        switch(unit) {
        case DAYS:  return "d";
        case HOURS: return "h";
        case MICROSECONDS: return "micros";
        case MILLISECONDS: return "ms";
        case MINUTES: return "min";
        case NANOSECONDS: return "ns";
        case SECONDS: return "s";
        }
        // Returns null for any TimeUnit not listed, and the display would then show "null" as the
        // suffix.
        return null;
    }
    
    @Override
    public String getHtmlForDisplay(boolean serverLifetime) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        final long[] values = getWindowValues();
        final StringBuilder sb = new StringBuilder(windowLengthsMillis.length * 12);
        for (int i = 0; i < windowLengthsMillis.length; i++) {
            // Window lengths are converted back to the display unit. For example, a 300000 ms
            // window with displayUnit MINUTES prints "5min:".
            sb.append(displayUnit.convert(windowLengthsMillis[i], TimeUnit.MILLISECONDS));
            sb.append(getAbbreviation(displayUnit));
            sb.append(':');
            sb.append(format.format(values[i]));
            sb.append(' ');
        }
        return sb.toString();
    }

    @Override
    public boolean isMonitored() {
        return true;
    }


    /**
     * Creates a new statistic with the given window lengths and bucket resolution.
     */
    public TimeWindowStatistic(
    		String category,
    		String name, 
    		long[] windowLengths, 
    		TimeUnit windowTimeUnit,
    		long resolution, 
    		TimeUnit resolutionTimeUnit) {
        // Both threshold arguments are null, so this stat has no thresholds.
        super(category, name, null, null);
        
        // A null array throws NullPointerException here, before any validation message.
        if (windowLengths.length == 0) {
            throw new IllegalArgumentException("must specify at least one window length");
        }
        
        if (resolution <= 0) {
            throw new IllegalArgumentException("resolution must be positive: " + resolution);
        }
        
        /*
         * Ensure that the window lengths for the statistic are positive and in
         * increasing order of value.
         */
        long last = -1;
        for (long windowLength : windowLengths) {
            // Strictly increasing order is required, so duplicates are rejected.
            // getScalarValueForMonitoring and cleanup rely on the last entry being the largest
            // window.
            if (last >= windowLength || windowLength <= 0) {
                throw new IllegalArgumentException("window lengths must be positive and increasing: "
                        + Arrays.toString(windowLengths));
            }
            last = windowLength;
        }

        /* The window unit is also the display unit */
        this.displayUnit = windowTimeUnit;
        
        /*
         * Convert the window lengths for the statistic to milliseconds.
         */
        this.windowLengthsMillis = new long[windowLengths.length];
        for (int i = 0; i < windowLengths.length; i++) {
            // TimeUnit.convert truncates sub-millisecond values and saturates on overflow, so
            // windows in microseconds or nanoseconds can become 0 ms.
            windowLengthsMillis[i] = TimeUnit.MILLISECONDS.convert(
                    windowLengths[i], windowTimeUnit);
        }
        
        /*
         * Converts the resolution to milliseconds. 
         */
        this.bucketLengthMillis = TimeUnit.MILLISECONDS.convert(resolution, 
                resolutionTimeUnit);
        
        /*
         * A bucket must not be longer than the smallest window.
         */
        if (windowLengthsMillis[0] < bucketLengthMillis) {
            throw new IllegalArgumentException("resolution must be less than or " +
                    "equal to the smallest bucket size");
        }
    }

    @Override
    protected TimeWindowStatisticData getData(boolean serverLifetime) {
        // The lifetime flag is ignored, so every caller sees the same windowed data.
        return super.getData(false);
    }
    
    /**
     * @return array with a sum for each window length.
     */
    public long[] getWindowValues() {
        // Sums are computed on each call from the buckets alive at this moment.
        return getData(false).getWindowValues();
    }
    
    /**
     * Adds the given amount to the current bucket.
     * @return the new sum of the current bucket
     */
    public long add(long i) {
        return getData(false).add(i);
    }

    public void set(long i) {
        getData(false).set(i);
    }

    /**
     * Uses the last, and therefore largest, window.
     */
    @Override
    public Number getScalarValueForMonitoring() {
        // Report the sum for the largest window.
        return getData(false).getWindowValues()[this.windowLengthsMillis.length -1];
    }

    /**
     * This is an overridable hook, so time can be controlled by subclasses.
     */
    protected long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private class TimeWindowStatisticDynamicMBean implements DynamicMBean {
        public TimeWindowStatisticDynamicMBean() {
            final MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[windowLengthsMillis.length];
            // Attribute names like "Last5min" map to window indexes. Windows that format to the
            // same name would overwrite each other's index.
            attributeNameToWindowIndex = new HashMap<String, Integer>(attributes.length * 2);
            for (int i = 0; i < attributes.length; i++) {
                final String name = "Last" +
                		displayUnit.convert(windowLengthsMillis[i], TimeUnit.MILLISECONDS) +
                		getAbbreviation(displayUnit);
                attributeNameToWindowIndex.put(name, i);
                attributes[i] = new MBeanAttributeInfo(
                        name,      // name
                        "long",    // type
                        name,      // description
                        true,      // isReadable
                        false,    // isWritable
                        false);    // isIs (only applies to boolean)
            }

            mbeanInfo = new MBeanInfo(TimeWindowStatisticDynamicMBean.class.getName(), // className 
                    null,                    // description
                    attributes,              // attributes
                    null,                    // constructors
                    null,                    // operators
                    null);                   // notifications
        }
        
        private final MBeanInfo mbeanInfo;
        private final Map<String, Integer> attributeNameToWindowIndex;
        
        @Override
        public Object getAttribute(String attribute)
                throws AttributeNotFoundException, MBeanException,
                ReflectionException {
            // Unknown attribute names return null rather than throwing AttributeNotFoundException.
            return getAttribute(attribute, getWindowValues());
        }

        /**
         * @param windowValues Window values captured from stat at current time.
         * @return Null if attribute not found. Otherwise the value of attribute.
         */
        private Object getAttribute(String attribute, long[] windowValues) {
            final Integer index = attributeNameToWindowIndex.get(attribute);
            if (index == null) {
                return null;
            }
            return Long.valueOf(windowValues[index]); 
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            final AttributeList result = new AttributeList(attributes.length);
            // One snapshot serves all requested attributes, so they agree with each other in time.
            final long[] windowValues = getWindowValues();
            for (String attribute : attributes) {
                result.add(new Attribute(attribute, getAttribute(attribute, windowValues)));
            }
            return result;
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return mbeanInfo;
        }

        @Override
        public Object invoke(String actionName, Object[] params, String[] signature)
                throws MBeanException, ReflectionException {
            // Operations and writes are not supported: invoke returns null and setAttribute
            // ignores its input.
            return null;
        }

        @Override
        public void setAttribute(Attribute attribute)
                throws AttributeNotFoundException,
                InvalidAttributeValueException, MBeanException,
                ReflectionException {
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return null;
        }
    }

    @Override
    public DynamicMBean getDynamicMBean() {
        // A new MBean, with its own info, is built on every call.
        return new TimeWindowStatisticDynamicMBean();
    }
}
