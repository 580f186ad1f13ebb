/*
 * Builds log records for document merges by stacking three groups of fields. The first is the
 * basic group and the second is eleven common timing and cache fields, both handled by
 * CommonLogRecord and its parents. The third is twelve merge fields of its own. make_d returns an
 * unlogged record, while log_d builds the same record and passes it with the caller's Logger to
 * BaseLogRecord.log. Both fix the record code to "d". The two field-list overrides extend the
 * parent's list with the merge fields in constructor order, as formatted strings or as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * An individual log record class for document merges
 */
public class DocumentMergeLogRecord extends CommonLogRecord {

    /** logRecord fields **/
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	/**
	 * The _common handles name the eleven fields the CommonLogRecord constructor receives, between
	 * the basic group and this class's own fields; they are repeated here so every field can be
	 * addressed through this class.
	 */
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
	/**
	 * Constants ending in _d name the twelve merge fields this class adds; the record code "d"
	 * differs only in case from the dashboard record's "D", so the two codes are distinct strings.
	 */
	public static final LogRecordFieldEnum<String> ENTITYNAME_d = LogRecordFieldEnum.entityName_d;
	public static final LogRecordFieldEnum<Boolean> SAVEASDOC_d = LogRecordFieldEnum.saveAsDoc_d;
	public static final LogRecordFieldEnum<Number> NUMIDS_d = LogRecordFieldEnum.numIds_d;
	public static final LogRecordFieldEnum<Number> NUMCONTACTIDS_d = LogRecordFieldEnum.numContactIds_d;
	public static final LogRecordFieldEnum<Boolean> CONTACTSHOULDLOADACCOUNT_d = LogRecordFieldEnum.contactShouldLoadAccount_d;
	public static final LogRecordFieldEnum<Boolean> LOGTASKS_d = LogRecordFieldEnum.logTasks_d;
	public static final LogRecordFieldEnum<Number> NUMMERGEJOBS_d = LogRecordFieldEnum.numMergeJobs_d;
	public static final LogRecordFieldEnum<Boolean> HASONERECORDONEDOC_d = LogRecordFieldEnum.hasOneRecordOneDoc_d;
	public static final LogRecordFieldEnum<Number> BODYLENGTHOFTEMPLATE1_d = LogRecordFieldEnum.bodyLengthOfTemplate1_d;
	public static final LogRecordFieldEnum<Number> BODYLENGTHOFTEMPLATE2_d = LogRecordFieldEnum.bodyLengthOfTemplate2_d;
	public static final LogRecordFieldEnum<Number> BODYLENGTHOFTEMPLATE3_d = LogRecordFieldEnum.bodyLengthOfTemplate3_d;
	/**
	 * The email target is kept as a String field, unlike the counts and template body lengths
	 * above, which are Number fields.
	 */
	public static final LogRecordFieldEnum<String> EMAILTOSEND_d = LogRecordFieldEnum.emailToSend_d;

    /** logRecord field definitions **/
    private final StringLogFieldType entityName_d;
    /**
     * Four merge fields are Boolean flags, seven are Number counts or lengths and two are Strings;
     * each gets the matching wrapper type.
     */
    private final BooleanLogFieldType saveAsDoc_d;
    private final NumberLogFieldType numIds_d;
    private final NumberLogFieldType numContactIds_d;
    private final BooleanLogFieldType contactShouldLoadAccount_d;
    private final BooleanLogFieldType logTasks_d;
    private final NumberLogFieldType numMergeJobs_d;
    private final BooleanLogFieldType hasOneRecordOneDoc_d;
    /**
     * The three template body lengths are separate fields, so one record reports at most three
     * template lengths.
     */
    private final NumberLogFieldType bodyLengthOfTemplate1_d;
    private final NumberLogFieldType bodyLengthOfTemplate2_d;
    private final NumberLogFieldType bodyLengthOfTemplate3_d;
    private final StringLogFieldType emailToSend_d;
	

    /** protected constructor **/
    protected DocumentMergeLogRecord(String logRecordCode,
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
		String entityName_d,
		Boolean saveAsDoc_d,
		Number numIds_d,
		Number numContactIds_d,
		Boolean contactShouldLoadAccount_d,
		Boolean logTasks_d,
		Number numMergeJobs_d,
		Boolean hasOneRecordOneDoc_d,
		Number bodyLengthOfTemplate1_d,
		Number bodyLengthOfTemplate2_d,
		Number bodyLengthOfTemplate3_d,
		String emailToSend_d 	) {
        // All seventeen basic and common arguments go to the CommonLogRecord constructor in the
        // order it expects; the types are mixed, so a shifted argument can still compile wherever
        // two neighbours share a type.
        super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common);

        // Each merge argument is wrapped once into its final field; the argument list in the
        // factories below must keep this same order.
        this.entityName_d = new StringLogFieldType(entityName_d);
        this.saveAsDoc_d = new BooleanLogFieldType(saveAsDoc_d);
        this.numIds_d = new NumberLogFieldType(numIds_d);
        this.numContactIds_d = new NumberLogFieldType(numContactIds_d);
        this.contactShouldLoadAccount_d = new BooleanLogFieldType(contactShouldLoadAccount_d);
        this.logTasks_d = new BooleanLogFieldType(logTasks_d);
        this.numMergeJobs_d = new NumberLogFieldType(numMergeJobs_d);
        this.hasOneRecordOneDoc_d = new BooleanLogFieldType(hasOneRecordOneDoc_d);
        this.bodyLengthOfTemplate1_d = new NumberLogFieldType(bodyLengthOfTemplate1_d);
        this.bodyLengthOfTemplate2_d = new NumberLogFieldType(bodyLengthOfTemplate2_d);
        this.bodyLengthOfTemplate3_d = new NumberLogFieldType(bodyLengthOfTemplate3_d);
        this.emailToSend_d = new StringLogFieldType(emailToSend_d);
        
    }

    /** make logRecord with supplied parameters without actually logging the record, logRecordCode is "d" **/
    public static DocumentMergeLogRecord make_d(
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
		String entityName_d,
		Boolean saveAsDoc_d,
		Number numIds_d,
		Number numContactIds_d,
		Boolean contactShouldLoadAccount_d,
		Boolean logTasks_d,
		Number numMergeJobs_d,
		Boolean hasOneRecordOneDoc_d,
		Number bodyLengthOfTemplate1_d,
		Number bodyLengthOfTemplate2_d,
		Number bodyLengthOfTemplate3_d,
		String emailToSend_d ) {
        // Same construction as log_d, but the record is returned without being logged, so the
        // caller decides when to log it.
        DocumentMergeLogRecord logRecord = new DocumentMergeLogRecord("d", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,  logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, entityName_d, saveAsDoc_d, numIds_d, numContactIds_d, contactShouldLoadAccount_d, logTasks_d, numMergeJobs_d, hasOneRecordOneDoc_d, bodyLengthOfTemplate1_d, bodyLengthOfTemplate2_d, bodyLengthOfTemplate3_d, emailToSend_d);
        return logRecord;
    }

	/** use this static method to create and log a record with required data, logRecordCode is "d" **/
	public static void log_d(Logger logger, 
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
		String entityName_d,
		Boolean saveAsDoc_d,
		Number numIds_d,
		Number numContactIds_d,
		Boolean contactShouldLoadAccount_d,
		Boolean logTasks_d,
		Number numMergeJobs_d,
		Boolean hasOneRecordOneDoc_d,
		Number bodyLengthOfTemplate1_d,
		Number bodyLengthOfTemplate2_d,
		Number bodyLengthOfTemplate3_d,
		String emailToSend_d 	) {
	        // Builds the record as make_d does, then hands it with the caller's Logger to
	        // BaseLogRecord.log; nothing is returned.
	        BaseLogRecord logRecord = new DocumentMergeLogRecord("d", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic,  logName_basic, cacheTime_common, searchTime_common, requestStatus_common, apexExecutionTime_common, apexCalloutTime_common, dbGetConnection_common, dbConnectionCheckoutTime_common, memcached_common, transactionalCache_common, memcachedGets_common, timeTracker_common, entityName_d, saveAsDoc_d, numIds_d, numContactIds_d, contactShouldLoadAccount_d, logTasks_d, numMergeJobs_d, hasOneRecordOneDoc_d, bodyLengthOfTemplate1_d, bodyLengthOfTemplate2_d, bodyLengthOfTemplate3_d, emailToSend_d);
	        BaseLogRecord.log(logger, logRecord);
	}


	/**
     * Override superclass method to add child fields
     */
    @Override
    public List<String> getLogFields() {
        // Adds to the list the parent returns, so that list must accept add; the merge fields
        // always follow the basic and common entries.
        List<String> fields = super.getLogFields();
        // With n parent entries, entityName lands at index n and emailToSend at n+11, because
        // twelve fields are appended; keep this order equal to getRawLogFields.
        fields.add(this.entityName_d.toString());
		fields.add(this.saveAsDoc_d.toString());
		fields.add(this.numIds_d.toString());
		fields.add(this.numContactIds_d.toString());
		fields.add(this.contactShouldLoadAccount_d.toString());
		fields.add(this.logTasks_d.toString());
		fields.add(this.numMergeJobs_d.toString());
		fields.add(this.hasOneRecordOneDoc_d.toString());
		fields.add(this.bodyLengthOfTemplate1_d.toString());
		fields.add(this.bodyLengthOfTemplate2_d.toString());
		fields.add(this.bodyLengthOfTemplate3_d.toString());
		// The email field is appended last, matching its place as the last constructor parameter.
		fields.add(this.emailToSend_d.toString());
		


        return fields;
    }

	/**
     * Override superclass method to add child fields
     */
    @Override
    public List<Object> getRawLogFields() {
        // Uses the same order as getLogFields but appends getValue results, so the Boolean and
        // Number values are left unformatted.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.entityName_d.getValue());
		fields.add(this.saveAsDoc_d.getValue());
		fields.add(this.numIds_d.getValue());
		fields.add(this.numContactIds_d.getValue());
		fields.add(this.contactShouldLoadAccount_d.getValue());
		fields.add(this.logTasks_d.getValue());
		fields.add(this.numMergeJobs_d.getValue());
		fields.add(this.hasOneRecordOneDoc_d.getValue());
		fields.add(this.bodyLengthOfTemplate1_d.getValue());
		fields.add(this.bodyLengthOfTemplate2_d.getValue());
		fields.add(this.bodyLengthOfTemplate3_d.getValue());
		// The last of the twelve appends; a field added to this class needs a matching entry here,
		// in getLogFields and in the constructor.
		fields.add(this.emailToSend_d.getValue());
		


        return fields;
    }

}
