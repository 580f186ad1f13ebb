/*
 * Defines a log record with code "mqfrm" that carries nine message-queue processing metrics, all
 * numeric except an organization id. Callers can build one with make_mqfrm, or build and emit it
 * in one step with log_mqfrm, which hands it to BaseLogRecord.log with the given Logger. Each
 * value is wrapped in a field-type object at construction. getLogFields and getRawLogFields then
 * append those nine wrapped values after the base record's own entries, as text or as raw objects,
 * in one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

public class MessageQueueLogRecord extends BaseLogRecord
{
   /**
    * Typed field keys re-exposed on this class. Each key's type parameter matches the value its
    * wrapper field holds: String for the organization id and Number for the rest.
    */
   public static final LogRecordFieldEnum<Number> RACNODE_mqfrm = LogRecordFieldEnum.RacNode_mqfrm;
   public static final LogRecordFieldEnum<Number> MESSAGETYPE_mqfrm = LogRecordFieldEnum.messageType_mqfrm;
   public static final LogRecordFieldEnum<String> ORGANIZATIONID_mqfrm = LogRecordFieldEnum.organizationId_mqfrm;
   public static final LogRecordFieldEnum<Number> DEQUEUELATENCY_mqfrm = LogRecordFieldEnum.dequeueLatency_mqfrm;
   public static final LogRecordFieldEnum<Number> WALLCLOCKTIME_mqfrm = LogRecordFieldEnum.wallClockTime_mqfrm;
   public static final LogRecordFieldEnum<Number> APPSERVERCPUTIME_mqfrm = LogRecordFieldEnum.appServerCpuTime_mqfrm;
   public static final LogRecordFieldEnum<Number> DBCPUTIME_mqfrm = LogRecordFieldEnum.dbCpuTime_mqfrm;
   public static final LogRecordFieldEnum<Number> SUCCESSCOUNT_mqfrm = LogRecordFieldEnum.successCount_mqfrm;
   public static final LogRecordFieldEnum<Number> TOTALCOUNT_mqfrm = LogRecordFieldEnum.totalCount_mqfrm;

   /**
    * Field wrappers are final and set once in the constructor, so a record cannot change after it
    * is built. The organization id uses IdLogFieldType and every other field uses
    * NumberLogFieldType.
    */
   private final NumberLogFieldType RacNode_mqfrm;
   private final NumberLogFieldType messageType_mqfrm;
   private final IdLogFieldType organizationId_mqfrm;
   private final NumberLogFieldType dequeueLatency_mqfrm;
   private final NumberLogFieldType wallClockTime_mqfrm;
   private final NumberLogFieldType appServerCpuTime_mqfrm;
   private final NumberLogFieldType dbCpuTime_mqfrm;
   private final NumberLogFieldType successCount_mqfrm;
   private final NumberLogFieldType totalCount_mqfrm;


   /**
    * Protected so a subclass can pass its own record code; the public factories below always pass
    * "mqfrm". The code goes to BaseLogRecord, and each argument is wrapped as given with no checks
    * made here.
    */
   protected MessageQueueLogRecord(String logRecordCode, Number RacNode_mqfrm, Number messageType_mqfrm, String organizationId_mqfrm, Number dequeueLatency_mqfrm, Number wallClockTime_mqfrm, Number appServerCpuTime_mqfrm, Number dbCpuTime_mqfrm, Number successCount_mqfrm, Number totalCount_mqfrm)
   {
      super(logRecordCode);
      this.RacNode_mqfrm = new NumberLogFieldType(RacNode_mqfrm);
      this.messageType_mqfrm = new NumberLogFieldType(messageType_mqfrm);
      this.organizationId_mqfrm = new IdLogFieldType(organizationId_mqfrm);
      this.dequeueLatency_mqfrm = new NumberLogFieldType(dequeueLatency_mqfrm);
      this.wallClockTime_mqfrm = new NumberLogFieldType(wallClockTime_mqfrm);
      this.appServerCpuTime_mqfrm = new NumberLogFieldType(appServerCpuTime_mqfrm);
      this.dbCpuTime_mqfrm = new NumberLogFieldType(dbCpuTime_mqfrm);
      this.successCount_mqfrm = new NumberLogFieldType(successCount_mqfrm);
      this.totalCount_mqfrm = new NumberLogFieldType(totalCount_mqfrm);
   }


   /**
    * Returns the built record without emitting it, for callers that want to hold it or log it
    * later. The parameters follow the constructor's order minus the record code.
    */
   public static MessageQueueLogRecord make_mqfrm(Number RacNode_mqfrm, Number messageType_mqfrm, String organizationId_mqfrm, Number dequeueLatency_mqfrm, Number wallClockTime_mqfrm, Number appServerCpuTime_mqfrm, Number dbCpuTime_mqfrm, Number successCount_mqfrm, Number totalCount_mqfrm)
   {
      MessageQueueLogRecord logRecord = new MessageQueueLogRecord("mqfrm", RacNode_mqfrm, messageType_mqfrm, organizationId_mqfrm, dequeueLatency_mqfrm, wallClockTime_mqfrm, appServerCpuTime_mqfrm, dbCpuTime_mqfrm, successCount_mqfrm, totalCount_mqfrm);
      return logRecord;
   }


   /**
    * Builds the same record as make_mqfrm and passes it straight to BaseLogRecord.log with the
    * supplied Logger, so callers that only emit need not keep a reference.
    */
   public static void log_mqfrm(Logger logger, Number RacNode_mqfrm, Number messageType_mqfrm, String organizationId_mqfrm, Number dequeueLatency_mqfrm, Number wallClockTime_mqfrm, Number appServerCpuTime_mqfrm, Number dbCpuTime_mqfrm, Number successCount_mqfrm, Number totalCount_mqfrm)
   {
      BaseLogRecord logRecord = new MessageQueueLogRecord("mqfrm", RacNode_mqfrm, messageType_mqfrm, organizationId_mqfrm, dequeueLatency_mqfrm, wallClockTime_mqfrm, appServerCpuTime_mqfrm, dbCpuTime_mqfrm, successCount_mqfrm, totalCount_mqfrm);
      BaseLogRecord.log(logger, logRecord);
   }


   public List<String> getLogFields()
   {
      // Starts from the base record's list and appends to it, so that list must accept add. The
      // nine values follow in declaration order, which fixes each field's position in the output.
      List<String> fields = super.getLogFields();
      fields.add(RacNode_mqfrm.toString());
      fields.add(messageType_mqfrm.toString());
      fields.add(organizationId_mqfrm.toString());
      fields.add(dequeueLatency_mqfrm.toString());
      fields.add(wallClockTime_mqfrm.toString());
      fields.add(appServerCpuTime_mqfrm.toString());
      fields.add(dbCpuTime_mqfrm.toString());
      fields.add(successCount_mqfrm.toString());
      fields.add(totalCount_mqfrm.toString());
      return fields;
   }


   public List<Object> getRawLogFields()
   {
      // Appends the unformatted values in exactly the order getLogFields uses, so index n of both
      // lists refers to the same field for the entries added here.
      List<Object> fields = super.getRawLogFields();
      fields.add(RacNode_mqfrm.getValue());
      fields.add(messageType_mqfrm.getValue());
      fields.add(organizationId_mqfrm.getValue());
      fields.add(dequeueLatency_mqfrm.getValue());
      fields.add(wallClockTime_mqfrm.getValue());
      fields.add(appServerCpuTime_mqfrm.getValue());
      fields.add(dbCpuTime_mqfrm.getValue());
      fields.add(successCount_mqfrm.getValue());
      fields.add(totalCount_mqfrm.getValue());
      return fields;
   }

}
