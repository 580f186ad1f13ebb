/*
 * Defines the log record for the "trsop" code. Each record carries the six basic values held by
 * BasicLogRecord plus a success flag and seven string values. Records are created by make_trsop,
 * which returns the record, or by log_trsop, which passes it to BaseLogRecord.log; both supply the
 * code "trsop" to the protected constructor. The constructor hands the basic values to the parent
 * and wraps the trsop values in holders. The two list methods then append those holders after the
 * parent's entries, in declaration order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class SoapTrialsLogRecord extends BasicLogRecord {

    /**
     * Aliases for LogRecordFieldEnum entries, one per constructor value. Each type argument
     * matches that value's Java type; for example, SUCCESS_trsop is Boolean like
     * success_trsop_Value.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public static final LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public static final LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public static final LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public static final LogRecordFieldEnum<Boolean> SUCCESS_trsop = LogRecordFieldEnum.success_trsop;
    public static final LogRecordFieldEnum<String> TRIALTEMPLATEID_trsop = LogRecordFieldEnum.trialTemplateId_trsop;
    public static final LogRecordFieldEnum<String> TEMPLATEVERSIONID_trsop = LogRecordFieldEnum.templateVersionId_trsop;
    public static final LogRecordFieldEnum<String> TRIALTEMPLATENAME_trsop = LogRecordFieldEnum.trialTemplateName_trsop;
    public static final LogRecordFieldEnum<String> SRCORGID_trsop = LogRecordFieldEnum.srcOrgId_trsop;
    public static final LogRecordFieldEnum<String> SRCBODYVER_trsop = LogRecordFieldEnum.srcBodyVer_trsop;
    public static final LogRecordFieldEnum<String> SRCFFXLOCATION_trsop = LogRecordFieldEnum.srcFfxLocation_trsop;
    public static final LogRecordFieldEnum<String> SRCORGEDITION_trsop = LogRecordFieldEnum.srcOrgEdition_trsop;

    /**
     * success is the only non-string trsop field. All seven string values, ids included, use
     * StringLogFieldType; this class does not use IdLogFieldType.
     */
    private final BooleanLogFieldType success_trsop;
    private final StringLogFieldType trialTemplateId_trsop;
    private final StringLogFieldType templateVersionId_trsop;
    private final StringLogFieldType trialTemplateName_trsop;
    private final StringLogFieldType srcOrgId_trsop;
    private final StringLogFieldType srcBodyVer_trsop;
    private final StringLogFieldType srcFfxLocation_trsop;
    private final StringLogFieldType srcOrgEdition_trsop;

    /**
     * Seven consecutive String parameters follow success, so a call that reorders them still
     * compiles. The factories pass arguments positionally and must keep this order.
     */
    protected SoapTrialsLogRecord(
        String logRecordCode,
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        Boolean success_trsop_Value,
        String trialTemplateId_trsop_Value,
        String templateVersionId_trsop_Value,
        String trialTemplateName_trsop_Value,
        String srcOrgId_trsop_Value,
        String srcBodyVer_trsop_Value,
        String srcFfxLocation_trsop_Value,
        String srcOrgEdition_trsop_Value) {
        // Only the record code and the six basic values go to BasicLogRecord. The trsop values are
        // stored only in this class.
        super(
            logRecordCode, organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value);

        // Each trsop value is wrapped in a holder that later serves both the text and the raw list
        // method.
        this.success_trsop = new BooleanLogFieldType(success_trsop_Value);
        this.trialTemplateId_trsop = new StringLogFieldType(trialTemplateId_trsop_Value);
        this.templateVersionId_trsop = new StringLogFieldType(templateVersionId_trsop_Value);
        this.trialTemplateName_trsop = new StringLogFieldType(trialTemplateName_trsop_Value);
        this.srcOrgId_trsop = new StringLogFieldType(srcOrgId_trsop_Value);
        this.srcBodyVer_trsop = new StringLogFieldType(srcBodyVer_trsop_Value);
        this.srcFfxLocation_trsop = new StringLogFieldType(srcFfxLocation_trsop_Value);
        this.srcOrgEdition_trsop = new StringLogFieldType(srcOrgEdition_trsop_Value);
    }

    /**
     * Returns the built trsop record without logging it, for callers that need the object.
     */
    public static SoapTrialsLogRecord make_trsop(
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        Boolean success_trsop_Value,
        String trialTemplateId_trsop_Value,
        String templateVersionId_trsop_Value,
        String trialTemplateName_trsop_Value,
        String srcOrgId_trsop_Value,
        String srcBodyVer_trsop_Value,
        String srcFfxLocation_trsop_Value,
        String srcOrgEdition_trsop_Value) {
        // The code "trsop" is fixed here and in log_trsop, so every record from these factories
        // carries it.
        final SoapTrialsLogRecord logRecord = new SoapTrialsLogRecord(
            "trsop", organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, success_trsop_Value, trialTemplateId_trsop_Value, templateVersionId_trsop_Value, trialTemplateName_trsop_Value, srcOrgId_trsop_Value, srcBodyVer_trsop_Value, srcFfxLocation_trsop_Value, srcOrgEdition_trsop_Value);

        return logRecord;
    }

    /**
     * Builds the same record as make_trsop and logs it immediately through the given logger. The
     * record is typed as BaseLogRecord because only BaseLogRecord.log receives it.
     */
    public static void log_trsop(
        Logger logger,
        String organizationId_basic_Value,
        String userId_basic_Value,
        Number runTime_basic_Value,
        Number cpuTime_basic_Value,
        String remoteAddr_basic_Value,
        String logName_basic_Value,
        Boolean success_trsop_Value,
        String trialTemplateId_trsop_Value,
        String templateVersionId_trsop_Value,
        String trialTemplateName_trsop_Value,
        String srcOrgId_trsop_Value,
        String srcBodyVer_trsop_Value,
        String srcFfxLocation_trsop_Value,
        String srcOrgEdition_trsop_Value) {
        final BaseLogRecord logRecord = new SoapTrialsLogRecord(
            "trsop", organizationId_basic_Value, userId_basic_Value, runTime_basic_Value, cpuTime_basic_Value, remoteAddr_basic_Value, logName_basic_Value, success_trsop_Value, trialTemplateId_trsop_Value, templateVersionId_trsop_Value, trialTemplateName_trsop_Value, srcOrgId_trsop_Value, srcBodyVer_trsop_Value, srcFfxLocation_trsop_Value, srcOrgEdition_trsop_Value);

        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Appends the eight trsop fields as text after the parent's fields, starting with success. The
     * parent's entries stay at the front of the returned list.
     */
    @Override
    public List < String > getLogFields() {
        final List < String > fields = super.getLogFields();
        fields.add(this.success_trsop.toString());
        fields.add(this.trialTemplateId_trsop.toString());
        fields.add(this.templateVersionId_trsop.toString());
        fields.add(this.trialTemplateName_trsop.toString());
        fields.add(this.srcOrgId_trsop.toString());
        fields.add(this.srcBodyVer_trsop.toString());
        fields.add(this.srcFfxLocation_trsop.toString());
        fields.add(this.srcOrgEdition_trsop.toString());
        return fields;
    }

    /**
     * Mirrors getLogFields using raw getValue results, so each raw trsop entry lines up by
     * position with its text entry. Adding a field means changing the constructor and both list
     * methods at the same place.
     */
    @Override
    public List < Object > getRawLogFields() {
        final List < Object > fields = super.getRawLogFields();
        fields.add(this.success_trsop.getValue());
        fields.add(this.trialTemplateId_trsop.getValue());
        fields.add(this.templateVersionId_trsop.getValue());
        fields.add(this.trialTemplateName_trsop.getValue());
        fields.add(this.srcOrgId_trsop.getValue());
        fields.add(this.srcBodyVer_trsop.getValue());
        fields.add(this.srcFfxLocation_trsop.getValue());
        fields.add(this.srcOrgEdition_trsop.getValue());
        return fields;
    }

}
