/*
 * Defines log record "O", which extends the six common BasicLogRecord fields with an event name,
 * an attempt count and a trailer string. make_O returns a built record, and log_O builds one and
 * emits it through BaseLogRecord.log; both fix the record code. The two field-list methods append
 * the three added values after the superclass's entries, once as text and once as raw values, in
 * the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class OutboundLogRecord extends BasicLogRecord
{
   /**
    * The _basic keys re-expose the shared fields so the whole record can be addressed from this
    * class. The _O keys are the three fields added here.
    */
   public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
   public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
   public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
   public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
   public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
   public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
   public static final LogRecordFieldEnum<String> EVENT_O = LogRecordFieldEnum.event_O;
   public static final LogRecordFieldEnum<Number> NUMATTEMPTS_O = LogRecordFieldEnum.numAttempts_O;
   public static final LogRecordFieldEnum<String> TRAILER_O = LogRecordFieldEnum.trailer_O;

   private final StringLogFieldType event_O;
   private final NumberLogFieldType numAttempts_O;
   private final StringLogFieldType trailer_O;


   /**
    * Common values go to BasicLogRecord in its parameter order. The three added values are wrapped
    * without any checks.
    */
   protected OutboundLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String event_O, Number numAttempts_O, String trailer_O)
   {
      super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);
      this.event_O = new StringLogFieldType(event_O);
      this.numAttempts_O = new NumberLogFieldType(numAttempts_O);
      this.trailer_O = new StringLogFieldType(trailer_O);
   }


   public static OutboundLogRecord make_O(String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String event_O, Number numAttempts_O, String trailer_O)
   {
      OutboundLogRecord logRecord = new OutboundLogRecord("O", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, event_O, numAttempts_O, trailer_O);
      return logRecord;
   }


   /**
    * Builds the record exactly as make_O does and hands it to BaseLogRecord.log with the given
    * Logger.
    */
   public static void log_O(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String event_O, Number numAttempts_O, String trailer_O)
   {
      BaseLogRecord logRecord = new OutboundLogRecord("O", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, event_O, numAttempts_O, trailer_O);
      BaseLogRecord.log(logger, logRecord);
   }


   public List<String> getLogFields()
   {
      // Appends the event, attempt count and trailer in that order after the superclass entries.
      // getRawLogFields uses the same order, so positions in the two lists match.
      List<String> fields = super.getLogFields();
      fields.add(event_O.toString());
      fields.add(numAttempts_O.toString());
      fields.add(trailer_O.toString());
      return fields;
   }


   public List<Object> getRawLogFields()
   {
      List<Object> fields = super.getRawLogFields();
      fields.add(event_O.getValue());
      fields.add(numAttempts_O.getValue());
      fields.add(trailer_O.getValue());
      return fields;
   }

}
