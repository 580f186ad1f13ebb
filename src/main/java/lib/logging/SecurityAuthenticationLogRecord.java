package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 *  Security log documenting a user authentication event (code "scaut").
 */
public class SecurityAuthenticationLogRecord extends BaseLogRecord {

	public final static LogRecordFieldEnum<String> UN_scaut = LogRecordFieldEnum.un_scaut;
	public final static LogRecordFieldEnum<String> XIIDENTIFIER_scaut = LogRecordFieldEnum.xiIdentifier_scaut;
	/**
	 * Whether the message comes from the client side or the server side.
	 */
	public final static LogRecordFieldEnum<Boolean> ISCLIENTSIDE_scaut = LogRecordFieldEnum.isClientSide_scaut;
	public final static LogRecordFieldEnum<String> IP_scaut = LogRecordFieldEnum.ip_scaut;	
	public final static LogRecordFieldEnum<String> MESSAGE_scaut = LogRecordFieldEnum.message_scaut;

	/**
	 * Each field is wrapped once at construction and never reassigned, so the string list and the
	 * raw list always describe the same values.
	 */
	private final StringLogFieldType un_scaut;
	private final StringLogFieldType xiIdentifier_scaut;
	private final BooleanLogFieldType isClientSide_scaut;
	private final StringLogFieldType ip_scaut;
	private final StringLogFieldType message_scaut;	

	/*
	 * Constructors
	 */
	protected SecurityAuthenticationLogRecord(
			final String logRecordCode,
			final String un_scaut,
			final String xiIdentifier_scaut,
			final Boolean isClientSide_scaut,
			final String ip_scaut,
			final String message_scaut)
	{
		//------------------------------------
		// build log
		//------------------------------------
		super(logRecordCode);
		// The client-side flag below is a Boolean and uses its own field type, while the other
		// four values are strings.
		this.un_scaut = new StringLogFieldType(un_scaut);
		this.xiIdentifier_scaut = new StringLogFieldType(xiIdentifier_scaut);
		this.isClientSide_scaut = new BooleanLogFieldType(isClientSide_scaut);
		this.ip_scaut = new StringLogFieldType(ip_scaut);
		this.message_scaut = new StringLogFieldType(message_scaut);
	}


	/*
	 * Static API
	 */
	//Arguments order: fields objects in same order as for getLogFields()
	public static SecurityAuthenticationLogRecord make_scaut(
			final String un_scaut,
			final String xiIdentifier_scaut,
			final Boolean isClientSide_scaut,
			final String ip_scaut,
			final String message_scaut) 
	{
		final SecurityAuthenticationLogRecord logRecord = new SecurityAuthenticationLogRecord("scaut", 
				un_scaut, xiIdentifier_scaut, isClientSide_scaut, ip_scaut, message_scaut);
		return logRecord;
	}

	//Arguments order: fields objects in same order as for getLogFields()		
	public static void log_scaut(
			final Logger logger,
			final String un_scaut,
			final String xiIdentifier_scaut,
			final Boolean isClientSide_scaut,
			final String ip_scaut,
			final String message_scaut) 
	{
		// The code "scaut" must stay identical to the one in make_scaut, so that both paths
		// produce the same record type.
		final BaseLogRecord logRecord = new SecurityAuthenticationLogRecord("scaut", un_scaut, xiIdentifier_scaut, isClientSide_scaut, ip_scaut, message_scaut);
		BaseLogRecord.log(logger, logRecord);
	}	

	/**
	 * Get log fields as string representation. Can be used directly in log record.
	 */
	@Override
	public List<String> getLogFields()
	{
		// This record's five fields are appended after the parent's fields; the parent must return
		// a list that accepts add.
		List<String> fields = super.getLogFields();
		// add data for the concrete log record
		fields.add(un_scaut.toString());
		fields.add(xiIdentifier_scaut.toString());
		fields.add(isClientSide_scaut.toString());
		fields.add(ip_scaut.toString());
		fields.add(message_scaut.toString());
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
		fields.add(un_scaut.getValue());
		fields.add(xiIdentifier_scaut.getValue());
		fields.add(isClientSide_scaut.getValue());
		fields.add(ip_scaut.getValue());
		fields.add(message_scaut.getValue());
		return fields;
	}
}
