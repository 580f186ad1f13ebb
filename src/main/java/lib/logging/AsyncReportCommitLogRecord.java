/*
 * Defines the log record with code "arend", which carries the six basic fields passed to
 * BasicLogRecord plus a report id, an async report id, a message-queue report id, a wait time, a
 * retry count and a physical queue value. Callers either use make_arend to get a record they can
 * log later, or use log_arend to build one and pass it straight to BaseLogRecord.log with a given
 * Logger. The constructor wraps each added value once in an Id or Number field-type object.
 * getLogFields and getRawLogFields then append those values, as text and as raw values, after the
 * superclass entries and in one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

/**
 * AsyncReportCommitLogRecord
 * 
 * LogRecord for the commit of an AsyncReport.
 */
public class AsyncReportCommitLogRecord extends BasicLogRecord
{
  /**
   * These six constants re-expose the shared LogRecordFieldEnum entries for the basic fields under
   * this class. Each is typed by the Java type of its value, String or Number, and none holds
   * per-record data.
   */
  public static final LogRecordFieldEnum<String>  ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
  public static final LogRecordFieldEnum<String>  USERID_basic = LogRecordFieldEnum.userId_basic;
  public static final LogRecordFieldEnum<Number>  RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
  public static final LogRecordFieldEnum<Number>  CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
  public static final LogRecordFieldEnum<String>  REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
  public static final LogRecordFieldEnum<String>  LOGNAME_basic = LogRecordFieldEnum.logName_basic;
  
  /**
   * The six _arend constants name the fields this record adds. They are listed in the same order
   * in which getLogFields and getRawLogFields append the values.
   */
  public static final LogRecordFieldEnum<String>  REPORTID_arend = LogRecordFieldEnum.reportId_arend;
  public static final LogRecordFieldEnum<String>  ASYNCREPORTID_arend = LogRecordFieldEnum.asyncReportId_arend;
  public static final LogRecordFieldEnum<String>  MSGQUEUEREPORTID_arend = LogRecordFieldEnum.msgQueueReportId_arend;
  public static final LogRecordFieldEnum<Number>  WAITTIME_arend = LogRecordFieldEnum.waitTime_arend;
  public static final LogRecordFieldEnum<Number>  RETRYCOUNT_arend = LogRecordFieldEnum.retryCount_arend;
  public static final LogRecordFieldEnum<Number>  PHYSICALQUEUE_arend = LogRecordFieldEnum.physicalQueue_arend;
  
  /**
   * Each added value is stored wrapped in a field-type object built once in the constructor. The
   * three id strings use IdLogFieldType and the three Number values use NumberLogFieldType. All
   * are final, so a record's added values do not change after construction.
   */
  private final IdLogFieldType reportId_arend;
  private final IdLogFieldType asyncReportId_arend;
  private final IdLogFieldType msgQueueReportId_arend;
  private final NumberLogFieldType waitTime_arend;
  private final NumberLogFieldType retryCount_arend;
  private final NumberLogFieldType physicalQueue_arend;
  
  /**
   * Protected, so code outside the package and its subclasses must go through make_arend or
   * log_arend, which both pass the fixed code "arend".
   */
  protected AsyncReportCommitLogRecord
  (String logRecordCode, 
   String organizationId_basic, 
   String userId_basic, 
   final Number runTime_basic, 
   final Number cpuTime_basic, 
   String remoteAddr_basic,
   String logName_basic,
   String reportId_arend,
   String asyncReportId_arend,
   String msgQueueReportId_arend,
   Number waitTime_arend,
   final Number retryCount_arend, 
   final Number physicalQueue_arend)
  {
    // The code and the six basic values are handed to BasicLogRecord; only the six _arend values
    // are stored in this class.
    super(logRecordCode, 
          organizationId_basic, 
          userId_basic, 
          runTime_basic, 
          cpuTime_basic, 
          remoteAddr_basic,
          logName_basic);

    // The order of these assignments has no effect on output. Output order is set only by the add
    // calls in getLogFields and getRawLogFields.
    this.reportId_arend = new IdLogFieldType(reportId_arend);
    this.asyncReportId_arend = new IdLogFieldType(asyncReportId_arend);
    this.msgQueueReportId_arend = new IdLogFieldType(msgQueueReportId_arend);
    this.waitTime_arend = new NumberLogFieldType(waitTime_arend);
    this.retryCount_arend = new NumberLogFieldType(retryCount_arend);
    this.physicalQueue_arend = new NumberLogFieldType(physicalQueue_arend);
  }
  
  /**
   * "arend"
   * Create an instance of AsyncReportCommitLogRecord which can be logged later.
   */
  public static AsyncReportCommitLogRecord make_arend
  ( String organizationId_basic, String userId_basic, final Number runTime_basic, final Number cpuTime_basic, 
    String remoteAddr_basic, String logName_basic, String reportId_arend, String asyncReportId_arend, 
    String msgQueueReportId_arend, Number waitTime_arend, final Number retryCount_arend, final Number physicalQueue_arend )
  {
    // Only builds the record; nothing is written until the caller passes it to a logger, for
    // example through BaseLogRecord.log as log_arend does.
    final AsyncReportCommitLogRecord logRecord = new AsyncReportCommitLogRecord( "arend", 
                                                                                 organizationId_basic, 
                                                                                 userId_basic, 
                                                                                 runTime_basic, 
                                                                                 cpuTime_basic,
                                                                                 remoteAddr_basic, 
                                                                                 logName_basic, 
                                                                                 reportId_arend, 
                                                                                 asyncReportId_arend, 
                                                                                 msgQueueReportId_arend, 
                                                                                 waitTime_arend, 
                                                                                 retryCount_arend, 
                                                                                 physicalQueue_arend );
    return logRecord;
  }
  
  /**
   * "arend"
   * Log an AsyncReportCommitLogRecord to a Logger.
   */
  public static void log_arend
  ( Logger logger, 
    String organizationId_basic, 
    String userId_basic, 
    final Number runTime_basic, 
    final Number cpuTime_basic, 
    String remoteAddr_basic,
    String logName_basic, 
    String reportId_arend, 
    String asyncReportId_arend, 
    String msgQueueReportId_arend, 
    Number waitTime_arend,
    final Number retryCount_arend, 
    final Number physicalQueue_arend )
  {
    // Declared as BaseLogRecord because that is the type BaseLogRecord.log takes. The record is
    // not returned, so the caller cannot keep or reuse it.
    BaseLogRecord logRecord = new AsyncReportCommitLogRecord( "arend", 
                                                              organizationId_basic, 
                                                              userId_basic, 
                                                              runTime_basic, 
                                                              cpuTime_basic,
                                                              remoteAddr_basic, 
                                                              logName_basic, 
                                                              reportId_arend, 
                                                              asyncReportId_arend, 
                                                              msgQueueReportId_arend, 
                                                              waitTime_arend, 
                                                              retryCount_arend, 
                                                              physicalQueue_arend );
    // Hands the logger and record to BaseLogRecord.log. A filter such as BaseFilter would pass
    // this record only if its types are unset or include 'a', the first character of "arend".
    BaseLogRecord.log( logger, logRecord );
  }
  
  /**
   * Returns the superclass text entries followed by six added values, in this order: report id,
   * async report id, message-queue report id, wait time, retry count, physical queue. The add
   * calls need the list from super to be modifiable.
   */
  @Override
  public List<String> getLogFields()
  {
    final List<String> fields = super.getLogFields();
    fields.add( reportId_arend.toString() );
    fields.add( asyncReportId_arend.toString() );
    fields.add( msgQueueReportId_arend.toString() );
    fields.add( waitTime_arend.toString() );
    fields.add( retryCount_arend.toString() );
    fields.add( physicalQueue_arend.toString() );
    
    return fields;
  }
  
  /**
   * Appends the same six values as getLogFields, in the same order, but as the unconverted objects
   * from getValue instead of strings. When adding or reordering a field, change both methods
   * together so the appended entries keep matching positions.
   */
  @Override
  public List<Object> getRawLogFields()
  {
    final List<Object> fields = super.getRawLogFields();
    fields.add( reportId_arend.getValue() );
    fields.add( asyncReportId_arend.getValue() );
    fields.add( msgQueueReportId_arend.getValue() );
    fields.add( waitTime_arend.getValue() );
    fields.add( retryCount_arend.getValue() );
    fields.add( physicalQueue_arend.getValue() );
    
    return fields;
  }
}
