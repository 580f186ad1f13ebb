/*
 * Defines the log record with code "arenq", which carries the six basic fields handled by
 * BasicLogRecord plus a report id, an async report id, a message-queue report id and a physical
 * queue number. make_arenq returns a record for the caller to log later, while log_arenq builds
 * one and passes it at once to BaseLogRecord.log with the given Logger. The four added values are
 * wrapped once in the constructor. getLogFields and getRawLogFields append them after the
 * superclass entries, as strings and as raw values, in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

/**
 * AsyncReportEnqueueLogRecord
 * 
 * LogRecord for the enqueue of an AsyncReport.
 */
public class AsyncReportEnqueueLogRecord extends BasicLogRecord
{
  /**
   * Aliases of the shared basic-field entries in LogRecordFieldEnum, typed String or Number by the
   * kind of value each field holds.
   */
  public static final LogRecordFieldEnum<String>  ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
  public static final LogRecordFieldEnum<String>  USERID_basic = LogRecordFieldEnum.userId_basic;
  public static final LogRecordFieldEnum<Number>  RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
  public static final LogRecordFieldEnum<Number>  CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
  public static final LogRecordFieldEnum<String>  REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
  public static final LogRecordFieldEnum<String>  LOGNAME_basic = LogRecordFieldEnum.logName_basic;
  
  /**
   * Names for the four fields this record adds. Unlike the "arend" record, it has no wait time or
   * retry count.
   */
  public static final LogRecordFieldEnum<String>  REPORTID_arenq = LogRecordFieldEnum.reportId_arenq;
  public static final LogRecordFieldEnum<String>  ASYNCREPORTID_arenq = LogRecordFieldEnum.asyncReportId_arenq;
  public static final LogRecordFieldEnum<String>  MSGQUEUEREPORTID_arenq = LogRecordFieldEnum.msgQueueReportId_arenq;
  public static final LogRecordFieldEnum<Number>  PHYSICALQUEUE_arenq = LogRecordFieldEnum.physicalQueue_arenq;
  
  /**
   * Three ids wrapped in IdLogFieldType and one Number wrapped in NumberLogFieldType. All are
   * final and are set only in the constructor.
   */
  private final IdLogFieldType reportId_arenq;
  private final IdLogFieldType asyncReportId_arenq;
  private final IdLogFieldType msgQueueReportId_arenq;
  private final NumberLogFieldType physicalQueue_arenq;
  
  /**
   * Protected, so code outside the package and its subclasses must create records through
   * make_arenq or log_arenq, which fix the code to "arenq".
   */
  protected AsyncReportEnqueueLogRecord
  (String logRecordCode, 
   String organizationId_basic, 
   String userId_basic, 
   final Number runTime_basic, 
   final Number cpuTime_basic, 
   String remoteAddr_basic,
   String logName_basic,
   String reportId_arenq,
   String asyncReportId_arenq,
   String msgQueueReportId_arenq,
   final Number physicalQueue_arenq)
  {
    // The code and the basic values go to BasicLogRecord; this class keeps only the four _arenq
    // values.
    super(logRecordCode, 
          organizationId_basic, 
          userId_basic, 
          runTime_basic, 
          cpuTime_basic, 
          remoteAddr_basic,
          logName_basic);

    // Each raw argument is wrapped here. The wrappers supply the text form through toString and
    // the original value through getValue when fields are listed.
    this.reportId_arenq = new IdLogFieldType(reportId_arenq);
    this.asyncReportId_arenq = new IdLogFieldType(asyncReportId_arenq);
    this.msgQueueReportId_arenq = new IdLogFieldType(msgQueueReportId_arenq);
    this.physicalQueue_arenq = new NumberLogFieldType(physicalQueue_arenq);
  }
  
  /**
   * "arenq"
   * Create an instance of AsyncReportEnqueueLogRecord which can be logged later.
   */
  public static AsyncReportEnqueueLogRecord make_arenq
  ( String organizationId_basic, String userId_basic, final Number runTime_basic, final Number cpuTime_basic, 
    String remoteAddr_basic, String logName_basic, String reportId_arenq, String asyncReportId_arenq, 
    String msgQueueReportId_arenq, final Number physicalQueue_arenq )
  {
    // Builds the record without logging it, so the caller decides when, and to which logger, it is
    // written.
    final AsyncReportEnqueueLogRecord logRecord = new AsyncReportEnqueueLogRecord( "arenq", 
                                                                                   organizationId_basic, 
                                                                                   userId_basic, 
                                                                                   runTime_basic, 
                                                                                   cpuTime_basic,
                                                                                   remoteAddr_basic, 
                                                                                   logName_basic, 
                                                                                   reportId_arenq, 
                                                                                   asyncReportId_arenq, 
                                                                                   msgQueueReportId_arenq, 
                                                                                   physicalQueue_arenq );
    return logRecord;
  }
  
  /**
   * "arenq"
   * Log an AsyncReportEnqueueLogRecord to a Logger.
   */
  public static void log_arenq
  ( Logger logger, 
    String organizationId_basic, 
    String userId_basic, 
    final Number runTime_basic, 
    final Number cpuTime_basic, 
    String remoteAddr_basic,
    String logName_basic, 
    String reportId_arenq, 
    String asyncReportId_arenq, 
    String msgQueueReportId_arenq, 
    final Number physicalQueue_arenq )
  {
    // Held as BaseLogRecord because BaseLogRecord.log takes that type. The record is discarded
    // after logging.
    BaseLogRecord logRecord = new AsyncReportEnqueueLogRecord( "arenq", 
                                                               organizationId_basic, 
                                                               userId_basic, 
                                                               runTime_basic, 
                                                               cpuTime_basic,
                                                               remoteAddr_basic, 
                                                               logName_basic, 
                                                               reportId_arenq, 
                                                               asyncReportId_arenq, 
                                                               msgQueueReportId_arenq, 
                                                               physicalQueue_arenq );
    // Whether the record is written depends on BaseLogRecord.log and on the logger's filters. A
    // BaseFilter passes it only when its types are unset or contain 'a'.
    BaseLogRecord.log( logger, logRecord );
  }
  
  /**
   * Appends report id, async report id, message-queue report id and physical queue, in that order,
   * to the superclass text entries. This requires the list returned by super to accept additions.
   */
  @Override
  public List<String> getLogFields()
  {
    final List<String> fields = super.getLogFields();
    fields.add( reportId_arenq.toString() );
    fields.add( asyncReportId_arenq.toString() );
    fields.add( msgQueueReportId_arenq.toString() );
    fields.add( physicalQueue_arenq.toString() );
    
    return fields;
  }
  
  /**
   * Same four values and order as getLogFields, but as the objects from getValue. Keep the two
   * methods in step so the appended entries line up by position.
   */
  @Override
  public List<Object> getRawLogFields()
  {
    final List<Object> fields = super.getRawLogFields();
    fields.add( reportId_arenq.getValue() );
    fields.add( asyncReportId_arenq.getValue() );
    fields.add( msgQueueReportId_arenq.getValue() );
    fields.add( physicalQueue_arenq.getValue() );
    
    return fields;
  }
}
