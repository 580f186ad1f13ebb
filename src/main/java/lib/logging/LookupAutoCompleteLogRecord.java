package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record with the code "n". It extends BaseLogRecord directly, not CommonLogRecord, so it
 * carries none of the basic or common fields; its six fields follow whatever BaseLogRecord emits.
 */
public class LookupAutoCompleteLogRecord extends BaseLogRecord {

	// field meta base variables
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_n = LogRecordFieldEnum.organizationId_n;

	public static final LogRecordFieldEnum<String> USERID_n = LogRecordFieldEnum.userId_n;

	public static final LogRecordFieldEnum<String> LOOKUPCLASS_n = LogRecordFieldEnum.lookupClass_n;

	public static final LogRecordFieldEnum<String> LOOKUPTYPE_n = LogRecordFieldEnum.lookupType_n;

	public static final LogRecordFieldEnum<Boolean> ISUSED_n = LogRecordFieldEnum.isUsed_n;

	public static final LogRecordFieldEnum<String> FIELDNAME_n = LogRecordFieldEnum.fieldName_n;

	private final IdLogFieldType organizationId_n;
	private final IdLogFieldType userId_n;
	private final StringLogFieldType lookupClass_n;
	private final StringLogFieldType lookupType_n;
	private final BooleanLogFieldType isUsed_n;
	private final StringLogFieldType fieldName_n;

	/**
	 * Constructor.
	 * @param logRecordCode Log record code.
	 * @param organizationId_n Record attribute organizationId_n.
	 * @param userId_n Record attribute userId_n.
	 * @param lookupClass_n Record attribute lookupClass_n.
	 * @param lookupType_n Record attribute lookupType_n.
	 * @param isUsed_n Record attribute isUsed_n.
	 * @param fieldName_n Record attribute fieldName_n.
	 */
	protected LookupAutoCompleteLogRecord(String logRecordCode
			,String organizationId_n
			,String userId_n
			,String lookupClass_n
			,String lookupType_n
			,Boolean isUsed_n
			,String fieldName_n
			) {
		// Only the record code is passed up; all six fields are owned and emitted by this class.
		super(logRecordCode);

		// The IDs are wrapped as IdLogFieldType, although their field enums are typed String.
		this.organizationId_n = new IdLogFieldType(organizationId_n);
		this.userId_n = new IdLogFieldType(userId_n);
		this.lookupClass_n = new StringLogFieldType(lookupClass_n);
		this.lookupType_n = new StringLogFieldType(lookupType_n);
		this.isUsed_n = new BooleanLogFieldType(isUsed_n);
		this.fieldName_n = new StringLogFieldType(fieldName_n);
	}

	/**
	 *
	 * @param organizationId_n - Record attribute organizationId_n.
	 * @param userId_n - Record attribute userId_n.
	 * @param lookupClass_n - Record attribute lookupClass_n.
	 * @param lookupType_n - Record attribute lookupType_n.
	 * @param isUsed_n - Record attribute isUsed_n.
	 * @param fieldName_n - Record attribute fieldName_n.
	 */
	public static LookupAutoCompleteLogRecord make_n(String organizationId_n
			,String userId_n
			,String lookupClass_n
			,String lookupType_n
			,Boolean isUsed_n
			,String fieldName_n
			) {
		// The code "n" is also hard-coded in log_n, so change both together.
		LookupAutoCompleteLogRecord logRecord = new LookupAutoCompleteLogRecord("n"
				,organizationId_n
				,userId_n
				,lookupClass_n
				,lookupType_n
				,isUsed_n
				,fieldName_n);

		return logRecord;
	}

	/**
	 *
	 * @param logger - the logger.
	 * @param organizationId_n - Record attribute organizationId_n.
	 * @param userId_n - Record attribute userId_n.
	 * @param lookupClass_n - Record attribute lookupClass_n.
	 * @param lookupType_n - Record attribute lookupType_n.
	 * @param isUsed_n - Record attribute isUsed_n.
	 * @param fieldName_n - Record attribute fieldName_n.
	 */
	public static void log_n(Logger logger, String organizationId_n
			,String userId_n
			,String lookupClass_n
			,String lookupType_n
			,Boolean isUsed_n
			,String fieldName_n
			) {
		BaseLogRecord logRecord = new LookupAutoCompleteLogRecord("n"
				,organizationId_n
				,userId_n
				,lookupClass_n
				,lookupType_n
				,isUsed_n
				,fieldName_n);

		BaseLogRecord.log(logger, logRecord);
	}

	@Override
	public List<String> getLogFields() {
		List<String> fields = super.getLogFields();

		// Keep this order the same as in getRawLogFields so that positions line up between the two
		// lists.
		fields.add(this.organizationId_n.toString());
		fields.add(this.userId_n.toString());
		fields.add(this.lookupClass_n.toString());
		fields.add(this.lookupType_n.toString());
		fields.add(this.isUsed_n.toString());
		fields.add(this.fieldName_n.toString());

		return fields;
	}

	@Override
	public List<Object> getRawLogFields() {
		List<Object> fields = super.getRawLogFields();

		fields.add(this.organizationId_n.getValue());
		fields.add(this.userId_n.getValue());
		fields.add(this.lookupClass_n.getValue());
		fields.add(this.lookupType_n.getValue());
		fields.add(this.isUsed_n.getValue());
		fields.add(this.fieldName_n.getValue());

		return fields;
	}

}
