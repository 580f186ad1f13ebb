/*
 * Builds and emits log records coded "chnot" that pass six basic and eleven common values to
 * CommonLogRecord and add two numbers of their own, a message count and an email time. make_chnot
 * returns a new record, and log_chnot hands one to BaseLogRecord.log with the given logger. Both
 * list methods take the superclass list and append the two fields of this class at its end, as
 * strings or as raw values. Nineteen static constants re-expose the LogRecordFieldEnum members for
 * the basic, common and chnot fields under this class.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;

/** Class that represents a single log record of type "chnot"
 */
public class ChatterEmailNotificationLogRecord extends CommonLogRecord {
    /**
     * Both are set only in the constructor and appended in this order, message count before email
     * time.
     */
    private final NumberLogFieldType messageCount_chnot;
    private final NumberLogFieldType emailTime_chnot;

    /**
     * Six basic, eleven common and two chnot aliases. Their type arguments follow the matching
     * parameter types, so REQUESTSTATUS_common and TIMETRACKER_common are String fields and the
     * other common ones are Number fields.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<Number> CACHETIME_common = LogRecordFieldEnum.cacheTime_common;
    public static final LogRecordFieldEnum<Number> SEARCHTIME_common = LogRecordFieldEnum.searchTime_common;
    public static final LogRecordFieldEnum<String> REQUESTSTATUS_common = LogRecordFieldEnum.requestStatus_common;
    public static final LogRecordFieldEnum<Number> APEXEXECUTIONTIME_common = LogRecordFieldEnum.apexExecutionTime_common;
    public static final LogRecordFieldEnum<Number> APEXCALLOUTTIME_common = LogRecordFieldEnum.apexCalloutTime_common;
    public static final LogRecordFieldEnum<Number> DBGETCONNECTION_common = LogRecordFieldEnum.dbGetConnection_common;
    public static final LogRecordFieldEnum<Number> DBCONNECTIONCHECKOUTTIME_common = LogRecordFieldEnum.dbConnectionCheckoutTime_common;
    public static final LogRecordFieldEnum<Number> MEMCACHED_common = LogRecordFieldEnum.memcached_common;
    public static final LogRecordFieldEnum<Number> TRANSACTIONALCACHE_common = LogRecordFieldEnum.transactionalCache_common;
    public static final LogRecordFieldEnum<Number> MEMCACHEDGETS_common = LogRecordFieldEnum.memcachedGets_common;
    public static final LogRecordFieldEnum<String> TIMETRACKER_common = LogRecordFieldEnum.timeTracker_common;
    public static final LogRecordFieldEnum<Number> MESSAGECOUNT_chnot = LogRecordFieldEnum.messageCount_chnot;
    public static final LogRecordFieldEnum<Number> EMAILTIME_chnot = LogRecordFieldEnum.emailTime_chnot;

    /**
     * The record code and the next seventeen values go unchanged to CommonLogRecord; only the last
     * two are kept here. Long runs of Number parameters mean a misplaced value compiles silently,
     * so arguments must follow this exact order.
     */
    protected ChatterEmailNotificationLogRecord( String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, Number messageCount_chnot, Number emailTime_chnot ) {
        super( logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common );
        this.messageCount_chnot = new NumberLogFieldType( messageCount_chnot );
        this.emailTime_chnot = new NumberLogFieldType( emailTime_chnot );
    }


    /**
     * Passes the fixed code "chnot" and returns the record without logging it.
     */
    public static ChatterEmailNotificationLogRecord make_chnot( String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, Number messageCount_chnot, Number emailTime_chnot ) {
        // Instantiates an object of class ChatterEmailNotificationLogRecord
        ChatterEmailNotificationLogRecord logRecord = new ChatterEmailNotificationLogRecord( "chnot", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, messageCount_chnot, emailTime_chnot );
        return logRecord;
    }

    /**
     * Takes the same arguments and builds the same record as make_chnot, but logs it immediately
     * and does not return it.
     */
    public static void log_chnot( Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, Number messageCount_chnot, Number emailTime_chnot ) {
        // Instantiates an object of class ChatterEmailNotificationLogRecord and logs it with the given logger
        BaseLogRecord logRecord = new ChatterEmailNotificationLogRecord( "chnot", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, messageCount_chnot, emailTime_chnot );
        BaseLogRecord.log( logger, logRecord );
    }

    /**
     * Whatever the superclasses emit stays in front, so the last two entries are always message
     * count, then email time. The list the superclass returned must be modifiable.
     */
    @Override
    public List<String> getLogFields() {
        // get the fields for the superclass(es)
        List<String> fields = super.getLogFields();
        // Append the fields for this class
        fields.add( this.messageCount_chnot.toString() );
        fields.add( this.emailTime_chnot.toString() );
        return fields;
    }

    /**
     * Appends the raw getValue results in the same order, so message count and email time are the
     * last two entries here too.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add( this.messageCount_chnot.getValue() );
        fields.add( this.emailTime_chnot.getValue() );
        return fields;
    }

}
