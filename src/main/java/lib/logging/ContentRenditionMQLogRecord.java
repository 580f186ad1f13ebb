/*
 * Builds and emits log records for rendition message-queue work by adding five values to the
 * shared content message-queue record: two ids, the version's content type, the rendition type and
 * a timeout factor. The constructor sends the ten shared values to ContentMQLogRecord and wraps
 * the five extra ones. make_njmqr returns the built record, while log_njmqr builds the same record
 * and passes it to BaseLogRecord.log. Both factories use the code "njmqr". getLogFields and
 * getRawLogFields append the five added fields after the parent's entries in the same order, so
 * positions match across the two lists.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ContentRenditionMQLogRecord extends ContentMQLogRecord {

    /**
     * Same-named copies of the parent's descriptor references, so every field of this record can
     * be named through this class.
     */
    public static final LogRecordFieldEnum<String> MESSAGETYPE_njmqx = ContentMQLogRecord.MESSAGETYPE_njmqx;
    public static final LogRecordFieldEnum<String> ACTION_njmqx = ContentMQLogRecord.ACTION_njmqx;
    public static final LogRecordFieldEnum<Boolean> SUCCESS_njmqx = ContentMQLogRecord.SUCCESS_njmqx;
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_njmqx = ContentMQLogRecord.ORGANIZATIONID_njmqx;
    public static final LogRecordFieldEnum<String> USERID_njmqx = ContentMQLogRecord.USERID_njmqx;
    public static final LogRecordFieldEnum<String> PRIORITY_njmqx = ContentMQLogRecord.PRIORITY_njmqx;
    public static final LogRecordFieldEnum<Number> TIMESINCEQUEUED_njmqx = ContentMQLogRecord.TIMESINCEQUEUED_njmqx;
    public static final LogRecordFieldEnum<Number> DURATION_njmqx = ContentMQLogRecord.DURATION_njmqx;
    public static final LogRecordFieldEnum<String> EXCEPTIONNAME_njmqx = ContentMQLogRecord.EXCEPTIONNAME_njmqx;
    public static final LogRecordFieldEnum<String> EXCEPTIONMESSAGE_njmqx = ContentMQLogRecord.EXCEPTIONMESSAGE_njmqx;

    /**
     * Descriptors for the five added fields. versionId_njmqr is a different LogRecordFieldEnum
     * entry from the parser record's versionId_njmqp, even though both describe a versionId value.
     */
    public static final LogRecordFieldEnum<String> VERSIONID_njmqr = LogRecordFieldEnum.versionId_njmqr;
    public static final LogRecordFieldEnum<String> DOCUMENTID_njmqr = LogRecordFieldEnum.documentId_njmqr;
    public static final LogRecordFieldEnum<String> VERSIONCONTENTTYPE_njmqr = LogRecordFieldEnum.versionContentType_njmqr;
    public static final LogRecordFieldEnum<String> RENDITIONTYPE_njmqr = LogRecordFieldEnum.renditionType_njmqr;
    public static final LogRecordFieldEnum<Number> TIMEOUTFACTOR_njmqr = LogRecordFieldEnum.timeoutFactor_njmqr;

    /**
     * Two of the wrappers are ids, two are plain strings and one is a number; the wrapper type
     * decides each field's text and raw forms.
     */
    private final IdLogFieldType versionId;
    private final IdLogFieldType documentId;
    private final StringLogFieldType versionContentType;
    private final StringLogFieldType renditionType;
    private final NumberLogFieldType timeoutFactor;

    /**
     * Takes sixteen positional arguments. versionId, documentId, versionContentType and
     * renditionType are adjacent String parameters, so a caller that swaps two of them still
     * compiles and logs the values under the wrong fields.
     */
    protected ContentRenditionMQLogRecord(
            final String logRecordCode,
            final String messageType,
            final String action,
            final Boolean success,
            final String organizationId,
            final String userId,
            final String priority,
            final Number timeSinceQueued,
            final Number duration,
            final String exceptionName,
            final String exceptionMessage,
            final String versionId,
            final String documentId,
            final String versionContentType,
            final String renditionType,
            final Number timeoutFactor) {
        super(logRecordCode,
                messageType,
                action,
                success,
                organizationId,
                userId,
                priority,
                timeSinceQueued,
                duration,
                exceptionName,
                exceptionMessage);
        // Wrapping happens after super returns, in the same order the two field-list methods
        // append these values.
        this.versionId = new IdLogFieldType(versionId);
        this.documentId = new IdLogFieldType(documentId);
        this.versionContentType = new StringLogFieldType(versionContentType);
        this.renditionType = new StringLogFieldType(renditionType);
        this.timeoutFactor = new NumberLogFieldType(timeoutFactor);
    }

    /**
     * Returns the record unlogged, for callers that decide later whether and where to log it.
     */
    public static ContentRenditionMQLogRecord make_njmqr(
            final String messageType,
            final String action,
            final Boolean success,
            final String organizationId,
            final String userId,
            final String priority,
            final Number timeSinceQueued,
            final Number duration,
            final String exceptionName,
            final String exceptionMessage,
            final String versionId,
            final String documentId,
            final String versionContentType,
            final String renditionType,
            final Number timeoutFactor) {
        final ContentRenditionMQLogRecord logRecord =
                new ContentRenditionMQLogRecord(
                        "njmqr",
                        messageType,
                        action,
                        success,
                        organizationId,
                        userId,
                        priority,
                        timeSinceQueued,
                        duration,
                        exceptionName,
                        exceptionMessage,
                        versionId,
                        documentId,
                        versionContentType,
                        renditionType,
                        timeoutFactor);
        return logRecord;
    }

    /**
     * Builds the same record as make_njmqr and logs it at once with the given Logger. The "njmqr"
     * literal and the argument order must stay identical to make_njmqr's.
     */
    public static void log_njmqr(
            final Logger logger,
            final String messageType,
            final String action,
            final Boolean success,
            final String organizationId,
            final String userId,
            final String priority,
            final Number timeSinceQueued,
            final Number duration,
            final String exceptionName,
            final String exceptionMessage,
            final String versionId,
            final String documentId,
            final String versionContentType,
            final String renditionType,
            final Number timeoutFactor) {
        final BaseLogRecord logRecord =
                new ContentRenditionMQLogRecord(
                        "njmqr",
                        messageType,
                        action,
                        success,
                        organizationId,
                        userId,
                        priority,
                        timeSinceQueued,
                        duration,
                        exceptionName,
                        exceptionMessage,
                        versionId,
                        documentId,
                        versionContentType,
                        renditionType,
                        timeoutFactor);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // After the parent's entries come versionId, documentId, versionContentType, renditionType
        // and timeoutFactor. For example, with n base entries, timeoutFactor sits at index n+14,
        // after the ten shared fields and the four added before it.
        final List<String> fields = super.getLogFields();
        fields.add(this.versionId.toString());
        fields.add(this.documentId.toString());
        fields.add(this.versionContentType.toString());
        fields.add(this.renditionType.toString());
        fields.add(this.timeoutFactor.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Appends raw values in exactly the order getLogFields uses. Changing the order in only
        // one of the two methods makes consumers read mismatched text and raw values.
        final List<Object> fields = super.getRawLogFields();
        fields.add(this.versionId.getValue());
        fields.add(this.documentId.getValue());
        fields.add(this.versionContentType.getValue());
        fields.add(this.renditionType.getValue());
        fields.add(this.timeoutFactor.getValue());
        return fields;
    }
}
