/*
 * Builds a package-operation log record with code "pkgop" that extends the six basic fields held
 * by BasicLogRecord (organization, user, run time, CPU time, remote address, log name) with
 * thirteen operation-specific fields. make_pkgop returns such a record, while log_pkgop builds one
 * and hands it with a Logger to BaseLogRecord.log. The basic values go to the superclass
 * constructor and are listed by the superclass methods. This class wraps the remaining values in
 * typed field objects and appends them after those, in the same order in both getLogFields and
 * getRawLogFields, so the two lists line up index for index.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class AppDistOpLogRecord extends BasicLogRecord {
    /**
     * The first six constants alias fields whose values are stored by BasicLogRecord, not by this
     * class; callers can still name every field of this record through this one type.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    /**
     * Constants for the fields this class stores itself, each typed like its constructor argument,
     * e.g. Number for apexTestDurationMs.
     */
    public static final LogRecordFieldEnum<String> OPERATIONID_pkgop = LogRecordFieldEnum.operationId_pkgop;
    public static final LogRecordFieldEnum<Boolean> ISSUCCESSFUL_pkgop = LogRecordFieldEnum.isSuccessful_pkgop;
    public static final LogRecordFieldEnum<Boolean> ISPUSH_pkgop = LogRecordFieldEnum.isPush_pkgop;
    public static final LogRecordFieldEnum<Boolean> ISMANAGED_pkgop = LogRecordFieldEnum.isManaged_pkgop;
    public static final LogRecordFieldEnum<Boolean> ISRELEASED_pkgop = LogRecordFieldEnum.isReleased_pkgop;
    public static final LogRecordFieldEnum<String> APVID_pkgop = LogRecordFieldEnum.apvId_pkgop;
    public static final LogRecordFieldEnum<String> PACKAGENAME_pkgop = LogRecordFieldEnum.packageName_pkgop;
    public static final LogRecordFieldEnum<String> APID_pkgop = LogRecordFieldEnum.apId_pkgop;
    public static final LogRecordFieldEnum<Boolean> CONTAINSAPEX_pkgop = LogRecordFieldEnum.containsApex_pkgop;
    public static final LogRecordFieldEnum<Boolean> IGNOREAPEXTESTS_pkgop = LogRecordFieldEnum.ignoreApexTests_pkgop;
    public static final LogRecordFieldEnum<Number> APEXTESTDURATIONMS_pkgop = LogRecordFieldEnum.apexTestDurationMs_pkgop;
    public static final LogRecordFieldEnum<String> FAILURETYPE_pkgop = LogRecordFieldEnum.failureType_pkgop;
    public static final LogRecordFieldEnum<String> FAILEDHANDLER_pkgop = LogRecordFieldEnum.failedHandler_pkgop;

    /**
     * Only the operation-specific fields are kept here; apvId and apId use the Id field type,
     * apexTestDurationMs the Number type, and the rest are String or Boolean wrappers.
     */
    private final StringLogFieldType operationId;
    private final BooleanLogFieldType isSuccessful;
    private final BooleanLogFieldType isPush;
    private final BooleanLogFieldType isManaged;
    private final BooleanLogFieldType isReleased;
    private final IdLogFieldType apvId;
    private final StringLogFieldType packageName;
    private final IdLogFieldType apId;
    private final BooleanLogFieldType containsApex;
    private final BooleanLogFieldType ignoreApexTests;
    private final NumberLogFieldType apexTestDurationMs;
    private final StringLogFieldType failureType;
    private final StringLogFieldType failedHandler;


    /**
     * Arguments run basic fields first, then operation fields; the record code and the next six
     * values go straight to BasicLogRecord, so swapping two arguments of the same type, such as
     * runTime and cpuTime, still compiles but records the wrong values.
     */
    protected AppDistOpLogRecord(String logRecordCode,
            String organizationId,
            String userId,
            Number runTime,
            Number cpuTime,
            String remoteAddr,
            String logName,
            String operationId,
            Boolean isSuccessful,
            Boolean isPush,
            Boolean isManaged,
            Boolean isReleased,
            String apvId,
            String packageName,
            String apId,
            Boolean containsApex,
            Boolean ignoreApexTests,
            Number apexTestDurationMs,
            String failureType,
            String failedHandler
    ) {
        // Java requires this call first; the thirteen remaining values are wrapped after it, with
        // no null or range checks here.
        super(logRecordCode, organizationId, userId, runTime, cpuTime, remoteAddr, logName);
        this.operationId = new StringLogFieldType(operationId);
        this.isSuccessful = new BooleanLogFieldType(isSuccessful);
        this.isPush = new BooleanLogFieldType(isPush);
        this.isManaged = new BooleanLogFieldType(isManaged);
        this.isReleased = new BooleanLogFieldType(isReleased);
        this.apvId = new IdLogFieldType(apvId);
        this.packageName = new StringLogFieldType(packageName);
        this.apId = new IdLogFieldType(apId);
        this.containsApex = new BooleanLogFieldType(containsApex);
        this.ignoreApexTests = new BooleanLogFieldType(ignoreApexTests);
        this.apexTestDurationMs = new NumberLogFieldType(apexTestDurationMs);
        this.failureType = new StringLogFieldType(failureType);
        this.failedHandler = new StringLogFieldType(failedHandler);
    }

    /**
     * Returns a record with the fixed code "pkgop" without logging it; the nineteen arguments
     * follow the constructor order minus the code.
     */
    public static AppDistOpLogRecord make_pkgop(
            String organizationId,
            String userId,
            Number runTime,
            Number cpuTime,
            String remoteAddr,
            String logName,
            String operationId,
            Boolean isSuccessful,
            Boolean isPush,
            Boolean isManaged,
            Boolean isReleased,
            String apvId,
            String packageName,
            String apId,
            Boolean containsApex,
            Boolean ignoreApexTests,
            Number apexTestDurationMs,
            String failureType,
            String failedHandler
    ) {
        AppDistOpLogRecord logRecord = new AppDistOpLogRecord("pkgop",
                organizationId,
                userId,
                runTime,
                cpuTime,
                remoteAddr,
                logName,
                operationId,
                isSuccessful,
                isPush,
                isManaged,
                isReleased,
                apvId,
                packageName,
                apId,
                containsApex,
                ignoreApexTests,
                apexTestDurationMs,
                failureType,
                failedHandler
        );
        return logRecord;
    }

    /**
     * Builds the same record as make_pkgop and passes it to BaseLogRecord.log with the given
     * logger; the code string is repeated here, so a change to it must be made in both methods.
     */
    public static void log_pkgop(Logger logger,
            String organizationId,
            String userId,
            Number runTime,
            Number cpuTime,
            String remoteAddr,
            String logName,
            String operationId,
            Boolean isSuccessful,
            Boolean isPush,
            Boolean isManaged,
            Boolean isReleased,
            String apvId,
            String packageName,
            String apId,
            Boolean containsApex,
            Boolean ignoreApexTests,
            Number apexTestDurationMs,
            String failureType,
            String failedHandler
    ) {
        BaseLogRecord logRecord = new AppDistOpLogRecord("pkgop",
                organizationId,
                userId,
                runTime,
                cpuTime,
                remoteAddr,
                logName,
                operationId,
                isSuccessful,
                isPush,
                isManaged,
                isReleased,
                apvId,
                packageName,
                apId,
                containsApex,
                ignoreApexTests,
                apexTestDurationMs,
                failureType,
                failedHandler
        );
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * The thirteen operation fields are added after the entries returned by BasicLogRecord, so
     * operationId sits right after them; this order must match getRawLogFields.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(this.operationId.toString());
        fields.add(this.isSuccessful.toString());
        fields.add(this.isPush.toString());
        fields.add(this.isManaged.toString());
        fields.add(this.isReleased.toString());
        fields.add(this.apvId.toString());
        fields.add(this.packageName.toString());
        fields.add(this.apId.toString());
        fields.add(this.containsApex.toString());
        fields.add(this.ignoreApexTests.toString());
        fields.add(this.apexTestDurationMs.toString());
        fields.add(this.failureType.toString());
        fields.add(this.failedHandler.toString());
        return fields;
    }

    /**
     * Raw counterpart of getLogFields: the same thirteen fields in the same order, as values from
     * getValue; a field added to one method and not the other shifts every later index.
     */
    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.operationId.getValue());
        fields.add(this.isSuccessful.getValue());
        fields.add(this.isPush.getValue());
        fields.add(this.isManaged.getValue());
        fields.add(this.isReleased.getValue());
        fields.add(this.apvId.getValue());
        fields.add(this.packageName.getValue());
        fields.add(this.apId.getValue());
        fields.add(this.containsApex.getValue());
        fields.add(this.ignoreApexTests.getValue());
        fields.add(this.apexTestDurationMs.getValue());
        fields.add(this.failureType.getValue());
        fields.add(this.failedHandler.getValue());
        return fields;
    }
}
