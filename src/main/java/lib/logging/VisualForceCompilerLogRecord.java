/*
 * Defines a log record with the fixed code "c". It extends BasicLogRecord, which receives six
 * shared values (organization, user, run time, CPU time, remote address, log name), and adds a
 * name string and a source string. make_c returns the record, while log_c builds it and passes it,
 * with a Logger, to BaseLogRecord.log. The listing overrides append name and then source after the
 * superclass's fields.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * The _basic constants expose the entries for the values the superclass holds, next to the two
 * entries for this class's own fields, so all eight can be named through this class.
 */
public class VisualForceCompilerLogRecord extends BasicLogRecord {

    // field enums
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;

    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;

    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;

    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;

    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;

    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;

    public static final LogRecordFieldEnum<String> NAME_c = LogRecordFieldEnum.name_c;

    public static final LogRecordFieldEnum<String> SOURCE_c = LogRecordFieldEnum.source_c;

    // private fields
    private final StringLogFieldType name;

    private final StringLogFieldType source;

    protected VisualForceCompilerLogRecord(String logRecordCode, String organizationId, String userId, Number runTime, Number cpuTime, String remoteAddr, String logName, String name, String source) {
        // The six shared values go to BasicLogRecord in its constructor's order; only name and
        // source are kept here.
        super(logRecordCode, organizationId, userId, runTime, cpuTime, remoteAddr, logName);
        this.name = new StringLogFieldType(name);
        this.source = new StringLogFieldType(source);
    }

    // factory and log methods
    public static VisualForceCompilerLogRecord make_c(String organizationId, String userId, Number runTime, Number cpuTime, String remoteAddr, String logName, String name, String source) {
        VisualForceCompilerLogRecord logRecord = new VisualForceCompilerLogRecord("c", organizationId, userId, runTime, cpuTime, remoteAddr, logName, name, source);
        return logRecord;
    }

    public static void log_c(Logger logger, String organizationId, String userId, Number runTime, Number cpuTime, String remoteAddr, String logName, String name, String source) {
        BaseLogRecord logRecord = new VisualForceCompilerLogRecord("c", organizationId, userId, runTime, cpuTime, remoteAddr, logName, name, source);
        BaseLogRecord.log(logger, logRecord);
    }
    // public api

    @Override
    public List<String> getLogFields() {
        // Name and source are appended last, after the superclass's list, which keeps them at the
        // same positions as in getRawLogFields.
        List<String> fields = super.getLogFields();
        fields.add(this.name.toString());
        fields.add(this.source.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(name.getValue());
        fields.add(source.getValue());
        return fields;
    }

}
