/*
 * Builds and emits log records coded "apout" that carry six basic values kept by BasicLogRecord
 * and eight values of their own. make_apout returns a new record, while log_apout builds one and
 * passes it to BaseLogRecord.log with the caller's logger. The protected constructor wraps each
 * value of its own in a typed field object. getLogFields and getRawLogFields append those fields
 * after the superclass's entries in declaration order, as strings or as raw values. The static
 * constants give access to the matching LogRecordFieldEnum members through this class.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/** Class that represents a single log record of type "apout"
 */
public class CalloutLogRecord extends BasicLogRecord {
    /**
     * Set once in the constructor; the declaration order here is the order both list methods
     * append them.
     */
    private final StringLogFieldType type_apout;
    private final StringLogFieldType method_apout;
    private final BooleanLogFieldType success_apout;
    private final NumberLogFieldType statusCode_apout;
    private final NumberLogFieldType time_apout;
    private final NumberLogFieldType requestSize_apout;
    private final NumberLogFieldType responseSize_apout;
    /**
     * The URL is the only value of this record wrapped in EscapedStringLogFieldType; type and
     * method use StringLogFieldType.
     */
    private final EscapedStringLogFieldType url_apout;

    /**
     * Aliases of LogRecordFieldEnum members whose type argument follows the parameter type, so
     * STATUSCODE_apout is a Number field, SUCCESS_apout a Boolean one and URL_apout a String one.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<String> TYPE_apout = LogRecordFieldEnum.type_apout;
    public static final LogRecordFieldEnum<String> METHOD_apout = LogRecordFieldEnum.method_apout;
    public static final LogRecordFieldEnum<Boolean> SUCCESS_apout = LogRecordFieldEnum.success_apout;
    public static final LogRecordFieldEnum<Number> STATUSCODE_apout = LogRecordFieldEnum.statusCode_apout;
    public static final LogRecordFieldEnum<Number> TIME_apout = LogRecordFieldEnum.time_apout;
    public static final LogRecordFieldEnum<Number> REQUESTSIZE_apout = LogRecordFieldEnum.requestSize_apout;
    public static final LogRecordFieldEnum<Number> RESPONSESIZE_apout = LogRecordFieldEnum.responseSize_apout;
    public static final LogRecordFieldEnum<String> URL_apout = LogRecordFieldEnum.url_apout;

    /**
     * After the code come six basic values forwarded to BasicLogRecord, then the eight apout
     * values. The Number parameters from statusCode through responseSize sit side by side, so a
     * swapped pair still compiles but lands in the wrong fields.
     */
    protected CalloutLogRecord( String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String type_apout, String method_apout, Boolean success_apout, Number statusCode_apout, Number time_apout, Number requestSize_apout, Number responseSize_apout, String url_apout ) {
        super( logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic );
        this.type_apout = new StringLogFieldType( type_apout );
        this.method_apout = new StringLogFieldType( method_apout );
        this.success_apout = new BooleanLogFieldType( success_apout );
        this.statusCode_apout = new NumberLogFieldType( statusCode_apout );
        this.time_apout = new NumberLogFieldType( time_apout );
        this.requestSize_apout = new NumberLogFieldType( requestSize_apout );
        this.responseSize_apout = new NumberLogFieldType( responseSize_apout );
        this.url_apout = new EscapedStringLogFieldType( url_apout );
    }


    /**
     * Fixes the code to "apout" and returns the record without logging it.
     */
    public static CalloutLogRecord make_apout( String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String type_apout, String method_apout, Boolean success_apout, Number statusCode_apout, Number time_apout, Number requestSize_apout, Number responseSize_apout, String url_apout ) {
        // Instantiates an object of class CalloutLogRecord
        CalloutLogRecord logRecord = new CalloutLogRecord( "apout", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, type_apout, method_apout, success_apout, statusCode_apout, time_apout, requestSize_apout, responseSize_apout, url_apout );
        return logRecord;
    }

    /**
     * Same construction as make_apout, but the record goes straight to BaseLogRecord.log and is
     * not returned.
     */
    public static void log_apout( Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String type_apout, String method_apout, Boolean success_apout, Number statusCode_apout, Number time_apout, Number requestSize_apout, Number responseSize_apout, String url_apout ) {
        // Instantiates an object of class CalloutLogRecord and logs it with the given logger
        BaseLogRecord logRecord = new CalloutLogRecord( "apout", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, type_apout, method_apout, success_apout, statusCode_apout, time_apout, requestSize_apout, responseSize_apout, url_apout );
        BaseLogRecord.log( logger, logRecord );
    }

    /**
     * Adds to the list the superclass returned, so that list must be modifiable. The eight apout
     * entries always end the list, with type first and url last.
     */
    @Override
    public List<String> getLogFields() {
        // get the fields for the superclass(es)
        List<String> fields = super.getLogFields();
        // Append the fields for this class
        fields.add( this.type_apout.toString() );
        fields.add( this.method_apout.toString() );
        fields.add( this.success_apout.toString() );
        fields.add( this.statusCode_apout.toString() );
        fields.add( this.time_apout.toString() );
        fields.add( this.requestSize_apout.toString() );
        fields.add( this.responseSize_apout.toString() );
        fields.add( this.url_apout.toString() );
        return fields;
    }

    /**
     * Uses the same order as getLogFields but with getValue results, so each raw entry of this
     * record's part sits at the same index as its string form.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add( this.type_apout.getValue() );
        fields.add( this.method_apout.getValue() );
        fields.add( this.success_apout.getValue() );
        fields.add( this.statusCode_apout.getValue() );
        fields.add( this.time_apout.getValue() );
        fields.add( this.requestSize_apout.getValue() );
        fields.add( this.responseSize_apout.getValue() );
        fields.add( this.url_apout.getValue() );
        return fields;
    }

}
