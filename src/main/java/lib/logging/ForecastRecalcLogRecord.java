/*
 * Builds and emits log records with the code "F" on top of BasicLogRecord. The six basic values
 * (organization, user, run time, CPU time, remote address, log name) are passed to the parent, and
 * this class keeps two extra numbers. make_F returns the record, while log_F builds it and passes
 * it to BaseLogRecord.log. The field-list overrides append the two extra numbers after the
 * parent's list.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;

public class ForecastRecalcLogRecord extends BasicLogRecord {

   /**
    * The basic-field constants re-expose entries stored by the parent class, so callers can name
    * all eight fields through this class even though only two are held here.
    */
   public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
   public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
   public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
   public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
   public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
   public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
   public static final LogRecordFieldEnum<Number> EVENTTYPE_F = LogRecordFieldEnum.eventType_F;
   public static final LogRecordFieldEnum<Number> COUNTEVENTS_F = LogRecordFieldEnum.countEvents_F; 

   
   /**
    * Only these two numbers are owned here; the six basic values live in the BasicLogRecord
    * parent.
    */
   private final NumberLogFieldType eventType_F;
   private final NumberLogFieldType countEvents_F;

      
   protected ForecastRecalcLogRecord(
            String logRecordCode,
            String organizationId_basic, 
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            Number eventType_F,
            Number countEvents_F) {
      
      // The six basic values are handed to BasicLogRecord in its parameter order, so the parent's
      // field list comes first in the output.
      super(logRecordCode,
            organizationId_basic,
            userId_basic,
            runTime_basic,
            cpuTime_basic,
            remoteAddr_basic,
            logName_basic
      );
      
      this.eventType_F = new NumberLogFieldType(eventType_F);
      this.countEvents_F = new NumberLogFieldType(countEvents_F);
      
   }
   
   /**
    * Constructs the record with the code "F" and returns it without logging.
    */
   public static ForecastRecalcLogRecord make_F(
            String organizationId_basic,
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            Number eventType_F,
            Number countEvents_F) {
   
      ForecastRecalcLogRecord logRecord = new ForecastRecalcLogRecord("F", 
            organizationId_basic,
            userId_basic,
            runTime_basic,
            cpuTime_basic,
            remoteAddr_basic,
            logName_basic,
            eventType_F,
            countEvents_F
      );
      
      return logRecord;
   }

   /**
    * Builds the same record as make_F and logs it directly through BaseLogRecord.log on the given
    * logger.
    */
   public static void log_F(
			Logger logger,
			String organizationId_basic,
			String userId_basic,
			Number runTime_basic,
			Number cpuTime_basic,
			String remoteAddr_basic,
			String logName_basic,
			Number eventType_F,
			Number countEvents_F) {
   	BaseLogRecord logRecord = new ForecastRecalcLogRecord(
   			"F",
   			organizationId_basic,
   			userId_basic,
   			runTime_basic,
   			cpuTime_basic,
   			remoteAddr_basic,
   			logName_basic,
   			eventType_F,
   			countEvents_F);
   			
   	BaseLogRecord.log(logger, logRecord);

   }
         
   /**
    * Extends the parent's field list, which already holds the basic fields, with the two numbers
    * in string form.
    */
   @Override
   public List<String> getLogFields() {
      
      List<String> fields = super.getLogFields();
      
      fields.add(eventType_F.toString());
      fields.add(countEvents_F.toString());
      
      return fields;
   }
   
   /**
    * Same two values appended as getValue results, in the same order as getLogFields.
    */
   @Override
   public List<Object> getRawLogFields() {
      
      List<Object> fields = super.getRawLogFields();
      
      fields.add(eventType_F.getValue());
      fields.add(countEvents_F.getValue());
      
      return fields;
   }
   
}
