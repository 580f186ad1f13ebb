/*
 * Builds log records with code "2". Seventeen values go to CommonLogRecord, which this class
 * extends, and eight more are wrapped and held here. make_2 returns the built record, while log_2
 * builds it and hands it to BaseLogRecord.log with the caller's Logger. getLogFields and
 * getRawLogFields take the superclass lists and append the eight local values in constructor
 * order, so both views end with the same eight entries in the same positions.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class EmailToCaseLogRecord
    extends CommonLogRecord
{
    /**
     * Constants for all twenty-five fields a caller supplies, including the seventeen stored by
     * CommonLogRecord, so every field of this record can be named from this class. Each generic
     * type matches the constructor parameter for that field.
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
    public static final LogRecordFieldEnum<String> ROUTINGADDRESS_2 = LogRecordFieldEnum.routingAddress_2;
    public static final LogRecordFieldEnum<String> MAILBOX_2 = LogRecordFieldEnum.mailbox_2;
    public static final LogRecordFieldEnum<Number> MESSAGECOUNT_2 = LogRecordFieldEnum.messageCount_2;
    public static final LogRecordFieldEnum<Number> ERRORCOUNT_2 = LogRecordFieldEnum.errorCount_2;
    public static final LogRecordFieldEnum<Number> ATTACHCOUNT_2 = LogRecordFieldEnum.attachCount_2;
    public static final LogRecordFieldEnum<Number> ATTACHSIZE_2 = LogRecordFieldEnum.attachSize_2;
    public static final LogRecordFieldEnum<Number> EXECTIME_2 = LogRecordFieldEnum.execTime_2;
    public static final LogRecordFieldEnum<String> ORACLESTATS_common = LogRecordFieldEnum.oracleStats_common;

    /**
     * Only the values not passed to the superclass are held here. oracleStats_common is one of
     * them despite its _common suffix, and it comes after the _2 values in both field lists.
     */
    private final StringLogFieldType routingAddress_2;
    private final StringLogFieldType mailbox_2;
    private final NumberLogFieldType messageCount_2;
    private final NumberLogFieldType errorCount_2;
    private final NumberLogFieldType attachCount_2;
    private final NumberLogFieldType attachSize_2;
    private final NumberLogFieldType execTime_2;
    private final StringLogFieldType oracleStats_common;

    /**
     * Takes the code plus twenty-five values. The first seventeen go unchanged, in this order, to
     * the CommonLogRecord constructor, and the last eight are wrapped here. Moving a parameter
     * from one group to the other would change which class stores it and where it appears in the
     * field lists.
     */
    protected EmailToCaseLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, String routingAddress_2, String mailbox_2, Number messageCount_2, Number errorCount_2, Number attachCount_2, Number attachSize_2, Number execTime_2, String oracleStats_common) {
        super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common);
        // Java runs the superclass constructor first, so these wrappers are set after it has
        // returned. None of the eight values is checked for null or range.
        this.routingAddress_2 = new StringLogFieldType(routingAddress_2);
        this.mailbox_2 = new StringLogFieldType(mailbox_2);
        this.messageCount_2 = new NumberLogFieldType(messageCount_2);
        this.errorCount_2 = new NumberLogFieldType(errorCount_2);
        this.attachCount_2 = new NumberLogFieldType(attachCount_2);
        this.attachSize_2 = new NumberLogFieldType(attachSize_2);
        this.execTime_2 = new NumberLogFieldType(execTime_2);
        this.oracleStats_common = new StringLogFieldType(oracleStats_common);
    }

    /**
     * Returns a new "2" record without logging it. Runs of adjacent Number parameters, such as
     * messageCount_2 through execTime_2, still compile when swapped, so each argument has to be
     * matched to its parameter name by hand.
     */
    public static EmailToCaseLogRecord make_2(String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, String routingAddress_2, String mailbox_2, Number messageCount_2, Number errorCount_2, Number attachCount_2, Number attachSize_2, Number execTime_2, String oracleStats_common) {
        EmailToCaseLogRecord logRecord = new EmailToCaseLogRecord("2", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, routingAddress_2, mailbox_2, messageCount_2, errorCount_2, attachCount_2, attachSize_2, execTime_2, oracleStats_common);
        return logRecord;
    }

    /**
     * Builds the same record as make_2 and passes it with the given Logger to BaseLogRecord.log.
     * The code "2" is written separately in both methods, so a change to it has to be made in both
     * places.
     */
    public static void log_2(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common, Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common, String routingAddress_2, String mailbox_2, Number messageCount_2, Number errorCount_2, Number attachCount_2, Number attachSize_2, Number execTime_2, String oracleStats_common) {
        BaseLogRecord logRecord = new EmailToCaseLogRecord("2", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, routingAddress_2, mailbox_2, messageCount_2, errorCount_2, attachCount_2, attachSize_2, execTime_2, oracleStats_common);
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Extends the list from CommonLogRecord with the eight local values as strings. Example:
     * routingAddress_2 and execTime_2 become the first and seventh appended entries, and
     * oracleStats_common is the eighth and last.
     */
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(routingAddress_2.toString());
        fields.add(mailbox_2.toString());
        fields.add(messageCount_2.toString());
        fields.add(errorCount_2.toString());
        fields.add(attachCount_2.toString());
        fields.add(attachSize_2.toString());
        fields.add(execTime_2.toString());
        fields.add(oracleStats_common.toString());
        return fields;
    }

    /**
     * Raw counterpart of getLogFields: the same eight fields in the same order, but using each
     * wrapper's getValue instead of its string form, so the two lists stay index-aligned.
     */
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.routingAddress_2.getValue());
        fields.add(this.mailbox_2.getValue());
        fields.add(this.messageCount_2.getValue());
        fields.add(this.errorCount_2.getValue());
        fields.add(this.attachCount_2.getValue());
        fields.add(this.attachSize_2.getValue());
        fields.add(this.execTime_2.getValue());
        fields.add(this.oracleStats_common.getValue());
        return fields;
    }

}
