/*
 * Defines a log record built directly on BaseLogRecord, which is given only lrc. This class
 * therefore stores the organization and user ids itself, along with a millisecond count, a process
 * node type, an entity object id and a process instance id. make_B builds a record and log_B
 * builds and emits one; both pass the literal "B" as lrc. getLogFields and getRawLogFields append
 * the six values after the superclass entries, in constructor order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ApprovalProcessLogRecord extends BaseLogRecord {

	/**
	 * Public aliases of the shared LogRecordFieldEnum entries. ENTITYOBJECT_B is typed String,
	 * while the field holding that value is an IdLogFieldType.
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
	public static final LogRecordFieldEnum<Number> CURRENTTIMEMILLIS_B = LogRecordFieldEnum.currentTimeMillis_B;
	public static final LogRecordFieldEnum<String> PROCESSNODETYPE_B = LogRecordFieldEnum.processNodeType_B;
	public static final LogRecordFieldEnum<String> ENTITYOBJECT_B = LogRecordFieldEnum.entityObject_B;
	public static final LogRecordFieldEnum<String> PROCESSINSTANCEID_B = LogRecordFieldEnum.processInstanceId_B;
 	
	/**
	 * The ids are stored in this class rather than in a superclass. entityObject_B uses the same
	 * IdLogFieldType wrapper as the two ids, not the string wrapper.
	 */
	private final IdLogFieldType organizationId_basic;
	private final IdLogFieldType userId_basic;
	private final NumberLogFieldType currentTimeMillis_B;
	private final StringLogFieldType processNodeType_B;
	private final IdLogFieldType entityObject_B;
	private final StringLogFieldType processInstanceId_B;

	protected ApprovalProcessLogRecord(
		String lrc,
		String organizationId_basic,
		String userId_basic,
		Number currentTimeMillis_B,
		String processNodeType_B,
		String entityObject_B,
		String processInstanceId_B
	) {
		// Only lrc goes to the superclass; every other value is wrapped below as given, with no
		// null check at this level.
		super(lrc);

		this.organizationId_basic = new IdLogFieldType(organizationId_basic);
		this.userId_basic = new IdLogFieldType(userId_basic);
		this.currentTimeMillis_B = new NumberLogFieldType(currentTimeMillis_B);
		this.processNodeType_B = new StringLogFieldType(processNodeType_B);
		this.entityObject_B = new IdLogFieldType(entityObject_B);
		this.processInstanceId_B = new StringLogFieldType(processInstanceId_B);
	}

	/**
	 * This makes a new ApprovalProcessLogRecord but does *not* log it.
	 */
	public static ApprovalProcessLogRecord make_B(
		String organizationId_basic,
		String userId_basic,
		Number currentTimeMillis_B,
		String processNodeType_B,
		String entityObject_B,
		String processInstanceId_B
	) {
		ApprovalProcessLogRecord logRecord = new ApprovalProcessLogRecord(
			"B",
			organizationId_basic,
			userId_basic,
			currentTimeMillis_B,
			processNodeType_B,
			entityObject_B,
			processInstanceId_B
		);
		return logRecord;
	}

	/**
	 * Same as BaseLogRecord.log, but for ApprovalProcessLogRecords so you don't have to wrap it in make_B().
	 */
	public static void log_B(
		Logger logger,
		String organizationId_basic,
		String userId_basic,
		Number currentTimeMillis_B,
		String processNodeType_B,
		String entityObject_B,
		String processInstanceId_B
	) {
		// Repeats make_B's construction instead of calling it, so both have to change together
		// whenever the parameters do.
		BaseLogRecord logRecord = new ApprovalProcessLogRecord(
			"B",
			organizationId_basic,
			userId_basic,
			currentTimeMillis_B,
			processNodeType_B,
			entityObject_B,
			processInstanceId_B
		);
		BaseLogRecord.log(logger, logRecord);
	}

	/**
	 * With n entries from the superclass, organizationId_basic lands at index n and
	 * processInstanceId_B at index n + 5.
	 */
	public List<String> getLogFields() {
		List<String> fields = super.getLogFields();
		fields.add(this.organizationId_basic.toString());
		fields.add(this.userId_basic.toString());
		fields.add(this.currentTimeMillis_B.toString());
		fields.add(this.processNodeType_B.toString());
		fields.add(this.entityObject_B.toString());
		fields.add(this.processInstanceId_B.toString());
		return fields;
	}

	/**
	 * Same order as getLogFields, but each entry is the unwrapped value from getValue instead of
	 * text.
	 */
	public List<Object> getRawLogFields() {
		List<Object> fields = super.getRawLogFields();
		fields.add(this.organizationId_basic.getValue());
		fields.add(this.userId_basic.getValue());
		fields.add(this.currentTimeMillis_B.getValue());
		fields.add(this.processNodeType_B.getValue());
		fields.add(this.entityObject_B.getValue());
		fields.add(this.processInstanceId_B.getValue());
		return fields;
	}

}
