/*
 * Creates log records with record code "jphnd" holding three values: source, hex and readable.
 * make_jphnd returns the record, while log_jphnd builds one and passes it with the given Logger to
 * BaseLogRecord.log. getLogFields and getRawLogFields append the three fields, in that same order,
 * to the base class's lists, as wrapper text and as raw values respectively.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class JDWPProxyHandshakeLogRecord extends BaseLogRecord
{
    public static final LogRecordFieldEnum<String> SOURCE_jphnd = LogRecordFieldEnum.source_jphnd;
    public static final LogRecordFieldEnum<String> HEX_jphnd = LogRecordFieldEnum.hex_jphnd;
    public static final LogRecordFieldEnum<String> READABLE_jphnd = LogRecordFieldEnum.readable_jphnd;

    private final StringLogFieldType source_jphnd;
    private final StringLogFieldType hex_jphnd;
    /**
     * readable goes through EscapedStringLogFieldType; source and hex use the plain string
     * wrapper.
     */
    private final EscapedStringLogFieldType readable_jphnd;

    protected JDWPProxyHandshakeLogRecord(String logRecordCode, String source_jphnd, String hex_jphnd, String readable_jphnd)
    {
        super(logRecordCode);
        this.source_jphnd = new StringLogFieldType(source_jphnd);
        this.hex_jphnd = new StringLogFieldType(hex_jphnd);
        this.readable_jphnd = new EscapedStringLogFieldType(readable_jphnd);
    }

    public static JDWPProxyHandshakeLogRecord make_jphnd(String source_jphnd, String hex_jphnd, String readable_jphnd)
    {
        JDWPProxyHandshakeLogRecord logRecord = new JDWPProxyHandshakeLogRecord("jphnd", source_jphnd, hex_jphnd, readable_jphnd);
        return logRecord;
    }

    /**
     * Nothing is returned; the record exists only for this one log call.
     */
    public static void log_jphnd(Logger logger, String source_jphnd, String hex_jphnd, String readable_jphnd)
    {
        BaseLogRecord logRecord = new JDWPProxyHandshakeLogRecord("jphnd", source_jphnd, hex_jphnd, readable_jphnd);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields()
    {
        // Keep this order in step with getRawLogFields so the text list and the raw list line up
        // by index.
        List<String> fields = super.getLogFields();
        fields.add(this.source_jphnd.toString());
        fields.add(this.hex_jphnd.toString());
        fields.add(this.readable_jphnd.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields()
    {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.source_jphnd.getValue());
        fields.add(this.hex_jphnd.getValue());
        fields.add(this.readable_jphnd.getValue());

        return fields;
    }
}
