/*
 * Builds and emits log records with the code "ffssm" that hold a name and six numbers: checked,
 * synced, failed and soft-deleted file counts, a sync time and a byte count. The constructor wraps
 * each value in a typed field holder. make_ffssm returns the record, while log_ffssm builds it and
 * passes it to BaseLogRecord.log. getLogFields and getRawLogFields append the seven values after
 * the base class's fields, in constructor order, as strings or as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class FileSyncSummaryLogRecord extends BaseLogRecord {

   /**
    * Public aliases of shared LogRecordFieldEnum entries; only the name is String-typed, the other
    * six are Number-typed.
    */
   public static final LogRecordFieldEnum<String> NAME_ffssm = LogRecordFieldEnum.name_ffssm; 
   public static final LogRecordFieldEnum<Number> FILESCHECKED_ffssm = LogRecordFieldEnum.filesChecked_ffssm; 
   public static final LogRecordFieldEnum<Number> FILESSYNCED_ffssm = LogRecordFieldEnum.filesSynced_ffssm; 
   public static final LogRecordFieldEnum<Number> FAILEDSYNCS_ffssm = LogRecordFieldEnum.failedSyncs_ffssm; 
   public static final LogRecordFieldEnum<Number> FILESSOFTDELETED_ffssm = LogRecordFieldEnum.filesSoftDeleted_ffssm; 
   public static final LogRecordFieldEnum<Number> SYNCTIME_ffssm = LogRecordFieldEnum.syncTime_ffssm; 
   public static final LogRecordFieldEnum<Number> NUMBYTES_ffssm = LogRecordFieldEnum.numBytes_ffssm; 

   /**
    * The name is a StringLogFieldType and the six counters and measurements are NumberLogFieldType
    * holders, each created once in the constructor and never replaced.
    */
   private final StringLogFieldType name_ffssm;
   private final NumberLogFieldType filesChecked_ffssm;
   private final NumberLogFieldType filesSynced_ffssm;
   private final NumberLogFieldType failedSyncs_ffssm;
   private final NumberLogFieldType filesSoftDeleted_ffssm;
   private final NumberLogFieldType syncTime_ffssm;
   private final NumberLogFieldType numBytes_ffssm;
   
   protected FileSyncSummaryLogRecord(
            String logRecordCode,
            String name_ffssm,
            Number filesChecked_ffssm,
            Number filesSynced_ffssm,
            Number failedSyncs_ffssm,
            Number filesSoftDeleted_ffssm,
            Number syncTime_ffssm,
            Number numBytes_ffssm) {
      
      // The code is passed up unchanged; both static entry points pass "ffssm".
      super(logRecordCode);
      
      this.name_ffssm = new StringLogFieldType(name_ffssm);
      this.filesChecked_ffssm = new NumberLogFieldType(filesChecked_ffssm);
      this.filesSynced_ffssm = new NumberLogFieldType(filesSynced_ffssm);
      this.failedSyncs_ffssm = new NumberLogFieldType(failedSyncs_ffssm);
      this.filesSoftDeleted_ffssm = new NumberLogFieldType(filesSoftDeleted_ffssm);
      this.syncTime_ffssm = new NumberLogFieldType(syncTime_ffssm);
      this.numBytes_ffssm = new NumberLogFieldType(numBytes_ffssm);

   }
   
   /**
    * Only constructs the record with the code "ffssm"; nothing is logged until the caller hands it
    * to a logger.
    */
   public static FileSyncSummaryLogRecord make_ffssm(
            String name_ffssm,
            Number filesChecked_ffssm,
            Number filesSynced_ffssm,
            Number failedSyncs_ffssm,
            Number filesSoftDeleted_ffssm,
            Number syncTime_ffssm,
            Number numBytes_ffssm) {
      
      FileSyncSummaryLogRecord logRecord = new FileSyncSummaryLogRecord("ffssm", 
            name_ffssm,
            filesChecked_ffssm,
            filesSynced_ffssm,
            failedSyncs_ffssm,
            filesSoftDeleted_ffssm,
            syncTime_ffssm,
            numBytes_ffssm
      );
      
      return logRecord;
   }

   /**
    * Builds the same record as make_ffssm from the same seven values and logs it at once through
    * BaseLogRecord.log.
    */
   public static void log_ffssm(Logger logger, String name_ffssm, Number filesChecked_ffssm, Number filesSynced_ffssm,
         Number failedSyncs_ffssm, Number filesSoftDeleted_ffssm, Number syncTime_ffssm, Number numBytes_ffssm) {
      BaseLogRecord logRecord = new FileSyncSummaryLogRecord("ffssm",       
         name_ffssm,
         filesChecked_ffssm,
         filesSynced_ffssm,
         failedSyncs_ffssm,
         filesSoftDeleted_ffssm,
         syncTime_ffssm,
         numBytes_ffssm);
         
      BaseLogRecord.log(logger, logRecord);

   }
   
   /**
    * Adds the seven values as strings after the base class's fields; the order matches the
    * constructor parameters and getRawLogFields.
    */
   @Override
   public List<String> getLogFields() {
      
      // The base list is mutated with add, so it has to be mutable for this to work.
      List<String> fields = super.getLogFields();
      
      fields.add(name_ffssm.toString());
      fields.add(filesChecked_ffssm.toString());
      fields.add(filesSynced_ffssm.toString());
      fields.add(failedSyncs_ffssm.toString());
      fields.add(filesSoftDeleted_ffssm.toString());
      fields.add(syncTime_ffssm.toString());
      fields.add(numBytes_ffssm.toString());
      
      return fields;
   }
   
   /**
    * Mirrors getLogFields, but each entry is the holder's getValue result rather than its string
    * form.
    */
   @Override
   public List<Object> getRawLogFields() {
      
      List<Object> fields = super.getRawLogFields();
      
      fields.add(name_ffssm.getValue());
      fields.add(filesChecked_ffssm.getValue());
      fields.add(filesSynced_ffssm.getValue());
      fields.add(failedSyncs_ffssm.getValue());
      fields.add(filesSoftDeleted_ffssm.getValue());
      fields.add(syncTime_ffssm.getValue());
      fields.add(numBytes_ffssm.getValue());
      
      return fields;
   }
   
}
