/*
 * Turns java.util.logging records into single text lines: the record code, a timestamp, the thread
 * ID and then the fields written by BaseLogRecordFormatter, with a colon after each of the first
 * three. A plain LogRecord is first wrapped in an UndefinedLogRecord built from its level name, an
 * optional log name, its message and its stack trace. The calendar and the cached per-second
 * timestamp text are shared state, so every method that touches them holds the instance lock.
 */
package lib.logging;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import shared.util.Debug;

public class SFDCLogFormatter extends Formatter {
    public static final int PREPENDED_FIELD_COUNT = 2;

    /**
     * Taken from the running JVM, so line endings follow the host platform.
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    private static final char fieldSeparator = ':';
    /**
     * Handed only to BaseLogRecordFormatter, which lays out the record's own fields.
     */
    private static final char extraFieldsSeparator = ';';

    private final BaseLogRecordFormatter baseLogRecordFormatter;

    /**
     * Static, so one source serves every formatter; while it is null, wrapped plain records carry
     * a null log name.
     */
    static LogNameSource logNameSource = null;

    /**
     * Starts in GMT; cal, nextSecond and timestampBase are touched only inside synchronized
     * methods.
     */
    private Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    private long nextSecond = 0;

    private String timestampBase = null;

    public SFDCLogFormatter() {
        baseLogRecordFormatter = new BaseLogRecordFormatter(lineSeparator, fieldSeparator, extraFieldsSeparator);
    }

    public static void setLogNameSource(
            LogNameSource src) {
        SFDCLogFormatter.logNameSource = src;
    }

    /**
     * Only the calendar is swapped here; the cached base for the current second stays until
     * timestamp next rebuilds it.
     */
    public synchronized void setTimeZone(TimeZone tz) {
        if (!cal.getTimeZone().equals(tz)) cal = Calendar.getInstance(tz);
    }

    @Override
    public String format(LogRecord record) {
        return ((record instanceof BaseLogRecord) ?
                prepareLog((BaseLogRecord) record) :
                prepareLog(record.getLevel(), record.getMessage(), record.getThrown(), record.getMillis()));
    }

    private String prepareLog(Level level, String msg, Throwable ex, long timestamp) {
        String stackTrace = ((null != ex) ? Debug.getStackTrace(ex) : null);
        BaseLogRecord record =
            UndefinedLogRecord.make_X(
                level.getName(),
                ((null != logNameSource) ? logNameSource.getName() : null),
                msg,
                stackTrace);
        // Copies the original record's time, so the line shows when the event was logged rather
        // than when the wrapper was built.
        record.setMillis(timestamp);
        return prepareLog(record);
    }

    private String prepareLog(BaseLogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(record.getLogRecordCode()).append(fieldSeparator);

        // This order fixes the column layout: code, timestamp, thread ID, then the record's own
        // fields.
        timestamp(sb, record.getMillis());
        sb.append(record.getThreadID()).append(fieldSeparator);

        baseLogRecordFormatter.format(sb, record);

        return sb.toString();
    }

    private synchronized void timestamp(
            StringBuilder sb,
            long time) {
        // Example: time 12345 gives nextSecond 13000 and a base rebuilt for second 12. A later
        // time 12999 reuses that base; time 13000 starts the next second and rebuilds it.
        if (time >= nextSecond || time < nextSecond - 1000) {
            // If there have been no messages for the saved timestamp, we'll get back in sync.
            nextSecond = ((time / 1000) + 1) * 1000;

            // The second test catches times earlier than the cached second, e.g. nextSecond 13000
            // and time 11500, which rebuilds the base instead of printing the wrong second; for
            // any non-negative time the first call rebuilds, because nextSecond starts at 0.
            cal.setTimeInMillis(time);
            timestampBase = SFDCLog.formatTimestamp(cal, false);
        }

        sb.append(timestampBase);
        // Milliseconds within the second, 0 to 999 for non-negative times, passed to lpad with
        // width 3 after the per-second base.
        sb.append(SFDCLog.lpad((int) (time % 1000), 3));

        sb.append(fieldSeparator);
    }
}
