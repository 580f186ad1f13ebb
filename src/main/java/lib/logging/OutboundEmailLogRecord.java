/*
 * Defines the outgoing-email log record, code "y", which adds eleven fields describing one sent
 * message to the six common fields handled by BasicLogRecord. Values arrive through make_y, which
 * returns the record, or through log_y, which builds it and hands it to BaseLogRecord.log with a
 * Logger. The constructor passes the six common values up and wraps the rest in string, number or
 * boolean field types. getLogFields and getRawLogFields later append those eleven wrapped values
 * after the superclass's entries, as text or raw objects, in one fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class OutboundEmailLogRecord extends BasicLogRecord
{

   /**
    * The six _basic keys repeat the ones shared through BasicLogRecord, so callers can name every
    * field of this record from this class. The _y keys cover the fields added here.
    */
   public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
   public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
   public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
   public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
   public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
   public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
   public static final LogRecordFieldEnum<String> MESSAGEID_y = LogRecordFieldEnum.messageId_y;
   public static final LogRecordFieldEnum<String> MTA_y = LogRecordFieldEnum.mta_y;
   public static final LogRecordFieldEnum<String> MTARETURNCODE_y = LogRecordFieldEnum.mtaReturnCode_y;
   public static final LogRecordFieldEnum<Number> SIZE_y = LogRecordFieldEnum.size_y;
   public static final LogRecordFieldEnum<Boolean> USERELAY_y = LogRecordFieldEnum.useRelay_y;
   public static final LogRecordFieldEnum<Boolean> USESPF_y = LogRecordFieldEnum.useSpf_y;
   public static final LogRecordFieldEnum<Boolean> USESENDERID_y = LogRecordFieldEnum.useSenderId_y;
   public static final LogRecordFieldEnum<String> ENVELOPEFROM_y = LogRecordFieldEnum.envelopeFrom_y;
   public static final LogRecordFieldEnum<String> FROM_y = LogRecordFieldEnum.from_y;
   public static final LogRecordFieldEnum<Number> RECIPIENTCOUNT_y = LogRecordFieldEnum.recipientCount_y;
   public static final LogRecordFieldEnum<String> TO_y = LogRecordFieldEnum.to_y;

   /**
    * Final wrappers set once in the constructor. The relay, SPF and sender-id flags use
    * BooleanLogFieldType, and the size and recipient count use NumberLogFieldType.
    */
   private final StringLogFieldType messageId_y;
   private final StringLogFieldType mta_y;
   private final StringLogFieldType mtaReturnCode_y;
   private final NumberLogFieldType size_y;
   private final BooleanLogFieldType useRelay_y;
   private final BooleanLogFieldType useSpf_y;
   private final BooleanLogFieldType useSenderId_y;
   private final StringLogFieldType envelopeFrom_y;
   private final StringLogFieldType from_y;
   private final NumberLogFieldType recipientCount_y;
   private final StringLogFieldType to_y;


   /**
    * Protected so a subclass can supply another record code. The six values after the code go to
    * BasicLogRecord in the same order as its parameters, and no argument is validated here.
    */
   protected OutboundEmailLogRecord(String logRecordCode, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String messageId_y, String mta_y, String mtaReturnCode_y, Number size_y, Boolean useRelay_y, Boolean useSpf_y, Boolean useSenderId_y, String envelopeFrom_y, String from_y, Number recipientCount_y, String to_y)
   {
      super(logRecordCode, organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic);
      this.messageId_y = new StringLogFieldType(messageId_y);
      this.mta_y = new StringLogFieldType(mta_y);
      this.mtaReturnCode_y = new StringLogFieldType(mtaReturnCode_y);
      this.size_y = new NumberLogFieldType(size_y);
      this.useRelay_y = new BooleanLogFieldType(useRelay_y);
      this.useSpf_y = new BooleanLogFieldType(useSpf_y);
      this.useSenderId_y = new BooleanLogFieldType(useSenderId_y);
      this.envelopeFrom_y = new StringLogFieldType(envelopeFrom_y);
      this.from_y = new StringLogFieldType(from_y);
      this.recipientCount_y = new NumberLogFieldType(recipientCount_y);
      this.to_y = new StringLogFieldType(to_y);
   }


   /**
    * Returns the record without emitting it. The parameter list is the constructor's minus the
    * record code, which is fixed to "y".
    */
   public static OutboundEmailLogRecord make_y(String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String messageId_y, String mta_y, String mtaReturnCode_y, Number size_y, Boolean useRelay_y, Boolean useSpf_y, Boolean useSenderId_y, String envelopeFrom_y, String from_y, Number recipientCount_y, String to_y)
   {
      OutboundEmailLogRecord logRecord = new OutboundEmailLogRecord("y", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, messageId_y, mta_y, mtaReturnCode_y, size_y, useRelay_y, useSpf_y, useSenderId_y, envelopeFrom_y, from_y, recipientCount_y, to_y);
      return logRecord;
   }


   /**
    * Performs the same construction as make_y, then calls BaseLogRecord.log at once, for callers
    * that only need the record written.
    */
   public static void log_y(Logger logger, String organizationId_basic, String userId_basic, Number runTime_basic, Number cpuTime_basic, String remoteAddr_basic, String logName_basic, String messageId_y, String mta_y, String mtaReturnCode_y, Number size_y, Boolean useRelay_y, Boolean useSpf_y, Boolean useSenderId_y, String envelopeFrom_y, String from_y, Number recipientCount_y, String to_y)
   {
      BaseLogRecord logRecord = new OutboundEmailLogRecord("y", organizationId_basic, userId_basic, runTime_basic, cpuTime_basic, remoteAddr_basic, logName_basic, messageId_y, mta_y, mtaReturnCode_y, size_y, useRelay_y, useSpf_y, useSenderId_y, envelopeFrom_y, from_y, recipientCount_y, to_y);
      BaseLogRecord.log(logger, logRecord);
   }


   public List<String> getLogFields()
   {
      // The superclass list must accept add because eleven entries are appended to it. messageId_y
      // lands right after the superclass's entries and to_y last, so reordering these lines shifts
      // every later position in the output.
      List<String> fields = super.getLogFields();
      fields.add(messageId_y.toString());
      fields.add(mta_y.toString());
      fields.add(mtaReturnCode_y.toString());
      fields.add(size_y.toString());
      fields.add(useRelay_y.toString());
      fields.add(useSpf_y.toString());
      fields.add(useSenderId_y.toString());
      fields.add(envelopeFrom_y.toString());
      fields.add(from_y.toString());
      fields.add(recipientCount_y.toString());
      fields.add(to_y.toString());
      return fields;
   }


   public List<Object> getRawLogFields()
   {
      // Mirrors the order in getLogFields, so for the eleven entries appended here the raw value
      // and its text form share the same index.
      List<Object> fields = super.getRawLogFields();
      fields.add(messageId_y.getValue());
      fields.add(mta_y.getValue());
      fields.add(mtaReturnCode_y.getValue());
      fields.add(size_y.getValue());
      fields.add(useRelay_y.getValue());
      fields.add(useSpf_y.getValue());
      fields.add(useSenderId_y.getValue());
      fields.add(envelopeFrom_y.getValue());
      fields.add(from_y.getValue());
      fields.add(recipientCount_y.getValue());
      fields.add(to_y.getValue());
      return fields;
   }

}
