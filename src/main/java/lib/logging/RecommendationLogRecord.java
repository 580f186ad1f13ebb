/*
 * Builds a record for the code "refks" that extends BasicLogRecord with an entity id, two counts
 * and a text value of skipped kinds. The six basic values go to the parent constructor. The four
 * refks values are wrapped here in field types, and both getters append them after the parent's
 * entries in the same order. make_refks returns the built record to the caller, while log_refks
 * builds one and passes it at once to BaseLogRecord.log with the given logger.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/*
[ LogRecord Code ]
 	refks
 */
public class RecommendationLogRecord
	extends BasicLogRecord
{
	/**
	 * Keys for all ten fields: the six basic ones handled by BasicLogRecord, then the four this
	 * class adds, in the order the getters append them.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
	public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
	public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
	public static final LogRecordFieldEnum<String> ENTITYID_refks = LogRecordFieldEnum.entityId_refks;
	public static final LogRecordFieldEnum<Number> NUMBEROFUPDATEDKINDS_refks = LogRecordFieldEnum.numberOfUpdatedKinds_refks;
	public static final LogRecordFieldEnum<Number> NUMBEROFSKIPPEDKINDS_refks = LogRecordFieldEnum.numberOfSkippedKinds_refks;
	public static final LogRecordFieldEnum<String> SKIPPEDKINDS_refks = LogRecordFieldEnum.skippedKinds_refks;

	/**
	 * Only the refks fields live here; the basic values are passed on to the parent.
	 */
	private final IdLogFieldType entityId_refks;
	private final NumberLogFieldType numberOfUpdatedKinds_refks;
	private final NumberLogFieldType numberOfSkippedKinds_refks;
	private final StringLogFieldType skippedKinds_refks;

	/** Constructed by calling static methods only */
	@SuppressWarnings("hiding")
	protected RecommendationLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, /*id*/ String entityId_refks, Number numberOfUpdatedKinds_refks, Number numberOfSkippedKinds_refks, String skippedKinds_refks)
	{
		// The parent receives the code and the six basic values before any refks field is set.
		super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);
		this.entityId_refks = new IdLogFieldType(entityId_refks);
		this.numberOfUpdatedKinds_refks = new NumberLogFieldType(numberOfUpdatedKinds_refks);
		this.numberOfSkippedKinds_refks = new NumberLogFieldType(numberOfSkippedKinds_refks);
		this.skippedKinds_refks = new StringLogFieldType(skippedKinds_refks);
	}

	public static RecommendationLogRecord make_refks(String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, /*id*/ String entityId_refks, Number numberOfUpdatedKinds_refks, Number numberOfSkippedKinds_refks, String skippedKinds_refks)
	{
		// The code is fixed to "refks". Arguments must follow the constructor's order exactly:
		// swapping two Number or two String arguments still compiles but stores the values under
		// the wrong fields.
		RecommendationLogRecord logRecord = new RecommendationLogRecord("refks", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, entityId_refks, numberOfUpdatedKinds_refks, numberOfSkippedKinds_refks, skippedKinds_refks);
		return logRecord;
	}

	public static void log_refks(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, /*id*/ String entityId_refks, Number numberOfUpdatedKinds_refks, Number numberOfSkippedKinds_refks, String skippedKinds_refks)
	{
		// Same construction as make_refks, but the record goes straight to BaseLogRecord.log and
		// is not returned.
		BaseLogRecord logRecord = new RecommendationLogRecord("refks", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, entityId_refks, numberOfUpdatedKinds_refks, numberOfSkippedKinds_refks, skippedKinds_refks);
		BaseLogRecord.log(logger, logRecord);
	}

	@Override
	public List<String> getLogFields()
	{
		// add our field values to the parent's list
		List<String> fields = super.getLogFields();
		// These four always end the list after the parent's entries; keep this order in step with
		// getRawLogFields so positions match.
		fields.add(entityId_refks.toString());
		fields.add(numberOfUpdatedKinds_refks.toString());
		fields.add(numberOfSkippedKinds_refks.toString());
		fields.add(skippedKinds_refks.toString());
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// add our field values to the parent's list
		List<Object> fields = super.getRawLogFields();
		// The same four fields as getLogFields, as raw values from getValue.
		fields.add(entityId_refks.getValue());
		fields.add(numberOfUpdatedKinds_refks.getValue());
		fields.add(numberOfSkippedKinds_refks.getValue());
		fields.add(skippedKinds_refks.getValue());
		return fields;
	}
}
