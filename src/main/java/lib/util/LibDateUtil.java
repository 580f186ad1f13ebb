package lib.util;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class for time/date functions.
 */
public final class LibDateUtil
{
    // ----------------------------------------------------------------
    // CONVERSIONS
    // ----------------------------------------------------------------

    /** Converts a Date to a Timestamp with the same millisecond value; null stays null. */
    public static Timestamp dateToTimestamp(Date date) {
        if (date != null) {
            return new Timestamp(date.getTime());
        }
        else {
            return null;
        }
    }

    /**
     * Converts a Timestamp to a plain Date with the same millisecond value; null stays null.
     */
    public static Date timestampToDate(Timestamp ts) {
        if (ts != null) {
            return new Date(ts.getTime());
        }
        else {
            return null;
        }
    }

    /**
     * Coerces a Date from an unknown subclass to one that's guaranteed to be a plain
     * java.util.Date. A plain Date or null is returned unchanged.
     */
    public static Date toDate(Date date) {
        // The exact class test means any subclass, such as Timestamp or java.sql.Date, is copied
        // by its millisecond value, so a Timestamp loses precision finer than a millisecond.
        return (date == null || date.getClass() == Date.class) ? date : new Date(date.getTime());
    }

    /**
     * Converts a number of milliseconds into a description of the length of time, e.g.
     * "8 hr, 0 min, 32.423 sec".
     */
    public static String formatLengthOfTime(long numMillis) {
        return formatLengthOfTime(numMillis, true);
    }

    /**
     * Converts a number of milliseconds into a description of the length of time, e.g.
     * "8 hr, 32.423 sec".
     *
     * @param includeZero if true, units with zero value are included, i.e. "8 hr, 0 min, 32.423 sec"
     */
    public static String formatLengthOfTime(long numMillis, boolean includeZero) {
        if (numMillis < 0) {
            throw new IllegalArgumentException("length of time must be non-negative: " + numMillis);
        }

        // Worked example: 90061005 ms gives totalSecs 90061, totalMins 1501, totalHours 25 and
        // totalDays 1, then hours 1, mins 1, secs 1 and ms "005", printed as "1 day, 1 hr, 1 min,
        // 1.005 sec".
        final long totalSecs = numMillis / 1000;
        final long totalMins = totalSecs / 60;
        final long totalHours = totalMins / 60;
        final long totalDays  = totalHours / 24;
        final long hours = totalHours % 24L;
        final long mins = totalMins % 60L;
        final long secs = totalSecs % 60L;
        String ms = Long.toString(numMillis % 1000L);
        // Pad to three digits so that 5 ms prints as .005, not .5.
        if (ms.length() == 1) {
            ms = "00" + ms;
        }
        else if (ms.length() == 2) {
            ms = "0" + ms;
        }

        StringBuilder sb = new StringBuilder(100);
        if (totalDays > 0) {
            sb.append(totalDays).append(" day, ");
        }
        if (totalHours > 0 && (includeZero || hours != 0)) {
            sb.append(hours).append(" hr, ");
        }
        if (totalMins > 0 && (includeZero || mins != 0)) {
            sb.append(mins).append(" min, ");
        }
        // With includeZero false and nothing left in seconds or milliseconds, the seconds part is
        // dropped, so 0 ms gives an empty string.
        if (includeZero || secs != 0 || !("000".equals(ms))) {
            sb.append(secs);
            sb.append(".").append(ms);
            sb.append(" sec");
        }
        return sb.toString();
    }

    // ----------------------------------------------------------------
    // Timestamp formatting and parsing
    // ----------------------------------------------------------------
    private static final ThreadLocal< SimpleDateFormat > dateFormat =
       new ThreadLocal< SimpleDateFormat >() {
              // SimpleDateFormat is not thread-safe, so each thread gets its own instance. It uses
              // the JVM default time zone.
              protected SimpleDateFormat initialValue() {return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");}
           };

    /**
     * Same pattern as the shared formatter above; the two are not linked, so change both together.
     */
    public static final String NLS_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatTimestamp(Date ts) {return dateFormat.get().format(ts);}

    public static Date parseTimestamp_NoStupidExceptionRemap(String ts) throws ParseException {return dateFormat.get().parse(ts);}
    public static Date parseTimestamp(String ts) throws SQLException
    {
        // Only the ParseException text is carried over; the exception itself is not attached as
        // the cause.
        try {return parseTimestamp_NoStupidExceptionRemap(ts);}
        catch (ParseException x) {throw new SQLException(x.toString());}
    }

}
