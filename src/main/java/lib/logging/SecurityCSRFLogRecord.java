package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.CharacterLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/** 
 * Security log documenting CSRF check activity (code "sccrf").
 */
public class SecurityCSRFLogRecord extends BaseLogRecord {

	public final static LogRecordFieldEnum<String> ORGANIZATIONID_sccrf = LogRecordFieldEnum.organizationId_sccrf;
	public final static LogRecordFieldEnum<String> USERID_sccrf = LogRecordFieldEnum.userId_sccrf;
	public final static LogRecordFieldEnum<Character> TYPE_sccrf = LogRecordFieldEnum.type_sccrf;
	/**
	 * The URI where the CSRF check takes place.
	 */	
	public final static LogRecordFieldEnum<String> URI_sccrf = LogRecordFieldEnum.uri_sccrf;
	public final static LogRecordFieldEnum<String> TOKEN_sccrf = LogRecordFieldEnum.token_sccrf;
	/**
	 * The IP address of the request.
	 */	
	public final static LogRecordFieldEnum<String> IP_sccrf = LogRecordFieldEnum.ip_sccrf;

	/**
	 * Organization and user ids use IdLogFieldType, while the other text fields use
	 * StringLogFieldType. Keep each field's wrapper type consistent between the declaration and
	 * the constructor.
	 */
	private final IdLogFieldType organizationId_sccrf;
	private final IdLogFieldType userId_sccrf;
	/**
	 * The CSRF type is a single Character, not a String.
	 */
	private final CharacterLogFieldType type_sccrf;
	private final StringLogFieldType uri_sccrf;
	private final StringLogFieldType token_sccrf;
	private final StringLogFieldType ip_sccrf;	

	/*
	 * Constructors
	 */
	protected SecurityCSRFLogRecord(
									final String logRecordCode, 
									final String organizationId_sccrf,
									final String userId_sccrf,
									final Character type_sccrf,
									final String uri_sccrf,
									final String token_sccrf,
									final String ip_sccrf
									)
	{
		//------------------------------------
		// build log
		//------------------------------------
		super(logRecordCode);
		// The wrapping order here has no effect on output; the output order is set only by
		// getLogFields and getRawLogFields.
		this.organizationId_sccrf = new IdLogFieldType(organizationId_sccrf);
		this.userId_sccrf = new IdLogFieldType(userId_sccrf);
		this.type_sccrf = new CharacterLogFieldType(type_sccrf);
		this.uri_sccrf = new StringLogFieldType(uri_sccrf);
		this.token_sccrf = new StringLogFieldType(token_sccrf);
		this.ip_sccrf = new StringLogFieldType(ip_sccrf);
	}

	/*
	 * Static API
	 */
	//Arguments order: fields objects in same order as for getLogFields()
	public static SecurityCSRFLogRecord make_sccrf(
			final String organizationId_sccrf,
			final String userId_sccrf,
			final Character type_sccrf,
			final String uri_sccrf,
			final String token_sccrf,
			final String ip_sccrf
			)	{ 				
		// The code "sccrf" is repeated in log_sccrf, so keep both in step.
		final SecurityCSRFLogRecord logRecord = new SecurityCSRFLogRecord("sccrf", organizationId_sccrf, userId_sccrf, type_sccrf, uri_sccrf, token_sccrf, ip_sccrf);
		return logRecord;
	}

	//Arguments order: fields objects in same order as for getLogFields()		
	public static void log_sccrf(
			final Logger logger,
			 final String organizationId_sccrf,
			 final String userId_sccrf,
			 final Character type_sccrf,
			 final String uri_sccrf,
			 final String token_sccrf,
			 final String ip_sccrf)
	
	{ 		
		final BaseLogRecord logRecord = new SecurityCSRFLogRecord("sccrf", organizationId_sccrf, userId_sccrf, type_sccrf, uri_sccrf, token_sccrf, ip_sccrf);
		BaseLogRecord.log(logger, logRecord);
	}	

	/**
	 * Get log fields as string representation. Can be used directly in log record.
	 */
	@Override
	public List<String> getLogFields()
	{
		// The parent's fields come first, then the six CSRF fields in argument order; the parent
		// must return a list that accepts add.
		List<String> fields = super.getLogFields();
		// add data for the concrete log record
		fields.add(organizationId_sccrf.toString());
		fields.add(userId_sccrf.toString());
		fields.add(type_sccrf.toString());
		fields.add(uri_sccrf.toString());
		fields.add(token_sccrf.toString());
		fields.add(ip_sccrf.toString());
		return fields;
	}	
	
	/**
	 * Get log fields as T (like String, Integer...). Can be used to get fields one by one.
	 */
	@Override
	public List<Object> getRawLogFields()
	{
		List<Object> fields = super.getRawLogFields();
		// add data for the concrete log record
		fields.add(organizationId_sccrf.getValue());
		fields.add(userId_sccrf.getValue());
		fields.add(type_sccrf.getValue());
		fields.add(uri_sccrf.getValue());
		fields.add(token_sccrf.getValue());
		fields.add(ip_sccrf.getValue());
		return fields;
	}
}
