/*
 * Defines the log record for category "b", which adds fourteen typed values to the six basic and
 * eleven common values that are passed up to CommonLogRecord. A caller either gets a record from
 * make_b or builds and emits one in a single step with log_b, which hands it to BaseLogRecord.log
 * together with the given Logger. The constructor sends the category code and the seventeen shared
 * values to the superclass and wraps each category value in a field-type object. getLogFields and
 * getRawLogFields take the superclass lists and append these fourteen fields in one fixed order,
 * first as strings and then as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A record for category "b": the constructor takes 32 arguments, which are the code, 6 basic
 * values, 11 common values and 14 category values, and both make_b and log_b fill in the code "b"
 * themselves.
 */
public class MailCatcherLogRecord extends CommonLogRecord {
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

    // b static fields
    public static final LogRecordFieldEnum<String> FUNCTION_b = LogRecordFieldEnum.function_b;
    public static final LogRecordFieldEnum<String> REASON_b = LogRecordFieldEnum.reason_b;
    public static final LogRecordFieldEnum<String> MESSAGEID_b = LogRecordFieldEnum.messageId_b;
    public static final LogRecordFieldEnum<String> FROMADDRESS_b = LogRecordFieldEnum.fromAddress_b;
    public static final LogRecordFieldEnum<String> TARGETENTITY_b = LogRecordFieldEnum.targetEntity_b;
    public static final LogRecordFieldEnum<String> WFLANGUAGE_b = LogRecordFieldEnum.wfLanguage_b;
    public static final LogRecordFieldEnum<Boolean> WFISHTML_b = LogRecordFieldEnum.wfIsHtml_b;
    public static final LogRecordFieldEnum<String> APEXCLASS_b = LogRecordFieldEnum.apexClass_b;
    public static final LogRecordFieldEnum<String> BOUNCEBADADDRESS_b = LogRecordFieldEnum.bounceBadAddress_b;
    public static final LogRecordFieldEnum<String> BOUNCECLASSIFICATION_b = LogRecordFieldEnum.bounceClassification_b;
    public static final LogRecordFieldEnum<Boolean> BOUNCEFORWARDED_b = LogRecordFieldEnum.bounceForwarded_b;
    public static final LogRecordFieldEnum<Number> BOUNCEFLOAT_b = LogRecordFieldEnum.bounceFloat_b;
    public static final LogRecordFieldEnum<Number> BOUNCEQUEUEDEPTH_b = LogRecordFieldEnum.bounceQueueDepth_b;
    public static final LogRecordFieldEnum<String> CLIENT_b = LogRecordFieldEnum.client_b;

    // dynamic fields
    private final StringLogFieldType function_b;
    private final StringLogFieldType reason_b;
    private final StringLogFieldType messageId_b;
    private final StringLogFieldType fromAddress_b;
    /**
     * Declared as IdLogFieldType, unlike the other text fields, although its parameter and its
     * static constant TARGETENTITY_b are both typed String.
     */
    private final IdLogFieldType targetEntity_b;
    private final StringLogFieldType wfLanguage_b;
    private final BooleanLogFieldType wfIsHtml_b;
    private final StringLogFieldType apexClass_b;
    private final StringLogFieldType bounceBadAddress_b;
    private final StringLogFieldType bounceClassification_b;
    private final BooleanLogFieldType bounceForwarded_b;
    private final NumberLogFieldType bounceFloat_b;
    private final NumberLogFieldType bounceQueueDepth_b;
    private final StringLogFieldType client_b;

    /**
     * Minimal constructor for the record in the b category
     */
    protected MailCatcherLogRecord (String logRecordCode,
                                    String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
                                    Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
                                    Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
                                    String function_b, String reason_b, String messageId_b, String fromAddress_b, String targetEntity_b, String wfLanguage_b, Boolean wfIsHtml_b, String apexClass_b,
                                    String bounceBadAddress_b, String bounceClassification_b, Boolean bounceForwarded_b, Number bounceFloat_b, Number bounceQueueDepth_b, String client_b) {
        // The code, the basic values and the common values go to the superclass first, so they
        // come ahead of this class's fields in both field lists.
        super(logRecordCode,
                organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic,
                cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common,
                memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common);

        // No null check is made here; each argument, null or not, goes straight into a new wrapper
        // of the type its field declares.
        this.function_b = new StringLogFieldType(function_b);
        this.reason_b = new StringLogFieldType(reason_b);
        this.messageId_b = new StringLogFieldType(messageId_b);
        this.fromAddress_b = new StringLogFieldType(fromAddress_b);
        this.targetEntity_b = new IdLogFieldType(targetEntity_b);
        this.wfLanguage_b = new StringLogFieldType(wfLanguage_b);
        this.wfIsHtml_b = new BooleanLogFieldType(wfIsHtml_b);
        this.apexClass_b = new StringLogFieldType(apexClass_b);
        this.bounceBadAddress_b = new StringLogFieldType(bounceBadAddress_b);
        this.bounceClassification_b = new StringLogFieldType(bounceClassification_b);
        this.bounceForwarded_b = new BooleanLogFieldType(bounceForwarded_b);
        this.bounceFloat_b = new NumberLogFieldType(bounceFloat_b);
        this.bounceQueueDepth_b = new NumberLogFieldType(bounceQueueDepth_b);
        this.client_b = new StringLogFieldType(client_b);
    }

    /**
     * Public factory method to create a new MailCatcherLogRecord in the b category
     * THIS METHOD SHOULD BE PREFERRED OVER THE CONSTRUCTOR
     */
    public static MailCatcherLogRecord make_b (String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
            Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
            Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
            String function_b, String reason_b, String messageId_b, String fromAddress_b, String targetEntity_b, String wfLanguage_b, Boolean wfIsHtml_b, String apexClass_b,
            String bounceBadAddress_b, String bounceClassification_b, Boolean bounceForwarded_b, Number bounceFloat_b, Number bounceQueueDepth_b, String client_b) {
        // Fixes the category code to "b"; all 31 arguments are passed to the constructor in their
        // given order, so make_b takes the same values as the constructor except the code.
        MailCatcherLogRecord logRecord = new MailCatcherLogRecord("b",
                organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic,
                cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common,
                memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common,
                function_b, reason_b, messageId_b, fromAddress_b, targetEntity_b, wfLanguage_b, wfIsHtml_b, apexClass_b,
                bounceBadAddress_b, bounceClassification_b, bounceForwarded_b, bounceFloat_b, bounceQueueDepth_b, client_b);
        return logRecord;
    }

    /**
     * Public static method to build a record in the b category and log it via BaseLogRecord.log
     */
    public static void log_b (Logger logger,
                                     String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic,
                                     Number cacheTime_common, Number searchTime_common, String requestStatus_common, Number apexExecutionTime_common, Number apexCalloutTime_common, Number dbGetConnection_common, Number dbConnectionCheckoutTime_common,
                                     Number memcached_common, Number transactionalCache_common, Number memcachedGets_common, String timeTracker_common,
                                     String function_b, String reason_b, String messageId_b, String fromAddress_b, String targetEntity_b,  String wfLanguage_b, Boolean wfIsHtml_b, String apexClass_b,
                                     String bounceBadAddress_b, String bounceClassification_b, Boolean bounceForwarded_b, Number bounceFloat_b, Number bounceQueueDepth_b, String client_b) {

        // The variable is typed as BaseLogRecord, the type that BaseLogRecord.log takes, and this
        // works because MailCatcherLogRecord is a subtype of it through CommonLogRecord.
        BaseLogRecord logRecord;
        // The constructor is called here directly, not through make_b, which gives the same
        // record: code "b" and the same 31 values in the same order.
        logRecord = new MailCatcherLogRecord(
                "b",
                organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic,
                cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common,
                memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common,
                function_b, reason_b, messageId_b, fromAddress_b, targetEntity_b,  wfLanguage_b, wfIsHtml_b,  apexClass_b,
                bounceBadAddress_b, bounceClassification_b, bounceForwarded_b, bounceFloat_b, bounceQueueDepth_b,  client_b);

        // The record is built and then logged at once, so the caller never holds a reference to
        // it.
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     *  Extends the parent's log fields with the dynamic fields, as strings.
     */
    @Override
    public List<String> getLogFields () {
        // The list from the superclass must allow add, since fourteen entries are appended to it;
        // if the superclass returns N entries, this method returns N + 14.
        List<String> fields = super.getLogFields();
        // Each entry is the wrapper's toString result, while getRawLogFields adds getValue at the
        // same position, so index i names the same field in both lists.
        fields.add(function_b.toString());
        fields.add(reason_b.toString());
        fields.add(messageId_b.toString());
        fields.add(fromAddress_b.toString());
        // targetEntity_b is turned into text by IdLogFieldType's toString, not
        // StringLogFieldType's like the text fields around it.
        fields.add(targetEntity_b.toString());
        fields.add(wfLanguage_b.toString());
        fields.add(wfIsHtml_b.toString());
        fields.add(apexClass_b.toString());
        fields.add(bounceBadAddress_b.toString());
        fields.add(bounceClassification_b.toString());
        fields.add(bounceForwarded_b.toString());
        fields.add(bounceFloat_b.toString());
        fields.add(bounceQueueDepth_b.toString());
        fields.add(client_b.toString());

        return fields;
    }

    /**
     *  Extends the parent's raw log fields with the raw values of the dynamic fields.
     */
    @Override
    public List<Object> getRawLogFields () {
        // As in getLogFields, the superclass list is extended in place, and the fourteen raw
        // values follow the superclass entries in the same order as the string entries.
        List<Object> fields = super.getRawLogFields();
        // Each entry is the wrapped value from getValue, not its string form, so Boolean and
        // Number values keep their own types here.
        fields.add(function_b.getValue());
        fields.add(reason_b.getValue());
        fields.add(messageId_b.getValue());
        fields.add(fromAddress_b.getValue());
        fields.add(targetEntity_b.getValue());
        fields.add(wfLanguage_b.getValue());
        fields.add(wfIsHtml_b.getValue());
        fields.add(apexClass_b.getValue());
        fields.add(bounceBadAddress_b.getValue());
        fields.add(bounceClassification_b.getValue());
        fields.add(bounceForwarded_b.getValue());
        fields.add(bounceFloat_b.getValue());
        fields.add(bounceQueueDepth_b.getValue());
        fields.add(client_b.getValue());

        return fields;
    }
}
