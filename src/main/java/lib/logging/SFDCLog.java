package lib.logging;

import java.util.Calendar;
import java.util.logging.Logger;

import lib.util.LibDateUtil;

/**
 * Entry point for opening loggers and for the timestamp formats that log lines use.
 */
public class SFDCLog {

    /**
     * @return the java.util.logging Logger named after the class
     */
    public static Logger open(Class<?> cl) {
        return Logger.getLogger(cl.getName());
    }

    /**
     * Formats a calendar as yyyyMMddHHmmss. followed by the milliseconds (SSS) when withMillis is set.
     */
    public static String formatTimestamp(Calendar cal, boolean withMillis) {
        // Capacity 18: fourteen digits, the dot and three millisecond digits.
        StringBuilder sb = new StringBuilder(18);
        sb.append(lpad(cal.get(Calendar.YEAR), 4));
        // Calendar months count from 0, hence the +1: January is 0 and is written as 01.
        sb.append(lpad(cal.get(Calendar.MONTH) + 1, 2));
        sb.append(lpad(cal.get(Calendar.DAY_OF_MONTH), 2));
        sb.append(lpad(cal.get(Calendar.HOUR_OF_DAY), 2));
        sb.append(lpad(cal.get(Calendar.MINUTE), 2));
        sb.append(lpad(cal.get(Calendar.SECOND), 2));
        // The dot is written whether or not milliseconds follow.
        sb.append('.');
        if (withMillis) {
            sb.append(lpad(cal.get(Calendar.MILLISECOND), 3));
        }
        return sb.toString();
    }

    /**
     * Formats a time as yyyyMMddHHmmss.SSS in GMT, whatever the log time zone.
     */
    public static String formatTimestamp(long time) {
        // Always GMT, whatever getLogTimeZone returns; callers who want the log zone pass their
        // own Calendar.
        Calendar cal = Calendar.getInstance(SFDCLogTimeZones.GMT);
        cal.setTimeInMillis(time);
        return formatTimestamp(cal, true);
    }

    /**
     * @return the value as decimal digits, left-padded with zeros to at least width characters
     */
    public static String lpad(int value, int width) {
        String s = Integer.toString(value);
        // Never truncates: lpad(123, 2) is "123", and lpad(7, 3) is "007".
        if (s.length() >= width) {
            return s;
        }
        StringBuilder sb = new StringBuilder(width);
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /**
     * @return the name followed by the time elapsed since startMillis
     */
    public static String getLogTimeString(String name, long startMillis) {
        // Clamped at 0 when the clock went back or startMillis lies in the future.
        long elapsed = Math.max(0, System.currentTimeMillis() - startMillis);
        return name + ": " + LibDateUtil.formatLengthOfTime(elapsed);
    }
}
