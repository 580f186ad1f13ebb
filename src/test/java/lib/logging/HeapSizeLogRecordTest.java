/*
 * Formats structured heap-size records with SFDCLogFormatter. Each record becomes a line holding a
 * record code, a timestamp, the thread id and its fields, all separated by colons. The first test
 * logs through a real Logger and captures the output in a custom Handler. The other tests format
 * records directly with fixed millis.
 */
package lib.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/** A structured log record logged through log_g and formatted by SFDCLogFormatter. */
public class HeapSizeLogRecordTest {

    @Test
    public void logsACodeTimestampThreadAndFieldsLine() {
        final StringBuilder line = new StringBuilder();
        // This is a one-element array so that the anonymous handler can pass the record's
        // timestamp back out.
        final long[] millis = new long[1];
        Logger logger = Logger.getAnonymousLogger();
        // With parent handlers off, only the capturing handler sees the record.
        logger.setUseParentHandlers(false);
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                line.append(getFormatter().format(record));
                millis[0] = record.getMillis();
            }
            @Override public void flush() { }
            @Override public void close() { }
        };
        handler.setFormatter(new SFDCLogFormatter());
        logger.addHandler(handler);

        HeapSizeLogRecord.log_g(logger, "eden", 1, 2, 3);

        SimpleDateFormat gmt = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The expected stamp is built in GMT from the record's own millis, so this holds only when
        // the formatter's default zone prints GMT. The line then carries the code "g", the thread
        // id, the pool name and the three numbers, and ends with the platform line separator.
        assertEquals("g:" + gmt.format(new Date(millis[0])) + ":" + Thread.currentThread().getId() + ":eden:1:2:3"
                + System.getProperty("line.separator"), line.toString());
    }

    /**
     * The first record falls 500 ms before a second boundary and the second falls exactly on it,
     * so each must print its own second.
     */
    @Test
    public void eachRecordGetsItsOwnSecondAcrossASecondBoundaryInEitherOrder() {
        SFDCLogFormatter formatter = new SFDCLogFormatter();
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        HeapSizeLogRecord first = HeapSizeLogRecord.make_g("eden", 1, 2, 3);
        first.setMillis(1700000000500L);
        HeapSizeLogRecord second = HeapSizeLogRecord.make_g("eden", 1, 2, 3);
        second.setMillis(1700000001000L);
        assertTrue(formatter.format(first).startsWith("g:20231114221320.500:"));
        assertTrue(formatter.format(second).startsWith("g:20231114221321.000:"));
        // This record is 999 ms into the earlier second and is formatted after the later one. It
        // must still show the earlier second, so no second may be reused from the previous call.
        HeapSizeLogRecord earlier = HeapSizeLogRecord.make_g("eden", 1, 2, 3);
        earlier.setMillis(1700000000999L);
        assertTrue(formatter.format(earlier).startsWith("g:20231114221320.999:"));
    }

    @Test
    public void plainRecordIsStampedWithItsOwnTime() {
        SFDCLogFormatter formatter = new SFDCLogFormatter();
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // A plain LogRecord has no record code of its own and is written with "X".
        LogRecord plain = new LogRecord(Level.WARNING, "disk almost full");
        plain.setMillis(1700000000500L);
        assertTrue(formatter.format(plain).startsWith("X:20231114221320.500:"));
    }
}
