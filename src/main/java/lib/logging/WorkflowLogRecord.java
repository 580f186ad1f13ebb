/*
 * Defines a log record that stores an organization id, a user id and 26 numeric values, on top of
 * whatever BaseLogRecord holds. Callers either build one with make_k or build and emit one in a
 * single step with log_k. Both pass the record code "k" to the protected constructor, which wraps
 * each raw value in a field-type object. getLogFields and getRawLogFields read those wrappers back
 * in one fixed order and append them after the superclass's entries. When a field is added or
 * moved, the constructor parameters and both lists must change together.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.IdLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

public class WorkflowLogRecord extends BaseLogRecord {

    /**
     * Public handles on the shared LogRecordFieldEnum entries for this record, one per stored
     * value and listed in the same order as the constructor parameters. The type argument matches
     * the Java type the constructor accepts for the same value: String for the two ids and Number
     * for the other 26.
     */
    public static final LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public static final LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public static final LogRecordFieldEnum<Number> RUNTIME_k = LogRecordFieldEnum.runTime_k;
    public static final LogRecordFieldEnum<Number> NUMINVOCATIONS_k = LogRecordFieldEnum.numInvocations_k;
    public static final LogRecordFieldEnum<Number> RELATEDOBJECTLOADTIME_k = LogRecordFieldEnum.relatedObjectLoadTime_k;
    public static final LogRecordFieldEnum<Number> NUMASSIGNMENTRULES_k = LogRecordFieldEnum.numAssignmentRules_k;
    public static final LogRecordFieldEnum<Number> NUMRESPONSERULES_k = LogRecordFieldEnum.numResponseRules_k;
    public static final LogRecordFieldEnum<Number> NUMWORKFLOWRULES_k = LogRecordFieldEnum.numWorkflowRules_k;
    public static final LogRecordFieldEnum<Number> NUMESCALATIONRULES_k = LogRecordFieldEnum.numEscalationRules_k;
    public static final LogRecordFieldEnum<Number> NUMASSIGNMENTRULESFIRES_k = LogRecordFieldEnum.numAssignmentRulesFires_k;
    public static final LogRecordFieldEnum<Number> NUMRESPONSERULESFIRES_k = LogRecordFieldEnum.numResponseRulesFires_k;
    public static final LogRecordFieldEnum<Number> NUMWORKFLOWRULESFIRES_k = LogRecordFieldEnum.numWorkflowRulesFires_k;
    public static final LogRecordFieldEnum<Number> NUMESCALATIONRULESFIRES_k = LogRecordFieldEnum.numEscalationRulesFires_k;
    public static final LogRecordFieldEnum<Number> NUMASSIGNMENTRULESMISSES_k = LogRecordFieldEnum.numAssignmentRulesMisses_k;
    public static final LogRecordFieldEnum<Number> NUMRESPONSERULESMISSES_k = LogRecordFieldEnum.numResponseRulesMisses_k;
    public static final LogRecordFieldEnum<Number> NUMWORKFLOWRULESMISSES_k = LogRecordFieldEnum.numWorkflowRulesMisses_k;
    public static final LogRecordFieldEnum<Number> NUMESCALATIONRULESMISSES_k = LogRecordFieldEnum.numEscalationRulesMisses_k;
    public static final LogRecordFieldEnum<Number> TOTALRULEEVALTIME_k = LogRecordFieldEnum.totalRuleEvalTime_k;
    public static final LogRecordFieldEnum<Number> TOTALAVTIONSEXECUTETIME_k = LogRecordFieldEnum.totalAvtionsExecuteTime_k;
    public static final LogRecordFieldEnum<Number> TIMETRIGGERCOUNT_k = LogRecordFieldEnum.timeTriggerCount_k;
    public static final LogRecordFieldEnum<Number> FIELDUPDATE_k = LogRecordFieldEnum.fieldUpdate_k;
    public static final LogRecordFieldEnum<Number> TASK_k = LogRecordFieldEnum.task_k;
    public static final LogRecordFieldEnum<Number> EMAIL_k = LogRecordFieldEnum.email_k;
    public static final LogRecordFieldEnum<Number> OUTBOUNDMESSAGE_k = LogRecordFieldEnum.outboundMessage_k;
    public static final LogRecordFieldEnum<Number> ASSIGN_k = LogRecordFieldEnum.assign_k;
    public static final LogRecordFieldEnum<Number> ESCALATE_k = LogRecordFieldEnum.escalate_k;
    public static final LogRecordFieldEnum<Number> RESPONSE_k = LogRecordFieldEnum.response_k;
    public static final LogRecordFieldEnum<Number> BROWSERPUSH_k = LogRecordFieldEnum.browserPush_k;

    /**
     * One wrapper per constructor argument, all final and assigned only in the constructor, so
     * none of these references can be reassigned once a record is built. The ids use
     * IdLogFieldType and the 26 numeric values use NumberLogFieldType.
     */
    private final IdLogFieldType organizationId_basic;
    private final IdLogFieldType userId_basic;
    private final NumberLogFieldType runTime_k;
    private final NumberLogFieldType numInvocations_k;
    private final NumberLogFieldType relatedObjectLoadTime_k;
    private final NumberLogFieldType numAssignmentRules_k;
    private final NumberLogFieldType numResponseRules_k;
    private final NumberLogFieldType numWorkflowRules_k;
    private final NumberLogFieldType numEscalationRules_k;
    private final NumberLogFieldType numAssignmentRulesFires_k;
    private final NumberLogFieldType numResponseRulesFires_k;
    private final NumberLogFieldType numWorkflowRulesFires_k;
    private final NumberLogFieldType numEscalationRulesFires_k;
    private final NumberLogFieldType numAssignmentRulesMisses_k;
    private final NumberLogFieldType numResponseRulesMisses_k;
    private final NumberLogFieldType numWorkflowRulesMisses_k;
    private final NumberLogFieldType numEscalationRulesMisses_k;
    private final NumberLogFieldType totalRuleEvalTime_k;
    private final NumberLogFieldType totalAvtionsExecuteTime_k;
    private final NumberLogFieldType timeTriggerCount_k;
    private final NumberLogFieldType fieldUpdate_k;
    private final NumberLogFieldType task_k;
    private final NumberLogFieldType email_k;
    private final NumberLogFieldType outboundMessage_k;
    private final NumberLogFieldType assign_k;
    private final NumberLogFieldType escalate_k;
    private final NumberLogFieldType response_k;
    private final NumberLogFieldType browserPush_k;

     

    /**
     * Because this is protected, code outside lib.logging that is not a subclass can reach it only
     * through make_k or log_k, which supply the record code. The other 28 arguments are bound by
     * position, so swapping two adjacent Number arguments at a call site still compiles but stores
     * each value under the other field.
     */
    protected WorkflowLogRecord(
        String logRecordCode,
        String organizationId_basic
        , String userId_basic 
        , Number runTime_k
        , Number numInvocations_k
        , Number relatedObjectLoadTime_k
        , Number numAssignmentRules_k
        , Number numResponseRules_k
        , Number numWorkflowRules_k
        , Number numEscalationRules_k
        , Number numAssignmentRulesFires_k
        , Number numResponseRulesFires_k
        , Number numWorkflowRulesFires_k
        , Number numEscalationRulesFires_k
        , Number numAssignmentRulesMisses_k
        , Number numResponseRulesMisses_k
        , Number numWorkflowRulesMisses_k
        , Number numEscalationRulesMisses_k
        , Number totalRuleEvalTime_k
        , Number totalAvtionsExecuteTime_k
        , Number timeTriggerCount_k
        , Number fieldUpdate_k
        , Number task_k
        , Number email_k
        , Number outboundMessage_k
        , Number assign_k
        , Number escalate_k
        , Number response_k
        , Number browserPush_k
        )
    {
	    // The superclass receives only the record code. None of the values below are passed up, so
	    // they reach the output only through the two overrides at the end of this class.
	    super(logRecordCode);
		// The two id strings are wrapped as IdLogFieldType rather than as numbers, so their text
		// form is whatever that type's toString produces.
		this.organizationId_basic = new IdLogFieldType(organizationId_basic);
		this.userId_basic = new IdLogFieldType(userId_basic);
		// Each Number argument gets its own NumberLogFieldType. The order of these assignments
		// does not affect output, which is set by the order in getLogFields and getRawLogFields.
		this.runTime_k = new NumberLogFieldType(runTime_k);
		this.numInvocations_k = new NumberLogFieldType(numInvocations_k);
		this.relatedObjectLoadTime_k = new NumberLogFieldType(relatedObjectLoadTime_k);
		this.numAssignmentRules_k = new NumberLogFieldType(numAssignmentRules_k);
		this.numResponseRules_k = new NumberLogFieldType(numResponseRules_k);
		this.numWorkflowRules_k = new NumberLogFieldType(numWorkflowRules_k);
		this.numEscalationRules_k = new NumberLogFieldType(numEscalationRules_k);
		this.numAssignmentRulesFires_k = new NumberLogFieldType(numAssignmentRulesFires_k);
		this.numResponseRulesFires_k = new NumberLogFieldType(numResponseRulesFires_k);
		this.numWorkflowRulesFires_k = new NumberLogFieldType(numWorkflowRulesFires_k);
		this.numEscalationRulesFires_k = new NumberLogFieldType(numEscalationRulesFires_k);
		this.numAssignmentRulesMisses_k = new NumberLogFieldType(numAssignmentRulesMisses_k);
		this.numResponseRulesMisses_k = new NumberLogFieldType(numResponseRulesMisses_k);
		this.numWorkflowRulesMisses_k = new NumberLogFieldType(numWorkflowRulesMisses_k);
		this.numEscalationRulesMisses_k = new NumberLogFieldType(numEscalationRulesMisses_k);
		this.totalRuleEvalTime_k = new NumberLogFieldType(totalRuleEvalTime_k);
		this.totalAvtionsExecuteTime_k = new NumberLogFieldType(totalAvtionsExecuteTime_k);
		this.timeTriggerCount_k = new NumberLogFieldType(timeTriggerCount_k);
		this.fieldUpdate_k = new NumberLogFieldType(fieldUpdate_k);
		this.task_k = new NumberLogFieldType(task_k);
		this.email_k = new NumberLogFieldType(email_k);
		this.outboundMessage_k = new NumberLogFieldType(outboundMessage_k);
		this.assign_k = new NumberLogFieldType(assign_k);
		this.escalate_k = new NumberLogFieldType(escalate_k);
		this.response_k = new NumberLogFieldType(response_k);
		this.browserPush_k = new NumberLogFieldType(browserPush_k);
    }

    /**
     * Builds a record without emitting it. It takes exactly the constructor's arguments except the
     * record code, which it supplies itself, and forwards them in the same order.
     */
    public static WorkflowLogRecord make_k(
            String organizationId_basic
            , String userId_basic 
            , Number runTime_k
            , Number numInvocations_k
            , Number relatedObjectLoadTime_k
            , Number numAssignmentRules_k
            , Number numResponseRules_k
            , Number numWorkflowRules_k
            , Number numEscalationRules_k
            , Number numAssignmentRulesFires_k
            , Number numResponseRulesFires_k
            , Number numWorkflowRulesFires_k
            , Number numEscalationRulesFires_k
            , Number numAssignmentRulesMisses_k
            , Number numResponseRulesMisses_k
            , Number numWorkflowRulesMisses_k
            , Number numEscalationRulesMisses_k
            , Number totalRuleEvalTime_k
            , Number totalAvtionsExecuteTime_k
            , Number timeTriggerCount_k
            , Number fieldUpdate_k
            , Number task_k
            , Number email_k
            , Number outboundMessage_k
            , Number assign_k
            , Number escalate_k
            , Number response_k
            , Number browserPush_k
            )
      
    {
        // The literal "k" must match the one in log_k so that records built by either path carry
        // the same code.
        return new WorkflowLogRecord("k"
                , organizationId_basic 
                , userId_basic 
                , runTime_k
                , numInvocations_k
                , relatedObjectLoadTime_k
                , numAssignmentRules_k
                , numResponseRules_k
                , numWorkflowRules_k
                , numEscalationRules_k
                , numAssignmentRulesFires_k
                , numResponseRulesFires_k
                , numWorkflowRulesFires_k
                , numEscalationRulesFires_k
                , numAssignmentRulesMisses_k
                , numResponseRulesMisses_k
                , numWorkflowRulesMisses_k
                , numEscalationRulesMisses_k
                , totalRuleEvalTime_k
                , totalAvtionsExecuteTime_k
                , timeTriggerCount_k
                , fieldUpdate_k
                , task_k
                , email_k
                , outboundMessage_k
                , assign_k
                , escalate_k
                , response_k
                , browserPush_k
                 );
    }

    /**
     * Builds a record and hands it straight to BaseLogRecord.log with the given logger. Nothing is
     * returned, so the caller has no reference to the record afterwards.
     */
    public static void log_k(
            Logger logger,
            String organizationId_basic
            , String userId_basic 
            , Number runTime_k
            , Number numInvocations_k
            , Number relatedObjectLoadTime_k
            , Number numAssignmentRules_k
            , Number numResponseRules_k
            , Number numWorkflowRules_k
            , Number numEscalationRules_k
            , Number numAssignmentRulesFires_k
            , Number numResponseRulesFires_k
            , Number numWorkflowRulesFires_k
            , Number numEscalationRulesFires_k
            , Number numAssignmentRulesMisses_k
            , Number numResponseRulesMisses_k
            , Number numWorkflowRulesMisses_k
            , Number numEscalationRulesMisses_k
            , Number totalRuleEvalTime_k
            , Number totalAvtionsExecuteTime_k
            , Number timeTriggerCount_k
            , Number fieldUpdate_k
            , Number task_k
            , Number email_k
            , Number outboundMessage_k
            , Number assign_k
            , Number escalate_k
            , Number response_k
            , Number browserPush_k
            )
    {
      
          // Declared as BaseLogRecord because it is used only through the base-class log entry
          // point. The arguments follow the same order as in make_k.
          BaseLogRecord logRecord = new WorkflowLogRecord("k"
                  , organizationId_basic 
                  , userId_basic 
                  , runTime_k
                  , numInvocations_k
                  , relatedObjectLoadTime_k
                  , numAssignmentRules_k
                  , numResponseRules_k
                  , numWorkflowRules_k
                  , numEscalationRules_k
                  , numAssignmentRulesFires_k
                  , numResponseRulesFires_k
                  , numWorkflowRulesFires_k
                  , numEscalationRulesFires_k
                  , numAssignmentRulesMisses_k
                  , numResponseRulesMisses_k
                  , numWorkflowRulesMisses_k
                  , numEscalationRulesMisses_k
                  , totalRuleEvalTime_k
                  , totalAvtionsExecuteTime_k
                  , timeTriggerCount_k
                  , fieldUpdate_k
                  , task_k
                  , email_k
                  , outboundMessage_k
                  , assign_k
                  , escalate_k
                  , response_k
                  , browserPush_k
                );

           // Emission is delegated entirely. Whether and how anything is written depends on
           // BaseLogRecord.log and the logger passed in.
           BaseLogRecord.log(logger, logRecord);
    }

    
    
    /**
     * Returns the text form of each value after whatever the superclass contributes. For example,
     * if super.getLogFields() yields 3 entries, the result has 31, with the organization id at
     * index 3 and browserPush_k at index 30.
     */
    @Override
    public List<String> getLogFields() {
        // The list from the superclass is extended and returned, so its entries stay first and
        // this method only appends.
        List<String> fields = super.getLogFields();
        fields.add(organizationId_basic.toString());
        fields.add(userId_basic.toString());
        // The 26 numeric values follow the two ids in parameter order. getRawLogFields uses the
        // same sequence, so index i names the same field in both lists.
        fields.add(runTime_k.toString());
        fields.add(numInvocations_k.toString());
        fields.add(relatedObjectLoadTime_k.toString());
        fields.add(numAssignmentRules_k.toString());
        fields.add(numResponseRules_k.toString());
        fields.add(numWorkflowRules_k.toString());
        fields.add(numEscalationRules_k.toString());
        fields.add(numAssignmentRulesFires_k.toString());
        fields.add(numResponseRulesFires_k.toString());
        fields.add(numWorkflowRulesFires_k.toString());
        fields.add(numEscalationRulesFires_k.toString());
        fields.add(numAssignmentRulesMisses_k.toString());
        fields.add(numResponseRulesMisses_k.toString());
        fields.add(numWorkflowRulesMisses_k.toString());
        fields.add(numEscalationRulesMisses_k.toString());
        fields.add(totalRuleEvalTime_k.toString());
        fields.add(totalAvtionsExecuteTime_k.toString());
        fields.add(timeTriggerCount_k.toString());
        fields.add(fieldUpdate_k.toString());
        fields.add(task_k.toString());
        fields.add(email_k.toString());
        fields.add(outboundMessage_k.toString());
        fields.add(assign_k.toString());
        fields.add(escalate_k.toString());
        fields.add(response_k.toString());
        fields.add(browserPush_k.toString());
        return fields;
    }

    /**
     * Same layout as getLogFields, but each entry is the wrapped value itself rather than its
     * toString output: a String for each id and a Number for the rest.
     */
    @Override
    public List<Object> getRawLogFields() {
        // The superclass entries come first here too. With 3 of them, the organization id sits at
        // index 3 and the list ends at index 30, matching the positions in getLogFields.
        List<Object> fields = super.getRawLogFields();
        fields.add(organizationId_basic.getValue());
        fields.add(userId_basic.getValue());
        fields.add(runTime_k.getValue());
        fields.add(numInvocations_k.getValue());
        fields.add(relatedObjectLoadTime_k.getValue());
        fields.add(numAssignmentRules_k.getValue());
        fields.add(numResponseRules_k.getValue());
        fields.add(numWorkflowRules_k.getValue());
        fields.add(numEscalationRules_k.getValue());
        fields.add(numAssignmentRulesFires_k.getValue());
        fields.add(numResponseRulesFires_k.getValue());
        fields.add(numWorkflowRulesFires_k.getValue());
        fields.add(numEscalationRulesFires_k.getValue());
        fields.add(numAssignmentRulesMisses_k.getValue());
        fields.add(numResponseRulesMisses_k.getValue());
        fields.add(numWorkflowRulesMisses_k.getValue());
        fields.add(numEscalationRulesMisses_k.getValue());
        fields.add(totalRuleEvalTime_k.getValue());
        fields.add(totalAvtionsExecuteTime_k.getValue());
        fields.add(timeTriggerCount_k.getValue());
        fields.add(fieldUpdate_k.getValue());
        fields.add(task_k.getValue());
        fields.add(email_k.getValue());
        fields.add(outboundMessage_k.getValue());
        fields.add(assign_k.getValue());
        fields.add(escalate_k.getValue());
        fields.add(response_k.getValue());
        fields.add(browserPush_k.getValue());
        // The returned list is the one obtained from the superclass, now holding 28 more entries.
        return fields;
    }
}
