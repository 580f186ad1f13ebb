package lib.logging;

import java.util.TimeZone;

/**
 * The time zones that log timestamps are written in: local time until the process switches all
 * logging to GMT.
 */
public class SFDCLogTimeZones {

    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Read once at class load; later changes to the default zone are not seen.
     */
    public static final TimeZone LOCAL_TIME = TimeZone.getDefault();

    /**
     * Volatile, so other threads see the switch to GMT.
     */
    private static volatile TimeZone logTimeZone = LOCAL_TIME;

    public static TimeZone getLogTimeZone() {
        return logTimeZone;
    }

    public static void setLogTimeZoneToGmt() {
        logTimeZone = GMT;
    }
}
