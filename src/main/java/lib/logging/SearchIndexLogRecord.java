/*
 * Log record type with code "I" for search indexing runs. It extends BaseSearchQueueLogRecord,
 * which holds six _basic and ten _basesearchqueue values, and adds five _I values of its own.
 * make_I returns a built record, and log_I builds the same record and sends it through
 * BaseLogRecord.log. Both field lists hold the inherited fields first, then the five _I values in
 * constructor order. The static constants give LogRecordFieldEnum keys for all twenty-one fields,
 * in that order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

/**
 * Only the five _I fields live here; everything else is stored and listed by the superclass.
 */
public class SearchIndexLogRecord extends BaseSearchQueueLogRecord {
    /**
     * Twenty-one keys: six _basic and ten _basesearchqueue ones for values held by the superclass,
     * then the five _I ones for values held here, in the order of the constructor's parameters.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<String> INDEXINGTYPE_basesearchqueue = LogRecordFieldEnum.indexingType_basesearchqueue;
    public static final LogRecordFieldEnum<Number> PRIORITY_basesearchqueue = LogRecordFieldEnum.priority_basesearchqueue;
    public static final LogRecordFieldEnum<Number> NUMBERRECORDS_basesearchqueue = LogRecordFieldEnum.numberRecords_basesearchqueue;
    public static final LogRecordFieldEnum<Number> FETCHTIME_basesearchqueue = LogRecordFieldEnum.fetchTime_basesearchqueue;
    public static final LogRecordFieldEnum<Number> STORETIME_basesearchqueue = LogRecordFieldEnum.storeTime_basesearchqueue;
    public static final LogRecordFieldEnum<Number> AVGQUEUETIME_basesearchqueue = LogRecordFieldEnum.avgQueueTime_basesearchqueue;
    public static final LogRecordFieldEnum<Number> MAXQUEUETIME_basesearchqueue = LogRecordFieldEnum.maxQueueTime_basesearchqueue;
    public static final LogRecordFieldEnum<Number> NUMBERRECORDTYPES_basesearchqueue = LogRecordFieldEnum.numberRecordTypes_basesearchqueue;
    public static final LogRecordFieldEnum<String> PREFIXES_basesearchqueue = LogRecordFieldEnum.prefixes_basesearchqueue;
    public static final LogRecordFieldEnum<Number> BATCHES_basesearchqueue = LogRecordFieldEnum.batches_basesearchqueue;
    /**
     * The _I keys follow every inherited key, matching where getLogFields puts these values.
     */
    public static final LogRecordFieldEnum<String> PARTITION_I = LogRecordFieldEnum.partition_I;
    public static final LogRecordFieldEnum<Number> NUMPARTITIONS_I = LogRecordFieldEnum.numPartitions_I;
    public static final LogRecordFieldEnum<Number> NUMDOCSDELETED_I = LogRecordFieldEnum.numDocsDeleted_I;
    public static final LogRecordFieldEnum<Number> ADDTIME_I = LogRecordFieldEnum.addTime_I;
    public static final LogRecordFieldEnum<Number> DELETETIME_I = LogRecordFieldEnum.deleteTime_I;

    /**
     * Typed wrappers; toString feeds getLogFields and getValue feeds getRawLogFields.
     */
    private final StringLogFieldType partition_I;
    private final NumberLogFieldType numPartitions_I;
    private final NumberLogFieldType numDocsDeleted_I;
    private final NumberLogFieldType addTime_I;
    private final NumberLogFieldType deleteTime_I;

    protected SearchIndexLogRecord(
            String logRecordCode, // Template member variable is required for all log records
            String organizationId_basic,
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            String indexingType_basesearchqueue,
            Number priority_basesearchqueue,
            Number numberRecords_basesearchqueue,
            Number fetchTime_basesearchqueue,
            Number storeTime_basesearchqueue,
            Number avgQueueTime_basesearchqueue,
            Number maxQueueTime_basesearchqueue,
            Number numberRecordTypes_basesearchqueue,
            String prefixes_basesearchqueue,
            Number batches_basesearchqueue,
            String partition_I,
            Number numPartitions_I,
            Number numDocsDeleted_I,
            Number addTime_I,
            Number deleteTime_I) {
        // The sixteen inherited values must be passed in the superclass's own order; many are
        // Numbers, so a slip compiles and silently swaps columns.
        super(logRecordCode,
            organizationId_basic,
            userId_basic,
            runTime_basic,
            cpuTime_basic,
            remoteAddr_basic,
            logName_basic,
            indexingType_basesearchqueue,
            priority_basesearchqueue,
            numberRecords_basesearchqueue,
            fetchTime_basesearchqueue,
            storeTime_basesearchqueue,
            avgQueueTime_basesearchqueue,
            maxQueueTime_basesearchqueue,
            numberRecordTypes_basesearchqueue,
            prefixes_basesearchqueue,
            batches_basesearchqueue);
        // partition_I is kept as text, and the other four _I values as numbers.
        this.partition_I = new StringLogFieldType(partition_I);
        this.numPartitions_I = new NumberLogFieldType(numPartitions_I);
        this.numDocsDeleted_I = new NumberLogFieldType(numDocsDeleted_I);
        this.addTime_I = new NumberLogFieldType(addTime_I);
        this.deleteTime_I = new NumberLogFieldType(deleteTime_I);
    }

    /**
     * Builds the record without logging it, so the caller can log it later. The code "I" is fixed
     * here, and every one of the twenty-one values is positional, so a swapped Number or String
     * compiles but lands in the wrong column.
     */
    public static SearchIndexLogRecord make_I(
            String organizationId_basic,
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            String indexingType_basesearchqueue,
            Number priority_basesearchqueue,
            Number numberRecords_basesearchqueue,
            Number fetchTime_basesearchqueue,
            Number storeTime_basesearchqueue,
            Number avgQueueTime_basesearchqueue,
            Number maxQueueTime_basesearchqueue,
            Number numberRecordTypes_basesearchqueue,
            String prefixes_basesearchqueue,
            Number batches_basesearchqueue,
            String partition_I,
            Number numPartitions_I,
            Number numDocsDeleted_I,
            Number addTime_I,
            Number deleteTime_I,
            String extendedMessage) {
        // All field arguments must be supplied, in the correct order
        SearchIndexLogRecord logRecord =
            new SearchIndexLogRecord(
                "I", // Template member variable is required for all log records
                organizationId_basic,
                userId_basic,
                runTime_basic,
                cpuTime_basic,
                remoteAddr_basic,
                logName_basic,
                indexingType_basesearchqueue,
                priority_basesearchqueue,
                numberRecords_basesearchqueue,
                fetchTime_basesearchqueue,
                storeTime_basesearchqueue,
                avgQueueTime_basesearchqueue,
                maxQueueTime_basesearchqueue,
                numberRecordTypes_basesearchqueue,
                prefixes_basesearchqueue,
                batches_basesearchqueue,
                partition_I,
                numPartitions_I,
                numDocsDeleted_I,
                addTime_I,
                deleteTime_I);
        // The extended message is not a constructor argument, so it is set on the record after it
        // is built.
        logRecord.setExtendedMessage(extendedMessage);
        return logRecord;
   }

    /**
     * Same construction as make_I, but the record goes to BaseLogRecord.log with the given logger
     * instead of being returned to the caller.
     */
    public static void log_I(
            Logger logger,
            String organizationId_basic,
            String userId_basic,
            Number runTime_basic,
            Number cpuTime_basic,
            String remoteAddr_basic,
            String logName_basic,
            String indexingType_basesearchqueue,
            Number priority_basesearchqueue,
            Number numberRecords_basesearchqueue,
            Number fetchTime_basesearchqueue,
            Number storeTime_basesearchqueue,
            Number avgQueueTime_basesearchqueue,
            Number maxQueueTime_basesearchqueue,
            Number numberRecordTypes_basesearchqueue,
            String prefixes_basesearchqueue,
            Number batches_basesearchqueue,
            String partition_I,
            Number numPartitions_I,
            Number numDocsDeleted_I,
            Number addTime_I,
            Number deleteTime_I,
            String extendedMessage) {
        // All field arguments must be supplied, in the correct order
        BaseLogRecord logRecord =
            new SearchIndexLogRecord(
                "I", // Template member variable is required for all log records
                organizationId_basic,
                userId_basic,
                runTime_basic,
                cpuTime_basic,
                remoteAddr_basic,
                logName_basic,
                indexingType_basesearchqueue,
                priority_basesearchqueue,
                numberRecords_basesearchqueue,
                fetchTime_basesearchqueue,
                storeTime_basesearchqueue,
                avgQueueTime_basesearchqueue,
                maxQueueTime_basesearchqueue,
                numberRecordTypes_basesearchqueue,
                prefixes_basesearchqueue,
                batches_basesearchqueue,
                partition_I,
                numPartitions_I,
                numDocsDeleted_I,
                addTime_I,
                deleteTime_I);
        // Set before logging, so the message is already on the record when BaseLogRecord.log
        // receives it.
        logRecord.setExtendedMessage(extendedMessage);
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // Builds on the superclass list, so the _I text values follow the sixteen inherited ones;
        // that list must accept add.
        List<String> fields = super.getLogFields();
        // Order here must match getRawLogFields and the _I key constants.
        fields.add(partition_I.toString());
        fields.add(numPartitions_I.toString());
        fields.add(numDocsDeleted_I.toString());
        fields.add(addTime_I.toString());
        fields.add(deleteTime_I.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Same order as getLogFields, so each raw value sits at the same position as its text
        // form.
        List<Object> fields = super.getRawLogFields();
        fields.add(partition_I.getValue());
        fields.add(numPartitions_I.getValue());
        fields.add(numDocsDeleted_I.getValue());
        fields.add(addTime_I.getValue());
        fields.add(deleteTime_I.getValue());
        return fields;
    }
}
