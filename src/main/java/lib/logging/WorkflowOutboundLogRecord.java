/*
 * Defines a log record that adds an event, an attempt count, an action id, a message id and a
 * trailer string to the six values BasicLogRecord already takes: organization id, user id, run
 * time, CPU time, remote address and log name. make_N builds a record, and log_N builds one and
 * emits it through BaseLogRecord.log; both use the record code "N". The protected constructor
 * passes the code and the six basic values to the superclass and keeps only the five extra values
 * here. The two list overrides append those five after the superclass's entries, in the same order
 * in both lists.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class WorkflowOutboundLogRecord extends BasicLogRecord {

    /**
     * The first six constants name values stored by BasicLogRecord, exposed here alongside the
     * five that this class stores itself.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<String> EVENT_N = LogRecordFieldEnum.event_N;
    public static final LogRecordFieldEnum<Number> NUMATTEMPTS_N = LogRecordFieldEnum.numAttempts_N;
    public static final LogRecordFieldEnum<String> ACTIONID_N = LogRecordFieldEnum.actionId_N;
    public static final LogRecordFieldEnum<String> MESSAGEID_N = LogRecordFieldEnum.messageId_N;
    public static final LogRecordFieldEnum<String> TRAILER_N = LogRecordFieldEnum.trailer_N;

    /**
     * Only the values this class adds are held here. Run time, CPU time and the other basic values
     * live in the superclass.
     */
    private final StringLogFieldType event_N;
    private final NumberLogFieldType numAttempts_N;
    private final IdLogFieldType actionId_N;
    private final IdLogFieldType messageId_N;
    private final StringLogFieldType trailer_N;

     

    protected WorkflowOutboundLogRecord(
        String logRecordCode,
        String organizationId_basic
        , String userId_basic 
        , Number runTime_basic
        , Number cpuTime_basic
        , String remoteAddr_basic
        , String logName_basic
        , String event_N
        , Number numAttempts_N
        , String actionId_N
        , String messageId_N
        , String trailer_N
        )
    {
	    // The argument order must match BasicLogRecord's constructor exactly, because several
	    // adjacent parameters share the same type and a swap would still compile.
	    super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);
		this.event_N = new StringLogFieldType(event_N);
		this.numAttempts_N = new NumberLogFieldType(numAttempts_N);
		this.actionId_N = new IdLogFieldType(actionId_N);
		this.messageId_N = new IdLogFieldType(messageId_N);
		this.trailer_N = new StringLogFieldType(trailer_N);
    }

    public static WorkflowOutboundLogRecord make_N(
            String organizationId_basic
            , String userId_basic 
            , Number runTime_basic
            , Number cpuTime_basic
            , String remoteAddr_basic
            , String logName_basic
            , String event_N
            , Number numAttempts_N
            , String actionId_N
            , String messageId_N
            , String trailer_N
            )
      
    {
        // This literal must equal the one in log_N so that both creation paths produce the same
        // record code.
        return new WorkflowOutboundLogRecord("N"
                , organizationId_basic 
                , userId_basic 
                , runTime_basic
                , cpuTime_basic
                , remoteAddr_basic
                , logName_basic
                , event_N
                , numAttempts_N
                , actionId_N
                , messageId_N
                , trailer_N
                 );
    }

    public static void log_N(
            Logger logger,
            String organizationId_basic
            , String userId_basic 
            , Number runTime_basic
            , Number cpuTime_basic
            , String remoteAddr_basic
            , String logName_basic
            , String event_N
            , Number numAttempts_N
            , String actionId_N
            , String messageId_N
            , String trailer_N
            )
    {
      
          BaseLogRecord logRecord = new WorkflowOutboundLogRecord("N"
                  , organizationId_basic 
                  , userId_basic 
                  , runTime_basic
                  , cpuTime_basic
                  , remoteAddr_basic
                  , logName_basic
                  , event_N
                  , numAttempts_N
                  , actionId_N
                  , messageId_N
                  , trailer_N
                );

           BaseLogRecord.log(logger, logRecord);
    }

    
    
    /**
     * If the superclass returns 6 entries, the result has 11, with event_N at index 6 and
     * trailer_N at index 10. getRawLogFields keeps the same positions but holds the unconverted
     * values.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(event_N.toString());
        fields.add(numAttempts_N.toString());
        fields.add(actionId_N.toString());
        fields.add(messageId_N.toString());
        fields.add(trailer_N.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(event_N.getValue());
        fields.add(numAttempts_N.getValue());
        fields.add(actionId_N.getValue());
        fields.add(messageId_N.getValue());
        fields.add(trailer_N.getValue());
        return fields;
    }
}
