/*
 * Builds and emits log records for indexer message-queue work by extending the shared content
 * message-queue record with three more values: a document id string, a count and an indexer
 * command. Callers either take a record from make_njmqi, or emit one at once with log_njmqi, which
 * hands it to BaseLogRecord.log with the given Logger. Both factories pass the code "njmqi" to the
 * constructor. The constructor forwards the ten shared values to ContentMQLogRecord and wraps the
 * three extra ones. getLogFields and getRawLogFields each take the parent's list and append the
 * three extra fields in one fixed order, so the text list and the raw list line up position by
 * position.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ContentIndexerMQLogRecord extends ContentMQLogRecord {

    /**
     * Re-exposes the parent's field descriptors under the same names, so every field of this
     * record can be reached through this class. Each constant is the same instance as the parent's
     * and hides it rather than replacing it.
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
     * Descriptors for the three fields this record adds, taken from the LogRecordFieldEnum entries
     * that carry the njmqi suffix.
     */
    public static final LogRecordFieldEnum<String> DOCUMENTIDS_njmqi = LogRecordFieldEnum.documentIds_njmqi;
    public static final LogRecordFieldEnum<Number> DOCUMENTIDSCOUNT_njmqi = LogRecordFieldEnum.documentIdsCount_njmqi;
    public static final LogRecordFieldEnum<String> INDEXERCOMMAND_njmqi = LogRecordFieldEnum.indexerCommand_njmqi;

    /**
     * Each added value is held in a typed wrapper that supplies both the text form (toString) and
     * the raw value (getValue) used by the two field-list methods.
     */
    private final StringLogFieldType documentIds;
    private final NumberLogFieldType documentIdsCount;
    private final StringLogFieldType indexerCommand;

    /**
     * Protected, so records are normally built through make_njmqi or log_njmqi, which fix the
     * record code; the code goes to the base class unchanged.
     */
    protected ContentIndexerMQLogRecord(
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
            final String documentIds,
            final Number documentIdsCount,
            final String indexerCommand) {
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
        this.documentIds = new StringLogFieldType(documentIds);
        this.documentIdsCount = new NumberLogFieldType(documentIdsCount);
        this.indexerCommand = new StringLogFieldType(indexerCommand);
    }

    /**
     * Returns the record without logging it, for callers that log it or inspect it later.
     */
    public static ContentIndexerMQLogRecord make_njmqi(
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
            final String documentIds,
            final Number documentIdsCount,
            final String indexerCommand) {
        final ContentIndexerMQLogRecord logRecord =
                new ContentIndexerMQLogRecord(
                        "njmqi",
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
                        documentIds,
                        documentIdsCount,
                        indexerCommand);
        return logRecord;
    }

    /**
     * Builds the same record as make_njmqi but goes straight to BaseLogRecord.log with the
     * caller's Logger. The "njmqi" literal must match make_njmqi's, or the two paths give
     * different codes for the same data.
     */
    public static void log_njmqi(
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
            final String documentIds,
            final Number documentIdsCount,
            final String indexerCommand) {
        final BaseLogRecord logRecord =
                new ContentIndexerMQLogRecord(
                        "njmqi",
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
                        documentIds,
                        documentIdsCount,
                        indexerCommand);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // Parent entries come first and the three added here follow. A record therefore yields the
        // base entries, then ten shared ones, then these three, and the returned list must accept
        // add.
        final List<String> fields = super.getLogFields();
        fields.add(this.documentIds.toString());
        fields.add(this.documentIdsCount.toString());
        fields.add(this.indexerCommand.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Appends the unwrapped values in exactly the order getLogFields uses, so index i names
        // the same field in both lists. Reordering one method without the other misaligns them.
        final List<Object> fields = super.getRawLogFields();
        fields.add(this.documentIds.getValue());
        fields.add(this.documentIdsCount.getValue());
        fields.add(this.indexerCommand.getValue());
        return fields;
    }
}
