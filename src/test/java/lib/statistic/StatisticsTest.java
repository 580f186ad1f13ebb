/*
 * Checks the statistic types: StandardStatistic, RateStatistic and PercentileStatistic. It also
 * checks that a statistic registered with StatisticMBeanManager appears in the platform MBean
 * server until it is unregistered. The last test captures what FileStatisticPersistence logs for
 * one statistic window. It temporarily replaces the log time zone by reflection and restores it in
 * a finally block.
 */
package lib.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import lib.logging.SFDCLogFormatter;
import lib.logging.SFDCLogTimeZones;
import lib.statistic.persistence.FileStatisticPersistence;

import org.junit.Test;

/** Statistics, their JMX publication and persisting statistic windows. */
public class StatisticsTest {

    @Test
    public void standardAndRateStatistics() {
        StandardStatistic stat = new StandardStatistic("test", "standard");
        stat.update(10);
        stat.update(30);
        // The updates 10 and 30 give an average of 20, a max of 30 and a count of 2.
        assertEquals(20f, stat.getAverage(), 0f);
        assertEquals(30, stat.getMax());
        assertEquals(2, stat.getCount());

        RateStatistic rate = new RateStatistic("test", "rate", "per sec", 1000);
        rate.addOperation(6, 3000);
        rate.addOperation(4, 2000);
        // 6 plus 4 operations over 3000 plus 2000 ms is 10 in 5000 ms. Scaled by the 1000 ms unit,
        // that gives 2.0 per second.
        assertEquals(2.0, rate.getRate(), 1e-9);

        PercentileStatistic median = new PercentileStatistic("test", "median", 0.5, 100);
        PercentileStatistic p90 = new PercentileStatistic("test", "p90", 0.9, 100);
        for (int i = 1; i <= 10; i++) {
            if (i <= 3) median.update(i);
            p90.update(i);
        }
        // The median of 1, 2 and 3 is 2. The 0.9 percentile of 1 through 10 is 9.
        assertEquals(2.0, median.getValue(), 0.0);
        assertEquals(9.0, p90.getValue(), 0.0);
    }

    @Test
    public void registeredStatisticShowsInThePlatformMBeanServer() throws Exception {
        StandardStatistic stat = new StandardStatistic("jmxtest", "requests");
        stat.update(7);
        StatisticMBeanManager.add(stat);
        StatisticMBeanManager.registerAll();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The object name is built from the statistic's two names, each quoted, under the Stats
        // domain.
        ObjectName name = new ObjectName("Stats:type=" + ObjectName.quote("jmxtest") + ",name=" + ObjectName.quote("requests"));
        // Max is read as a long, 7.
        assertEquals(7L, server.getAttribute(name, "Max"));
        StatisticMBeanManager.unregisterStats();
        assertTrue(!server.isRegistered(name));
    }

    @Test
    public void persistedWindowIsOneSRecord() throws Exception {
        // The colon in the name is also the log field separator, so it is written as "calls-all".
        StandardStatistic stat = new StandardStatistic("persist", "calls:all");
        stat.update(5);
        stat.update(15);
        final List<String> lines = new ArrayList<String>();
        final SFDCLogFormatter formatter = new SFDCLogFormatter();
        Logger logger = Logger.getLogger(FileStatisticPersistence.class.getName());
        Handler capture = new Handler() {
            @Override public void publish(LogRecord record) { lines.add(formatter.format(record)); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        logger.addHandler(capture);
        // the window start is written in GMT even when the log time zone is another
        Field logTimeZone = SFDCLogTimeZones.class.getDeclaredField("logTimeZone");
        logTimeZone.setAccessible(true);
        Object zone = logTimeZone.get(null);
        // The log zone is set to a zone that differs from GMT, so any shift of the window start
        // would show.
        logTimeZone.set(null, TimeZone.getTimeZone("America/New_York"));
        try {
            // The window starts at Date(0), the epoch.
            new FileStatisticPersistence().persist(Collections.singletonList(stat.collectForPersistence()), new Date(0));
        } finally {
            logTimeZone.set(null, zone);
            logger.removeHandler(capture);
        }
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("s:"));
        // After the record type S and the names come the count 2, the max 15 and the sum 20 (5
        // plus 15).
        assertTrue(lines.get(0), lines.get(0).contains(":S:persist;calls-all:2:15:20:"));
        // The epoch must print in GMT, unchanged by the New York offset.
        assertTrue(lines.get(0), lines.get(0).contains(":19700101000000.000:"));
    }
}
