/*
 * Defines a log record that carries the six BasicLogRecord values plus one count,
 * cleanedCount_arcln. make_arcln builds a record, and log_arcln builds one and emits it; both pass
 * the literal "arcln" as lrc. getLogFields and getRawLogFields append the count after the
 * superclass entries, as text and as a raw value.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;

public class AsyncReportCleanupLogRecord extends BasicLogRecord {

	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	public static final LogRecordFieldEnum<Number> CLEANEDCOUNT_arcln = LogRecordFieldEnum.cleanedCount_arcln;
 	
	private final NumberLogFieldType cleanedCount_arcln;

	/**
	 * Takes only the six basic values, not the common timing set that the CommonLogRecord
	 * subclasses carry, and hands them to BasicLogRecord by position.
	 */
	protected AsyncReportCleanupLogRecord(
		String lrc,
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		Number cleanedCount_arcln
	) {
		super(
			lrc,
			organizationId_basic,
			userId_basic,
			runTime_basic,
			cpuTime_basic,
			remoteAddr_basic,
			logName_basic
		);

		// The count is wrapped as given, with no null or range check at this level.
		this.cleanedCount_arcln = new NumberLogFieldType(cleanedCount_arcln);
	}

	/**
	 * This makes a new AsyncReportCleanupLogRecord but does *not* log it.
	 */
	public static AsyncReportCleanupLogRecord make_arcln(
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		Number cleanedCount_arcln
	) {
		AsyncReportCleanupLogRecord logRecord = new AsyncReportCleanupLogRecord(
			"arcln",
			organizationId_basic,
			userId_basic,
			runTime_basic,
			cpuTime_basic,
			remoteAddr_basic,
			logName_basic,
			cleanedCount_arcln
		);
		return logRecord;
	}

	/**
	 * Same as BaseLogRecord.log, but for AsyncReportCleanupLogRecords so you don't have to wrap it in make_arcln().
	 */
	public static void log_arcln(
		Logger logger,
		String organizationId_basic,
		String userId_basic,
		Number runTime_basic,
		Number cpuTime_basic,
		String remoteAddr_basic,
		String logName_basic,
		Number cleanedCount_arcln
	) {
		// Repeats make_arcln's construction instead of calling it, so both have to change together
		// if the parameters change.
		BaseLogRecord logRecord = new AsyncReportCleanupLogRecord(
			"arcln",
			organizationId_basic,
			userId_basic,
			runTime_basic,
			cpuTime_basic,
			remoteAddr_basic,
			logName_basic,
			cleanedCount_arcln
		);
		BaseLogRecord.log(logger, logRecord);
	}

	/**
	 * With n entries from the superclass, the count lands at index n of the returned list.
	 */
	public List<String> getLogFields() {
		List<String> fields = super.getLogFields();
		fields.add(this.cleanedCount_arcln.toString());
		return fields;
	}

	/**
	 * Same position as in getLogFields, holding the value from getValue rather than its text.
	 */
	public List<Object> getRawLogFields() {
		List<Object> fields = super.getRawLogFields();
		fields.add(this.cleanedCount_arcln.getValue());
		return fields;
	}

}
