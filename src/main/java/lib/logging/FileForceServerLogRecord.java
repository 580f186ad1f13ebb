/*
 * Builds and emits log records with the code "f" that carry nine extra values: an organization id,
 * four strings and three numbers. The constructor wraps each argument in a typed field holder.
 * make_f returns the built record to the caller, while log_f builds the same record and passes it
 * straight to BaseLogRecord.log. The two field-list overrides append these nine values after
 * whatever the base class supplies. getLogFields appends them as strings and getRawLogFields
 * appends their raw values, in the same order in both.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class FileForceServerLogRecord extends BaseLogRecord {

   /**
    * The public constants re-expose shared LogRecordFieldEnum entries, typed by the class of their
    * value (String or Number), so callers can name this record's fields through this class.
    */
   public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic; 
   public static final LogRecordFieldEnum<String> OPERATION_f = LogRecordFieldEnum.operation_f; 
   public static final LogRecordFieldEnum<String> REQUESTCATEGORY_f = LogRecordFieldEnum.requestCategory_f; 
   public static final LogRecordFieldEnum<String> CLIENTCATEGORY_f = LogRecordFieldEnum.clientCategory_f; 
   public static final LogRecordFieldEnum<Number> NUMBEROFKILLOBYTES_f = LogRecordFieldEnum.numberOfKilloBytes_f; 
   public static final LogRecordFieldEnum<Number> TIMEMILLIS_f = LogRecordFieldEnum.timeMillis_f; 
   public static final LogRecordFieldEnum<Number> STATUSCODE_f = LogRecordFieldEnum.statusCode_f; 
   public static final LogRecordFieldEnum<String> SRCURI_f = LogRecordFieldEnum.srcUri_f;
   public static final LogRecordFieldEnum<String> DESTURI_f = LogRecordFieldEnum.destUri_f;

   /**
    * Only the organization id is held as an IdLogFieldType; the other strings use
    * StringLogFieldType and the three numbers use NumberLogFieldType.
    */
   private final IdLogFieldType organizationId_basic;
   private final StringLogFieldType operation_f;
   private final StringLogFieldType requestCategory_f;
   private final StringLogFieldType clientCategory_f;
   private final NumberLogFieldType numberOfKilloBytes_f;
   private final NumberLogFieldType timeMillis_f;
   private final NumberLogFieldType statusCode_f;
   private final StringLogFieldType srcUri_f;
   private final StringLogFieldType destUri_f;
      
   protected FileForceServerLogRecord(
            String logRecordCode,
            String organizationId_basic,
            String operation_f,
            String requestCategory_f,
            String clientCategory_f,
            Number numberOfKilloBytes_f,
            Number timeMillis_f,
            Number statusCode_f,
            String srcUri_f,
            String destUri_f) {
      
      // The record code goes to the base class; the factory and log methods here always pass "f".
      super(logRecordCode);
      
      this.organizationId_basic = new IdLogFieldType(organizationId_basic);
      this.operation_f = new StringLogFieldType(operation_f);
      this.requestCategory_f = new StringLogFieldType(requestCategory_f);
      this.clientCategory_f = new StringLogFieldType(clientCategory_f);
      this.numberOfKilloBytes_f = new NumberLogFieldType(numberOfKilloBytes_f);
      this.timeMillis_f = new NumberLogFieldType(timeMillis_f);
      this.statusCode_f = new NumberLogFieldType(statusCode_f);
      this.srcUri_f = new StringLogFieldType(srcUri_f);
      this.destUri_f = new StringLogFieldType(destUri_f);
   }
   
   /**
    * Builds the record without logging it, so the caller decides when or whether it is emitted.
    */
   public static FileForceServerLogRecord make_f(
            String organizationId_basic,
            String operation_f,
            String requestCategory_f,
            String clientCategory_f,
            Number numberOfKilloBytes_f,
            Number timeMillis_f,
            Number statusCode_f,
            String srcUri_f,
            String destUri_f) {
      
      FileForceServerLogRecord logRecord = new FileForceServerLogRecord("f", 
            organizationId_basic,
            operation_f,
            requestCategory_f,
            clientCategory_f,
            numberOfKilloBytes_f,
            timeMillis_f,
            statusCode_f,
            srcUri_f,
            destUri_f
      );
      
      return logRecord;
   }
   
   /**
    * Builds the same record as make_f from the same arguments and hands it to BaseLogRecord.log
    * with the supplied logger, so nothing is returned.
    */
   public static void log_f(
			Logger logger,
           String organizationId_basic,
           String operation_f,
			  String requestCategory_f,
           String clientCategory_f,
           Number numberOfKilloBytes_f,
           Number timeMillis_f,
           Number statusCode_f,
           String srcUri_f,
           String destUri_f) {
   	BaseLogRecord logRecord = new FileForceServerLogRecord(
   		"f",
           organizationId_basic,
           operation_f,
           requestCategory_f,
           clientCategory_f,
           numberOfKilloBytes_f,
           timeMillis_f,
           statusCode_f,
           srcUri_f,
           destUri_f
           );
   		
   	BaseLogRecord.log(logger, logRecord);

   }
         
   /**
    * Appends this record's values in string form to the base class's list, in constructor-argument
    * order, which is also the order getRawLogFields uses.
    */
   @Override
   public List<String> getLogFields() {
      
      // The list from the base class is extended with add, so it has to be a mutable list or the
      // first add would throw UnsupportedOperationException.
      List<String> fields = super.getLogFields();
      
      fields.add(organizationId_basic.toString());
      fields.add(operation_f.toString());
      fields.add(requestCategory_f.toString());
      fields.add(clientCategory_f.toString());
      fields.add(numberOfKilloBytes_f.toString());
      fields.add(timeMillis_f.toString());
      fields.add(statusCode_f.toString());
      fields.add(srcUri_f.toString());
      fields.add(destUri_f.toString());
      
      return fields;
   }
   
   /**
    * Appends the same nine values as getLogFields, in the same order, but as getValue results
    * rather than their toString form.
    */
   @Override
   public List<Object> getRawLogFields() {
      
      List<Object> fields = super.getRawLogFields();
      
      fields.add(organizationId_basic.getValue());
      fields.add(operation_f.getValue());
      fields.add(requestCategory_f.getValue());
      fields.add(clientCategory_f.getValue());
      fields.add(numberOfKilloBytes_f.getValue());
      fields.add(timeMillis_f.getValue());
      fields.add(statusCode_f.getValue());
      fields.add(srcUri_f.getValue());
      fields.add(destUri_f.getValue());
      
      return fields;
   }
   
}
