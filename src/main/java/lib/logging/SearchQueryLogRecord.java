package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.StringLogFieldType;

/**
 * The full search query log record, emitted with record code "Q".
 * Extends SearchQueryExtendedLogRecord with the entities and the
 * search query type.
 */
public class SearchQueryLogRecord extends SearchQueryExtendedLogRecord{
    // inherit fields from organizationId_searchquerybasic
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_searchquerybasic = LogRecordFieldEnum.organizationId_searchquerybasic;
    // inherit fields from userId_searchquerybasic
    public static final LogRecordFieldEnum<String> USERID_searchquerybasic = LogRecordFieldEnum.userId_searchquerybasic;
    // inherit fields from indexId_searchquerybasic
    public static final LogRecordFieldEnum<String> INDEXID_searchquerybasic = LogRecordFieldEnum.indexId_searchquerybasic;
    // inherit fields from queryId_searchquerybasic
    public static final LogRecordFieldEnum<String> QUERYID_searchquerybasic = LogRecordFieldEnum.queryId_searchquerybasic;
    // inherit fields from searchRunTime_searchqueryextended
    public static final LogRecordFieldEnum<Number> SEARCHRUNTIME_searchqueryextended = LogRecordFieldEnum.searchRunTime_searchqueryextended;
    // inherit fields from numPartitions_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMPARTITIONS_searchqueryextended = LogRecordFieldEnum.numPartitions_searchqueryextended;
    // inherit fields from numResults_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMRESULTS_searchqueryextended = LogRecordFieldEnum.numResults_searchqueryextended;
    // inherit fields from limitToItemsIOwn_searchqueryextended
    public static final LogRecordFieldEnum<Boolean> LIMITTOITEMSIOWN_searchqueryextended = LogRecordFieldEnum.limitToItemsIOwn_searchqueryextended;
    // inherit fields from hasWildcard_searchqueryextended
    public static final LogRecordFieldEnum<Boolean> HASWILDCARD_searchqueryextended = LogRecordFieldEnum.hasWildcard_searchqueryextended;
    // inherit fields from wildcard_searchqueryextended
    public static final LogRecordFieldEnum<String> WILDCARD_searchqueryextended = LogRecordFieldEnum.wildcard_searchqueryextended;
    // inherit fields from numEntities_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMENTITIES_searchqueryextended = LogRecordFieldEnum.numEntities_searchqueryextended;
    // inherit fields from numDivisions_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMDIVISIONS_searchqueryextended = LogRecordFieldEnum.numDivisions_searchqueryextended;
    // inherit fields from queryLength_searchqueryextended
    public static final LogRecordFieldEnum<Number> QUERYLENGTH_searchqueryextended = LogRecordFieldEnum.queryLength_searchqueryextended;
    // inherit fields from queryStart_searchqueryextended
    public static final LogRecordFieldEnum<String> QUERYSTART_searchqueryextended = LogRecordFieldEnum.queryStart_searchqueryextended;
    // inherit fields from isSynonymExpanded_searchqueryextended
    public static final LogRecordFieldEnum<Boolean> ISSYNONYMEXPANDED_searchqueryextended = LogRecordFieldEnum.isSynonymExpanded_searchqueryextended;
    // inherit fields from numSynonymsExpanded_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMSYNONYMSEXPANDED_searchqueryextended = LogRecordFieldEnum.numSynonymsExpanded_searchqueryextended;

    // entities_Q
    public static final LogRecordFieldEnum<String> ENTITIES_Q = LogRecordFieldEnum.entities_Q;
    // searchQueryType_Q
    public static final LogRecordFieldEnum<String> SEARCHQUERYTYPE_Q = LogRecordFieldEnum.searchQueryType_Q;
    
    // entities
    private final StringLogFieldType entities_Q;
    // search query type
    private final StringLogFieldType searchQueryType_Q;
    
    /**
     * construct a full SearchQueryLogRecord from raw arguments
     * see LogRecordFieldEnum and log_Q for explanation of parameters
     * @param logRecordCode
     * @param organizationId_searchquerybasic
     * @param userId_searchquerybasic
     * @param indexId_searchquerybasic
     * @param queryId_searchquerybasic
     * @param searchRunTime_searchqueryextended
     * @param numPartitions_searchqueryextended
     * @param numResults_searchqueryextended
     * @param limitToItemsIOwn_searchqueryextended
     * @param hasWildcard_searchqueryextended
     * @param wildcard_searchqueryextended
     * @param numEntities_searchqueryextended
     * @param numDivisions_searchqueryextended
     * @param queryLength_searchqueryextended
     * @param queryStart_searchqueryextended
     * @param isSynonymExpanded_searchqueryextended
     * @param numSynonymsExpanded_searchqueryextended
     * @param entities_Q
     * @param searchQueryType_Q
     */
    protected SearchQueryLogRecord(String logRecordCode, String organizationId_searchquerybasic, String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic, Number searchRunTime_searchqueryextended, Number numPartitions_searchqueryextended, Number numResults_searchqueryextended, Boolean limitToItemsIOwn_searchqueryextended, Boolean hasWildcard_searchqueryextended, String wildcard_searchqueryextended, Number numEntities_searchqueryextended, Number numDivisions_searchqueryextended, Number queryLength_searchqueryextended, String queryStart_searchqueryextended, Boolean isSynonymExpanded_searchqueryextended, Number numSynonymsExpanded_searchqueryextended, String entities_Q, String searchQueryType_Q){
        // All query-wide fields go to the parent. Only entities and the search query type are held
        // here, so they always end up last.
        super(logRecordCode, organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended);
        // These are wrapped as given, without a null check, like the parent fields.
        this.entities_Q = new StringLogFieldType(entities_Q);
        this.searchQueryType_Q = new StringLogFieldType(searchQueryType_Q);
    }
    

    /**
     * Make a full SearchQueryLogRecord object.
     * Same as log_Q, but returns instead of emits.
     */
    public static SearchQueryLogRecord make_Q(String organizationId_searchquerybasic, String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic, Number searchRunTime_searchqueryextended, Number numPartitions_searchqueryextended, Number numResults_searchqueryextended, Boolean limitToItemsIOwn_searchqueryextended, Boolean hasWildcard_searchqueryextended, String wildcard_searchqueryextended, Number numEntities_searchqueryextended, Number numDivisions_searchqueryextended, Number queryLength_searchqueryextended, String queryStart_searchqueryextended, Boolean isSynonymExpanded_searchqueryextended, Number numSynonymsExpanded_searchqueryextended, String entities_Q, String searchQueryType_Q) {
        // Record code "Q" marks the full query record, as distinct from the "q" of the
        // per-partition record.
        SearchQueryLogRecord logRecord = new SearchQueryLogRecord("Q", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended, entities_Q, searchQueryType_Q);
        // make_Q only builds the record. Nothing is emitted until the caller passes it on.
        return logRecord;
    }
    
    
    /**
     * emit a full SearchQueryLogRecord to the given logger.
     * 
     * @param logger  the logger to emit to
     * @param organizationId_searchquerybasic
     * @param userId_searchquerybasic
     * @param indexId_searchquerybasic           index id of this org
     * @param queryId_searchquerybasic           a unique id per query
     * @param searchRunTime_searchqueryextended           search total runtime
     * @param numPartitions_searchqueryextended           number of partitions this query touched
     * @param numResults_searchqueryextended           number of results
     * @param limitToItemsIOwn_searchqueryextended     boolean for whether or not this was a LIO query
     * @param hasWildcard_searchqueryextended          does the query contain a wildcard character
     * @param wildcard_searchqueryextended             wildcard character, or empty if none
     * @param numEntities_searchqueryextended          number of entities from query parser
     * @param numDivisions_searchqueryextended         number of divisions
     * @param queryLength_searchqueryextended          number of characters in query
     * @param queryStart_searchqueryextended           start of the query
     * @param isSynonymExpanded_searchqueryextended    did the query have any synonyms
     * @param numSynonymsExpanded_searchqueryextended    number of synonyms expanded if any
     * @param entities_Q
     * @param searchQueryType_Q
     */
    public static void log_Q(Logger logger, String organizationId_searchquerybasic, String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic, Number searchRunTime_searchqueryextended, Number numPartitions_searchqueryextended, Number numResults_searchqueryextended, Boolean limitToItemsIOwn_searchqueryextended, Boolean hasWildcard_searchqueryextended, String wildcard_searchqueryextended, Number numEntities_searchqueryextended, Number numDivisions_searchqueryextended, Number queryLength_searchqueryextended, String queryStart_searchqueryextended, Boolean isSynonymExpanded_searchqueryextended, Number numSynonymsExpanded_searchqueryextended, String entities_Q, String searchQueryType_Q) {
        // This uses the same argument order as make_Q and the constructor. The eighteen values
        // after the logger are all positional, so two swapped arguments of the same type still
        // compile and are logged under the wrong names.
        BaseLogRecord logRecord = new SearchQueryLogRecord("Q", organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic, searchRunTime_searchqueryextended, numPartitions_searchqueryextended, numResults_searchqueryextended, limitToItemsIOwn_searchqueryextended, hasWildcard_searchqueryextended, wildcard_searchqueryextended, numEntities_searchqueryextended, numDivisions_searchqueryextended, queryLength_searchqueryextended, queryStart_searchqueryextended, isSynonymExpanded_searchqueryextended, numSynonymsExpanded_searchqueryextended, entities_Q, searchQueryType_Q);
        // The built record is passed to BaseLogRecord.log, not written to the logger here.
        BaseLogRecord.log(logger, logRecord);
    }
    

    /**
     * The output is the four basic fields, the twelve extended ones, then entities and
     * searchQueryType. That makes 4 + 12 + 2 = 18 fields after BaseLogRecord's own.
     */
    @Override
    public List<String> getLogFields() {
        // This appends to the list the parent returns, so that list must accept add.
        List<String> fields = super.getLogFields();
        fields.add(this.entities_Q.toString());
        fields.add(this.searchQueryType_Q.toString());
        return fields;
    }


    /**
     * This keeps the same order as getLogFields, so the raw and string lists stay parallel.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        // Each value pairs with the string at the same position in getLogFields.
        fields.add(this.entities_Q.getValue());
        fields.add(this.searchQueryType_Q.getValue());
        return fields;
    }
    
}
