/*
 * Builds and emits log records with the code "gllck" that carry a level string and a message
 * string. It also attaches an optional extended message through the base class's
 * setExtendedMessage. make_gllck returns the record, while log_gllck builds it the same way and
 * passes it to BaseLogRecord.log. Only the level and message are appended to the field lists; the
 * extended message is not.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

public class GranularLockingLogRecord extends BaseLogRecord {

   public static final LogRecordFieldEnum<String> LEVEL_gllck = LogRecordFieldEnum.level_gllck;
   public static final LogRecordFieldEnum<String> MESSAGE_gllck = LogRecordFieldEnum.message_gllck;

   
   /**
    * These two holders are the only fields this class adds to the output lists.
    */
   private final StringLogFieldType level_gllck;
   private final StringLogFieldType message_gllck;

      
   protected GranularLockingLogRecord(
            String logRecordCode,
            String level_gllck,
            String message_gllck) {
      
      super(logRecordCode);
      
      this.level_gllck = new StringLogFieldType(level_gllck);
      this.message_gllck = new StringLogFieldType(message_gllck);

      
   }
   
   /**
    * The extended message is not a constructor argument; it is set after construction, so it stays
    * out of getLogFields and getRawLogFields here.
    */
   public static GranularLockingLogRecord make_gllck(
            String level_gllck,
            String message_gllck,
            String extendedMessage) {
   
      GranularLockingLogRecord logRecord = new GranularLockingLogRecord("gllck", 
            level_gllck,
            message_gllck
      );
      
      logRecord.setExtendedMessage(extendedMessage);
      
      return logRecord;
   }

   /**
    * Sets the extended message before logging, so it is already on the record when
    * BaseLogRecord.log receives it.
    */
   public static void log_gllck(
			Logger logger,
			String level_gllck,
			String message_gllck,
			String extendedMessage) {
   	BaseLogRecord logRecord = new GranularLockingLogRecord(
   			"gllck",
   			level_gllck,
   			message_gllck);
   	logRecord.setExtendedMessage(extendedMessage);
   			
   	BaseLogRecord.log(logger, logRecord);

   }
         
   /**
    * Appends level then message as strings after the base class's fields.
    */
   @Override
   public List<String> getLogFields() {
      
      List<String> fields = super.getLogFields();
      
      fields.add(level_gllck.toString());
      fields.add(message_gllck.toString());
      
      return fields;
   }
   
   /**
    * Same two values as getLogFields, taken from getValue in the same order.
    */
   @Override
   public List<Object> getRawLogFields() {
      
      List<Object> fields = super.getRawLogFields();
      
      fields.add(level_gllck.getValue());
      fields.add(message_gllck.getValue());
      
      return fields;
   }
   
}
