/*
 * Builds a sub-operation log record with code "pkgso" holding an operation id, a name, a duration
 * in a Number, a success flag and a failure detail. make_pkgso returns the record, and log_pkgso
 * builds one and hands it with a Logger to BaseLogRecord.log. getLogFields and getRawLogFields
 * append the five fields after the superclass entries in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.EscapedStringLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class AppDistSubOpLogRecord extends BaseLogRecord{ 
    public static final LogRecordFieldEnum<String> OPERATIONID_pkgso = LogRecordFieldEnum.operationId_pkgso;
    public static final LogRecordFieldEnum<String> NAME_pkgso = LogRecordFieldEnum.name_pkgso;
    public static final LogRecordFieldEnum<Number> DURATIONMS_pkgso = LogRecordFieldEnum.durationMs_pkgso;
    public static final LogRecordFieldEnum<Boolean> ISSUCCESSFUL_pkgso = LogRecordFieldEnum.isSuccessful_pkgso;
    public static final LogRecordFieldEnum<String> FAILUREDETAIL_pkgso = LogRecordFieldEnum.failureDetail_pkgso;

    private final StringLogFieldType operationId;
    private final StringLogFieldType name;
    private final NumberLogFieldType durationMs;
    private final BooleanLogFieldType isSuccessful;
    /**
     * The only field wrapped in EscapedStringLogFieldType rather than the plain string type, so
     * its formatted text comes from that type's toString.
     */
    private final EscapedStringLogFieldType failureDetail;

    /**
     * Extends BaseLogRecord directly, so only the record code goes to the superclass and no
     * organization, user or timing fields are carried.
     */
    protected AppDistSubOpLogRecord(String logRecordCode,
        String operationId,
        String name,
        Number durationMs,
        Boolean isSuccessful,
        String failureDetail
    ) {
        super(logRecordCode);
        this.operationId = new StringLogFieldType(operationId);
        this.name = new StringLogFieldType(name);
        this.durationMs = new NumberLogFieldType(durationMs);
        this.isSuccessful = new BooleanLogFieldType(isSuccessful);
        this.failureDetail = new EscapedStringLogFieldType(failureDetail);
    }

    public static AppDistSubOpLogRecord make_pkgso(
        String operationId,
        String name,
        Number durationMs,
        Boolean isSuccessful,
        String failureDetail
    ) {
        AppDistSubOpLogRecord logRecord = new AppDistSubOpLogRecord("pkgso",
        operationId,
        name,
        durationMs,
        isSuccessful,
        failureDetail
        );
        return logRecord;
    }

    public static void log_pkgso(Logger logger,
        String operationId,
        String name,
        Number durationMs,
        Boolean isSuccessful,
        String failureDetail
    ){
        
        // Same construction as make_pkgso; the code "pkgso" is repeated here and must stay equal
        // in both methods.
        BaseLogRecord logRecord = new AppDistSubOpLogRecord("pkgso",
        operationId,
        name,
        durationMs,
        isSuccessful,
        failureDetail
        );

        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * This order sets output positions and must match getRawLogFields so entries at the same index
     * describe the same field.
     */
    @Override
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(this.operationId.toString());
        fields.add(this.name.toString());
        fields.add(this.durationMs.toString());
        fields.add(this.isSuccessful.toString());
        fields.add(this.failureDetail.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.operationId.getValue());
        fields.add(this.name.getValue());
        fields.add(this.durationMs.getValue());
        fields.add(this.isSuccessful.getValue());
        fields.add(this.failureDetail.getValue());
        return fields;
    }
}
