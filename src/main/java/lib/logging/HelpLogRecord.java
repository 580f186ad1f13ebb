/*
 * Builds a log record whose leading six basic and eleven common values are handed to
 * CommonLogRecord, while its last two values, helpQuery_H and oracleStats_common, are kept here as
 * string fields. make_H returns a new record; log_H builds one and emits it through
 * BaseLogRecord.log with the given logger. Both factories pass the code "H" and keep the
 * constructor's argument order, so adding a field means editing all three parameter lists.
 * getLogFields and getRawLogFields let the parent fill its entries first and then append the two
 * local values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

public class HelpLogRecord extends CommonLogRecord {

    /**
     * The nineteen public constants alias LogRecordFieldEnum entries so callers can name every
     * field of this record from one class. Only the last two constants correspond to fields stored
     * here.
     */
    public final static LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public final static LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public final static LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public final static LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public final static LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public final static LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public final static LogRecordFieldEnum<Number> CACHETIME_common = LogRecordFieldEnum.cacheTime_common;
    public final static LogRecordFieldEnum<Number> SEARCHTIME_common = LogRecordFieldEnum.searchTime_common;
    public final static LogRecordFieldEnum<String> REQUESTSTATUS_common = LogRecordFieldEnum.requestStatus_common;
    public final static LogRecordFieldEnum<Number> APEXEXECUTIONTIME_common = LogRecordFieldEnum.apexExecutionTime_common;
    public final static LogRecordFieldEnum<Number> APEXCALLOUTTIME_common = LogRecordFieldEnum.apexCalloutTime_common;
    public final static LogRecordFieldEnum<Number> DBGETCONNECTION_common = LogRecordFieldEnum.dbGetConnection_common;
    public final static LogRecordFieldEnum<Number> DBCONNECTIONCHECKOUTTIME_common = LogRecordFieldEnum.dbConnectionCheckoutTime_common;
    public final static LogRecordFieldEnum<Number> MEMCACHED_common = LogRecordFieldEnum.memcached_common;
    public final static LogRecordFieldEnum<Number> TRANSACTIONALCACHE_common = LogRecordFieldEnum.transactionalCache_common;
    public final static LogRecordFieldEnum<Number> MEMCACHEDGETS_common = LogRecordFieldEnum.memcachedGets_common;
    public final static LogRecordFieldEnum<String> TIMETRACKER_common = LogRecordFieldEnum.timeTracker_common;
    public final static LogRecordFieldEnum<String> HELPQUERY_H = LogRecordFieldEnum.helpQuery_H;
    public final static LogRecordFieldEnum<String> ORACLESTATS_common = LogRecordFieldEnum.oracleStats_common;
    /**
     * Wraps the help query string; it is appended first among this class's own values.
     */
    private final StringLogFieldType helpQuery_H;
    /**
     * Despite its suffix, this value is not passed to CommonLogRecord. It is stored and output by
     * this class, always after helpQuery_H.
     */
    private final StringLogFieldType oracleStats_common;

    protected HelpLogRecord(String logRecordCode, 
            String organizationId_basic, 
            String userId_basic, 
            Number runTime_basic, 
            Number cpuTime_basic, 
            String remoteAddr_basic, 
            String logName_basic, 
            Number cacheTime_common, 
            Number searchTime_common, 
            String requestStatus_common, 
            Number apexExecutionTime_common, 
            Number apexCalloutTime_common, 
            Number dbGetConnection_common, 
            Number dbConnectionCheckoutTime_common, 
            Number memcached_common, 
            Number transactionalCache_common, 
            Number memcachedGets_common, 
            String timeTracker_common, 
            String helpQuery_H, 
            String oracleStats_common) {
        // The seventeen parent arguments are passed in the same order as the parameters. Swapping
        // two neighbours of the same type, such as two Numbers, would still compile but would put
        // each value under the wrong field.
        super(logRecordCode, 
                organizationId_basic, 
                userId_basic, 
                runTime_basic, 
                cpuTime_basic, 
                remoteAddr_basic, 
                logName_basic, 
                cacheTime_common, 
                searchTime_common, 
                requestStatus_common, 
                apexExecutionTime_common, 
                apexCalloutTime_common, 
                dbGetConnection_common, 
                dbConnectionCheckoutTime_common, 
                memcached_common, 
                transactionalCache_common, 
                memcachedGets_common, 
                timeTracker_common);
        // The two local fields can only be set after super returns; because they are final, each
        // is assigned exactly once here.
        this.helpQuery_H = new StringLogFieldType(helpQuery_H);
        this.oracleStats_common = new StringLogFieldType(oracleStats_common);
    }

    /**
     * Returns the record without emitting it, which leaves logging to the caller.
     */
    public static HelpLogRecord make_H(String organizationId_basic, 
            String userId_basic, 
            Number runTime_basic, 
            Number cpuTime_basic, 
            String remoteAddr_basic, 
            String logName_basic, 
            Number cacheTime_common, 
            Number searchTime_common, 
            String requestStatus_common, 
            Number apexExecutionTime_common, 
            Number apexCalloutTime_common, 
            Number dbGetConnection_common, 
            Number dbConnectionCheckoutTime_common, 
            Number memcached_common, 
            Number transactionalCache_common, 
            Number memcachedGets_common, 
            String timeTracker_common, 
            String helpQuery_H, 
            String oracleStats_common) {
        // The code "H" is fixed here and in log_H, while the protected constructor itself accepts
        // any code.
        HelpLogRecord logRecord = new HelpLogRecord("H",
                organizationId_basic, 
                userId_basic, 
                runTime_basic, 
                cpuTime_basic, 
                remoteAddr_basic, 
                logName_basic, 
                cacheTime_common, 
                searchTime_common, 
                requestStatus_common, 
                apexExecutionTime_common, 
                apexCalloutTime_common, 
                dbGetConnection_common, 
                dbConnectionCheckoutTime_common, 
                memcached_common, 
                transactionalCache_common, 
                memcachedGets_common, 
                timeTracker_common, 
                helpQuery_H, 
                oracleStats_common);
        return logRecord;
    }

    /**
     * Takes the same argument list as make_H plus the target logger; the record is created and
     * passed on in one call and is not returned.
     */
    public static void log_H(Logger logger, 
            String organizationId_basic, 
            String userId_basic, 
            Number runTime_basic, 
            Number cpuTime_basic, 
            String remoteAddr_basic, 
            String logName_basic, 
            Number cacheTime_common, 
            Number searchTime_common, 
            String requestStatus_common, 
            Number apexExecutionTime_common, 
            Number apexCalloutTime_common, 
            Number dbGetConnection_common, 
            Number dbConnectionCheckoutTime_common, 
            Number memcached_common, 
            Number transactionalCache_common, 
            Number memcachedGets_common, 
            String timeTracker_common, 
            String helpQuery_H, 
            String oracleStats_common) {
        // The record is declared as BaseLogRecord because the only thing done with it is passing
        // it to BaseLogRecord.log.
        BaseLogRecord logRecord = new HelpLogRecord("H",
                organizationId_basic, 
                userId_basic, 
                runTime_basic, 
                cpuTime_basic, 
                remoteAddr_basic, 
                logName_basic, 
                cacheTime_common, 
                searchTime_common, 
                requestStatus_common, 
                apexExecutionTime_common, 
                apexCalloutTime_common, 
                dbGetConnection_common, 
                dbConnectionCheckoutTime_common, 
                memcached_common, 
                transactionalCache_common, 
                memcachedGets_common, 
                timeTracker_common, 
                helpQuery_H, 
                oracleStats_common);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // This relies on the parent returning a list that accepts additions. The two local strings
        // follow everything the parent added, with helpQuery_H before oracleStats_common.
        List<String> fields = super.getLogFields();
        fields.add(this.helpQuery_H.toString());
        fields.add(this.oracleStats_common.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Mirrors getLogFields entry for entry, but stores the wrapped values instead of their
        // strings, so index i refers to the same field in both lists.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.helpQuery_H.getValue());
        fields.add(this.oracleStats_common.getValue());
        return fields;
    }
}
