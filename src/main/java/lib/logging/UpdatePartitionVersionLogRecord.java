/*
 * Builds and emits one log record about a partition version update, holding five text values
 * (thread, reason, index, partition, update type) and ten numeric values: run time, lock
 * acquisition, partition size, bytes and files copied and deleted, total files, and the old and
 * new generation numbers. Callers either get a record from make_seupv or have log_seupv build one
 * and hand it, with a Logger, to BaseLogRecord.log. Both paths pass the fixed code "seupv" to the
 * superclass. The two field-listing overrides append the values after the superclass's own fields,
 * in constructor parameter order, as display strings or as raw values.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Each public LogRecordFieldEnum constant below points at the matching entry of
 * LogRecordFieldEnum. Its type is String or Number, matching the wrapper held in the private field
 * of the same name, so callers can refer to any field of this record through this class.
 */
public class UpdatePartitionVersionLogRecord extends BaseLogRecord {

    // field enums
    public static final LogRecordFieldEnum<String> THREADNAME_seupv = LogRecordFieldEnum.threadName_seupv;

    public static final LogRecordFieldEnum<String> REASON_seupv = LogRecordFieldEnum.reason_seupv;

    public static final LogRecordFieldEnum<String> INDEXID_seupv = LogRecordFieldEnum.indexId_seupv;

    public static final LogRecordFieldEnum<String> PARTITION_seupv = LogRecordFieldEnum.partition_seupv;

    public static final LogRecordFieldEnum<String> UPDATETYPE_seupv = LogRecordFieldEnum.updateType_seupv;

    public static final LogRecordFieldEnum<Number> RUNTIME_seupv = LogRecordFieldEnum.runTime_seupv;

    public static final LogRecordFieldEnum<Number> LOCKACQUIRE_seupv = LogRecordFieldEnum.lockAcquire_seupv;

    public static final LogRecordFieldEnum<Number> TOTALPARTITIONSIZE_seupv = LogRecordFieldEnum.totalPartitionSize_seupv;

    public static final LogRecordFieldEnum<Number> BYTESCOPIED_seupv = LogRecordFieldEnum.bytesCopied_seupv;

    public static final LogRecordFieldEnum<Number> BYTESDELETED_seupv = LogRecordFieldEnum.bytesDeleted_seupv;

    public static final LogRecordFieldEnum<Number> TOTALFILES_seupv = LogRecordFieldEnum.totalFiles_seupv;

    public static final LogRecordFieldEnum<Number> FILESCOPIED_seupv = LogRecordFieldEnum.filesCopied_seupv;

    public static final LogRecordFieldEnum<Number> FILESDELETED_seupv = LogRecordFieldEnum.filesDeleted_seupv;

    public static final LogRecordFieldEnum<Number> OLDGENNUMBER_seupv = LogRecordFieldEnum.oldGenNumber_seupv;

    public static final LogRecordFieldEnum<Number> NEWGENNUMBER_seupv = LogRecordFieldEnum.newGenNumber_seupv;

    // private fields
    private final StringLogFieldType threadName;

    /**
     * Every value is wrapped once, at construction, in a String or Number field type and kept
     * final, so the listing methods read the same wrappers on every call.
     */
    private final StringLogFieldType reason;

    private final StringLogFieldType indexId;

    private final StringLogFieldType partition;

    private final StringLogFieldType updateType;

    private final NumberLogFieldType runTime;

    private final NumberLogFieldType lockAcquire;

    private final NumberLogFieldType totalPartitionSize;

    private final NumberLogFieldType bytesCopied;

    private final NumberLogFieldType bytesDeleted;

    private final NumberLogFieldType totalFiles;

    private final NumberLogFieldType filesCopied;

    private final NumberLogFieldType filesDeleted;

    private final NumberLogFieldType oldGenNumber;

    private final NumberLogFieldType newGenNumber;

    /**
     * Protected, so code outside the package and subclasses goes through make_seupv or log_seupv,
     * and both of these supply "seupv" as logRecordCode.
     */
    protected UpdatePartitionVersionLogRecord(String logRecordCode, String threadName, String reason, String indexId, String partition, String updateType, Number runTime, Number lockAcquire, Number totalPartitionSize, Number bytesCopied, Number bytesDeleted, Number totalFiles, Number filesCopied, Number filesDeleted, Number oldGenNumber, Number newGenNumber) {
        // The superclass takes only the code; all fifteen values are held here and added by the
        // overrides below.
        super(logRecordCode);
        this.threadName = new StringLogFieldType(threadName);
        this.reason = new StringLogFieldType(reason);
        this.indexId = new StringLogFieldType(indexId);
        this.partition = new StringLogFieldType(partition);
        this.updateType = new StringLogFieldType(updateType);
        this.runTime = new NumberLogFieldType(runTime);
        this.lockAcquire = new NumberLogFieldType(lockAcquire);
        this.totalPartitionSize = new NumberLogFieldType(totalPartitionSize);
        this.bytesCopied = new NumberLogFieldType(bytesCopied);
        this.bytesDeleted = new NumberLogFieldType(bytesDeleted);
        this.totalFiles = new NumberLogFieldType(totalFiles);
        this.filesCopied = new NumberLogFieldType(filesCopied);
        this.filesDeleted = new NumberLogFieldType(filesDeleted);
        this.oldGenNumber = new NumberLogFieldType(oldGenNumber);
        this.newGenNumber = new NumberLogFieldType(newGenNumber);
    }

    // factory and log methods
    public static UpdatePartitionVersionLogRecord make_seupv(String threadName, String reason, String indexId, String partition, String updateType, Number runTime, Number lockAcquire, Number totalPartitionSize, Number bytesCopied, Number bytesDeleted, Number totalFiles, Number filesCopied, Number filesDeleted, Number oldGenNumber, Number newGenNumber) {
        // Unlike log_seupv, this does not call BaseLogRecord.log; the caller decides what to do
        // with the returned record.
        UpdatePartitionVersionLogRecord logRecord = new UpdatePartitionVersionLogRecord("seupv", threadName, reason, indexId, partition, updateType, runTime, lockAcquire, totalPartitionSize, bytesCopied, bytesDeleted, totalFiles, filesCopied, filesDeleted, oldGenNumber, newGenNumber);
        return logRecord;
    }

    /**
     * Builds the same record as make_seupv and passes it at once, with the given logger, to
     * BaseLogRecord.log. It returns nothing, so the caller never holds the record.
     */
    public static void log_seupv(Logger logger, String threadName, String reason, String indexId, String partition, String updateType, Number runTime, Number lockAcquire, Number totalPartitionSize, Number bytesCopied, Number bytesDeleted, Number totalFiles, Number filesCopied, Number filesDeleted, Number oldGenNumber, Number newGenNumber) {
        BaseLogRecord logRecord = new UpdatePartitionVersionLogRecord("seupv", threadName, reason, indexId, partition, updateType, runTime, lockAcquire, totalPartitionSize, bytesCopied, bytesDeleted, totalFiles, filesCopied, filesDeleted, oldGenNumber, newGenNumber);
        BaseLogRecord.log(logger, logRecord);
    }
    // public api

    @Override
    public List<String> getLogFields() {
        // Starts from the superclass's list and appends fifteen display strings, one from each
        // wrapper's toString, in constructor parameter order. Adding or reordering a field here
        // without the same change in getRawLogFields makes the two lists disagree position by
        // position.
        List<String> fields = super.getLogFields();
        fields.add(this.threadName.toString());
        fields.add(this.reason.toString());
        fields.add(this.indexId.toString());
        fields.add(this.partition.toString());
        fields.add(this.updateType.toString());
        fields.add(this.runTime.toString());
        fields.add(this.lockAcquire.toString());
        fields.add(this.totalPartitionSize.toString());
        fields.add(this.bytesCopied.toString());
        fields.add(this.bytesDeleted.toString());
        fields.add(this.totalFiles.toString());
        fields.add(this.filesCopied.toString());
        fields.add(this.filesDeleted.toString());
        fields.add(this.oldGenNumber.toString());
        fields.add(this.newGenNumber.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Same order as getLogFields, but each entry is the wrapped value from getValue rather
        // than its toString text.
        List<Object> fields = super.getRawLogFields();
        fields.add(threadName.getValue());
        fields.add(reason.getValue());
        fields.add(indexId.getValue());
        fields.add(partition.getValue());
        fields.add(updateType.getValue());
        fields.add(runTime.getValue());
        fields.add(lockAcquire.getValue());
        fields.add(totalPartitionSize.getValue());
        fields.add(bytesCopied.getValue());
        fields.add(bytesDeleted.getValue());
        fields.add(totalFiles.getValue());
        fields.add(filesCopied.getValue());
        fields.add(filesDeleted.getValue());
        fields.add(oldGenNumber.getValue());
        fields.add(newGenNumber.getValue());
        return fields;
    }

}
