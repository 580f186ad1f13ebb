/*
 * Defines a log record that carries the CommonLogRecord values plus an access point string and a
 * tookAction_9 flag. make_9 builds a record, and log_9 builds one and emits it; both pass the
 * literal "9" as lrc to the protected constructor. The constructor forwards the shared values to
 * the superclass and then wraps the two local values. getLogFields and getRawLogFields each extend
 * the superclass list with accessPoint_9 followed by tookAction_9.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class AssociationQueueLogRecord extends CommonLogRecord {

	/**
	 * Public aliases of the shared LogRecordFieldEnum entries, typed by value. TOOKACTION_9 is the
	 * only one typed Boolean, and it matches the BooleanLogFieldType field below.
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
	public static final LogRecordFieldEnum<String> ACCESSPOINT_9 = LogRecordFieldEnum.accessPoint_9;
	public static final LogRecordFieldEnum<Boolean> TOOKACTION_9 = LogRecordFieldEnum.tookAction_9;
 	
	/**
	 * Each local value sits in a wrapper that supplies both the text for getLogFields and the raw
	 * value for getRawLogFields.
	 */
	private final StringLogFieldType accessPoint_9;
	/**
	 * Built from a boxed Boolean, so the constructor accepts null as well as true or false.
	 */
	private final BooleanLogFieldType tookAction_9;

	/**
	 * Protected, so callers outside the package and its subclasses use make_9 or log_9. Those two
	 * must follow this exact parameter order.
	 */
	protected AssociationQueueLogRecord(
		String lrc,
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
		String accessPoint_9,
		Boolean tookAction_9
	) {
		// Forwards lrc and the seventeen basic and common values by position. Two Numbers or two
		// Strings swapped here still compile but end up under the wrong fields.
		super(
			lrc,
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
			timeTracker_common
		);

		// The two values are wrapped as given, with no null check at this level.
		this.accessPoint_9 = new StringLogFieldType(accessPoint_9);
		this.tookAction_9 = new BooleanLogFieldType(tookAction_9);
	}

	/**
	 * This makes a new AssociationQueueLogRecord but does *not* log it.
	 */
	public static AssociationQueueLogRecord make_9(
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
		String accessPoint_9,
		Boolean tookAction_9
	) {
		// Passes the literal "9" as lrc, the same value log_9 uses.
		AssociationQueueLogRecord logRecord = new AssociationQueueLogRecord(
			"9",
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
			accessPoint_9,
			tookAction_9
		);
		return logRecord;
	}

	/**
	 * Same as BaseLogRecord.log, but for AssociationQueueLogRecords so you don't have to wrap it in make_9().
	 */
	public static void log_9(
		Logger logger,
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
		String accessPoint_9,
		Boolean tookAction_9
	) {
		// Builds the record with the same argument list as make_9 instead of calling it, so a
		// change to the constructor's parameters has to be made in both places. The record is
		// typed BaseLogRecord to match what BaseLogRecord.log receives.
		BaseLogRecord logRecord = new AssociationQueueLogRecord(
			"9",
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
			accessPoint_9,
			tookAction_9
		);
		BaseLogRecord.log(logger, logRecord);
	}

	/**
	 * If the superclass returns n entries, accessPoint_9 is at index n and tookAction_9 at n + 1.
	 * The values are added directly to the superclass's list.
	 */
	public List<String> getLogFields() {
		List<String> fields = super.getLogFields();
		fields.add(this.accessPoint_9.toString());
		fields.add(this.tookAction_9.toString());
		return fields;
	}

	/**
	 * Keeps the same positions as getLogFields but holds the unwrapped values, so tookAction_9
	 * appears here as its raw value rather than as text.
	 */
	public List<Object> getRawLogFields() {
		List<Object> fields = super.getRawLogFields();
		fields.add(this.accessPoint_9.getValue());
		fields.add(this.tookAction_9.getValue());
		return fields;
	}

}
