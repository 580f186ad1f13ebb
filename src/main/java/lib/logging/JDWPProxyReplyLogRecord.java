/*
 * Creates log records with record code "jprpl" holding six values: source, flags, errorCode,
 * allowed, hex and readable. Each constructor argument is wrapped in a field-type object: flags
 * and errorCode as numbers, allowed as a boolean, and readable as an escaped string. make_jprpl
 * returns the new record, while log_jprpl builds one and passes it with the given Logger to
 * BaseLogRecord.log. getLogFields adds each wrapper's text and getRawLogFields adds each wrapper's
 * value to the base class's list, both in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class JDWPProxyReplyLogRecord extends BaseLogRecord
{
    public static final LogRecordFieldEnum<String> SOURCE_jprpl = LogRecordFieldEnum.source_jprpl;
    public static final LogRecordFieldEnum<Number> FLAGS_jprpl = LogRecordFieldEnum.flags_jprpl;
    /**
     * errorCode sits in the third position, after flags, in both field lists below.
     */
    public static final LogRecordFieldEnum<Number> ERRORCODE_jprpl = LogRecordFieldEnum.errorCode_jprpl;
    public static final LogRecordFieldEnum<Boolean> ALLOWED_jprpl = LogRecordFieldEnum.allowed_jprpl;
    public static final LogRecordFieldEnum<String> HEX_jprpl = LogRecordFieldEnum.hex_jprpl;
    public static final LogRecordFieldEnum<String> READABLE_jprpl = LogRecordFieldEnum.readable_jprpl;

    private final StringLogFieldType source_jprpl;
    private final NumberLogFieldType flags_jprpl;
    private final NumberLogFieldType errorCode_jprpl;
    private final BooleanLogFieldType allowed_jprpl;
    private final StringLogFieldType hex_jprpl;
    private final EscapedStringLogFieldType readable_jprpl;

    /**
     * The code argument is supplied by the caller; both static factories below use "jprpl".
     */
    protected JDWPProxyReplyLogRecord(String logRecordCode, String source_jprpl, Number flags_jprpl, Number errorCode_jprpl, Boolean allowed_jprpl, String hex_jprpl, String readable_jprpl)
    {
        super(logRecordCode);
        this.source_jprpl = new StringLogFieldType(source_jprpl);
        this.flags_jprpl = new NumberLogFieldType(flags_jprpl);
        this.errorCode_jprpl = new NumberLogFieldType(errorCode_jprpl);
        this.allowed_jprpl = new BooleanLogFieldType(allowed_jprpl);
        this.hex_jprpl = new StringLogFieldType(hex_jprpl);
        this.readable_jprpl = new EscapedStringLogFieldType(readable_jprpl);
    }

    /**
     * Returns the record without logging it.
     */
    public static JDWPProxyReplyLogRecord make_jprpl(String source_jprpl, Number flags_jprpl, Number errorCode_jprpl, Boolean allowed_jprpl, String hex_jprpl, String readable_jprpl)
    {
        JDWPProxyReplyLogRecord logRecord = new JDWPProxyReplyLogRecord("jprpl", source_jprpl, flags_jprpl, errorCode_jprpl, allowed_jprpl, hex_jprpl, readable_jprpl);
        return logRecord;
    }

    /**
     * Builds the record and logs it through BaseLogRecord.log; the record is not returned.
     */
    public static void log_jprpl(Logger logger, String source_jprpl, Number flags_jprpl, Number errorCode_jprpl, Boolean allowed_jprpl, String hex_jprpl, String readable_jprpl)
    {
        BaseLogRecord logRecord = new JDWPProxyReplyLogRecord("jprpl", source_jprpl, flags_jprpl, errorCode_jprpl, allowed_jprpl, hex_jprpl, readable_jprpl);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields()
    {
        // The six fields are appended after the base class's entries. A field added to the class
        // must be added at the same position here and in getRawLogFields, so that both lists keep
        // matching indexes.
        List<String> fields = super.getLogFields();
        fields.add(this.source_jprpl.toString());
        fields.add(this.flags_jprpl.toString());
        fields.add(this.errorCode_jprpl.toString());
        fields.add(this.allowed_jprpl.toString());
        fields.add(this.hex_jprpl.toString());
        fields.add(this.readable_jprpl.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields()
    {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.source_jprpl.getValue());
        fields.add(this.flags_jprpl.getValue());
        fields.add(this.errorCode_jprpl.getValue());
        fields.add(this.allowed_jprpl.getValue());
        fields.add(this.hex_jprpl.getValue());
        fields.add(this.readable_jprpl.getValue());

        return fields;
    }
}
