/*
 * Builds a log record from a pool name and three Number values (used, peak used, max), each
 * wrapped in a typed field object when the record is constructed. Callers either get the record
 * back from make_g or build and emit it in one step with log_g, which passes it to
 * BaseLogRecord.log. getLogFields and getRawLogFields extend the parent's lists with the same four
 * values in the same fixed order, so the string view and the raw view line up position by
 * position.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class HeapSizeLogRecord extends BaseLogRecord {

    /**
     * The public constants re-export the matching LogRecordFieldEnum entries and are listed in the
     * same order in which the values are appended below.
     */
    public final static LogRecordFieldEnum<String> HEAPPOOLNAME_g = LogRecordFieldEnum.heapPoolName_g;
    public final static LogRecordFieldEnum<Number> HEAPUSED_g = LogRecordFieldEnum.heapUsed_g;
    public final static LogRecordFieldEnum<Number> HEAPPEAKUSED_g = LogRecordFieldEnum.heapPeakUsed_g;
    public final static LogRecordFieldEnum<Number> HEAPMAX_g = LogRecordFieldEnum.heapMax_g;
    private final StringLogFieldType heapPoolName_g;
    private final NumberLogFieldType heapUsed_g;
    private final NumberLogFieldType heapPeakUsed_g;
    private final NumberLogFieldType heapMax_g;

    protected HeapSizeLogRecord(String logRecordCode, 
            String heapPoolName_g, 
            Number heapUsed_g, 
            Number heapPeakUsed_g, 
            Number heapMax_g) {
        // The record code goes to the parent before the fields are set, as Java requires; both
        // factories pass "g", so they must stay in step if the code changes.
        super(logRecordCode);
        this.heapPoolName_g = new StringLogFieldType(heapPoolName_g);
        this.heapUsed_g = new NumberLogFieldType(heapUsed_g);
        this.heapPeakUsed_g = new NumberLogFieldType(heapPeakUsed_g);
        this.heapMax_g = new NumberLogFieldType(heapMax_g);
    }

    public static HeapSizeLogRecord make_g(String heapPoolName_g, 
            Number heapUsed_g, 
            Number heapPeakUsed_g, 
            Number heapMax_g) {
        HeapSizeLogRecord logRecord = new HeapSizeLogRecord("g",
        		 heapPoolName_g, 
                heapUsed_g, 
                heapPeakUsed_g, 
                heapMax_g);
        return logRecord;
    }

    /**
     * Unlike make_g, this method never returns the record: it is typed as BaseLogRecord only so it
     * can be handed to BaseLogRecord.log together with the logger.
     */
    public static void log_g(Logger logger, 
            String heapPoolName_g, 
            Number heapUsed_g, 
            Number heapPeakUsed_g, 
            Number heapMax_g) {
        BaseLogRecord logRecord = new HeapSizeLogRecord("g",
                heapPoolName_g, 
                heapUsed_g, 
                heapPeakUsed_g, 
                heapMax_g);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // This appends to the list the parent returns, so that list must accept additions. For
        // example, if the parent returns one entry, the pool name lands at index 1 and heapMax_g
        // at index 4.
        List<String> fields = super.getLogFields();
        fields.add(this.heapPoolName_g.toString());
        fields.add(this.heapUsed_g.toString());
        fields.add(this.heapPeakUsed_g.toString());
        fields.add(this.heapMax_g.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Follows the same order as getLogFields, but each entry is the wrapper's value rather
        // than its string form.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.heapPoolName_g.getValue());
        fields.add(this.heapUsed_g.getValue());
        fields.add(this.heapPeakUsed_g.getValue());
        fields.add(this.heapMax_g.getValue());
        return fields;
    }
}
