/*
 * Defines the shared message-queue log record on top of BaseLogRecord, with ten values describing
 * a queued message's handling, outcome, ids, timing and any exception. The protected constructor
 * takes a record code plus the ten values and wraps each value in a typed field object. Subclasses
 * call the constructor with their own code and then add their own fields. make_njmqx and log_njmqx
 * build a record with the code "njmqx"; the first returns it and the second passes it to
 * BaseLogRecord.log. getLogFields and getRawLogFields extend the base lists with these ten fields,
 * as text forms and as raw values respectively, in the same fixed order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ContentMQLogRecord extends BaseLogRecord {

    /**
     * Public descriptors for the ten shared fields. The subclasses copy these references into
     * same-named constants of their own.
     */
    public static final LogRecordFieldEnum<String> MESSAGETYPE_njmqx = LogRecordFieldEnum.messageType_njmqx;
    public static final LogRecordFieldEnum<String> ACTION_njmqx = LogRecordFieldEnum.action_njmqx;
    public static final LogRecordFieldEnum<Boolean> SUCCESS_njmqx = LogRecordFieldEnum.success_njmqx;
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_njmqx = LogRecordFieldEnum.organizationId_njmqx;
    public static final LogRecordFieldEnum<String> USERID_njmqx = LogRecordFieldEnum.userId_njmqx;
    public static final LogRecordFieldEnum<String> PRIORITY_njmqx = LogRecordFieldEnum.priority_njmqx;
    public static final LogRecordFieldEnum<Number> TIMESINCEQUEUED_njmqx = LogRecordFieldEnum.timeSinceQueued_njmqx;
    public static final LogRecordFieldEnum<Number> DURATION_njmqx = LogRecordFieldEnum.duration_njmqx;
    public static final LogRecordFieldEnum<String> EXCEPTIONNAME_njmqx = LogRecordFieldEnum.exceptionName_njmqx;
    public static final LogRecordFieldEnum<String> EXCEPTIONMESSAGE_njmqx = LogRecordFieldEnum.exceptionMessage_njmqx;

    /**
     * The wrapper type decides how each value is rendered. organizationId and userId arrive as
     * String but use IdLogFieldType rather than StringLogFieldType.
     */
    private final StringLogFieldType messageType;
    private final StringLogFieldType action;
    private final BooleanLogFieldType success;
    private final IdLogFieldType organizationId;
    private final IdLogFieldType userId;
    private final StringLogFieldType priority;
    private final NumberLogFieldType timeSinceQueued;
    private final NumberLogFieldType duration;
    private final StringLogFieldType exceptionName;
    private final StringLogFieldType exceptionMessage;

    /**
     * The record code is given only to BaseLogRecord. Subclasses call this constructor with their
     * own code and then wrap their extra values.
     */
    protected ContentMQLogRecord(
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
            final String exceptionMessage) {
        super(logRecordCode);
        // Values are wrapped exactly as passed. Nothing in this constructor checks for null or for
        // ranges, so, for example, a negative duration is stored unchanged.
        this.messageType = new StringLogFieldType(messageType);
        this.action = new StringLogFieldType(action);
        this.success = new BooleanLogFieldType(success);
        this.organizationId = new IdLogFieldType(organizationId);
        this.userId = new IdLogFieldType(userId);
        this.priority = new StringLogFieldType(priority);
        this.timeSinceQueued = new NumberLogFieldType(timeSinceQueued);
        this.duration = new NumberLogFieldType(duration);
        this.exceptionName = new StringLogFieldType(exceptionName);
        this.exceptionMessage = new StringLogFieldType(exceptionMessage);
    }

    /**
     * Returns a record with code "njmqx" that has not been logged, for callers that emit it
     * themselves.
     */
    public static ContentMQLogRecord make_njmqx(
            final String messageType,
            final String action,
            final Boolean success,
            final String organizationId,
            final String userId,
            final String priority,
            final Number timeSinceQueued,
            final Number duration,
            final String exceptionName,
            final String exceptionMessage) {
        final ContentMQLogRecord logRecord =
                new ContentMQLogRecord(
                        "njmqx",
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
        return logRecord;
    }

    /**
     * Builds the same record as make_njmqx and hands it at once to BaseLogRecord.log. Keep the
     * code literal and the argument order identical in both factories.
     */
    public static void log_njmqx(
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
            final String exceptionMessage) {
        final BaseLogRecord logRecord =
                new ContentMQLogRecord(
                        "njmqx",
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
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // Base entries come first, then these ten in a fixed order. Subclasses append their own
        // entries after this block, so the positions here are shared by every subclass. The list
        // from super must be mutable, because entries are added to it.
        final List<String> fields = super.getLogFields();
        fields.add(this.messageType.toString());
        fields.add(this.action.toString());
        fields.add(this.success.toString());
        fields.add(this.organizationId.toString());
        fields.add(this.userId.toString());
        fields.add(this.priority.toString());
        fields.add(this.timeSinceQueued.toString());
        fields.add(this.duration.toString());
        fields.add(this.exceptionName.toString());
        fields.add(this.exceptionMessage.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Mirrors getLogFields position for position. For example, if the base returns n entries,
        // index n+2 holds success in both lists: its toString text in one and its getValue result
        // in the other.
        final List<Object> fields = super.getRawLogFields();
        fields.add(this.messageType.getValue());
        fields.add(this.action.getValue());
        fields.add(this.success.getValue());
        fields.add(this.organizationId.getValue());
        fields.add(this.userId.getValue());
        fields.add(this.priority.getValue());
        fields.add(this.timeSinceQueued.getValue());
        fields.add(this.duration.getValue());
        fields.add(this.exceptionName.getValue());
        fields.add(this.exceptionMessage.getValue());
        return fields;
    }
}
