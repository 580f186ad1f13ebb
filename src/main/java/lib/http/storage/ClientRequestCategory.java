package lib.http.storage;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import lib.statistic.CountStatistic;
import lib.statistic.StatisticSet;

import org.apache.commons.httpclient.Header;

/**
 * Enum for categorizing client uses.  Each value can be used to set the client category,
 * which will result in an X-ClientCategory header being added to requests from the client.
 */
public enum ClientRequestCategory  {

    // requests of following categories bypass request per second and concurrency counts
    WeeklyExport(true, 2*1000L),
    /**
     * The second argument is a sleep in milliseconds for red traffic light cases; a value of 0
     * means no sleep.
     */
    TICopy(true, 0L),
    OrgMigration(true, 0L),
    DataMigration(true, 2*1000L),
    OrphanDeleter(true, 2*1000L),
    Scrutiny(true, 2*1000L),
    Sync(true, 0L),
    Vampire(true, 0L),
    Bundler(true, 2*1000L),
    IndexBackup(true, 2*1000L),
    TrafficLightTest(true, 2*1000L);

    
    /**
     * All categories here currently set this to true.
     */
    public final boolean skipRequestCount;
    public final long redTrafficLightSleepMillis;
    public final CountStatistic totalRedLightSleepMillis;

    private ClientRequestCategory(boolean skipRequestCount, long redTrafficLightSleepMillis) {
        this.skipRequestCount = skipRequestCount;
        this.redTrafficLightSleepMillis = redTrafficLightSleepMillis;
        // Each category gets one statistic named after itself, under the FileForce group.
        totalRedLightSleepMillis = new CountStatistic("FileForce", name() + "-TotalRedLightSleepMillis");
    }
    
    /**
     * The contains check makes repeated registration harmless, and synchronized keeps concurrent
     * callers from adding the same statistic twice.
     */
    public static synchronized void registerStats(StatisticSet stats) {
        for (ClientRequestCategory cat : values()) {
            if (!stats.contains(cat.totalRedLightSleepMillis.getNameWithCategory())) {
                stats.add(cat.totalRedLightSleepMillis);
            }
        }
    }

    /**
     * @return the category represented by the header, or null if no header.
     */
    public static ClientRequestCategory fromHeader(Header h) {
        if (h == null) {
            return null;
        }
        return fromHeader(h.getValue());
    }

    /**
     * @return the category represented by the header, or null if no header.
     */
    public static ClientRequestCategory fromHeader(String h) {
        // An empty value or an unknown name gives null instead of throwing; the match is
        // case-sensitive on the enum name.
        if (h == null || h.length() <= 0) {
            return null;
        }
        try {
            return Enum.valueOf(ClientRequestCategory.class, h);
        } catch (IllegalArgumentException notFound) {
            return null;
        }
    }

    /**
     * Get a new headers Map with a client category if one was specified.
     *
     * @param c  optional client request category enum
     * @param headers optional initial set of headers
     * @return the headers to use with an HTTP request with updated category, or the given headers if c is null
     */
    public static Map<String, String> updateHeadersForCategory(ClientRequestCategory c, Map<String, String> headers) {
        if (c == null) {
            return headers;
        }
        // The caller's map is copied, never changed, and the header value is the enum name.
        Map<String, String> theHeaders = headers == null ? new HashMap<String, String>() : Maps.newHashMap(headers);
        theHeaders.put("X-ClientCategory", c.toString());
        return theHeaders;
    }

}
