package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record with the code "j". Like LookupAutoCompleteLogRecord, it extends BaseLogRecord
 * directly, so runTime_j is its own field and separate from runTime_basic in CommonLogRecord.
 */
public class LookupLogRecord extends BaseLogRecord {

	// field meta base variables
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_j = LogRecordFieldEnum.organizationId_j;

	public static final LogRecordFieldEnum<String> USERID_j = LogRecordFieldEnum.userId_j;

	public static final LogRecordFieldEnum<String> LOOKUPCLASS_j = LogRecordFieldEnum.lookupClass_j;

	public static final LogRecordFieldEnum<String> LOOKUPTYPE_j = LogRecordFieldEnum.lookupType_j;

	public static final LogRecordFieldEnum<Number> RUNTIME_j = LogRecordFieldEnum.runTime_j;

	public static final LogRecordFieldEnum<Number> NUMRESULTS_j = LogRecordFieldEnum.numResults_j;

	public static final LogRecordFieldEnum<Boolean> ISBLANK_j = LogRecordFieldEnum.isBlank_j;

	public static final LogRecordFieldEnum<String> PARENTID_j = LogRecordFieldEnum.parentId_j;

	public static final LogRecordFieldEnum<Boolean> ISENHANCED_j = LogRecordFieldEnum.isEnhanced_j;

	public static final LogRecordFieldEnum<String> QUERY_j = LogRecordFieldEnum.query_j;

	private final IdLogFieldType organizationId_j;
	private final IdLogFieldType userId_j;
	private final StringLogFieldType lookupClass_j;
	private final StringLogFieldType lookupType_j;
	private final NumberLogFieldType runTime_j;
	private final NumberLogFieldType numResults_j;
	private final BooleanLogFieldType isBlank_j;
	private final StringLogFieldType parentId_j;
	private final BooleanLogFieldType isEnhanced_j;
	private final StringLogFieldType query_j;

	/**
	 * Constructor.
	 * @param logRecordCode - Log record code.
	 * @param organizationid_j - Record attribute organizationId_j.
	 * @param userid_j - Record attribute userId_j.
	 * @param lookupclass_j - Record attribute lookupClass_j.
	 * @param lookuptype_j - Record attribute lookupType_j.
	 * @param runtime_j - Record attribute runTime_j.
	 * @param numresults_j - Record attribute numResults_j.
	 * @param isblank_j - Record attribute isBlank_j.
	 * @param parentid_j - Record attribute parentId_j.
	 * @param isenhanced_j - Record attribute isEnhanced_j.
	 * @param query_j - Record attribute query_j.
	 */
	protected LookupLogRecord(String logRecordCode
			,String organizationid_j
			,String userid_j
			,String lookupclass_j
			,String lookuptype_j
			,Number runtime_j
			,Number numresults_j
			,Boolean isblank_j
			,String parentid_j
			,Boolean isenhanced_j
			,String query_j
			) {
		// Only the record code goes to BaseLogRecord; the ten fields below are owned and emitted
		// by this class.
		super(logRecordCode);

		// Organization and user IDs are wrapped as IdLogFieldType, while parentId_j, also a
		// String, is kept as a StringLogFieldType.
		this.organizationId_j = new IdLogFieldType(organizationid_j);
		this.userId_j = new IdLogFieldType(userid_j);
		this.lookupClass_j = new StringLogFieldType(lookupclass_j);
		this.lookupType_j = new StringLogFieldType(lookuptype_j);
		this.runTime_j = new NumberLogFieldType(runtime_j);
		this.numResults_j = new NumberLogFieldType(numresults_j);
		this.isBlank_j = new BooleanLogFieldType(isblank_j);
		this.parentId_j = new StringLogFieldType(parentid_j);
		this.isEnhanced_j = new BooleanLogFieldType(isenhanced_j);
		this.query_j = new StringLogFieldType(query_j);
	}

	/**
	 *
	 * @param organizationid_j - Record attribute organizationId_j.
	 * @param userid_j - Record attribute userId_j.
	 * @param lookupclass_j - Record attribute lookupClass_j.
	 * @param lookuptype_j - Record attribute lookupType_j.
	 * @param runtime_j - Record attribute runTime_j.
	 * @param numresults_j - Record attribute numResults_j.
	 * @param isblank_j - Record attribute isBlank_j.
	 * @param parentid_j - Record attribute parentId_j.
	 * @param isenhanced_j - Record attribute isEnhanced_j.
	 * @param query_j - Record attribute query_j.
	 */
	public static LookupLogRecord make_j(String organizationid_j
			,String userid_j
			,String lookupclass_j
			,String lookuptype_j
			,Number runtime_j
			,Number numresults_j
			,Boolean isblank_j
			,String parentid_j
			,Boolean isenhanced_j
			,String query_j
			) {
		// Builds the record without logging it. log_j repeats this construction with the same code
		// "j", so a change to the arguments must be made in both.
		LookupLogRecord logRecord = new LookupLogRecord("j"
				,organizationid_j
				,userid_j
				,lookupclass_j
				,lookuptype_j
				,runtime_j
				,numresults_j
				,isblank_j
				,parentid_j
				,isenhanced_j
				,query_j);

		return logRecord;
	}

	/**
	 *
	 * @param logger - the logger.
	 * @param organizationid_j - Record attribute organizationId_j.
	 * @param userid_j - Record attribute userId_j.
	 * @param lookupclass_j - Record attribute lookupClass_j.
	 * @param lookuptype_j - Record attribute lookupType_j.
	 * @param runtime_j - Record attribute runTime_j.
	 * @param numresults_j - Record attribute numResults_j.
	 * @param isblank_j - Record attribute isBlank_j.
	 * @param parentid_j - Record attribute parentId_j.
	 * @param isenhanced_j - Record attribute isEnhanced_j.
	 * @param query_j - Record attribute query_j.
	 */
	public static void log_j(Logger logger, String organizationid_j
			,String userid_j
			,String lookupclass_j
			,String lookuptype_j
			,Number runtime_j
			,Number numresults_j
			,Boolean isblank_j
			,String parentid_j
			,Boolean isenhanced_j
			,String query_j
			) {
		// The arguments follow the constructor's order exactly. Several neighbours share a type,
		// such as lookupclass_j and lookuptype_j, or runtime_j and numresults_j, so a swap would
		// still compile.
		BaseLogRecord logRecord = new LookupLogRecord("j"
				,organizationid_j
				,userid_j
				,lookupclass_j
				,lookuptype_j
				,runtime_j
				,numresults_j
				,isblank_j
				,parentid_j
				,isenhanced_j
				,query_j);

		BaseLogRecord.log(logger, logRecord);
	}

	@Override
	public List<String> getLogFields() {
		List<String> fields = super.getLogFields();

		// These fields follow the inherited ones in a fixed order, which getRawLogFields repeats
		// so that each position names the same field in both lists.
		fields.add(this.organizationId_j.toString());
		fields.add(this.userId_j.toString());
		fields.add(this.lookupClass_j.toString());
		fields.add(this.lookupType_j.toString());
		fields.add(this.runTime_j.toString());
		fields.add(this.numResults_j.toString());
		fields.add(this.isBlank_j.toString());
		fields.add(this.parentId_j.toString());
		fields.add(this.isEnhanced_j.toString());
		fields.add(this.query_j.toString());

		return fields;
	}

	@Override
	public List<Object> getRawLogFields() {
		List<Object> fields = super.getRawLogFields();

		// Raw values from getValue, in the same positions as the text forms in getLogFields.
		fields.add(this.organizationId_j.getValue());
		fields.add(this.userId_j.getValue());
		fields.add(this.lookupClass_j.getValue());
		fields.add(this.lookupType_j.getValue());
		fields.add(this.runTime_j.getValue());
		fields.add(this.numResults_j.getValue());
		fields.add(this.isBlank_j.getValue());
		fields.add(this.parentId_j.getValue());
		fields.add(this.isEnhanced_j.getValue());
		fields.add(this.query_j.getValue());

		return fields;
	}

}
