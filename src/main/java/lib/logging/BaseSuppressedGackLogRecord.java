/*
 * Builds records with the fixed code gslog that carry seven string values: two ids, gackUniqueId,
 * stacktraceId, a log name, a suppress reason and a summary. Unlike the search-queue record, it
 * extends BaseLogRecord directly, so it has none of the basic fields. make_gslog only builds a
 * record, while log_gslog builds one and hands it to a Logger. Both value lists come out in
 * constructor order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class BaseSuppressedGackLogRecord extends BaseLogRecord
{
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_gslog = LogRecordFieldEnum.organizationId_gslog; 
	public static final LogRecordFieldEnum<String> USERID_gslog = LogRecordFieldEnum.userId_gslog; 
	public static final LogRecordFieldEnum<String> GACKUNIQUEID_gslog = LogRecordFieldEnum.gackUniqueId_gslog; 
	public static final LogRecordFieldEnum<String> STACKTRACEID_gslog = LogRecordFieldEnum.stacktraceId_gslog; 
	public static final LogRecordFieldEnum<String> LOGNAME_gslog = LogRecordFieldEnum.logName_gslog; 
	public static final LogRecordFieldEnum<String> SUPPRESSREASON_gslog = LogRecordFieldEnum.suppressReason_gslog; 
	public static final LogRecordFieldEnum<String> GACKSUMMARY_gslog = LogRecordFieldEnum.gackSummary_gslog; 
	
	/**
	 * The two id values are wrapped as IdLogFieldType and the other five as StringLogFieldType.
	 */
	private final IdLogFieldType organizationId_gslog;
	private final IdLogFieldType userId_gslog;
	private final StringLogFieldType gackUniqueId_gslog;
	private final StringLogFieldType stacktraceId_gslog;
	private final StringLogFieldType logName_gslog;
	private final StringLogFieldType suppressReason_gslog;
	private final StringLogFieldType gackSummary_gslog;
	
	protected BaseSuppressedGackLogRecord(String logRecordCode,
			String organizationId_gslog, String userId_gslog, String gackUniqueId_gslog, 
			String stacktraceId_gslog, String logName_gslog, String suppressReason_gslog, 
			String gackSummary_gslog)
	{
		// BaseLogRecord sets level INFO and the current thread id. The wrappers below are then
		// built from the arguments in parameter order.
		super(logRecordCode);
		this.organizationId_gslog = new IdLogFieldType(organizationId_gslog);
		this.userId_gslog = new IdLogFieldType(userId_gslog);
		this.gackUniqueId_gslog = new StringLogFieldType(gackUniqueId_gslog);
		this.stacktraceId_gslog = new StringLogFieldType(stacktraceId_gslog);
		this.logName_gslog = new StringLogFieldType(logName_gslog);
		this.suppressReason_gslog = new StringLogFieldType(suppressReason_gslog);
		this.gackSummary_gslog = new StringLogFieldType(gackSummary_gslog);
	}

	/**
	 * Returns the record without logging it, so the caller decides when or whether to log it.
	 */
	public static BaseSuppressedGackLogRecord make_gslog(String organizationId_gslog, String userId_gslog, String gackUniqueId_gslog, 
			String stacktraceId_gslog, String logName_gslog, String suppressReason_gslog, 
			String gackSummary_gslog){
    	final BaseSuppressedGackLogRecord logRecord = new BaseSuppressedGackLogRecord("gslog", 
    			organizationId_gslog, userId_gslog, gackUniqueId_gslog, stacktraceId_gslog, logName_gslog, suppressReason_gslog, gackSummary_gslog);
    	return logRecord;
    }
	
	public static void log_gslog(final Logger logger, String organizationId_gslog, String userId_gslog, String gackUniqueId_gslog, 
			String stacktraceId_gslog, String logName_gslog, String suppressReason_gslog, 
			String gackSummary_gslog){
    	// Built the same way as in make_gslog, then sent through BaseLogRecord.log, which passes
    	// it to logger.log.
    	final BaseLogRecord logRecord = new BaseSuppressedGackLogRecord("gslog", 
    			organizationId_gslog, userId_gslog, gackUniqueId_gslog, stacktraceId_gslog, logName_gslog, suppressReason_gslog, gackSummary_gslog);
    	log(logger, logRecord);
	}

	
	/**
	 * Yields seven formatted entries, since BaseLogRecord contributes an empty list. The order
	 * here is the column order the formatter writes.
	 */
	@Override
	public List<String> getLogFields(){
		List<String> fields;
		fields = super.getLogFields();
		fields.add(organizationId_gslog.toString());
		fields.add(userId_gslog.toString());
		fields.add(gackUniqueId_gslog.toString());
		fields.add(stacktraceId_gslog.toString());
		fields.add(logName_gslog.toString());
		fields.add(suppressReason_gslog.toString());
		fields.add(gackSummary_gslog.toString());
		return fields;
	}
	
	/**
	 * Raw counterpart of getLogFields, with the same seven positions.
	 */
	@Override
	public List<Object> getRawLogFields(){
		List<Object> fields;
		fields = super.getRawLogFields();
		fields.add(organizationId_gslog.getValue());
		fields.add(userId_gslog.getValue());
		fields.add(gackUniqueId_gslog.getValue());
		fields.add(stacktraceId_gslog.getValue());
		fields.add(logName_gslog.getValue());
		fields.add(suppressReason_gslog.getValue());
		fields.add(gackSummary_gslog.getValue());
		return fields;
	}
}
