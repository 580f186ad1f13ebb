package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * A generic log record format that covers all logs inherent to a single search query.
 * It contains log fields that are common across all log records inherent to a
 * single search query.
 * 
 * It is extended by the other search query log record classes.
 */
public abstract class SearchQueryBasicLogRecord extends BaseLogRecord{
    // field key for organizationId_searchquerybasic
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_searchquerybasic = LogRecordFieldEnum.organizationId_searchquerybasic;
    // field key for userId_searchquerybasic
    public static final LogRecordFieldEnum<String> USERID_searchquerybasic = LogRecordFieldEnum.userId_searchquerybasic;
    // field key for indexId_searchquerybasic
    public static final LogRecordFieldEnum<String> INDEXID_searchquerybasic = LogRecordFieldEnum.indexId_searchquerybasic;
    // field key for queryId_searchquerybasic
    public static final LogRecordFieldEnum<String> QUERYID_searchquerybasic = LogRecordFieldEnum.queryId_searchquerybasic;
    
    // organizationId_searchquerybasic
    private final IdLogFieldType organizationId_searchquerybasic;
    // userId_searchquerybasic
    private final IdLogFieldType userId_searchquerybasic;
    // indexId_searchquerybasic
    private final IdLogFieldType indexId_searchquerybasic;
    // queryId_searchquerybasic
    private final StringLogFieldType queryId_searchquerybasic;
    
    /**
     * This is the base of every search query record. The four ids held here always come first
     * after BaseLogRecord's fields, in the order set by getLogFields.
     */
    protected SearchQueryBasicLogRecord(String logRecordCode, String organizationId_searchquerybasic,
            String userId_searchquerybasic, String indexId_searchquerybasic, String queryId_searchquerybasic){
        super(logRecordCode);
        // The three ids below go through IdLogFieldType, while the query id uses
        // StringLogFieldType. Swapping a wrapper changes how that field is written.
        this.organizationId_searchquerybasic = new IdLogFieldType(organizationId_searchquerybasic);
        this.userId_searchquerybasic = new IdLogFieldType(userId_searchquerybasic);
        this.indexId_searchquerybasic = new IdLogFieldType(indexId_searchquerybasic);
        this.queryId_searchquerybasic = new StringLogFieldType(queryId_searchquerybasic);
    }
    

    /**
     * Subclasses call this first and append after it. Changing the order or count here moves the
     * columns of every subclass record.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(this.organizationId_searchquerybasic.toString());
        fields.add(this.userId_searchquerybasic.toString());
        fields.add(this.indexId_searchquerybasic.toString());
        fields.add(this.queryId_searchquerybasic.toString());
        return fields;
    }


    /**
     * This keeps the same order as getLogFields; the two lists must stay parallel.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.organizationId_searchquerybasic.getValue());
        fields.add(this.userId_searchquerybasic.getValue());
        fields.add(this.indexId_searchquerybasic.getValue());
        fields.add(this.queryId_searchquerybasic.getValue());
        return fields;
    }
}
