/*
 * Defines the log record for category "m", which adds five typed values (a state, a status code,
 * an error message and two recipient counts) to the basic and common values that are passed up to
 * CommonLogRecord. make_m builds a record with the code "m", and log_m builds one and passes it
 * with a Logger to BaseLogRecord.log. The constructor wraps each category value in a
 * StringLogFieldType or NumberLogFieldType. getLogFields and getRawLogFields append the five
 * fields, in declaration order, to the lists returned by the superclass.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A record for category "m": the constructor takes 23 arguments, which are the code, 6 basic
 * values, 11 common values and 5 category values, and make_m and log_m supply the code "m".
 */
public class MassEmailsLogRecord extends CommonLogRecord {
    // basic static fields
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;

    // common static fields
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

    // m static fields
    public static final LogRecordFieldEnum<Number> STATE_m = LogRecordFieldEnum.state_m;
    public static final LogRecordFieldEnum<String> STATUSCODE_m = LogRecordFieldEnum.statusCode_m;
    public static final LogRecordFieldEnum<String> ERRORMESSAGE_m = LogRecordFieldEnum.errorMessage_m;
    public static final LogRecordFieldEnum<Number> NUMINTENDEDRECIPIENTS_m = LogRecordFieldEnum.numIntendedRecipients_m;
    public static final LogRecordFieldEnum<Number> NUMRECIPIENTSSENT_m = LogRecordFieldEnum.numRecipientsSent_m;

    // dynamic fields
    private final NumberLogFieldType state_m;
    private final StringLogFieldType statusCode_m;
    private final StringLogFieldType errorMessage_m;
    private final NumberLogFieldType numIntendedRecipients_m;
    private final NumberLogFieldType numRecipientsSent_m;

    /**
     * Minimal constructor for the record in the m category
     */
    protected MassEmailsLogRecord (String logRecordCode,
                                    String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
                                    Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
                                    Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
                                    Number state_m, String statusCode_m, String errorMessage_m, Number numIntendedRecipients_m, Number numRecipientsSent_m) {
        // The shared values are handled by the superclass first, so they come before the five
        // category entries in both field lists.
        super(logRecordCode,
                organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic,
                cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common,
                memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common);

        // Each argument goes into its wrapper as given, with no null check, so a null state or
        // count reaches NumberLogFieldType unchanged.
        this.state_m = new NumberLogFieldType(state_m);
        this.statusCode_m = new StringLogFieldType(statusCode_m);
        this.errorMessage_m = new StringLogFieldType(errorMessage_m);
        this.numIntendedRecipients_m = new NumberLogFieldType(numIntendedRecipients_m);
        this.numRecipientsSent_m = new NumberLogFieldType(numRecipientsSent_m);

    }

    /**
     * Public factory method to create a new MassEmailsLogRecord in the m category
     * THIS METHOD SHOULD BE PREFERRED OVER THE CONSTRUCTOR
     */
    public static MassEmailsLogRecord make_m (String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
                                             Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
                                             Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
                                             Number state_m, String statusCode_m, String errorMessage_m, Number numIntendedRecipients_m, Number numRecipientsSent_m) {

        // Passes the fixed code "m" and all 22 values in their given order to the constructor.
        MassEmailsLogRecord logRecord = new MassEmailsLogRecord("m",
                organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic,
                cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common,
                memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common,
                state_m, statusCode_m, errorMessage_m, numIntendedRecipients_m, numRecipientsSent_m);
        return logRecord;
    }

    /**
     * Public static method to build a record in the m category and log it via BaseLogRecord.log
     */
    public static void log_m (Logger logger,
                              String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
                              Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
                              Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
                              Number state_m, String statusCode_m, String errorMessage_m, Number numIntendedRecipients_m, Number numRecipientsSent_m) {

        // Typed as BaseLogRecord, the type BaseLogRecord.log takes; MassEmailsLogRecord fits this
        // through CommonLogRecord.
        BaseLogRecord logRecord;
        // Calls the constructor directly, not make_m, which gives the same record: code "m" and
        // the same 22 values in the same order.
        logRecord = new MassEmailsLogRecord(
                "m",
                organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic,
                cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common,
                memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common,
                state_m, statusCode_m, errorMessage_m, numIntendedRecipients_m, numRecipientsSent_m);

        // The record goes straight to BaseLogRecord.log and no reference to it is returned to the
        // caller.
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     *  Extends the parent's log fields with the dynamic fields, as strings.
     */
    @Override
    public List<String> getLogFields () {
        // The superclass list is extended in place, so it must allow add; with N entries from the
        // superclass the result has N + 5.
        List<String> fields = super.getLogFields();
        // The entries here are the wrappers' toString results, while getRawLogFields adds getValue
        // at the same positions, so index i means the same field in both lists.
        fields.add(state_m.toString());
        fields.add(statusCode_m.toString());
        fields.add(errorMessage_m.toString());
        fields.add(numIntendedRecipients_m.toString());
        fields.add(numRecipientsSent_m.toString());

        return fields;
    }

    /**
     *  Extends the parent's raw log fields with the raw values of the dynamic fields.
     */
    @Override
    public List<Object> getRawLogFields () {
        // The five raw values are appended after the superclass entries in the same order as in
        // getLogFields.
        List<Object> fields = super.getRawLogFields();
        // getValue gives the wrapped value itself, so state_m and the two recipient counts stay
        // Numbers here instead of becoming text.
        fields.add(state_m.getValue());
        fields.add(statusCode_m.getValue());
        fields.add(errorMessage_m.getValue());
        fields.add(numIntendedRecipients_m.getValue());
        fields.add(numRecipientsSent_m.getValue());

        return fields;
    }
}
