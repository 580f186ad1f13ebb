package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A log record for a single search query within one partition. Extends SearchQueryBasicLogRecord.
 * Adds partition-level fields such as run time, cpu time and number of results.
 */
public class SearchPartitionQueryLogRecord extends SearchQueryBasicLogRecord{
    // inherit fields from organizationId_searchquerybasic
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_searchquerybasic = LogRecordFieldEnum.organizationId_searchquerybasic;
    // inherit fields from userId_searchquerybasic
    public static final LogRecordFieldEnum<String> USERID_searchquerybasic = LogRecordFieldEnum.userId_searchquerybasic;
    // inherit fields from indexId_searchquerybasic
    public static final LogRecordFieldEnum<String> INDEXID_searchquerybasic = LogRecordFieldEnum.indexId_searchquerybasic;
    // inherit fields from queryId_searchquerybasic
    public static final LogRecordFieldEnum<String> QUERYID_searchquerybasic = LogRecordFieldEnum.queryId_searchquerybasic;
    // field key for runTime_q
    public static final LogRecordFieldEnum<Number> RUNTIME_q = LogRecordFieldEnum.runTime_q;
    // field key for cpuTime_q
    public static final LogRecordFieldEnum<Number> CPUTIME_q = LogRecordFieldEnum.cpuTime_q;
    // field key for numResults_q
    public static final LogRecordFieldEnum<Number> NUMRESULTS_q = LogRecordFieldEnum.numResults_q;
    // field key for partition_q
    public static final LogRecordFieldEnum<String> PARTITION_q = LogRecordFieldEnum.partition_q;
    // field key for stemmingLanguage_q
    public static final LogRecordFieldEnum<String> STEMMINGLANGUAGE_q = LogRecordFieldEnum.stemmingLanguage_q;
    // field key for numMultipleLemmas_q
    public static final LogRecordFieldEnum<String> NUMMULTIPLELEMMAS_q = LogRecordFieldEnum.numMultipleLemmas_q;
    
    // log fields
    // for documentation on these fields see LogRecordFieldEnum
    private final NumberLogFieldType runTime_q;
    private final NumberLogFieldType cpuTime_q;
    private final NumberLogFieldType numResults_q;
    private final StringLogFieldType partition_q;
    private final StringLogFieldType stemmingLanguage_q;
    private final StringLogFieldType numMultipleLemmas_q;
    
    /**
     * constructor which packs the raw arguments into log objects
     * @param logRecordCode
     * @param organizationId_searchquerybasic
     * @param userId_searchquerybasic
     * @param indexId_searchquerybasic
     * @param queryId_searchquerybasic
     * @param runTime_q
     * @param cpuTime_q
     * @param numResults_q
     * @param partition_q
     * @param stemmingLanguage_q
     * @param numMultipleLemmas_q
     */
    protected SearchPartitionQueryLogRecord(String logRecordCode, String organizationId_searchquerybasic,
            String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic,
             Number runTime_q, Number cpuTime_q, Number numResults_q, String partition_q, String stemmingLanguage_q, String numMultipleLemmas_q){
        // The four query-wide ids go to SearchQueryBasicLogRecord, so a partition record starts
        // with the same fields as every other search query record and puts its own after them.
        super(logRecordCode, organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic);
        // Arguments are wrapped as given, with no null or range check here. How a null or
        // fractional Number is written is left to NumberLogFieldType.
        this.runTime_q = new NumberLogFieldType(runTime_q);
        this.cpuTime_q = new NumberLogFieldType(cpuTime_q);
        this.numResults_q = new NumberLogFieldType(numResults_q);
        // partition, stemmingLanguage and numMultipleLemmas are all String keys, so all three go
        // through StringLogFieldType, not NumberLogFieldType.
        this.partition_q = new StringLogFieldType(partition_q);
        this.stemmingLanguage_q = new StringLogFieldType(stemmingLanguage_q);
        this.numMultipleLemmas_q = new StringLogFieldType(numMultipleLemmas_q);
    }


    /**
     * create a SearchPartitionQueryLogRecord with record code "q"
     * same as log_q, but returns instead of emits
     * @param organizationId_searchquerybasic
     * @param userId_searchquerybasic
     * @param indexId_searchquerybasic
     * @param queryId_searchquerybasic
     * @param runTime_q
     * @param cpuTime_q
     * @param numResults_q
     * @param partition_q
     * @param stemmingLanguage_q
     * @param numMultipleLemmas_q
     * @return the new log record
     */
    public static SearchPartitionQueryLogRecord make_q(String organizationId_searchquerybasic,
            String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic,
             Number runTime_q, Number cpuTime_q, Number numResults_q, String partition_q, String stemmingLanguage_q, String numMultipleLemmas_q) {
        // Record code "q" marks a per-partition record. The full query record uses "Q", so only
        // the case of the letter tells the two apart.
        SearchPartitionQueryLogRecord logRecord = new SearchPartitionQueryLogRecord("q", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, runTime_q, cpuTime_q, numResults_q, partition_q, stemmingLanguage_q, numMultipleLemmas_q);
        return logRecord;
    }


    /**
     * emit a SearchPartitionQueryLogRecord to the given logger
     * @param logger
     * @param organizationId_searchquerybasic
     * @param userId_searchquerybasic
     * @param indexId_searchquerybasic
     * @param queryId_searchquerybasic
     * @param runTime_q
     * @param cpuTime_q
     * @param numResults_q
     * @param partition_q
     * @param stemmingLanguage_q
     * @param numMultipleLemmas_q
     */
    public static void log_q(Logger logger, String organizationId_searchquerybasic,
            String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic,
             Number runTime_q, Number cpuTime_q, Number numResults_q, String partition_q, String stemmingLanguage_q, String numMultipleLemmas_q) {
        // This builds the same record as make_q. Keep the two argument lists in step, or a logged
        // record will differ from a made one.
        BaseLogRecord logRecord = new SearchPartitionQueryLogRecord("q", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, runTime_q, cpuTime_q, numResults_q, partition_q, stemmingLanguage_q, numMultipleLemmas_q);
        // The built record is passed to BaseLogRecord.log, not written to the logger here.
        BaseLogRecord.log(logger, logRecord);        
    }
    
    /**
     * Output is positional. The parent's four fields come first, then these six in this order, so
     * ten fields follow whatever BaseLogRecord adds. Reordering or inserting here shifts every
     * later column for anything that reads these lines.
     */
    @Override
    public List<String> getLogFields() {
        // This appends to the list the parent returns, so that list must accept add.
        List<String> fields = super.getLogFields();
        fields.add(this.runTime_q.toString());
        fields.add(this.cpuTime_q.toString());
        fields.add(this.numResults_q.toString());
        fields.add(this.partition_q.toString());
        fields.add(this.stemmingLanguage_q.toString());
        fields.add(this.numMultipleLemmas_q.toString());
        return fields;
    }


    /**
     * This must list the same fields in the same order as getLogFields, so entry n of one matches
     * entry n of the other.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        // Values come from getValue rather than toString. Each one pairs with the string at the
        // same position above.
        fields.add(this.runTime_q.getValue());
        fields.add(this.cpuTime_q.getValue());
        fields.add(this.numResults_q.getValue());
        fields.add(this.partition_q.getValue());
        fields.add(this.stemmingLanguage_q.getValue());
        fields.add(this.numMultipleLemmas_q.getValue());
        return fields;
    }
}
