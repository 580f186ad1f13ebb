/*
 * Defines the log record for the "sessp" code: the six basic values kept by BasicLogRecord plus a
 * search result and a search string. make_sessp returns a new record, and log_sessp passes one
 * directly to BaseLogRecord.log. Both fix the code to "sessp" before calling the protected
 * constructor. The two list methods append the search fields after the parent's entries, as text
 * and as raw values respectively.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SkipSingleSearchPageLogRecord extends BasicLogRecord {

    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<String> SEARCHRESULT_sessp = LogRecordFieldEnum.searchResult_sessp;
    public static final LogRecordFieldEnum<String> SEARCHSTRING_sessp = LogRecordFieldEnum.searchString_sessp;

    /**
     * searchResult is held as an id while searchString is plain text, so the two values format
     * through different holder types.
     */
    private final IdLogFieldType searchResult_sessp;
    private final StringLogFieldType searchString_sessp;

    /**
     * The basic values go to BasicLogRecord in order, and the two sessp values are wrapped
     * afterwards. Both trailing arguments are Strings, so swapping them compiles and silently
     * exchanges the result and the search text.
     */
    protected SkipSingleSearchPageLogRecord(
        String logRecordCode,
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        String searchResult_sessp_Value,
        String searchString_sessp_Value) {
        super(
            logRecordCode, organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value);

        this.searchResult_sessp = new IdLogFieldType(searchResult_sessp_Value);
        this.searchString_sessp = new StringLogFieldType(searchString_sessp_Value);
    }

    /**
     * Returns the built record without logging it.
     */
    public static SkipSingleSearchPageLogRecord make_sessp(
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        String searchResult_sessp_Value,
        String searchString_sessp_Value) {
        final SkipSingleSearchPageLogRecord logRecord = new SkipSingleSearchPageLogRecord(
            "sessp", organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, searchResult_sessp_Value, searchString_sessp_Value);

        return logRecord;
    }

    /**
     * Takes the same arguments as make_sessp plus a logger. The record is built and logged at once
     * and is not returned.
     */
    public static void log_sessp(
        Logger logger,
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        String searchResult_sessp_Value,
        String searchString_sessp_Value) {
        final BaseLogRecord logRecord = new SkipSingleSearchPageLogRecord(
            "sessp", organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, searchResult_sessp_Value, searchString_sessp_Value);

        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Parent fields come first, then searchResult and searchString, matching the order used by
     * getRawLogFields.
     */
    @Override
    public List < String > getLogFields() {
        final List < String > fields = super.getLogFields();
        fields.add(this.searchResult_sessp.toString());
        fields.add(this.searchString_sessp.toString());
        return fields;
    }

    /**
     * Raw counterpart of getLogFields: each holder's getValue is appended in the same positions.
     */
    @Override
    public List < Object > getRawLogFields() {
        final List < Object > fields = super.getRawLogFields();
        fields.add(this.searchResult_sessp.getValue());
        fields.add(this.searchString_sessp.getValue());
        return fields;
    }

}
