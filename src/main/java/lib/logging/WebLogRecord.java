package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A "W" log record holds a single message field, added after the base record's fields.
 */
public class WebLogRecord extends BaseLogRecord
{
	public static final LogRecordFieldEnum<String> MESSAGE_W = LogRecordFieldEnum.message_W;

	// Note that this general constructor is not public;
	// outside code goes through the static factory methods.
	protected WebLogRecord(String logRecordCode, String message_W)
	{
		// BaseLogRecord takes only the record code, so message is the only column this class adds.
		super(logRecordCode);
		this.message_W = new StringLogFieldType(message_W);
	}

	// This is the only public way to make a log record object.
	public static WebLogRecord make_W(String message_W)
	{
		// The code "W" is repeated in log_W. Keep both literals the same.
		WebLogRecord logRecord =
				new WebLogRecord("W",message_W);
		return logRecord;
	}

	// This is the only public way to log an object of this log record type.
	public static void log_W(Logger logger, String message_W)
	{
		// Same construction as make_W, handed directly to BaseLogRecord.log.
		BaseLogRecord logRecord =
				new WebLogRecord("W",message_W);
		BaseLogRecord.log(logger, logRecord);
	}

	//////////////////////
	// INSTANCE MEMBERS //
	//////////////////////

	private final StringLogFieldType message_W;

	///////////////////////
	// Class Inheritance //
	///////////////////////

    @Override
    public List<String> getLogFields()
    {
        List<String> fields = super.getLogFields();
				fields.add(this.message_W.toString());
        return fields;
    }

    /**
     * Must list message in the same position that getLogFields uses.
     */
    @Override
    public List<Object> getRawLogFields()
    {
        List<Object> fields = super.getRawLogFields();
				fields.add(this.message_W.getValue());
        return fields;
    }

}
