/*
 * Defines the log record with code "arfin", which carries the six basic fields handled by
 * BasicLogRecord plus eight added values: three ids, a wait time, two Boolean flags, a retry count
 * and a physical queue number. make_arfin builds a record for the caller to log later, while
 * log_arfin builds one and passes it straight to BaseLogRecord.log. The constructor wraps each
 * added value once in an Id, Number or Boolean field-type object. getLogFields and getRawLogFields
 * append the eight values after the superclass entries, as text and as raw values, in the same
 * fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

/**
 * AsyncReportFinishLogRecord
 * 
 * LogRecord for the finish of an AsyncReport.
 */
public class AsyncReportFinishLogRecord extends BasicLogRecord
{
  /**
   * These constants expose the shared LogRecordFieldEnum entries for the basic fields under this
   * class, each typed by its value's Java type.
   */
  public static final LogRecordFieldEnum<String>  ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
  public static final LogRecordFieldEnum<String>  USERID_basic = LogRecordFieldEnum.userId_basic;
  public static final LogRecordFieldEnum<Number>  RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
  public static final LogRecordFieldEnum<Number>  CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
  public static final LogRecordFieldEnum<String>  REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
  public static final LogRecordFieldEnum<String>  LOGNAME_basic = LogRecordFieldEnum.logName_basic;
  
  /**
   * The eight _arfin constants name the added fields. They are listed in the order getLogFields
   * and getRawLogFields emit them. Two of them are typed Boolean, which the "arend" and "arenq"
   * records do not have.
   */
  public static final LogRecordFieldEnum<String>  REPORTID_arfin = LogRecordFieldEnum.reportId_arfin;
  public static final LogRecordFieldEnum<String>  ASYNCREPORTID_arfin = LogRecordFieldEnum.asyncReportId_arfin;
  public static final LogRecordFieldEnum<String>  MSGQUEUEREPORTID_arfin = LogRecordFieldEnum.msgQueueReportId_arfin;
  public static final LogRecordFieldEnum<Number>  WAITTIME_arfin = LogRecordFieldEnum.waitTime_arfin;
  public static final LogRecordFieldEnum<Boolean> ISSUCCESS_arfin = LogRecordFieldEnum.isSuccess_arfin;
  public static final LogRecordFieldEnum<Boolean> ISDELETED_arfin = LogRecordFieldEnum.isDeleted_arfin;
  public static final LogRecordFieldEnum<Number>  RETRYCOUNT_arfin = LogRecordFieldEnum.retryCount_arfin;
  public static final LogRecordFieldEnum<Number>  PHYSICALQUEUE_arfin = LogRecordFieldEnum.physicalQueue_arfin;
  
  /**
   * Added values, each wrapped in a field-type object chosen by value type: the three id strings
   * in IdLogFieldType, the Numbers in NumberLogFieldType and the two Booleans in
   * BooleanLogFieldType. All are final and are set only in the constructor.
   */
  private final IdLogFieldType reportId_arfin;
  private final IdLogFieldType asyncReportId_arfin;
  private final IdLogFieldType msgQueueReportId_arfin;
  private final NumberLogFieldType waitTime_arfin;
  private final BooleanLogFieldType isSuccess_arfin;
  private final BooleanLogFieldType isDeleted_arfin;
  private final NumberLogFieldType retryCount_arfin;
  private final NumberLogFieldType physicalQueue_arfin;
  
  /**
   * Protected, so code outside the package and its subclasses must go through make_arfin or
   * log_arfin, which both pass the code "arfin". The parameter order here is positional and must
   * match the argument order in both factory methods.
   */
  protected AsyncReportFinishLogRecord
  (String logRecordCode, 
   String organizationId_basic, 
   String userId_basic, 
   final Number runTime_basic, 
   final Number cpuTime_basic, 
   String remoteAddr_basic,
   String logName_basic,
   String reportId_arfin,
   String asyncReportId_arfin,
   String msgQueueReportId_arfin,
   Number waitTime_arfin,
   final Boolean isSuccess_arfin, 
   final Boolean isDeleted_arfin, 
   final Number retryCount_arfin, 
   final Number physicalQueue_arfin)
  {
    // The code and six basic values go up to BasicLogRecord; only the eight _arfin values are kept
    // here.
    super(logRecordCode, 
          organizationId_basic, 
          userId_basic, 
          runTime_basic, 
          cpuTime_basic, 
          remoteAddr_basic,
          logName_basic);

    // The assignment order does not affect output; the add calls in the two field-listing methods
    // decide it.
    this.reportId_arfin = new IdLogFieldType(reportId_arfin);
    this.asyncReportId_arfin = new IdLogFieldType(asyncReportId_arfin);
    this.msgQueueReportId_arfin = new IdLogFieldType(msgQueueReportId_arfin);
    this.waitTime_arfin = new NumberLogFieldType(waitTime_arfin);
    // The two flags are boxed Booleans, so callers pass Boolean objects rather than primitives.
    // Each is wrapped in BooleanLogFieldType like the other values.
    this.isSuccess_arfin = new BooleanLogFieldType(isSuccess_arfin);
    this.isDeleted_arfin = new BooleanLogFieldType(isDeleted_arfin);
    this.retryCount_arfin = new NumberLogFieldType(retryCount_arfin);
    this.physicalQueue_arfin = new NumberLogFieldType(physicalQueue_arfin);
  }
  
  /**
   * "arfin"
   * Creates an instance of this LogRecord which can be logged later.
   */
  public static AsyncReportFinishLogRecord make_arfin
  ( String organizationId_basic, String userId_basic, final Number runTime_basic, final Number cpuTime_basic, 
    String remoteAddr_basic, String logName_basic, String reportId_arfin, String asyncReportId_arfin, 
    String msgQueueReportId_arfin, Number waitTime_arfin, final Boolean isSuccess_arfin, 
    final Boolean isDeleted_arfin, final Number retryCount_arfin, final Number physicalQueue_arfin )
  {
    // Returns the constructed record without writing it; the caller logs it when ready, for
    // example through BaseLogRecord.log.
    final AsyncReportFinishLogRecord logRecord = new AsyncReportFinishLogRecord( "arfin",
                                                                                 organizationId_basic,
                                                                                 userId_basic,
                                                                                 runTime_basic,
                                                                                 cpuTime_basic,
                                                                                 remoteAddr_basic,
                                                                                 logName_basic,
                                                                                 reportId_arfin,
                                                                                 asyncReportId_arfin,
                                                                                 msgQueueReportId_arfin,
                                                                                 waitTime_arfin,
                                                                                 isSuccess_arfin,
                                                                                 isDeleted_arfin,
                                                                                 retryCount_arfin,
                                                                                 physicalQueue_arfin );
    return logRecord;
  }
  
  /**
   * "arfin"
   * 
   * Logs an AsyncReportFinishLogRecord to a Logger.
   */
  public static void log_arfin
  ( final Logger logger,
    final String organizationId_basic,
    final String userId_basic,
    final Number runTime_basic,
    final Number cpuTime_basic,
    final String remoteAddr_basic,
    final String logName_basic,
    final String reportId_arfin,
    final String asyncReportId_arfin,
    final String msgQueueReportId_arfin,
    final Number waitTime_arfin,
    final Boolean isSuccess_arfin,
    final Boolean isDeleted_arfin,
    final Number retryCount_arfin,
    final Number physicalQueue_arfin )
  {
    // All parameters are final and are forwarded in the same positional order as in make_arfin.
    // The record is held as BaseLogRecord only because BaseLogRecord.log takes that type.
    final BaseLogRecord logRecord = new AsyncReportFinishLogRecord( "arfin",
                                                                    organizationId_basic,
                                                                    userId_basic,
                                                                    runTime_basic,
                                                                    cpuTime_basic,
                                                                    remoteAddr_basic,
                                                                    logName_basic,
                                                                    reportId_arfin,
                                                                    asyncReportId_arfin,
                                                                    msgQueueReportId_arfin,
                                                                    waitTime_arfin,
                                                                    isSuccess_arfin,
                                                                    isDeleted_arfin,
                                                                    retryCount_arfin,
                                                                    physicalQueue_arfin );
    // The record is passed to BaseLogRecord.log and then dropped. A BaseFilter on the logger would
    // let it through only if its types are unset or include 'a'.
    BaseLogRecord.log( logger, logRecord );
  }
  
  /**
   * Appends, after the superclass text entries and in this order, report id, async report id,
   * message-queue report id, wait time, success flag, deleted flag, retry count and physical
   * queue. The list returned by super must be modifiable for the add calls to work.
   */
  @Override
  public List<String> getLogFields()
  {
    final List<String> fields = super.getLogFields();
    fields.add( reportId_arfin.toString() );
    fields.add( asyncReportId_arfin.toString() );
    fields.add( msgQueueReportId_arfin.toString() );
    fields.add( waitTime_arfin.toString() );
    fields.add( isSuccess_arfin.toString() );
    fields.add( isDeleted_arfin.toString() );
    fields.add( retryCount_arfin.toString() );
    fields.add( physicalQueue_arfin.toString() );
    
    return fields;
  }
  
  /**
   * Appends the same eight values in the same order as getLogFields, but as the objects returned
   * by getValue. When a field is added or moved, both methods must change together so the appended
   * entries keep matching positions.
   */
  @Override
  public List<Object> getRawLogFields()
  {
    final List<Object> fields = super.getRawLogFields();
    fields.add( reportId_arfin.getValue() );
    fields.add( asyncReportId_arfin.getValue() );
    fields.add( msgQueueReportId_arfin.getValue() );
    fields.add( waitTime_arfin.getValue() );
    fields.add( isSuccess_arfin.getValue() );
    fields.add( isDeleted_arfin.getValue() );
    fields.add( retryCount_arfin.getValue() );
    fields.add( physicalQueue_arfin.getValue() );
    
    return fields;
  }
}
