/*
 * Defines a log record that carries the CommonLogRecord values plus three page strings:
 * pageType_3, pageName_3 and details_3. make_3 builds a record, and log_3 builds one and emits it
 * in a single call. Both pass the literal "3" as lrc to the protected constructor, which forwards
 * the shared values to the superclass before wrapping the page values. getLogFields returns the
 * fields as text and getRawLogFields returns the underlying values; each takes the superclass list
 * and appends the three page values at its end in one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

public class AppPageLogRecord extends CommonLogRecord {

	/**
	 * Public aliases of the shared LogRecordFieldEnum entries, typed by each value's type, so
	 * callers can name this record's fields through the class. The last three are the fields this
	 * class adds; the others match what the constructor passes to the superclass.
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
	public static final LogRecordFieldEnum<String> PAGETYPE_3 = LogRecordFieldEnum.pageType_3;
	public static final LogRecordFieldEnum<String> PAGENAME_3 = LogRecordFieldEnum.pageName_3;
	public static final LogRecordFieldEnum<String> DETAILS_3 = LogRecordFieldEnum.details_3;
 	
	/**
	 * Each page value is held in a StringLogFieldType, which supplies the text read by
	 * getLogFields and the raw value read by getRawLogFields.
	 */
	private final StringLogFieldType pageType_3;
	private final StringLogFieldType pageName_3;
	private final StringLogFieldType details_3;

	/**
	 * Protected, so callers outside the package and its subclasses go through make_3 or log_3.
	 * Those two must pass arguments in exactly this parameter order.
	 */
	protected AppPageLogRecord(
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
		String pageType_3,
		String pageName_3,
		String details_3
	) {
		// Forwards lrc and the seventeen basic and common values by position. Swapping two
		// arguments of the same type, such as two Numbers, still compiles but files values under
		// the wrong fields.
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

		// The page values are wrapped as given, with no null or empty check at this level.
		this.pageType_3 = new StringLogFieldType(pageType_3);
		this.pageName_3 = new StringLogFieldType(pageName_3);
		this.details_3 = new StringLogFieldType(details_3);
	}

	/**
	 * This makes a new AppPageLogRecord but does *not* log it.
	 */
	public static AppPageLogRecord make_3(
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
		String pageType_3,
		String pageName_3,
		String details_3
	) {
		// Uses the same literal "3" for lrc as log_3, so records built either way carry the same
		// lrc.
		AppPageLogRecord logRecord = new AppPageLogRecord(
			"3",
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
			pageType_3,
			pageName_3,
			details_3
		);
		return logRecord;
	}

	/**
	 * Same as BaseLogRecord.log, but for AppPageLogRecords so you don't have to wrap it in make_3().
	 */
	public static void log_3(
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
		String pageType_3,
		String pageName_3,
		String details_3
	) {
		// Builds the record with the same argument list as make_3 instead of calling it, so a
		// change to the constructor's parameters has to be made in both places. The static type is
		// BaseLogRecord because that is what gets handed to BaseLogRecord.log.
		BaseLogRecord logRecord = new AppPageLogRecord(
			"3",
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
			pageType_3,
			pageName_3,
			details_3
		);
		BaseLogRecord.log(logger, logRecord);
	}

	/**
	 * If the superclass returns n entries, the result has n + 3: pageType_3 at index n, pageName_3
	 * at n + 1 and details_3 at n + 2.
	 */
	public List<String> getLogFields() {
		// The page values are appended straight into the list the superclass returns, so that list
		// has to accept add.
		List<String> fields = super.getLogFields();
		fields.add(this.pageType_3.toString());
		fields.add(this.pageName_3.toString());
		fields.add(this.details_3.toString());
		return fields;
	}

	/**
	 * Matches getLogFields position by position but uses the values from getValue. Index n + 2
	 * here therefore holds the same field as index n + 2 there.
	 */
	public List<Object> getRawLogFields() {
		List<Object> fields = super.getRawLogFields();
		fields.add(this.pageType_3.getValue());
		fields.add(this.pageName_3.getValue());
		fields.add(this.details_3.getValue());
		return fields;
	}

}
