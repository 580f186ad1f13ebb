/*
 * Creates log records with record code "jpcmd" holding seven values: source, flags, commandSet,
 * command, allowed, hex and readable. The constructor wraps each argument in a field-type object
 * from lib.logging.fieldtypes. make_jpcmd returns the new record to the caller, whereas log_jpcmd
 * builds one and passes it with the given Logger to BaseLogRecord.log. getLogFields and
 * getRawLogFields each extend the base class's list with the same seven fields in the same order:
 * the first adds each wrapper's toString text and the second adds the value from getValue.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class JDWPProxyCommandLogRecord extends BaseLogRecord
{
    /**
     * Each constant points at this record's LogRecordFieldEnum entry, and its type argument is the
     * Java type of the value that field holds.
     */
    public static final LogRecordFieldEnum<String> SOURCE_jpcmd = LogRecordFieldEnum.source_jpcmd;
    public static final LogRecordFieldEnum<Number> FLAGS_jpcmd = LogRecordFieldEnum.flags_jpcmd;
    public static final LogRecordFieldEnum<Number> COMMANDSET_jpcmd = LogRecordFieldEnum.commandSet_jpcmd;
    public static final LogRecordFieldEnum<Number> COMMAND_jpcmd = LogRecordFieldEnum.command_jpcmd;
    public static final LogRecordFieldEnum<Boolean> ALLOWED_jpcmd = LogRecordFieldEnum.allowed_jpcmd;
    public static final LogRecordFieldEnum<String> HEX_jpcmd = LogRecordFieldEnum.hex_jpcmd;
    public static final LogRecordFieldEnum<String> READABLE_jpcmd = LogRecordFieldEnum.readable_jpcmd;

    private final StringLogFieldType source_jpcmd;
    private final NumberLogFieldType flags_jpcmd;
    private final NumberLogFieldType commandSet_jpcmd;
    private final NumberLogFieldType command_jpcmd;
    private final BooleanLogFieldType allowed_jpcmd;
    private final StringLogFieldType hex_jpcmd;
    /**
     * Only readable uses the escaping wrapper; hex is kept as a plain StringLogFieldType.
     */
    private final EscapedStringLogFieldType readable_jpcmd;

    /**
     * The record code is a parameter here, but both factories below pass "jpcmd".
     */
    protected JDWPProxyCommandLogRecord(String logRecordCode, String source_jpcmd, Number flags_jpcmd, Number commandSet_jpcmd, Number command_jpcmd, Boolean allowed_jpcmd, String hex_jpcmd, String readable_jpcmd)
    {
        super(logRecordCode);
        this.source_jpcmd = new StringLogFieldType(source_jpcmd);
        this.flags_jpcmd = new NumberLogFieldType(flags_jpcmd);
        this.commandSet_jpcmd = new NumberLogFieldType(commandSet_jpcmd);
        this.command_jpcmd = new NumberLogFieldType(command_jpcmd);
        this.allowed_jpcmd = new BooleanLogFieldType(allowed_jpcmd);
        this.hex_jpcmd = new StringLogFieldType(hex_jpcmd);
        this.readable_jpcmd = new EscapedStringLogFieldType(readable_jpcmd);
    }

    public static JDWPProxyCommandLogRecord make_jpcmd(String source_jpcmd, Number flags_jpcmd, Number commandSet_jpcmd, Number command_jpcmd, Boolean allowed_jpcmd, String hex_jpcmd, String readable_jpcmd)
    {
        JDWPProxyCommandLogRecord logRecord = new JDWPProxyCommandLogRecord("jpcmd", source_jpcmd, flags_jpcmd, commandSet_jpcmd, command_jpcmd, allowed_jpcmd, hex_jpcmd, readable_jpcmd);
        return logRecord;
    }

    /**
     * The record is built and logged in one step, and no reference is kept or returned; use
     * make_jpcmd when the caller needs the object.
     */
    public static void log_jpcmd(Logger logger, String source_jpcmd, Number flags_jpcmd, Number commandSet_jpcmd, Number command_jpcmd, Boolean allowed_jpcmd, String hex_jpcmd, String readable_jpcmd)
    {
        BaseLogRecord logRecord = new JDWPProxyCommandLogRecord("jpcmd", source_jpcmd, flags_jpcmd, commandSet_jpcmd, command_jpcmd, allowed_jpcmd, hex_jpcmd, readable_jpcmd);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields()
    {
        // Appends to the list the base class returns, so base entries come first and these seven
        // follow in declaration order. getRawLogFields uses the same order, so index i names the
        // same field in both lists.
        List<String> fields = super.getLogFields();
        fields.add(this.source_jpcmd.toString());
        fields.add(this.flags_jpcmd.toString());
        fields.add(this.commandSet_jpcmd.toString());
        fields.add(this.command_jpcmd.toString());
        fields.add(this.allowed_jpcmd.toString());
        fields.add(this.hex_jpcmd.toString());
        fields.add(this.readable_jpcmd.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields()
    {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.source_jpcmd.getValue());
        fields.add(this.flags_jpcmd.getValue());
        fields.add(this.commandSet_jpcmd.getValue());
        fields.add(this.command_jpcmd.getValue());
        fields.add(this.allowed_jpcmd.getValue());
        fields.add(this.hex_jpcmd.getValue());
        fields.add(this.readable_jpcmd.getValue());

        return fields;
    }
}
