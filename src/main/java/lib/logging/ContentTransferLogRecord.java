/*
 * Records one content transfer as a log record with eleven values: an operation, organization,
 * user, document and version ids, content and rendition types, a size, a user-agent value, a
 * duration and an operation context. make_njxfr returns the built record, while log_njxfr builds
 * it and passes it straight to BaseLogRecord.log. The constructor wraps each value once.
 * getLogFields and getRawLogFields then append the eleven values after the base-class entries in
 * one fixed order, which the constructor parameters and the public constants also follow.
 */
package lib.logging;

import java.util.List;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ContentTransferLogRecord extends BaseLogRecord {

    /**
     * Typed keys re-exported from LogRecordFieldEnum, each type argument matching the Java type
     * the factories accept for that value. USERAGENT_njxfr is typed Number, like the
     * userAgent_njxfr parameter and its wrapper.
     */
    public static final LogRecordFieldEnum<String> OPERATION_njxfr = LogRecordFieldEnum.operation_njxfr;
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_njxfr = LogRecordFieldEnum.organizationId_njxfr;
    public static final LogRecordFieldEnum<String> USERID_njxfr = LogRecordFieldEnum.userId_njxfr;
    public static final LogRecordFieldEnum<String> DOCUMENTID_njxfr = LogRecordFieldEnum.documentId_njxfr;
    public static final LogRecordFieldEnum<String> VERSIONID_njxfr = LogRecordFieldEnum.versionId_njxfr;
    public static final LogRecordFieldEnum<String> VERSIONCONTENTTYPE_njxfr = LogRecordFieldEnum.versionContentType_njxfr;
    public static final LogRecordFieldEnum<String> RENDITIONTYPE_njxfr = LogRecordFieldEnum.renditionType_njxfr;
    public static final LogRecordFieldEnum<Number> SIZE_njxfr = LogRecordFieldEnum.size_njxfr;
    public static final LogRecordFieldEnum<Number> USERAGENT_njxfr = LogRecordFieldEnum.userAgent_njxfr;
    public static final LogRecordFieldEnum<Number> DURATION_njxfr = LogRecordFieldEnum.duration_njxfr;
    public static final LogRecordFieldEnum<String> OPERATIONCONTEXT_njxfr = LogRecordFieldEnum.operationContext_njxfr;

    /**
     * The four ids use IdLogFieldType; size, userAgent and duration use NumberLogFieldType; the
     * remaining values use StringLogFieldType. All are final and set once.
     */
    private final StringLogFieldType operation_njxfr;
    private final IdLogFieldType organizationId_njxfr;
    private final IdLogFieldType userId_njxfr;
    private final IdLogFieldType documentId_njxfr;
    private final IdLogFieldType versionId_njxfr;
    private final StringLogFieldType versionContentType_njxfr;
    private final StringLogFieldType renditionType_njxfr;
    private final NumberLogFieldType size_njxfr;
    private final NumberLogFieldType userAgent_njxfr;
    private final NumberLogFieldType duration_njxfr;
    private final StringLogFieldType operationContext_njxfr;

    /**
     * Protected; both factories pass the literal 'njxfr' and forward their arguments by position,
     * so this parameter list must stay in step with make_njxfr and log_njxfr.
     */
    @SuppressWarnings("SameParameterValue")
    protected ContentTransferLogRecord(
            final String logRecordCode,
            final String operation_njxfr,
            final String organizationId_njxfr,
            final String userId_njxfr,
            final String documentId_njxfr,
            final String versionId_njxfr,
            final String versionContentType_njxfr,
            final String renditionType_njxfr,
            final Number size_njxfr,
            final Number userAgent_njxfr,
            final Number duration_njxfr,
            final String operationContext_njxfr
    ) {
        super(logRecordCode);

        this.operation_njxfr = new StringLogFieldType(operation_njxfr);
        this.organizationId_njxfr = new IdLogFieldType(organizationId_njxfr);
        this.userId_njxfr = new IdLogFieldType(userId_njxfr);
        this.documentId_njxfr = new IdLogFieldType(documentId_njxfr);
        this.versionId_njxfr = new IdLogFieldType(versionId_njxfr);
        this.versionContentType_njxfr = new StringLogFieldType(versionContentType_njxfr);
        this.renditionType_njxfr = new StringLogFieldType(renditionType_njxfr);
        this.size_njxfr = new NumberLogFieldType(size_njxfr);
        this.userAgent_njxfr = new NumberLogFieldType(userAgent_njxfr);
        this.duration_njxfr = new NumberLogFieldType(duration_njxfr);
        this.operationContext_njxfr = new StringLogFieldType(operationContext_njxfr);
    }

    /**
     * Returns the record unwritten, for callers that render or log it themselves. The first seven
     * parameters are all Strings, so swapping, say, documentId_njxfr and versionId_njxfr still
     * compiles and puts each id in the other's output slot.
     */
    public static ContentTransferLogRecord make_njxfr(
            final String operation_njxfr,
            final String organizationId_njxfr,
            final String userId_njxfr,
            final String documentId_njxfr,
            final String versionId_njxfr,
            final String versionContentType_njxfr,
            final String renditionType_njxfr,
            final Number size_njxfr,
            final Number userAgent_njxfr,
            final Number duration_njxfr,
            final String operationContext_njxfr
    ){
        // Must match the literal in log_njxfr, or the two factories would build records with
        // different codes.
        final String logRecordCode = "njxfr";

        ContentTransferLogRecord logRecord = new ContentTransferLogRecord(logRecordCode, operation_njxfr, organizationId_njxfr, userId_njxfr, documentId_njxfr, versionId_njxfr, versionContentType_njxfr, renditionType_njxfr, size_njxfr, userAgent_njxfr, duration_njxfr, operationContext_njxfr);

        return logRecord;
    }

    /**
     * Builds the same record as make_njxfr and passes it at once to BaseLogRecord.log with the
     * caller's logger, returning nothing; the record is used only through its base type.
     */
    public static void log_njxfr(
            final java.util.logging.Logger logger,
            final String operation_njxfr,
            final String organizationId_njxfr,
            final String userId_njxfr,
            final String documentId_njxfr,
            final String versionId_njxfr,
            final String versionContentType_njxfr,
            final String renditionType_njxfr,
            final Number size_njxfr,
            final Number userAgent_njxfr,
            final Number duration_njxfr,
            final String operationContext_njxfr
    ){
        final String logRecordCode = "njxfr";

        BaseLogRecord logRecord = new ContentTransferLogRecord(logRecordCode, operation_njxfr, organizationId_njxfr, userId_njxfr, documentId_njxfr, versionId_njxfr, versionContentType_njxfr, renditionType_njxfr, size_njxfr, userAgent_njxfr, duration_njxfr, operationContext_njxfr);

        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields(){
        // Base entries come first, then the eleven fields as strings, in the order getRawLogFields
        // repeats. For example, size_njxfr is the eighth field added, so with a base list of size
        // 1 its string sits at zero-based index 1 + 7 = 8, and duration_njxfr sits at 1 + 9 = 10.
        List<String> fields = super.getLogFields();

        fields.add(operation_njxfr.toString());
        fields.add(organizationId_njxfr.toString());
        fields.add(userId_njxfr.toString());
        fields.add(documentId_njxfr.toString());
        fields.add(versionId_njxfr.toString());
        fields.add(versionContentType_njxfr.toString());
        fields.add(renditionType_njxfr.toString());
        fields.add(size_njxfr.toString());
        fields.add(userAgent_njxfr.toString());
        fields.add(duration_njxfr.toString());
        fields.add(operationContext_njxfr.toString());

        return fields;
    }

    @Override
    public List<Object> getRawLogFields(){
        // Same order as getLogFields, with each wrapper's getValue result instead of its string,
        // so index i names the same field in both lists; changes must be made in both methods.
        List<Object> fields = super.getRawLogFields();

        fields.add(operation_njxfr.getValue());
        fields.add(organizationId_njxfr.getValue());
        fields.add(userId_njxfr.getValue());
        fields.add(documentId_njxfr.getValue());
        fields.add(versionId_njxfr.getValue());
        fields.add(versionContentType_njxfr.getValue());
        fields.add(renditionType_njxfr.getValue());
        fields.add(size_njxfr.getValue());
        fields.add(userAgent_njxfr.getValue());
        fields.add(duration_njxfr.getValue());
        fields.add(operationContext_njxfr.getValue());

        return fields;
    }
}
