package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;

/**
 * A log record object used to log fields for SOSL searches.
 *
 */
public class SoslSearchLogRecord extends CommonLogRecord {

    /**
    * A log field constant representing Organization ID
    */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
   	/**
    * A log field constant representing User ID
    */
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
   	/**
    * A log field constant representing Run time (ms)
    */
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
   	/**
    * A log field constant representing CPU time (ms)
    */
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
   	/**
    * A log field constant representing Remote address
    */
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
   	/**
    * A log field constant representing Log name
    */
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
   	/**
    * A log field constant representing Cache Time (ms)
    */
    public static final LogRecordFieldEnum<Number> CACHETIME_common = LogRecordFieldEnum.cacheTime_common;
   	/**
    * A log field constant representing Search Time (ms)
    */
    public static final LogRecordFieldEnum<Number> SEARCHTIME_common = LogRecordFieldEnum.searchTime_common;
   	/**
    * A log field constant representing Request Status
    */
    public static final LogRecordFieldEnum<String> REQUESTSTATUS_common = LogRecordFieldEnum.requestStatus_common;
   	/**
    * A log field constant representing Apex Execution Time (ms)
    */
    public static final LogRecordFieldEnum<Number> APEXEXECUTIONTIME_common = LogRecordFieldEnum.apexExecutionTime_common;
   	/**
    * A log field constant representing Apex Callout time (ms)
    */
    public static final LogRecordFieldEnum<Number> APEXCALLOUTTIME_common = LogRecordFieldEnum.apexCalloutTime_common;
   	/**
    * A log field constant representing DB Get Connection Time (ms)
    */
    public static final LogRecordFieldEnum<Number> DBGETCONNECTION_common = LogRecordFieldEnum.dbGetConnection_common;
   	/**
    * A log field constant representing DB Connection Checkout Time (ms)
    */
    public static final LogRecordFieldEnum<Number> DBCONNECTIONCHECKOUTTIME_common = LogRecordFieldEnum.dbConnectionCheckoutTime_common;
   	/**
    * A log field constant representing MemCached (ms)
    */
    public static final LogRecordFieldEnum<Number> MEMCACHED_common = LogRecordFieldEnum.memcached_common;
   	/**
    * A log field constant representing TransactionalCache (ms)
    */
    public static final LogRecordFieldEnum<Number> TRANSACTIONALCACHE_common = LogRecordFieldEnum.transactionalCache_common;
   	/**
    * A log field constant representing MemcachedGets (ms)
    */
    public static final LogRecordFieldEnum<Number> MEMCACHEDGETS_common = LogRecordFieldEnum.memcachedGets_common;
   	/**
    * A log field constant representing Time Tracker
    */
    public static final LogRecordFieldEnum<String> TIMETRACKER_common = LogRecordFieldEnum.timeTracker_common;
   	/**
    * A log field constant representing Login Time (ms)
    */
    public static final LogRecordFieldEnum<Number> LOGINTIME_Y = LogRecordFieldEnum.loginTime_Y;
   	/**
    * A log field constant representing Search Time (ms)
    */
    public static final LogRecordFieldEnum<Number> SEARCHTIME_Y = LogRecordFieldEnum.searchTime_Y;
   	/**
    * A log field constant representing Searialize Time (ms)
    */
    public static final LogRecordFieldEnum<Number> SEARIALIZETIME_Y = LogRecordFieldEnum.searializeTime_Y;
   	/**
    * A log field constant representing Overall Time (ms)
    */
    public static final LogRecordFieldEnum<Number> OVERALLTIME_Y = LogRecordFieldEnum.overallTime_Y;
   	/**
    * A log field constant representing Number of SOSL greater than X
    */
    public static final LogRecordFieldEnum<Number> NUMSOSLGTX_Y = LogRecordFieldEnum.numSoslGtX_Y;

    // Log fields
    private final NumberLogFieldType loginTime_Y;
    /**
     * One wrapper per Y-specific field, added after the fields of CommonLogRecord.
     */
    private final NumberLogFieldType searchTime_Y;
    private final NumberLogFieldType searializeTime_Y;
    private final NumberLogFieldType overallTime_Y;
    private final NumberLogFieldType numSoslGtX_Y;

    /**
     * Creates a new <code>SoslSearchLogRecord</code> with the specified event code and log fields.
     */
    protected SoslSearchLogRecord(
        String logRecordCode
        , String organizationId_basic
        , String userId_basic
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , Number cacheTime_common
        , Number searchTime_common
        , String requestStatus_common
        , Number apexExecutionTime_common
        , Number apexCalloutTime_common
        , Number dbGetConnection_common
        , Number dbConnectionCheckoutTime_common
        , Number memcached_common
        , Number transactionalCache_common
        , Number memcachedGets_common
        , String timeTracker_common
        , Number loginTime_Y
        , Number searchTime_Y
        , Number searializeTime_Y
        , Number overallTime_Y
        , Number numSoslGtX_Y
    ) {
        // The superclass takes the code plus the basic and common fields in this exact order.
        // Because several neighbours share a type, a swapped argument still compiles but ends up
        // in the wrong column.
        super(logRecordCode
        , organizationId_basic
        , userId_basic
        , runTime_basic
        , cpuTime_basic
        , remoteAddr_basic
        , logName_basic
        , cacheTime_common
        , searchTime_common
        , requestStatus_common
        , apexExecutionTime_common
        , apexCalloutTime_common
        , dbGetConnection_common
        , dbConnectionCheckoutTime_common
        , memcached_common
        , transactionalCache_common
        , memcachedGets_common
        , timeTracker_common
        );
        // Each value is wrapped as it is passed in, including null. How null is rendered is up to
        // NumberLogFieldType.
        this.loginTime_Y = new NumberLogFieldType(loginTime_Y);
        this.searchTime_Y = new NumberLogFieldType(searchTime_Y);
        this.searializeTime_Y = new NumberLogFieldType(searializeTime_Y);
        this.overallTime_Y = new NumberLogFieldType(overallTime_Y);
        this.numSoslGtX_Y = new NumberLogFieldType(numSoslGtX_Y);
    }

    /**
     * Creates a new <code>SoslSearchLogRecord</code> with the specified event code and log fields.
     */
    public static SoslSearchLogRecord make_Y(
         String organizationId_basic
        , String userId_basic
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , Number cacheTime_common
        , Number searchTime_common
        , String requestStatus_common
        , Number apexExecutionTime_common
        , Number apexCalloutTime_common
        , Number dbGetConnection_common
        , Number dbConnectionCheckoutTime_common
        , Number memcached_common
        , Number transactionalCache_common
        , Number memcachedGets_common
        , String timeTracker_common
        , Number loginTime_Y
        , Number searchTime_Y
        , Number searializeTime_Y
        , Number overallTime_Y
        , Number numSoslGtX_Y
    ) {
        // Builds a record with code "Y" without logging it, so the caller can adjust it or log it
        // later.
        SoslSearchLogRecord logRecord = new SoslSearchLogRecord(
        "Y"
        , organizationId_basic
        , userId_basic
        , runTime_basic
        , cpuTime_basic
        , remoteAddr_basic
        , logName_basic
        , cacheTime_common
        , searchTime_common
        , requestStatus_common
        , apexExecutionTime_common
        , apexCalloutTime_common
        , dbGetConnection_common
        , dbConnectionCheckoutTime_common
        , memcached_common
        , transactionalCache_common
        , memcachedGets_common
        , timeTracker_common
        , loginTime_Y
        , searchTime_Y
        , searializeTime_Y
        , overallTime_Y
        , numSoslGtX_Y
        );

        // A new record is built on every call. No instance is shared between calls.
        return logRecord;
    }

    /**
     * Logs a <code>SoslSearchLogRecord</code> with the specified event code and log fields.
     */
    public static void log_Y(Logger logger
        , String organizationId_basic
        , String userId_basic
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , Number cacheTime_common
        , Number searchTime_common
        , String requestStatus_common
        , Number apexExecutionTime_common
        , Number apexCalloutTime_common
        , Number dbGetConnection_common
        , Number dbConnectionCheckoutTime_common
        , Number memcached_common
        , Number transactionalCache_common
        , Number memcachedGets_common
        , String timeTracker_common
        , Number loginTime_Y
        , Number searchTime_Y
        , Number searializeTime_Y
        , Number overallTime_Y
        , Number numSoslGtX_Y
    ) {
        // Same as make_Y, but the record goes straight to BaseLogRecord.log and is not returned.
        BaseLogRecord logRecord = new SoslSearchLogRecord(
        "Y"
        , organizationId_basic
        , userId_basic
        , runTime_basic
        , cpuTime_basic
        , remoteAddr_basic
        , logName_basic
        , cacheTime_common
        , searchTime_common
        , requestStatus_common
        , apexExecutionTime_common
        , apexCalloutTime_common
        , dbGetConnection_common
        , dbConnectionCheckoutTime_common
        , memcached_common
        , transactionalCache_common
        , memcachedGets_common
        , timeTracker_common
        , loginTime_Y
        , searchTime_Y
        , searializeTime_Y
        , overallTime_Y
        , numSoslGtX_Y
        );

        // The logger passed in decides whether and where this record is written.
        BaseLogRecord.log(logger, logRecord);
    }
    
    /**
     * The string field order is the superclass fields followed by the five Y fields. This order
     * must match getRawLogFields and the constants above, because readers match fields by
     * position.
     */
    @Override
    public List<String> getLogFields() {
        // The list returned by the superclass is appended to, so it must be mutable.
        List<String> fields = super.getLogFields();
        
        fields.add(loginTime_Y.toString());
        fields.add(searchTime_Y.toString());
        fields.add(searializeTime_Y.toString());
        fields.add(overallTime_Y.toString());
        fields.add(numSoslGtX_Y.toString());
        
        return fields;
    }
    
   /**
    * Raw values use the same order as getLogFields. The two lists must stay aligned one to one.
    */
   @Override
    public List<Object> getRawLogFields() {
        // Superclass raw values come first, then this class appends its own.
        List<Object> fields = super.getRawLogFields();
        
        fields.add(loginTime_Y.getValue());
        fields.add(searchTime_Y.getValue());
        fields.add(searializeTime_Y.getValue());
        fields.add(overallTime_Y.getValue());
        fields.add(numSoslGtX_Y.getValue());
        
        return fields;
    }
}
