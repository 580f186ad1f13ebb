package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IPLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * UI concurrent limit log record (record code "u").
 */
public class UiConcurrentLimitLogRecord extends BaseLogRecord
{
	
	
	/**
	 * organizationid 
	 */
	public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
	/**
	 * userid 
	 */
	public static final LogRecordFieldEnum<String> USERID_basic			= LogRecordFieldEnum.userId_basic;
	/**
	 * remote address
	 */
	public static final LogRecordFieldEnum<String> REMOTEADDR_basic		= LogRecordFieldEnum.remoteAddr_basic;
	/**
	 * Uri
	 */
	public static final LogRecordFieldEnum<String> URI_u				= LogRecordFieldEnum.uri_u;
	/**
	 * Count.
	 */
	public static final LogRecordFieldEnum<Number> COUNT_u				= LogRecordFieldEnum.count_u;
	/**
	 * Limit.
	 */
	public static final LogRecordFieldEnum<Number> LIMIT_u				= LogRecordFieldEnum.limit_u;
	/**
	 * Error message.
	 */
	public static final LogRecordFieldEnum<String> ERRORMESSAGE_u		= LogRecordFieldEnum.errorMessage_u;

	
	/**
	 * This class extends BaseLogRecord, not BasicLogRecord. It therefore stores its own
	 * organization, user and remote address instead of inheriting them, and it has no run time,
	 * CPU time or log name.
	 */
	private final IdLogFieldType organizationId_basic;
	private final IdLogFieldType userId_basic;
	/**
	 * The remote address is wrapped in IPLogFieldType rather than StringLogFieldType like uri and
	 * error message, so its formatting follows that type.
	 */
	private final IPLogFieldType remoteAddr_basic;
	private final StringLogFieldType uri_u;
	private final NumberLogFieldType count_u;
	private final NumberLogFieldType limit_u;
	private final StringLogFieldType errorMessage_u;
	
	/**
	 * The "_basic" names match the shared enum constants, but this class holds and appends the
	 * values itself. Count and limit are both Number, so swapping them still compiles.
	 */
	protected UiConcurrentLimitLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, 
			String remoteAddr_basic, String uri_u, Number count_u, 
			Number limit_u, String errorMessage_u)
	{
		super(logRecordCode);
		this.organizationId_basic = new IdLogFieldType(organizationId_basic);
		this.userId_basic = new IdLogFieldType(userId_basic);
		this.remoteAddr_basic = new IPLogFieldType(remoteAddr_basic);
		this.uri_u = new StringLogFieldType(uri_u);
		this.count_u = new NumberLogFieldType(count_u);
		this.limit_u = new NumberLogFieldType(limit_u);
		this.errorMessage_u = new StringLogFieldType(errorMessage_u);
	}
	
	/**
	 * Creates a UiConcurrentLimitLogRecord.
	 * @param organizationId_basic - The id of the organization.
	 * @param userId_basic - The id of the user.
	 * @param remoteAddr_basic - The remote address of the requester.
	 * @param uri_u - Uri of the system at the time of limit breach.
	 * @param count_u - Count breaching limit.
	 * @param limit_u - The limit that was breached.
	 * @param errorMessage_u - The error message.
	 * @return a UiConcurrentLimitLogRecord
	 */
	public static UiConcurrentLimitLogRecord make_u(String organizationId_basic, String userId_basic, 
			String remoteAddr_basic, String uri_u, Number count_u, Number limit_u, String errorMessage_u)
	{
		// Record code "u" is lower case. "U" is the URI record, so the case must be kept here and
		// in log_u.
		UiConcurrentLimitLogRecord logRecord = new UiConcurrentLimitLogRecord("u", organizationId_basic, userId_basic, remoteAddr_basic, uri_u,
				count_u, limit_u, errorMessage_u);
		return logRecord;
	}
	
	/**
	 * Logs a UiConcurrentLimitLogRecord.
	 * @param logger - The logger to log the record.
	 * @param organizationId_basic - The id of the organization.
	 * @param userId_basic - The id of the user.
	 * @param remoteAddr_basic - The remote address of the requester.
	 * @param uri_u - Uri of the system at the time of limit breach.
	 * @param count_u - Count breaching limit.
	 * @param limit_u - The limit that was breached.
	 * @param errorMessage_u - The error message.
	 */
	public static void log_u(Logger logger, String organizationId_basic, String userId_basic, String remoteAddr_basic, String uri_u, Number count_u,
			Number limit_u, String errorMessage_u)
	{
		BaseLogRecord logRecord;
		// Built exactly as in make_u, then handed to BaseLogRecord.log. A new parameter has to be
		// added to both methods.
		logRecord = new UiConcurrentLimitLogRecord("u", organizationId_basic, userId_basic, remoteAddr_basic, uri_u, 
				count_u, limit_u, errorMessage_u);
		BaseLogRecord.log(logger, logRecord);
	}
	
	@Override
	public List<String> getLogFields()
	{
		// Only the base fields come from the superclass. The seven below follow in declaration
		// order, with count before limit, and getRawLogFields must match this order.
		List<String> fields = super.getLogFields();
		fields.add(organizationId_basic.toString());
		fields.add(userId_basic.toString());
		fields.add(remoteAddr_basic.toString());
		fields.add(uri_u.toString());
		fields.add(count_u.toString());
		fields.add(limit_u.toString());
		fields.add(errorMessage_u.toString());
		return fields;
	}

	@Override
	public List<Object> getRawLogFields()
	{
		// Raw counterpart of getLogFields, with the same seven positions.
		List<Object> fields = super.getRawLogFields();
		fields.add(organizationId_basic.getValue());
		fields.add(userId_basic.getValue());
		fields.add(remoteAddr_basic.getValue());
		fields.add(uri_u.getValue());
		fields.add(count_u.getValue());
		fields.add(limit_u.getValue());
		fields.add(errorMessage_u.getValue());
		return fields;
	}
}
