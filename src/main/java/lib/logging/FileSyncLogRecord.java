/*
 * Builds and emits log records with the code "ffsyn" that hold a URI, a from-server string, a byte
 * count and a sync time. make_ffsyn returns the record, and log_ffsyn builds it and passes it to
 * BaseLogRecord.log. The two overrides append the four values after the base class's fields, as
 * strings or as raw values, in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class FileSyncLogRecord extends BaseLogRecord {

   /**
    * These constants alias shared LogRecordFieldEnum entries, typed String or Number to match the
    * values held below.
    */
   public static final LogRecordFieldEnum<String> URI_ffsyn = LogRecordFieldEnum.uri_ffsyn;
   public static final LogRecordFieldEnum<String> FROMSERVER_ffsyn = LogRecordFieldEnum.fromServer_ffsyn; 
   public static final LogRecordFieldEnum<Number> NUMBYTES_ffsyn = LogRecordFieldEnum.numBytes_ffsyn; 
   public static final LogRecordFieldEnum<Number> SYNCTIME_ffsyn = LogRecordFieldEnum.syncTime_ffsyn; 
   
   private final StringLogFieldType uri_ffsyn;
   private final StringLogFieldType fromServer_ffsyn;
   private final NumberLogFieldType numBytes_ffsyn;
   private final NumberLogFieldType syncTime_ffsyn;
   
   /**
    * Each argument is wrapped in its own field holder; the code string is passed up unchanged.
    */
   protected FileSyncLogRecord(
            String logRecordCode,
            String uri_ffsyn,
            String fromServer_ffsyn,
            Number numBytes_ffsyn,
            Number syncTime_ffsyn) {
      
      super(logRecordCode);
      
      this.uri_ffsyn = new StringLogFieldType(uri_ffsyn);
      this.fromServer_ffsyn = new StringLogFieldType(fromServer_ffsyn);
      this.numBytes_ffsyn = new NumberLogFieldType(numBytes_ffsyn);
      this.syncTime_ffsyn = new NumberLogFieldType(syncTime_ffsyn);

   }
   
   /**
    * Always uses the code "ffsyn" and only constructs the record; the caller must log it.
    */
   public static FileSyncLogRecord make_ffsyn(
            String uri_ffsyn,
            String fromServer_ffsyn,
            Number numBytes_ffsyn,
            Number syncTime_ffsyn) {
      
      FileSyncLogRecord logRecord = new FileSyncLogRecord("ffsyn", 
            uri_ffsyn,
            fromServer_ffsyn,
            numBytes_ffsyn,
            syncTime_ffsyn
      );
      
      return logRecord;
   }
   
   /**
    * Same construction as make_ffsyn, followed directly by BaseLogRecord.log on the given logger.
    */
   public static void log_ffsyn(Logger logger, String uri_ffsyn, String fromServer_ffsyn, Number numBytes_ffsyn, Number syncTime_ffsyn) {
      BaseLogRecord logRecord = new FileSyncLogRecord(
         "ffsyn",
         uri_ffsyn,
         fromServer_ffsyn,
         numBytes_ffsyn,
         syncTime_ffsyn
         );
         
      BaseLogRecord.log(logger, logRecord);
   }
   
   
   /**
    * Extends the base class's list in place with the four values as strings, in constructor order.
    */
   @Override
   public List<String> getLogFields() {
      
      List<String> fields = super.getLogFields();
      fields.add(uri_ffsyn.toString());
      fields.add(fromServer_ffsyn.toString());
      fields.add(numBytes_ffsyn.toString());
      fields.add(syncTime_ffsyn.toString());
      
      return fields;
   }
   
   /**
    * Mirrors getLogFields but adds each holder's getValue result rather than its string form.
    */
   @Override
   public List<Object> getRawLogFields() {
      
      List<Object> fields = super.getRawLogFields();
      fields.add(uri_ffsyn.getValue());
      fields.add(fromServer_ffsyn.getValue());
      fields.add(numBytes_ffsyn.getValue());
      fields.add(syncTime_ffsyn.getValue());
      
      return fields;
   }
   
}
