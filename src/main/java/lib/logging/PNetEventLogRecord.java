/*
 * Builds an event log record under the code "s2que" that holds two id values and five numeric
 * values on top of what BaseLogRecord holds. make_s2que returns the built record to the caller,
 * while log_s2que builds one and hands it straight to BaseLogRecord.log with the given logger.
 * Each value is wrapped once in a field type during construction and never changes. Both getters
 * append the seven values after the parent's entries in the same fixed order, so the text list and
 * the raw list line up by position.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

/*
[ LogRecord Code ]
	s2que
*/
public class PNetEventLogRecord
	extends BaseLogRecord
{
	/**
	 * Typed keys for the seven fields, each bound to the LogRecordFieldEnum entry of the same
	 * name; the type parameter matches the kind of argument the factories take for that field.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_s2que = LogRecordFieldEnum.organizationId_s2que;
	public static final LogRecordFieldEnum<String> CONNECTIONID_s2que = LogRecordFieldEnum.connectionId_s2que;
	public static final LogRecordFieldEnum<Number> EVENTTYPE_s2que = LogRecordFieldEnum.eventType_s2que;
	public static final LogRecordFieldEnum<Number> TOTALCOUNT_s2que = LogRecordFieldEnum.totalCount_s2que;
	public static final LogRecordFieldEnum<Number> FAILEDCOUNT_s2que = LogRecordFieldEnum.failedCount_s2que;
	public static final LogRecordFieldEnum<Number> BATCHTIME_s2que = LogRecordFieldEnum.batchTime_s2que;
	public static final LogRecordFieldEnum<Number> WAITTIME_s2que = LogRecordFieldEnum.waitTime_s2que;

	/**
	 * Final and set only in the constructor: id values are wrapped in IdLogFieldType, numeric ones
	 * in NumberLogFieldType.
	 */
	private final IdLogFieldType organizationId_s2que;
	private final IdLogFieldType connectionId_s2que;
	private final NumberLogFieldType eventType_s2que;
	private final NumberLogFieldType totalCount_s2que;
	private final NumberLogFieldType failedCount_s2que;
	private final NumberLogFieldType batchTime_s2que;
	private final NumberLogFieldType waitTime_s2que;

	/** Constructed by calling static methods only */
	@SuppressWarnings("hiding")
	protected PNetEventLogRecord(String logRecordCode, String organizationId_s2que, String connectionId_s2que, Number eventType_s2que, Number totalCount_s2que, Number failedCount_s2que, Number batchTime_s2que, Number waitTime_s2que)
	{
		// The parent is built first with the record code, which both factories fix to "s2que". The
		// parameters share the field names, hence the this. prefix and the suppressed hiding
		// warning.
		super(logRecordCode);
		this.organizationId_s2que = new IdLogFieldType(organizationId_s2que);
		this.connectionId_s2que = new IdLogFieldType(connectionId_s2que);
		this.eventType_s2que = new NumberLogFieldType(eventType_s2que);
		this.totalCount_s2que = new NumberLogFieldType(totalCount_s2que);
		this.failedCount_s2que = new NumberLogFieldType(failedCount_s2que);
		this.batchTime_s2que = new NumberLogFieldType(batchTime_s2que);
		this.waitTime_s2que = new NumberLogFieldType(waitTime_s2que);
	}

	public static PNetEventLogRecord make_s2que(String organizationId_s2que, String connectionId_s2que, Number eventType_s2que, Number totalCount_s2que, Number failedCount_s2que, Number batchTime_s2que, Number waitTime_s2que)
	{
		PNetEventLogRecord logRecord = new PNetEventLogRecord("s2que", organizationId_s2que, connectionId_s2que, eventType_s2que, totalCount_s2que, failedCount_s2que, batchTime_s2que, waitTime_s2que);
		return logRecord;
	}

	public static void log_s2que(Logger logger, String organizationId_s2que, String connectionId_s2que, Number eventType_s2que, Number totalCount_s2que, Number failedCount_s2que, Number batchTime_s2que, Number waitTime_s2que)
	{
		// Typed as BaseLogRecord because that is what BaseLogRecord.log takes; the caller never
		// gets the record back.
		BaseLogRecord logRecord = new PNetEventLogRecord("s2que", organizationId_s2que, connectionId_s2que, eventType_s2que, totalCount_s2que, failedCount_s2que, batchTime_s2que, waitTime_s2que);
		BaseLogRecord.log(logger, logRecord);
	}

	@Override
	public List<String> getLogFields()
	{
		// add our field values to the parent's list
		List<String> fields = super.getLogFields();
		// Appended after the parent's entries, so these seven always end the list. Reordering them
		// here means doing the same in getRawLogFields. This relies on the parent's list accepting
		// add.
		fields.add(organizationId_s2que.toString());
		fields.add(connectionId_s2que.toString());
		fields.add(eventType_s2que.toString());
		fields.add(totalCount_s2que.toString());
		fields.add(failedCount_s2que.toString());
		fields.add(batchTime_s2que.toString());
		fields.add(waitTime_s2que.toString());
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// add our field values to the parent's list
		List<Object> fields = super.getRawLogFields();
		// The same seven fields in the same order as getLogFields, but as unwrapped values from
		// getValue rather than as text.
		fields.add(organizationId_s2que.getValue());
		fields.add(connectionId_s2que.getValue());
		fields.add(eventType_s2que.getValue());
		fields.add(totalCount_s2que.getValue());
		fields.add(failedCount_s2que.getValue());
		fields.add(batchTime_s2que.getValue());
		fields.add(waitTime_s2que.getValue());
		return fields;
	}
}
