/*
 * Defines the log record for the "J" record code. Each record carries the basic and common request
 * values handled by CommonLogRecord plus fifteen page-request values of its own. Callers build one
 * through make_J, which returns it, or through log_J, which hands it straight to
 * BaseLogRecord.log. Both pass the fixed code "J" to the protected constructor. The constructor
 * forwards the shared values to the parent and wraps each remaining value in a typed field holder.
 * The two list methods later read those holders back and append them after the parent's entries in
 * one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Adds the J values on top of CommonLogRecord. The parent keeps the basic and common values, so
 * only the fifteen J holders live in this class.
 */
public class SitesLogRecord extends CommonLogRecord {

    /**
     * Public aliases of LogRecordFieldEnum entries, one for each value the constructor takes,
     * inherited basic and common ones included, so callers can name any field through this class.
     * Each type argument matches the Java type of the matching constructor parameter:
     * RUNTIME_basic is Number like runTime_basic_Value, and ISCDN_J is Boolean like isCdn_J_Value.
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
    public static final LogRecordFieldEnum<String> PAGENAME_J = LogRecordFieldEnum.pageName_J;
    public static final LogRecordFieldEnum<String> REQUESTTYPE_J = LogRecordFieldEnum.requestType_J;
    public static final LogRecordFieldEnum<Number> EXECTIME_J = LogRecordFieldEnum.execTime_J;
    public static final LogRecordFieldEnum<Boolean> ISFIRSTREQUEST_J = LogRecordFieldEnum.isFirstRequest_J;
    public static final LogRecordFieldEnum<String> QUERYSTRING_J = LogRecordFieldEnum.queryString_J;
    public static final LogRecordFieldEnum<String> SITEID_J = LogRecordFieldEnum.siteId_J;
    public static final LogRecordFieldEnum<Boolean> ISSECURE_J = LogRecordFieldEnum.isSecure_J;
    public static final LogRecordFieldEnum<Number> BANDWIDTH_J = LogRecordFieldEnum.bandwidth_J;
    public static final LogRecordFieldEnum<Boolean> ISCDN_J = LogRecordFieldEnum.isCdn_J;
    public static final LogRecordFieldEnum<Boolean> ISGUEST_J = LogRecordFieldEnum.isGuest_J;
    public static final LogRecordFieldEnum<Boolean> ISTOPLEVEL_J = LogRecordFieldEnum.isTopLevel_J;
    public static final LogRecordFieldEnum<Boolean> ISAPI_J = LogRecordFieldEnum.isApi_J;
    public static final LogRecordFieldEnum<Boolean> ISERROR_J = LogRecordFieldEnum.isError_J;
    public static final LogRecordFieldEnum<String> HTTPMETHOD_J = LogRecordFieldEnum.httpMethod_J;
    public static final LogRecordFieldEnum<String> HTTPHEADERS_J = LogRecordFieldEnum.httpHeaders_J;

    /**
     * Holders for the J-specific values, one per constructor argument after
     * timeTracker_common_Value. The references are final and assigned once, in the constructor.
     */
    private final StringLogFieldType pageName_J;
    private final StringLogFieldType requestType_J;
    private final NumberLogFieldType execTime_J;
    private final BooleanLogFieldType isFirstRequest_J;
    private final StringLogFieldType queryString_J;
    private final IdLogFieldType siteId_J;
    private final BooleanLogFieldType isSecure_J;
    private final NumberLogFieldType bandwidth_J;
    private final BooleanLogFieldType isCdn_J;
    private final BooleanLogFieldType isGuest_J;
    private final BooleanLogFieldType isTopLevel_J;
    private final BooleanLogFieldType isApi_J;
    private final BooleanLogFieldType isError_J;
    private final StringLogFieldType httpMethod_J;
    private final StringLogFieldType httpHeaders_J;

    /**
     * Protected, so code outside the package that is not a subclass creates records through make_J
     * or log_J, which fix the record code. Arguments must keep exactly this order, because the
     * factories pass them positionally. Many neighbouring parameters share a type, so swapping two
     * Number or two Boolean values still compiles and puts the values in the wrong positions.
     */
    protected SitesLogRecord(
        String logRecordCode,
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        Number cacheTime_common_Value,
        Number searchTime_common_Value,
        String requestStatus_common_Value,
        Number apexExecutionTime_common_Value,
        Number apexCalloutTime_common_Value,
        Number dbGetConnection_common_Value,
        Number dbConnectionCheckoutTime_common_Value,
        Number memcached_common_Value,
        Number transactionalCache_common_Value,
        Number memcachedGets_common_Value,
        String timeTracker_common_Value,
        String pageName_J_Value,
        String requestType_J_Value,
        Number execTime_J_Value,
        Boolean isFirstRequest_J_Value,
        String queryString_J_Value,
        String siteId_J_Value,
        Boolean isSecure_J_Value,
        Number bandwidth_J_Value,
        Boolean isCdn_J_Value,
        Boolean isGuest_J_Value,
        Boolean isTopLevel_J_Value,
        Boolean isApi_J_Value,
        Boolean isError_J_Value,
        String httpMethod_J_Value,
        String httpHeaders_J_Value) {
        // The first eighteen arguments go to CommonLogRecord in the order they arrive: the record
        // code, then six basic values, then eleven common values.
        super(
            logRecordCode, organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, cacheTime_common_Value, searchTime_common_Value, requestStatus_common_Value, apexExecutionTime_common_Value, apexCalloutTime_common_Value, dbGetConnection_common_Value, dbConnectionCheckoutTime_common_Value, memcached_common_Value, transactionalCache_common_Value, memcachedGets_common_Value, timeTracker_common_Value);

        // Each J value is wrapped in a holder chosen by its kind. The holder later supplies both
        // the text for getLogFields and the raw value for getRawLogFields.
        this.pageName_J = new StringLogFieldType(pageName_J_Value);
        this.requestType_J = new StringLogFieldType(requestType_J_Value);
        this.execTime_J = new NumberLogFieldType(execTime_J_Value);
        this.isFirstRequest_J = new BooleanLogFieldType(isFirstRequest_J_Value);
        this.queryString_J = new StringLogFieldType(queryString_J_Value);
        // siteId arrives as a String but is held in an IdLogFieldType rather than a
        // StringLogFieldType, so its text form comes from the id holder.
        this.siteId_J = new IdLogFieldType(siteId_J_Value);
        this.isSecure_J = new BooleanLogFieldType(isSecure_J_Value);
        this.bandwidth_J = new NumberLogFieldType(bandwidth_J_Value);
        this.isCdn_J = new BooleanLogFieldType(isCdn_J_Value);
        this.isGuest_J = new BooleanLogFieldType(isGuest_J_Value);
        this.isTopLevel_J = new BooleanLogFieldType(isTopLevel_J_Value);
        this.isApi_J = new BooleanLogFieldType(isApi_J_Value);
        this.isError_J = new BooleanLogFieldType(isError_J_Value);
        this.httpMethod_J = new StringLogFieldType(httpMethod_J_Value);
        this.httpHeaders_J = new StringLogFieldType(httpHeaders_J_Value);
    }

    /**
     * Builds a J record and returns it without logging, for callers that need the object itself,
     * for instance to read getRawLogFields. The parameters are those of log_J minus the logger.
     */
    public static SitesLogRecord make_J(
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        Number cacheTime_common_Value,
        Number searchTime_common_Value,
        String requestStatus_common_Value,
        Number apexExecutionTime_common_Value,
        Number apexCalloutTime_common_Value,
        Number dbGetConnection_common_Value,
        Number dbConnectionCheckoutTime_common_Value,
        Number memcached_common_Value,
        Number transactionalCache_common_Value,
        Number memcachedGets_common_Value,
        String timeTracker_common_Value,
        String pageName_J_Value,
        String requestType_J_Value,
        Number execTime_J_Value,
        Boolean isFirstRequest_J_Value,
        String queryString_J_Value,
        String siteId_J_Value,
        Boolean isSecure_J_Value,
        Number bandwidth_J_Value,
        Boolean isCdn_J_Value,
        Boolean isGuest_J_Value,
        Boolean isTopLevel_J_Value,
        Boolean isApi_J_Value,
        Boolean isError_J_Value,
        String httpMethod_J_Value,
        String httpHeaders_J_Value) {
        // The record code is fixed to "J" here and in log_J, so every record built through these
        // two factories carries that code.
        final SitesLogRecord logRecord = new SitesLogRecord(
            "J", organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, cacheTime_common_Value, searchTime_common_Value, requestStatus_common_Value, apexExecutionTime_common_Value, apexCalloutTime_common_Value, dbGetConnection_common_Value, dbConnectionCheckoutTime_common_Value, memcached_common_Value, transactionalCache_common_Value, memcachedGets_common_Value, timeTracker_common_Value, pageName_J_Value, requestType_J_Value, execTime_J_Value, isFirstRequest_J_Value, queryString_J_Value, siteId_J_Value, isSecure_J_Value, bandwidth_J_Value, isCdn_J_Value, isGuest_J_Value, isTopLevel_J_Value, isApi_J_Value, isError_J_Value, httpMethod_J_Value, httpHeaders_J_Value);

        return logRecord;
    }

    /**
     * Builds a J record from the same arguments as make_J and logs it through the given logger in
     * one call. No reference to the record is kept or returned.
     */
    public static void log_J(
        Logger logger,
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        Number cacheTime_common_Value,
        Number searchTime_common_Value,
        String requestStatus_common_Value,
        Number apexExecutionTime_common_Value,
        Number apexCalloutTime_common_Value,
        Number dbGetConnection_common_Value,
        Number dbConnectionCheckoutTime_common_Value,
        Number memcached_common_Value,
        Number transactionalCache_common_Value,
        Number memcachedGets_common_Value,
        String timeTracker_common_Value,
        String pageName_J_Value,
        String requestType_J_Value,
        Number execTime_J_Value,
        Boolean isFirstRequest_J_Value,
        String queryString_J_Value,
        String siteId_J_Value,
        Boolean isSecure_J_Value,
        Number bandwidth_J_Value,
        Boolean isCdn_J_Value,
        Boolean isGuest_J_Value,
        Boolean isTopLevel_J_Value,
        Boolean isApi_J_Value,
        Boolean isError_J_Value,
        String httpMethod_J_Value,
        String httpHeaders_J_Value) {
        // The record is typed as BaseLogRecord because it is only passed on to BaseLogRecord.log.
        final BaseLogRecord logRecord = new SitesLogRecord(
            "J", organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, cacheTime_common_Value, searchTime_common_Value, requestStatus_common_Value, apexExecutionTime_common_Value, apexCalloutTime_common_Value, dbGetConnection_common_Value, dbConnectionCheckoutTime_common_Value, memcached_common_Value, transactionalCache_common_Value, memcachedGets_common_Value, timeTracker_common_Value, pageName_J_Value, requestType_J_Value, execTime_J_Value, isFirstRequest_J_Value, queryString_J_Value, siteId_J_Value, isSecure_J_Value, bandwidth_J_Value, isCdn_J_Value, isGuest_J_Value, isTopLevel_J_Value, isApi_J_Value, isError_J_Value, httpMethod_J_Value, httpHeaders_J_Value);

        // Writing is delegated to the shared BaseLogRecord.log, so the formatting and output of
        // the record happen there rather than in this class.
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Returns the parent's text fields with the fifteen J fields appended, each as its holder's
     * toString. The list ends with pageName and runs through httpHeaders, in the order the holders
     * are declared.
     */
    @Override
    public List < String > getLogFields() {
        // Starts from the list the parent builds and adds to it, so that list must accept add. The
        // parent's entries stay at the front.
        final List < String > fields = super.getLogFields();
        // The append order here fixes each J field's position in the output; it must match the
        // order in getRawLogFields.
        fields.add(this.pageName_J.toString());
        fields.add(this.requestType_J.toString());
        fields.add(this.execTime_J.toString());
        fields.add(this.isFirstRequest_J.toString());
        fields.add(this.queryString_J.toString());
        fields.add(this.siteId_J.toString());
        fields.add(this.isSecure_J.toString());
        fields.add(this.bandwidth_J.toString());
        fields.add(this.isCdn_J.toString());
        fields.add(this.isGuest_J.toString());
        fields.add(this.isTopLevel_J.toString());
        fields.add(this.isApi_J.toString());
        fields.add(this.isError_J.toString());
        fields.add(this.httpMethod_J.toString());
        fields.add(this.httpHeaders_J.toString());
        return fields;
    }

    /**
     * Same layout as getLogFields, but each holder contributes getValue instead of its text. For
     * the J part, position n in one list refers to the same field as position n in the other. A
     * new field must be added to the constructor and, at the same place, to both list methods.
     */
    @Override
    public List < Object > getRawLogFields() {
        // Appends after the parent's raw values, which stay in front, just as in getLogFields.
        final List < Object > fields = super.getRawLogFields();
        fields.add(this.pageName_J.getValue());
        fields.add(this.requestType_J.getValue());
        fields.add(this.execTime_J.getValue());
        fields.add(this.isFirstRequest_J.getValue());
        fields.add(this.queryString_J.getValue());
        fields.add(this.siteId_J.getValue());
        fields.add(this.isSecure_J.getValue());
        fields.add(this.bandwidth_J.getValue());
        fields.add(this.isCdn_J.getValue());
        fields.add(this.isGuest_J.getValue());
        fields.add(this.isTopLevel_J.getValue());
        fields.add(this.isApi_J.getValue());
        fields.add(this.isError_J.getValue());
        fields.add(this.httpMethod_J.getValue());
        fields.add(this.httpHeaders_J.getValue());
        return fields;
    }

}
