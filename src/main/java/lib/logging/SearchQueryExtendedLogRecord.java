/*
 * Builds an abstract log record level that adds twelve per-query measurements to the four ids held
 * by SearchQueryBasicLogRecord. The constructor wraps each raw argument in a typed field object.
 * getLogFields and getRawLogFields each call the superclass version first and then append the
 * twelve values in one fixed order, as formatted strings or as raw values. Subclasses such as
 * SearchQueryLogRecord pass their record code and values through this constructor and append their
 * own fields after these, so a field's position in the output depends on every level above it. The
 * static keys repeat the LogRecordFieldEnum constants for the inherited and the new fields.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A generic log record format with extended per-query fields.
 * Its only child currently is SearchQueryLogRecord.
 * 
 * Log fields in this class contain data for a single query.
 */
public abstract class SearchQueryExtendedLogRecord extends SearchQueryBasicLogRecord{
    // inherit fields from organizationId_searchquerybasic
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_searchquerybasic = LogRecordFieldEnum.organizationId_searchquerybasic;
    // inherit fields from userId_searchquerybasic
    public static final LogRecordFieldEnum<String> USERID_searchquerybasic = LogRecordFieldEnum.userId_searchquerybasic;
    // inherit fields from indexId_searchquerybasic
    public static final LogRecordFieldEnum<String> INDEXID_searchquerybasic = LogRecordFieldEnum.indexId_searchquerybasic;
    // inherit fields from queryId_searchquerybasic
    public static final LogRecordFieldEnum<String> QUERYID_searchquerybasic = LogRecordFieldEnum.queryId_searchquerybasic;
    // field key for searchRunTime_searchqueryextended
    public static final LogRecordFieldEnum<Number> SEARCHRUNTIME_searchqueryextended = LogRecordFieldEnum.searchRunTime_searchqueryextended;
    // field key for numPartitions_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMPARTITIONS_searchqueryextended = LogRecordFieldEnum.numPartitions_searchqueryextended;
    // field key for numResults_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMRESULTS_searchqueryextended = LogRecordFieldEnum.numResults_searchqueryextended;
    // field key for limitToItemsIOwn_searchqueryextended
    public static final LogRecordFieldEnum<Boolean> LIMITTOITEMSIOWN_searchqueryextended = LogRecordFieldEnum.limitToItemsIOwn_searchqueryextended;
    // field key for hasWildcard_searchqueryextended
    public static final LogRecordFieldEnum<Boolean> HASWILDCARD_searchqueryextended = LogRecordFieldEnum.hasWildcard_searchqueryextended;
    // field key for wildcard_searchqueryextended
    public static final LogRecordFieldEnum<String> WILDCARD_searchqueryextended = LogRecordFieldEnum.wildcard_searchqueryextended;
    // field key for numEntities_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMENTITIES_searchqueryextended = LogRecordFieldEnum.numEntities_searchqueryextended;
    // field key for numDivisions_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMDIVISIONS_searchqueryextended = LogRecordFieldEnum.numDivisions_searchqueryextended;
    // field key for queryLength_searchqueryextended
    public static final LogRecordFieldEnum<Number> QUERYLENGTH_searchqueryextended = LogRecordFieldEnum.queryLength_searchqueryextended;
    // field key for queryStart_searchqueryextended
    public static final LogRecordFieldEnum<String> QUERYSTART_searchqueryextended = LogRecordFieldEnum.queryStart_searchqueryextended;
    // field key for isSynonymExpanded_searchqueryextended
    public static final LogRecordFieldEnum<Boolean> ISSYNONYMEXPANDED_searchqueryextended = LogRecordFieldEnum.isSynonymExpanded_searchqueryextended;
    // field key for numSynonymsExpanded_searchqueryextended
    public static final LogRecordFieldEnum<Number> NUMSYNONYMSEXPANDED_searchqueryextended = LogRecordFieldEnum.numSynonymsExpanded_searchqueryextended;
    
    // searchRunTime_searchqueryextended
    private final NumberLogFieldType searchRunTime_searchqueryextended;
    // numPartitions_searchqueryextended
    private final NumberLogFieldType numPartitions_searchqueryextended;
    // numResults_searchqueryextended
    private final NumberLogFieldType numResults_searchqueryextended;
    // limitToItemsIOwn_searchqueryextended
    private final BooleanLogFieldType limitToItemsIOwn_searchqueryextended;
    // hasWildcard_searchqueryextended
    private final BooleanLogFieldType hasWildcard_searchqueryextended;
    // wildcard_searchqueryextended
    private final StringLogFieldType wildcard_searchqueryextended;
    // numEntities_searchqueryextended
    private final NumberLogFieldType numEntities_searchqueryextended;
    // numDivisions_searchqueryextended
    private final NumberLogFieldType numDivisions_searchqueryextended;
    // queryLength_searchqueryextended
    private final NumberLogFieldType queryLength_searchqueryextended;
    // queryStart_searchqueryextended
    private final EscapedStringLogFieldType queryStart_searchqueryextended;
    // isSynonymExpanded_searchqueryextended
    private final BooleanLogFieldType isSynonymExpanded_searchqueryextended;
    // numSynonymsExpanded_searchqueryextended
    private final NumberLogFieldType numSynonymsExpanded_searchqueryextended;
    
    /**
     * Protected on an abstract class, so it runs only through a subclass constructor, such as
     * SearchQueryLogRecord's, which supplies the record code. The twelve extended parameters
     * follow the same order in which getLogFields and getRawLogFields later emit them.
     */
    protected SearchQueryExtendedLogRecord(String logRecordCode, String organizationId_searchquerybasic,
            String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic,
            Number searchRunTime_searchqueryextended, Number numPartitions_searchqueryextended, Number numResults_searchqueryextended, Boolean limitToItemsIOwn_searchqueryextended, Boolean hasWildcard_searchqueryextended, String wildcard_searchqueryextended, Number numEntities_searchqueryextended, Number numDivisions_searchqueryextended, Number queryLength_searchqueryextended, String queryStart_searchqueryextended, Boolean isSynonymExpanded_searchqueryextended, Number numSynonymsExpanded_searchqueryextended){
        // The record code and the four id values go up to SearchQueryBasicLogRecord, which wraps
        // the first three ids as IdLogFieldType and the query id as StringLogFieldType.
        super(logRecordCode, organizationId_searchquerybasic, userId_searchquerybasic, indexId_searchquerybasic, queryId_searchquerybasic);
        // Each numeric measurement is held in a NumberLogFieldType. getLogFields formats it with
        // that type's toString, while getRawLogFields reads it back through getValue.
        this.searchRunTime_searchqueryextended = new NumberLogFieldType(searchRunTime_searchqueryextended);
        this.numPartitions_searchqueryextended = new NumberLogFieldType(numPartitions_searchqueryextended);
        this.numResults_searchqueryextended = new NumberLogFieldType(numResults_searchqueryextended);
        // limitToItemsIOwn, hasWildcard and isSynonymExpanded are the three Boolean flags at this
        // level, and each is wrapped in BooleanLogFieldType.
        this.limitToItemsIOwn_searchqueryextended = new BooleanLogFieldType(limitToItemsIOwn_searchqueryextended);
        
        this.hasWildcard_searchqueryextended = new BooleanLogFieldType(hasWildcard_searchqueryextended);
        // The wildcard text is held as a plain StringLogFieldType, unlike queryStart below.
        this.wildcard_searchqueryextended = new StringLogFieldType(wildcard_searchqueryextended);
        this.numEntities_searchqueryextended = new NumberLogFieldType(numEntities_searchqueryextended);
        this.numDivisions_searchqueryextended = new NumberLogFieldType(numDivisions_searchqueryextended);
        this.queryLength_searchqueryextended = new NumberLogFieldType(queryLength_searchqueryextended);
        // queryStart is the only field at this level wrapped in EscapedStringLogFieldType, so its
        // formatted form in getLogFields comes from that type's toString rather than
        // StringLogFieldType's.
        this.queryStart_searchqueryextended = new EscapedStringLogFieldType(queryStart_searchqueryextended);
        this.isSynonymExpanded_searchqueryextended = new BooleanLogFieldType(isSynonymExpanded_searchqueryextended);
        this.numSynonymsExpanded_searchqueryextended = new NumberLogFieldType(numSynonymsExpanded_searchqueryextended);        
    }
    

    /**
     * Builds the formatted list by taking the superclass list and appending twelve strings. After
     * whatever BaseLogRecord contributes come the four id fields, then searchRunTime as the first
     * of these twelve and numSynonymsExpanded as the last. SearchQueryLogRecord then appends
     * entities and searchQueryType, giving 4 + 12 + 2 = 18 entries after the base ones.
     */
    @Override
    public List<String> getLogFields() {
        // The list returned by the superclass is extended in place, so it must accept add calls.
        // Calling super first keeps the parent fields ahead of these.
        List<String> fields = super.getLogFields();
        // The append order here must match getRawLogFields exactly, so that the same index refers
        // to the same field in both lists. Reordering one method without the other would misalign
        // them.
        fields.add(this.searchRunTime_searchqueryextended.toString());
        fields.add(this.numPartitions_searchqueryextended.toString());
        fields.add(this.numResults_searchqueryextended.toString());
        fields.add(this.limitToItemsIOwn_searchqueryextended.toString());
        
        fields.add(this.hasWildcard_searchqueryextended.toString());
        fields.add(this.wildcard_searchqueryextended.toString());
        fields.add(this.numEntities_searchqueryextended.toString());
        fields.add(this.numDivisions_searchqueryextended.toString());
        fields.add(this.queryLength_searchqueryextended.toString());
        fields.add(this.queryStart_searchqueryextended.toString());
        fields.add(this.isSynonymExpanded_searchqueryextended.toString());
        fields.add(this.numSynonymsExpanded_searchqueryextended.toString());        
        
        // Returns the same list object the superclass produced, now twelve entries longer. A
        // subclass override appends its own entries to it.
        return fields;
    }


    /**
     * Walks the same twelve fields as getLogFields but collects getValue results, so Numbers,
     * Booleans and Strings come back as objects rather than formatted text.
     */
    @Override
    public List<Object> getRawLogFields() {
        // Parent raw values come first, which keeps index i here aligned with index i in
        // getLogFields.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.searchRunTime_searchqueryextended.getValue());
        fields.add(this.numPartitions_searchqueryextended.getValue());
        fields.add(this.numResults_searchqueryextended.getValue());
        fields.add(this.limitToItemsIOwn_searchqueryextended.getValue());
        
        fields.add(this.hasWildcard_searchqueryextended.getValue());
        fields.add(this.wildcard_searchqueryextended.getValue());
        fields.add(this.numEntities_searchqueryextended.getValue());
        fields.add(this.numDivisions_searchqueryextended.getValue());
        fields.add(this.queryLength_searchqueryextended.getValue());
        // queryStart contributes the value returned by getValue here, not the form produced by
        // EscapedStringLogFieldType's toString.
        fields.add(this.queryStart_searchqueryextended.getValue());
        fields.add(this.isSynonymExpanded_searchqueryextended.getValue());
        fields.add(this.numSynonymsExpanded_searchqueryextended.getValue());        
        // A subclass such as SearchQueryLogRecord receives this list and appends its own two
        // values at the end.
        return fields;
    }
    
}
