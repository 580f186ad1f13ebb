package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record object used to log fields for Summary Field logging.
 *
 */
public class SummaryFieldLogRecord extends BaseLogRecord {

    /**
    * A log field constant representing Message
    */
    public static final LogRecordFieldEnum<String> MESSAGE_Z = LogRecordFieldEnum.message_Z;

    // Log fields
    private final StringLogFieldType message_Z;

    /**
     * Creates a new <code>SummaryFieldLogRecord</code> with the specified event code and log fields.
     */
    protected SummaryFieldLogRecord(
        String logRecordCode
        , String message_Z
    ) {
        // Only the code goes to the base. The message is the record's single field.
        super(logRecordCode);
        this.message_Z = new StringLogFieldType(message_Z);
    }

    /**
     * Creates a new <code>SummaryFieldLogRecord</code> with the specified event code and log fields.
     */
    public static SummaryFieldLogRecord make_Z(
         String message_Z
    ) {
        // Builds a record with code "Z" and returns it without logging.
        SummaryFieldLogRecord logRecord = new SummaryFieldLogRecord(
        "Z"
        , message_Z
        );

        return logRecord;
    }

    /**
     * Logs a <code>SummaryFieldLogRecord</code> with the specified event code and log fields.
     */
    public static void log_Z(Logger logger
        , String message_Z
    ) {
        // Same record as make_Z, logged immediately through the given logger.
        BaseLogRecord logRecord = new SummaryFieldLogRecord(
        "Z"
        , message_Z
        );

        BaseLogRecord.log(logger, logRecord);
    }
    
    /**
     * Base fields come first, then the message. This must stay aligned with getRawLogFields.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        
        fields.add(message_Z.toString());
        
        return fields;
    }
    
   /**
    * Same single value as getLogFields, but unformatted.
    */
   @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        
        fields.add(message_Z.getValue());
        
        return fields;
    }
}
