/*
 * Builds and emits log records coded "apblk" that carry six basic values handled by BasicLogRecord
 * plus eleven values of their own. Callers use make_apblk to get a record, or log_apblk to build
 * one and hand it straight to BaseLogRecord.log. Both take their arguments in the same order as
 * the protected constructor. The constructor wraps each value of its own in a typed field object.
 * getLogFields and getRawLogFields append those fields, as strings or as raw values, after the
 * superclass's entries in one fixed order. The static constants re-expose the matching
 * LogRecordFieldEnum members under this class.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/** Class that represents a single log record of type "apblk"
 */
public class BulkApiLogRecord extends BasicLogRecord {
    /**
     * Eleven wrapped values, each set once in the constructor; their declaration order here is the
     * order in which both field-list methods append them.
     */
    private final StringLogFieldType jobId_apblk;
    private final StringLogFieldType batchId_apblk;
    private final NumberLogFieldType rowsProcessed_apblk;
    private final NumberLogFieldType numFailures_apblk;
    private final NumberLogFieldType execTime_apblk;
    private final BooleanLogFieldType success_apblk;
    /**
     * The message is the only value of this record wrapped in EscapedStringLogFieldType; every
     * other string uses StringLogFieldType.
     */
    private final EscapedStringLogFieldType message_apblk;
    private final StringLogFieldType entityType_apblk;
    private final StringLogFieldType verb_apblk;
    private final NumberLogFieldType apiExecTime_apblk;
    private final NumberLogFieldType apexExecTime_apblk;

    /**
     * Each constant aliases a LogRecordFieldEnum member, and its type argument follows the
     * matching parameter type: String for the escaped message as well as the plain strings, Number
     * for counts and times, Boolean for success.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<String> JOBID_apblk = LogRecordFieldEnum.jobId_apblk;
    public static final LogRecordFieldEnum<String> BATCHID_apblk = LogRecordFieldEnum.batchId_apblk;
    public static final LogRecordFieldEnum<Number> ROWSPROCESSED_apblk = LogRecordFieldEnum.rowsProcessed_apblk;
    public static final LogRecordFieldEnum<Number> NUMFAILURES_apblk = LogRecordFieldEnum.numFailures_apblk;
    public static final LogRecordFieldEnum<Number> EXECTIME_apblk = LogRecordFieldEnum.execTime_apblk;
    public static final LogRecordFieldEnum<Boolean> SUCCESS_apblk = LogRecordFieldEnum.success_apblk;
    public static final LogRecordFieldEnum<String> MESSAGE_apblk = LogRecordFieldEnum.message_apblk;
    public static final LogRecordFieldEnum<String> ENTITYTYPE_apblk = LogRecordFieldEnum.entityType_apblk;
    public static final LogRecordFieldEnum<String> VERB_apblk = LogRecordFieldEnum.verb_apblk;
    public static final LogRecordFieldEnum<Number> APIEXECTIME_apblk = LogRecordFieldEnum.apiExecTime_apblk;
    public static final LogRecordFieldEnum<Number> APEXEXECTIME_apblk = LogRecordFieldEnum.apexExecTime_apblk;

    /**
     * Takes the record code first, then six basic values passed unchanged to BasicLogRecord, then
     * the eleven apblk values in the order the field lists emit them. Swapping two same-typed
     * arguments, such as rowsProcessed and numFailures, still compiles but stores each value in
     * the other's field.
     */
    protected BulkApiLogRecord( String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String jobId_apblk, String batchId_apblk, Number rowsProcessed_apblk, Number numFailures_apblk, Number execTime_apblk, Boolean success_apblk, String message_apblk, String entityType_apblk, String verb_apblk, Number apiExecTime_apblk, Number apexExecTime_apblk ) {
        super( logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic );
        this.jobId_apblk = new StringLogFieldType( jobId_apblk );
        this.batchId_apblk = new StringLogFieldType( batchId_apblk );
        this.rowsProcessed_apblk = new NumberLogFieldType( rowsProcessed_apblk );
        this.numFailures_apblk = new NumberLogFieldType( numFailures_apblk );
        this.execTime_apblk = new NumberLogFieldType( execTime_apblk );
        this.success_apblk = new BooleanLogFieldType( success_apblk );
        this.message_apblk = new EscapedStringLogFieldType( message_apblk );
        this.entityType_apblk = new StringLogFieldType( entityType_apblk );
        this.verb_apblk = new StringLogFieldType( verb_apblk );
        this.apiExecTime_apblk = new NumberLogFieldType( apiExecTime_apblk );
        this.apexExecTime_apblk = new NumberLogFieldType( apexExecTime_apblk );
    }


    /**
     * Always uses the code "apblk" and returns the record without logging it, so the caller
     * decides when, or whether, it is written.
     */
    public static BulkApiLogRecord make_apblk( String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String jobId_apblk, String batchId_apblk, Number rowsProcessed_apblk, Number numFailures_apblk, Number execTime_apblk, Boolean success_apblk, String message_apblk, String entityType_apblk, String verb_apblk, Number apiExecTime_apblk, Number apexExecTime_apblk ) {
        // Instantiates an object of class BulkApiLogRecord
        BulkApiLogRecord logRecord = new BulkApiLogRecord( "apblk", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, jobId_apblk, batchId_apblk, rowsProcessed_apblk, numFailures_apblk, execTime_apblk, success_apblk, message_apblk, entityType_apblk, verb_apblk, apiExecTime_apblk, apexExecTime_apblk );
        return logRecord;
    }

    /**
     * Builds the same record as make_apblk but keeps no reference to it, passing it straight to
     * BaseLogRecord.log with the given logger.
     */
    public static void log_apblk( Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String jobId_apblk, String batchId_apblk, Number rowsProcessed_apblk, Number numFailures_apblk, Number execTime_apblk, Boolean success_apblk, String message_apblk, String entityType_apblk, String verb_apblk, Number apiExecTime_apblk, Number apexExecTime_apblk ) {
        // Instantiates an object of class BulkApiLogRecord and logs it with the given logger
        BaseLogRecord logRecord = new BulkApiLogRecord( "apblk", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, jobId_apblk, batchId_apblk, rowsProcessed_apblk, numFailures_apblk, execTime_apblk, success_apblk, message_apblk, entityType_apblk, verb_apblk, apiExecTime_apblk, apexExecTime_apblk );
        BaseLogRecord.log( logger, logRecord );
    }

    /**
     * Adds to the list the superclass returned, so that list must be modifiable. Because the
     * superclass entries come first, the eleven apblk entries are always the last eleven, starting
     * with jobId and ending with apexExecTime.
     */
    @Override
    public List<String> getLogFields() {
        // get the fields for the superclass(es)
        List<String> fields = super.getLogFields();
        // Append the fields for this class
        fields.add( this.jobId_apblk.toString() );
        fields.add( this.batchId_apblk.toString() );
        fields.add( this.rowsProcessed_apblk.toString() );
        fields.add( this.numFailures_apblk.toString() );
        fields.add( this.execTime_apblk.toString() );
        fields.add( this.success_apblk.toString() );
        fields.add( this.message_apblk.toString() );
        fields.add( this.entityType_apblk.toString() );
        fields.add( this.verb_apblk.toString() );
        fields.add( this.apiExecTime_apblk.toString() );
        fields.add( this.apexExecTime_apblk.toString() );
        return fields;
    }

    /**
     * Appends the unwrapped getValue results in the same order as getLogFields. For this record's
     * part, each raw entry therefore sits at the same index as its string form.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add( this.jobId_apblk.getValue() );
        fields.add( this.batchId_apblk.getValue() );
        fields.add( this.rowsProcessed_apblk.getValue() );
        fields.add( this.numFailures_apblk.getValue() );
        fields.add( this.execTime_apblk.getValue() );
        fields.add( this.success_apblk.getValue() );
        fields.add( this.message_apblk.getValue() );
        fields.add( this.entityType_apblk.getValue() );
        fields.add( this.verb_apblk.getValue() );
        fields.add( this.apiExecTime_apblk.getValue() );
        fields.add( this.apexExecTime_apblk.getValue() );
        return fields;
    }

}
