/*
 * Builds and emits the "X" record, used when a record's type is undefined, with a level, a
 * log-name source and a message as string fields. make_X returns the record, and log_X builds one
 * and hands it to BaseLogRecord.log; both set the extended message after construction.
 * getLogFields and getRawLogFields append the three fields after the base fields, as text and as
 * raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * log record to be used if the log record type is undefined.
 *
 */
public class UndefinedLogRecord extends BaseLogRecord
{
	
	public static final LogRecordFieldEnum<String> LEVEL_X = LogRecordFieldEnum.level_X;
	public static final LogRecordFieldEnum<String> LOGNAMESOURCE_X = LogRecordFieldEnum.logNameSource_X;
	public static final LogRecordFieldEnum<String> MESSAGE_X = LogRecordFieldEnum.message_X;
	
	private final StringLogFieldType level_X;
	private final StringLogFieldType logNameSource_X;
	private final StringLogFieldType message_X;
	
	protected UndefinedLogRecord(String logRecordCode, String level_X, String logNameSource_X, String message_X)
	{
		super(logRecordCode);
		this.level_X = new StringLogFieldType(level_X);
		this.logNameSource_X = new StringLogFieldType(logNameSource_X);
		this.message_X = new StringLogFieldType(message_X);
	}
	
	/**
	 * Creates an UndefinedLogRecord.
	 * @return an UndefinedLogRecord
	 */
	public static UndefinedLogRecord make_X(String level_X, String logNameSource_X, String message_X, String extendedMessage)
	{
		UndefinedLogRecord logRecord = new UndefinedLogRecord("X", level_X, logNameSource_X, message_X);
		// The constructor takes no extended message, so it is set here before the record is
		// returned.
		logRecord.setExtendedMessage(extendedMessage);
		return logRecord;
	}
	
	public static void log_X(Logger logger, String level_X, String logNameSource_X, String message_X, String extendedMessage)
	{
		BaseLogRecord logRecord;
		
		logRecord = new UndefinedLogRecord("X", level_X, logNameSource_X, message_X);
		// Set before logging so the emitted record carries the extended message.
		logRecord.setExtendedMessage(extendedMessage);
		BaseLogRecord.log(logger, logRecord);
	}
 	
	@Override
	public List<String> getLogFields()
	{
		List<String> fields = super.getLogFields();
		
		// Keep this order (level, source, message) the same as in getRawLogFields so both lists
		// line up index by index.
		fields.add(level_X.toString());
		fields.add(logNameSource_X.toString());
		fields.add(message_X.toString());
		
		return fields;
	}
	
	@Override
	public List<Object> getRawLogFields()
	{
		List<Object> fields = super.getRawLogFields();
		
		fields.add(level_X.getValue());
		fields.add(logNameSource_X.getValue());
		fields.add(message_X.getValue());
		
		return fields;
	}
}
