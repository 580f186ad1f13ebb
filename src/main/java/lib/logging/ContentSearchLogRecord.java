/*
 * Describes one content search as a log record. Callers either build it with make_njsea and render
 * it themselves, or call log_njsea, which builds it and hands it to BaseLogRecord.log at once.
 * Both routes pass the fixed record code to the BaseLogRecord constructor and wrap each of the 22
 * values in a typed field holder. Rendering goes through getLogFields for strings or
 * getRawLogFields for values. Each first takes the base-class list and then appends this record's
 * fields in one fixed order, the same order as the constructor parameters and the public
 * LogRecordFieldEnum constants, so all of these must be changed together.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * The class adds no setters and all its fields are final, so a record's values are fixed once the
 * constructor returns; only the wrapper objects decide how they are shown.
 */
public class ContentSearchLogRecord extends BaseLogRecord {

    /**
     * Typed keys re-exported from LogRecordFieldEnum, so callers can reach this record's fields
     * through the record class itself. Each type argument matches the Java type the factory
     * methods take for that value, for example Number for SEARCHTIME_njsea and Boolean for
     * REFRESHFACETS_njsea. The constants are declared in the same order as the output fields.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_njsea = LogRecordFieldEnum.organizationId_njsea;
    public static final LogRecordFieldEnum<String> USERID_njsea = LogRecordFieldEnum.userId_njsea;
    public static final LogRecordFieldEnum<Number> SEARCHTIME_njsea = LogRecordFieldEnum.searchTime_njsea;
    public static final LogRecordFieldEnum<Number> COUNTRESULTS_njsea = LogRecordFieldEnum.countResults_njsea;
    public static final LogRecordFieldEnum<String> SEARCHTYPE_njsea = LogRecordFieldEnum.searchType_njsea;
    public static final LogRecordFieldEnum<String> SEARCHPHRASE_njsea = LogRecordFieldEnum.searchPhrase_njsea;
    public static final LogRecordFieldEnum<String> SORTORDERFIELD_njsea = LogRecordFieldEnum.sortOrderField_njsea;
    public static final LogRecordFieldEnum<Number> COUNTPAGES_njsea = LogRecordFieldEnum.countPages_njsea;
    public static final LogRecordFieldEnum<Number> PAGENUM_njsea = LogRecordFieldEnum.pageNum_njsea;
    public static final LogRecordFieldEnum<Number> SEARCHLANGUAGESID_njsea = LogRecordFieldEnum.searchLanguageSid_njsea;
    public static final LogRecordFieldEnum<String> TAGFILTER_njsea = LogRecordFieldEnum.tagFilter_njsea;
    public static final LogRecordFieldEnum<String> EXTFILTER_njsea = LogRecordFieldEnum.extFilter_njsea;
    public static final LogRecordFieldEnum<String> CREATORFILTER_njsea = LogRecordFieldEnum.creatorFilter_njsea;
    public static final LogRecordFieldEnum<String> WORKSPACEFILTER_njsea = LogRecordFieldEnum.workspaceFilter_njsea;
    public static final LogRecordFieldEnum<String> PERSONALWORKSPACEFILTER_njsea = LogRecordFieldEnum.personalWorkspaceFilter_njsea;
    public static final LogRecordFieldEnum<String> SEARCHLANGUAGEFILTER_njsea = LogRecordFieldEnum.searchLanguageFilter_njsea;
    public static final LogRecordFieldEnum<String> PROPERTYFILTER_njsea = LogRecordFieldEnum.propertyFilter_njsea;
    public static final LogRecordFieldEnum<String> RELATEDENTITYID_njsea = LogRecordFieldEnum.relatedEntityId_njsea;
    public static final LogRecordFieldEnum<Boolean> REFRESHFACETS_njsea = LogRecordFieldEnum.refreshFacets_njsea;
    public static final LogRecordFieldEnum<Boolean> ISFEATUREDCONTENT_njsea = LogRecordFieldEnum.isFeaturedContent_njsea;
    public static final LogRecordFieldEnum<String> REQUIREDSEARCHFIELDS_njsea = LogRecordFieldEnum.requiredSearchFields_njsea;
    public static final LogRecordFieldEnum<String> ADDITIONALREQUIREDFACETS_njsea = LogRecordFieldEnum.additionalRequiredFacets_njsea;

    /**
     * Each value lives in a wrapper chosen by its kind: IdLogFieldType for the organization, user
     * and related-entity ids, and NumberLogFieldType for the search time, the result and page
     * counts, the page number and the language value. BooleanLogFieldType holds the two flags and
     * StringLogFieldType everything else. Changing a field's wrapper class changes which toString
     * and getValue the two rendering methods call for it.
     */
    private final IdLogFieldType organizationId_njsea;
    private final IdLogFieldType userId_njsea;
    private final NumberLogFieldType searchTime_njsea;
    private final NumberLogFieldType countResults_njsea;
    private final StringLogFieldType searchType_njsea;
    private final StringLogFieldType searchPhrase_njsea;
    private final StringLogFieldType sortOrderField_njsea;
    private final NumberLogFieldType countPages_njsea;
    private final NumberLogFieldType pageNum_njsea;
    private final NumberLogFieldType searchLanguageSid_njsea;
    private final StringLogFieldType tagFilter_njsea;
    private final StringLogFieldType extFilter_njsea;
    private final StringLogFieldType creatorFilter_njsea;
    private final StringLogFieldType workspaceFilter_njsea;
    private final StringLogFieldType personalWorkspaceFilter_njsea;
    private final StringLogFieldType searchLanguageFilter_njsea;
    private final StringLogFieldType propertyFilter_njsea;
    private final IdLogFieldType relatedEntityId_njsea;
    private final BooleanLogFieldType refreshFacets_njsea;
    private final BooleanLogFieldType isFeaturedContent_njsea;
    private final StringLogFieldType requiredSearchFields_njsea;
    private final StringLogFieldType additionalRequiredFacets_njsea;

    /**
     * Protected, so records are expected to come from make_njsea or log_njsea, which both pass the
     * same literal code; the suppressed SameParameterValue warning refers to that fixed argument.
     * The parameter list must stay in step with both factories, which forward their arguments by
     * position.
     */
    @SuppressWarnings("SameParameterValue")
    protected ContentSearchLogRecord(
            final String logRecordCode,
            final String organizationId_njsea,
            final String userId_njsea,
            final Number searchTime_njsea,
            final Number countResults_njsea,
            final String searchType_njsea,
            final String searchPhrase_njsea,
            final String sortOrderField_njsea,
            final Number countPages_njsea,
            final Number pageNum_njsea,
            final Number searchLanguageSid_njsea,
            final String tagFilter_njsea,
            final String extFilter_njsea,
            final String creatorFilter_njsea,
            final String workspaceFilter_njsea,
            final String personalWorkspaceFilter_njsea,
            final String searchLanguageFilter_njsea,
            final String propertyFilter_njsea,
            final String relatedEntityId_njsea,
            final Boolean refreshFacets_njsea,
            final Boolean isFeaturedContent_njsea,
            final String requiredSearchFields_njsea,
            final String additionalRequiredFacets_njsea
    ) {
        // The record code goes to the base class first, as Java requires of a super call, before
        // any of this record's fields are assigned.
        super(logRecordCode);

        // Each argument is wrapped exactly as passed, with no checks or defaults here; how a null,
        // empty or zero value is later rendered is decided by the wrapper types, not by this
        // class.
        this.organizationId_njsea = new IdLogFieldType(organizationId_njsea);
        this.userId_njsea = new IdLogFieldType(userId_njsea);
        this.searchTime_njsea = new NumberLogFieldType(searchTime_njsea);
        this.countResults_njsea = new NumberLogFieldType(countResults_njsea);
        this.searchType_njsea = new StringLogFieldType(searchType_njsea);
        this.searchPhrase_njsea = new StringLogFieldType(searchPhrase_njsea);
        this.sortOrderField_njsea = new StringLogFieldType(sortOrderField_njsea);
        this.countPages_njsea = new NumberLogFieldType(countPages_njsea);
        this.pageNum_njsea = new NumberLogFieldType(pageNum_njsea);
        this.searchLanguageSid_njsea = new NumberLogFieldType(searchLanguageSid_njsea);
        this.tagFilter_njsea = new StringLogFieldType(tagFilter_njsea);
        this.extFilter_njsea = new StringLogFieldType(extFilter_njsea);
        this.creatorFilter_njsea = new StringLogFieldType(creatorFilter_njsea);
        this.workspaceFilter_njsea = new StringLogFieldType(workspaceFilter_njsea);
        this.personalWorkspaceFilter_njsea = new StringLogFieldType(personalWorkspaceFilter_njsea);
        this.searchLanguageFilter_njsea = new StringLogFieldType(searchLanguageFilter_njsea);
        this.propertyFilter_njsea = new StringLogFieldType(propertyFilter_njsea);
        this.relatedEntityId_njsea = new IdLogFieldType(relatedEntityId_njsea);
        this.refreshFacets_njsea = new BooleanLogFieldType(refreshFacets_njsea);
        this.isFeaturedContent_njsea = new BooleanLogFieldType(isFeaturedContent_njsea);
        this.requiredSearchFields_njsea = new StringLogFieldType(requiredSearchFields_njsea);
        this.additionalRequiredFacets_njsea = new StringLogFieldType(additionalRequiredFacets_njsea);
    }

    /**
     * Builds a record without writing it, for callers that want to log it elsewhere or inspect it
     * through getLogFields or getRawLogFields. Arguments are forwarded by position. Swapping two
     * neighbouring parameters of the same type, such as the String filters, still compiles and
     * silently puts the values in the wrong output slots.
     */
    public static ContentSearchLogRecord make_njsea(
            final String organizationId_njsea,
            final String userId_njsea,
            final Number searchTime_njsea,
            final Number countResults_njsea,
            final String searchType_njsea,
            final String searchPhrase_njsea,
            final String sortOrderField_njsea,
            final Number countPages_njsea,
            final Number pageNum_njsea,
            final Number searchLanguageSid_njsea,
            final String tagFilter_njsea,
            final String extFilter_njsea,
            final String creatorFilter_njsea,
            final String workspaceFilter_njsea,
            final String personalWorkspaceFilter_njsea,
            final String searchLanguageFilter_njsea,
            final String propertyFilter_njsea,
            final String relatedEntityId_njsea,
            final Boolean refreshFacets_njsea,
            final Boolean isFeaturedContent_njsea,
            final String requiredSearchFields_njsea,
            final String additionalRequiredFacets_njsea
    ){
        // The same literal appears again in log_njsea and as the suffix on this class's member
        // names; changing the code in only one factory would make the two build records with
        // different codes.
        final String logRecordCode = "njsea";

        ContentSearchLogRecord logRecord = new ContentSearchLogRecord(logRecordCode, organizationId_njsea, userId_njsea, searchTime_njsea, countResults_njsea, searchType_njsea, searchPhrase_njsea, sortOrderField_njsea, countPages_njsea, pageNum_njsea, searchLanguageSid_njsea, tagFilter_njsea, extFilter_njsea, creatorFilter_njsea, workspaceFilter_njsea, personalWorkspaceFilter_njsea, searchLanguageFilter_njsea, propertyFilter_njsea, relatedEntityId_njsea, refreshFacets_njsea, isFeaturedContent_njsea, requiredSearchFields_njsea, additionalRequiredFacets_njsea);

        return logRecord;
    }

    /**
     * Builds the same record as make_njsea and passes it straight to BaseLogRecord.log with the
     * caller's logger. Nothing is returned, so the record cannot be reused. It is held as a
     * BaseLogRecord because only base-class behaviour is needed from here on.
     */
    public static void log_njsea(
            final java.util.logging.Logger logger,
            final String organizationId_njsea,
            final String userId_njsea,
            final Number searchTime_njsea,
            final Number countResults_njsea,
            final String searchType_njsea,
            final String searchPhrase_njsea,
            final String sortOrderField_njsea,
            final Number countPages_njsea,
            final Number pageNum_njsea,
            final Number searchLanguageSid_njsea,
            final String tagFilter_njsea,
            final String extFilter_njsea,
            final String creatorFilter_njsea,
            final String workspaceFilter_njsea,
            final String personalWorkspaceFilter_njsea,
            final String searchLanguageFilter_njsea,
            final String propertyFilter_njsea,
            final String relatedEntityId_njsea,
            final Boolean refreshFacets_njsea,
            final Boolean isFeaturedContent_njsea,
            final String requiredSearchFields_njsea,
            final String additionalRequiredFacets_njsea
    ){
        final String logRecordCode = "njsea";

        BaseLogRecord logRecord = new ContentSearchLogRecord(logRecordCode, organizationId_njsea, userId_njsea, searchTime_njsea, countResults_njsea, searchType_njsea, searchPhrase_njsea, sortOrderField_njsea, countPages_njsea, pageNum_njsea, searchLanguageSid_njsea, tagFilter_njsea, extFilter_njsea, creatorFilter_njsea, workspaceFilter_njsea, personalWorkspaceFilter_njsea, searchLanguageFilter_njsea, propertyFilter_njsea, relatedEntityId_njsea, refreshFacets_njsea, isFeaturedContent_njsea, requiredSearchFields_njsea, additionalRequiredFacets_njsea);

        // How the record is written is decided by BaseLogRecord.log; the logger is passed through
        // unchanged.
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Appends one string per field, taken from each wrapper's toString, after the entries the base
     * class returns. The base list must therefore be mutable, and base entries always come first.
     * A field's offset is the base list size plus its position here: countPages_njsea is the
     * eighth field added, so with a base list of size 1 it sits at zero-based index 1 + 7 = 8, and
     * pageNum_njsea follows at index 9.
     */
    @Override
    public List<String> getLogFields(){
        List<String> fields = super.getLogFields();

        // This order is the record's output layout and must match getRawLogFields entry for entry,
        // so consumers reading either list find the same field at the same index.
        fields.add(organizationId_njsea.toString());
        fields.add(userId_njsea.toString());
        fields.add(searchTime_njsea.toString());
        fields.add(countResults_njsea.toString());
        fields.add(searchType_njsea.toString());
        fields.add(searchPhrase_njsea.toString());
        fields.add(sortOrderField_njsea.toString());
        fields.add(countPages_njsea.toString());
        fields.add(pageNum_njsea.toString());
        fields.add(searchLanguageSid_njsea.toString());
        fields.add(tagFilter_njsea.toString());
        fields.add(extFilter_njsea.toString());
        fields.add(creatorFilter_njsea.toString());
        fields.add(workspaceFilter_njsea.toString());
        fields.add(personalWorkspaceFilter_njsea.toString());
        fields.add(searchLanguageFilter_njsea.toString());
        fields.add(propertyFilter_njsea.toString());
        fields.add(relatedEntityId_njsea.toString());
        fields.add(refreshFacets_njsea.toString());
        fields.add(isFeaturedContent_njsea.toString());
        fields.add(requiredSearchFields_njsea.toString());
        fields.add(additionalRequiredFacets_njsea.toString());

        return fields;
    }

    /**
     * Mirrors getLogFields but appends each wrapper's getValue result instead of its string form,
     * keeping the raw objects for consumers that need the original types. Any field added, removed
     * or moved must be changed in both methods.
     */
    @Override
    public List<Object> getRawLogFields(){
        List<Object> fields = super.getRawLogFields();

        fields.add(organizationId_njsea.getValue());
        fields.add(userId_njsea.getValue());
        fields.add(searchTime_njsea.getValue());
        fields.add(countResults_njsea.getValue());
        fields.add(searchType_njsea.getValue());
        fields.add(searchPhrase_njsea.getValue());
        fields.add(sortOrderField_njsea.getValue());
        fields.add(countPages_njsea.getValue());
        fields.add(pageNum_njsea.getValue());
        fields.add(searchLanguageSid_njsea.getValue());
        fields.add(tagFilter_njsea.getValue());
        fields.add(extFilter_njsea.getValue());
        fields.add(creatorFilter_njsea.getValue());
        fields.add(workspaceFilter_njsea.getValue());
        fields.add(personalWorkspaceFilter_njsea.getValue());
        fields.add(searchLanguageFilter_njsea.getValue());
        fields.add(propertyFilter_njsea.getValue());
        fields.add(relatedEntityId_njsea.getValue());
        fields.add(refreshFacets_njsea.getValue());
        fields.add(isFeaturedContent_njsea.getValue());
        fields.add(requiredSearchFields_njsea.getValue());
        // This is the last entry, as in getLogFields; a new field goes after it here, in
        // getLogFields and in the constructor.
        fields.add(additionalRequiredFacets_njsea.getValue());

        return fields;
    }
}
