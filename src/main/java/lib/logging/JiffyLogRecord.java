/*
 * Creates log records with record code "i" that extend BasicLogRecord. Six _basic values
 * (organizationId, userId, runTime, cpuTime, remoteAddr, logName) are passed up to the
 * BasicLogRecord constructor, and four _i values (startTime, browser, platform, events) are stored
 * here. make_i returns the record, while log_i builds one and passes it with the given Logger to
 * BaseLogRecord.log. getLogFields and getRawLogFields take the superclass's list and append the
 * four _i fields, as text and as raw values, in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class JiffyLogRecord extends BasicLogRecord
{
    /**
     * The _basic constants are exposed here beside the _i ones, though the _basic values
     * themselves are held by BasicLogRecord, not by fields of this class.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<Number> STARTTIME_i = LogRecordFieldEnum.startTime_i;
    public static final LogRecordFieldEnum<Number> BROWSER_i = LogRecordFieldEnum.browser_i;
    public static final LogRecordFieldEnum<Number> PLATFORM_i = LogRecordFieldEnum.platform_i;
    public static final LogRecordFieldEnum<String> EVENTS_i = LogRecordFieldEnum.events_i;

    /**
     * startTime, browser and platform are numeric; events uses the plain string wrapper rather
     * than the escaping one.
     */
    private final NumberLogFieldType startTime_i;
    private final NumberLogFieldType browser_i;
    private final NumberLogFieldType platform_i;
    private final StringLogFieldType events_i;

    /**
     * Argument order is the six _basic values first, matching the superclass constructor, then the
     * four _i values.
     */
    protected JiffyLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number startTime_i, Number browser_i, Number platform_i, String events_i)
    {
        super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);
        this.startTime_i = new NumberLogFieldType(startTime_i);
        this.browser_i = new NumberLogFieldType(browser_i);
        this.platform_i = new NumberLogFieldType(platform_i);
        this.events_i = new StringLogFieldType(events_i);
    }

    public static JiffyLogRecord make_i(String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number startTime_i, Number browser_i, Number platform_i, String events_i)
    {
        JiffyLogRecord logRecord = new JiffyLogRecord("i", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, startTime_i, browser_i, platform_i, events_i);
        return logRecord;
    }

    /**
     * Takes the same arguments as make_i, but the record is logged at once and not returned.
     */
    public static void log_i(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, Number startTime_i, Number browser_i, Number platform_i, String events_i)
    {
        BaseLogRecord logRecord = new JiffyLogRecord("i", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, startTime_i, browser_i, platform_i, events_i);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields()
    {
        // Whatever BasicLogRecord.getLogFields returns comes first; the four _i fields follow in
        // the order that getRawLogFields also uses.
        List<String> fields = super.getLogFields();
        fields.add(this.startTime_i.toString());
        fields.add(this.browser_i.toString());
        fields.add(this.platform_i.toString());
        fields.add(this.events_i.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields()
    {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.startTime_i.getValue());
        fields.add(this.browser_i.getValue());
        fields.add(this.platform_i.getValue());
        fields.add(this.events_i.getValue());

        return fields;
    }
}
