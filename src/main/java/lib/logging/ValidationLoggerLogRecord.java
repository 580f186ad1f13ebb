/*
 * Wraps a single text message in a log record with the fixed code "z". make_z returns the record,
 * while log_z builds one and hands it, with a Logger, to BaseLogRecord.log.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

public class ValidationLoggerLogRecord extends BaseLogRecord {

    // field enums
    public static final LogRecordFieldEnum<String> MESSAGE_z = LogRecordFieldEnum.message_z;

    // private fields
    private final StringLogFieldType message;

    protected ValidationLoggerLogRecord(String logRecordCode, String message) {
        super(logRecordCode);
        this.message = new StringLogFieldType(message);
    }

    // factory and log methods
    public static ValidationLoggerLogRecord make_z(String message) {
        ValidationLoggerLogRecord logRecord = new ValidationLoggerLogRecord("z", message);
        return logRecord;
    }

    public static void log_z(Logger logger, String message) {
        BaseLogRecord logRecord = new ValidationLoggerLogRecord("z", message);
        BaseLogRecord.log(logger, logRecord);
    }
    // public api

    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        // The message is appended after whatever fields the superclass lists, as the wrapper's
        // text; getRawLogFields adds the same value at the same position through getValue.
        fields.add(this.message.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(message.getValue());
        return fields;
    }

}
