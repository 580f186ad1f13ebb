package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record object used to log fields for sync soft deletes.
 *
 */
public class SyncSoftDeleteLogRecord extends BaseLogRecord {

    /**
    * A log field constant representing URI
    */
    public static final LogRecordFieldEnum<String> URI_ffssd = LogRecordFieldEnum.uri_ffssd;

    // Log fields
    private final StringLogFieldType uri_ffssd;

    /**
     * Creates a new <code>SyncSoftDeleteLogRecord</code> with the specified event code and log fields.
     */
    protected SyncSoftDeleteLogRecord(
        String logRecordCode
        , String uri_ffssd
    ) {
        // The URI is the only field this class adds to the base record.
        super(logRecordCode);
        this.uri_ffssd = new StringLogFieldType(uri_ffssd);
    }

    /**
     * Creates a new <code>SyncSoftDeleteLogRecord</code> with the specified event code and log fields.
     */
    public static SyncSoftDeleteLogRecord make_ffssd(
         String uri_ffssd
    ) {
        // Builds a record with code "ffssd" and returns it without logging.
        SyncSoftDeleteLogRecord logRecord = new SyncSoftDeleteLogRecord(
        "ffssd"
        , uri_ffssd
        );

        return logRecord;
    }

    /**
     * Logs a <code>SyncSoftDeleteLogRecord</code> with the specified event code and log fields.
     */
    public static void log_ffssd(Logger logger
        , String uri_ffssd
    ) {
        // Same record as make_ffssd, passed straight to BaseLogRecord.log.
        BaseLogRecord logRecord = new SyncSoftDeleteLogRecord(
        "ffssd"
        , uri_ffssd
        );

        BaseLogRecord.log(logger, logRecord);
    }
    
    /**
     * Base fields come first, then the URI. This order must match getRawLogFields.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        
        fields.add(uri_ffssd.toString());
        
        return fields;
    }
    
   /**
    * Same position as in getLogFields, holding the value from getValue().
    */
   @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        
        fields.add(uri_ffssd.getValue());
        
        return fields;
    }
}
