/*
 * Holds a log record made of three Number values, rows_setrm, dbTime_setrm and
 * logRetentionHours_setrm, each wrapped in a NumberLogFieldType. make_setrm returns the record,
 * while log_setrm builds it and emits it through BaseLogRecord.log; both pass the code "setrm".
 * The two field getters append the three values after the parent's entries in the same order, once
 * as strings and once as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;

public class IndexReplayLogTrimLogRecord extends BaseLogRecord {

    /**
     * These constants re-export LogRecordFieldEnum entries and are listed in the order in which
     * the values are appended.
     */
    public final static LogRecordFieldEnum<Number> ROWS_setrm = LogRecordFieldEnum.rows_setrm;
    public final static LogRecordFieldEnum<Number> DBTIME_setrm = LogRecordFieldEnum.dbTime_setrm;
    public final static LogRecordFieldEnum<Number> LOGRETENTIONHOURS_setrm = LogRecordFieldEnum.logRetentionHours_setrm;
    private final NumberLogFieldType rows_setrm;
    private final NumberLogFieldType dbTime_setrm;
    private final NumberLogFieldType logRetentionHours_setrm;

    protected IndexReplayLogTrimLogRecord(String logRecordCode, 
            Number rows_setrm, 
            Number dbTime_setrm, 
            Number logRetentionHours_setrm) {
        // Only the record code goes to BaseLogRecord; the three numbers are held in this class.
        super(logRecordCode);
        this.rows_setrm = new NumberLogFieldType(rows_setrm);
        this.dbTime_setrm = new NumberLogFieldType(dbTime_setrm);
        this.logRetentionHours_setrm = new NumberLogFieldType(logRetentionHours_setrm);
    }

    public static IndexReplayLogTrimLogRecord make_setrm(Number rows_setrm, 
            Number dbTime_setrm, 
            Number logRetentionHours_setrm) {
        IndexReplayLogTrimLogRecord logRecord = new IndexReplayLogTrimLogRecord("setrm",
                rows_setrm, 
                dbTime_setrm, 
                logRetentionHours_setrm);
        return logRecord;
    }

    public static void log_setrm(Logger logger, 
            Number rows_setrm, 
            Number dbTime_setrm, 
            Number logRetentionHours_setrm) {
        // The record is built exactly as in make_setrm, but it is handed straight to
        // BaseLogRecord.log instead of being returned.
        BaseLogRecord logRecord = new IndexReplayLogTrimLogRecord("setrm",
                rows_setrm, 
                dbTime_setrm, 
                logRetentionHours_setrm);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // If the parent returns n entries, rows_setrm lands at index n and logRetentionHours_setrm
        // at n+2; getRawLogFields keeps the same positions.
        List<String> fields = super.getLogFields();
        fields.add(this.rows_setrm.toString());
        fields.add(this.dbTime_setrm.toString());
        fields.add(this.logRetentionHours_setrm.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.rows_setrm.getValue());
        fields.add(this.dbTime_setrm.getValue());
        fields.add(this.logRetentionHours_setrm.getValue());
        return fields;
    }
}
