/*
 * Extends the shared content message-queue record with a single version id for parser work.
 * make_njmqp returns a record built with the code "njmqp", while log_njmqp builds the same record
 * and passes it to BaseLogRecord.log with the supplied Logger. The constructor forwards the ten
 * shared values to ContentMQLogRecord and wraps the version id in an IdLogFieldType. Both
 * field-list methods append the version id after every parent entry, so each list holds the base
 * entries, then ten shared fields, then this one.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;

public class ContentParserMQLogRecord extends ContentMQLogRecord {

    /**
     * Same-named copies of the parent's descriptor references, so callers can reach every field of
     * this record through this class.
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
     * The one added descriptor, taken from versionId_njmqp; ContentRenditionMQLogRecord uses a
     * separate versionId_njmqr entry.
     */
    public static final LogRecordFieldEnum<String> VERSIONID_njmqp = LogRecordFieldEnum.versionId_njmqp;

    /**
     * Wrapped as an id, like organizationId and userId in the parent, rather than as a plain
     * string.
     */
    private final IdLogFieldType versionId;

    /**
     * Protected, so the factories below fix the record code. The first eleven arguments go to
     * ContentMQLogRecord in the same order it declares them.
     */
    protected ContentParserMQLogRecord(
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
            final String versionId) {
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
        this.versionId = new IdLogFieldType(versionId);
    }

    /**
     * Returns the record without logging it.
     */
    public static ContentParserMQLogRecord make_njmqp(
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
            final String versionId) {
        final ContentParserMQLogRecord logRecord =
                new ContentParserMQLogRecord(
                        "njmqp",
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
                        versionId);
        return logRecord;
    }

    /**
     * Same construction as make_njmqp, followed by an immediate BaseLogRecord.log call. Both
     * methods must keep the "njmqp" literal in step.
     */
    public static void log_njmqp(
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
            final String versionId) {
        final BaseLogRecord logRecord =
                new ContentParserMQLogRecord(
                        "njmqp",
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
                        versionId);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // The version id lands right after the ten shared text entries, matching its position in
        // getRawLogFields.
        final List<String> fields = super.getLogFields();
        fields.add(this.versionId.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Keeps raw values aligned with getLogFields by appending the same single field at the
        // same position.
        final List<Object> fields = super.getRawLogFields();
        fields.add(this.versionId.getValue());
        return fields;
    }
}
