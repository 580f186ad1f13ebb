/*
 * Log record with code "e" that carries a single text value. make_e builds and returns it, and
 * log_e builds it and passes it to BaseLogRecord.log with the given Logger.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

public class EmailLogRecord
    extends BaseLogRecord
{
    public static final LogRecordFieldEnum<String> TEXT_e = LogRecordFieldEnum.text_e;

    private final StringLogFieldType text_e;

    protected EmailLogRecord(String logRecordCode, String text_e) {
        super(logRecordCode);
        this.text_e = new StringLogFieldType(text_e);
    }

    public static EmailLogRecord make_e(String text_e) {
        EmailLogRecord logRecord = new EmailLogRecord("e", text_e);
        return logRecord;
    }

    public static void log_e(Logger logger, String text_e) {
        BaseLogRecord logRecord = new EmailLogRecord("e", text_e);
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Appends the text after the superclass entries: as a string here and as its raw value in
     * getRawLogFields, so both lists stay aligned.
     */
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(text_e.toString());
        return fields;
    }

    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.text_e.getValue());
        return fields;
    }

}
