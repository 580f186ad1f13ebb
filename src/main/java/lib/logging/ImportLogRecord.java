/*
 * Holds a log record with six basic values, which go to BasicLogRecord, and fifteen values of its
 * own. The local fields cover object type, a preview flag, enqueue, start and end times, several
 * record counts, two matching types, a workflow-rule flag and a file encoding; each is wrapped in
 * a string, boolean or number field object. make_dmimp returns a new record, and log_dmimp builds
 * one and emits it through BaseLogRecord.log. getLogFields and getRawLogFields append the fifteen
 * values after the parent's entries in one fixed order, as strings and as raw values respectively.
 * Because the factories, the constructor and both getters each repeat the full list, adding or
 * moving a field means editing all five together.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class ImportLogRecord extends BasicLogRecord {

    /**
     * The first six constants name the basic fields filled by BasicLogRecord. The next fifteen
     * name the fields held here, in the order they are output.
     */
    public final static LogRecordFieldEnum<String> ORGANIZATIONID_basic = LogRecordFieldEnum.organizationId_basic;
    public final static LogRecordFieldEnum<String> USERID_basic = LogRecordFieldEnum.userId_basic;
    public final static LogRecordFieldEnum<Number> RUNTIME_basic = LogRecordFieldEnum.runTime_basic;
    public final static LogRecordFieldEnum<Number> CPUTIME_basic = LogRecordFieldEnum.cpuTime_basic;
    public final static LogRecordFieldEnum<String> REMOTEADDR_basic = LogRecordFieldEnum.remoteAddr_basic;
    public final static LogRecordFieldEnum<String> LOGNAME_basic = LogRecordFieldEnum.logName_basic;
    public final static LogRecordFieldEnum<String> OBJECTTYPE_dmimp = LogRecordFieldEnum.objectType_dmimp;
    /**
     * This constant is typed Boolean, so the matching field below uses BooleanLogFieldType rather
     * than the number or string wrapper.
     */
    public final static LogRecordFieldEnum<Boolean> ISPREVIEWMODE_dmimp = LogRecordFieldEnum.isPreviewMode_dmimp;
    public final static LogRecordFieldEnum<Number> ENQUEUETIME_dmimp = LogRecordFieldEnum.enqueueTime_dmimp;
    public final static LogRecordFieldEnum<Number> STARTTIME_dmimp = LogRecordFieldEnum.startTime_dmimp;
    public final static LogRecordFieldEnum<Number> ENDTIME_dmimp = LogRecordFieldEnum.endTime_dmimp;
    /**
     * The six count constants from here down to NUMRECERROR_dmimp split created and updated
     * records into parent and child counts, but keep single counts for CSV rows and for errors.
     */
    public final static LogRecordFieldEnum<Number> NUMRECINCSVFILE_dmimp = LogRecordFieldEnum.numRecInCsvFile_dmimp;
    public final static LogRecordFieldEnum<Number> NUMRECCREATED_dmimp = LogRecordFieldEnum.numRecCreated_dmimp;
    public final static LogRecordFieldEnum<Number> NUMCHILDRECCREATED_dmimp = LogRecordFieldEnum.numChildRecCreated_dmimp;
    public final static LogRecordFieldEnum<Number> NUMRECUPDATED_dmimp = LogRecordFieldEnum.numRecUpdated_dmimp;
    public final static LogRecordFieldEnum<Number> NUMCHILDRECUPDATED_dmimp = LogRecordFieldEnum.numChildRecUpdated_dmimp;
    public final static LogRecordFieldEnum<Number> NUMRECERROR_dmimp = LogRecordFieldEnum.numRecError_dmimp;
    public final static LogRecordFieldEnum<String> PARENTMATCHINGTYPE_dmimp = LogRecordFieldEnum.parentMatchingType_dmimp;
    public final static LogRecordFieldEnum<String> CHILDMATCHINGTYPE_dmimp = LogRecordFieldEnum.childMatchingType_dmimp;
    public final static LogRecordFieldEnum<Boolean> TRIGGERWFRULES_dmimp = LogRecordFieldEnum.triggerWfRules_dmimp;
    public final static LogRecordFieldEnum<String> FILEENCODING_dmimp = LogRecordFieldEnum.fileEncoding_dmimp;
    /**
     * There is one wrapper per import field, and its type follows the enum's type parameter:
     * String maps to StringLogFieldType, Boolean to BooleanLogFieldType and Number to
     * NumberLogFieldType.
     */
    private final StringLogFieldType objectType_dmimp;
    private final BooleanLogFieldType isPreviewMode_dmimp;
    private final NumberLogFieldType enqueueTime_dmimp;
    private final NumberLogFieldType startTime_dmimp;
    private final NumberLogFieldType endTime_dmimp;
    private final NumberLogFieldType numRecInCsvFile_dmimp;
    private final NumberLogFieldType numRecCreated_dmimp;
    private final NumberLogFieldType numChildRecCreated_dmimp;
    private final NumberLogFieldType numRecUpdated_dmimp;
    private final NumberLogFieldType numChildRecUpdated_dmimp;
    private final NumberLogFieldType numRecError_dmimp;
    private final StringLogFieldType parentMatchingType_dmimp;
    private final StringLogFieldType childMatchingType_dmimp;
    private final BooleanLogFieldType triggerWfRules_dmimp;
    private final StringLogFieldType fileEncoding_dmimp;

    /**
     * Being protected, the constructor is reachable only from this package and from subclasses.
     * The two public factories always fix the code at "dmimp".
     */
    protected ImportLogRecord(String logRecordCode, 
            String organizationId_basic, 
            String userId_basic, 
            Number runTime_basic, 
            Number cpuTime_basic, 
            String remoteAddr_basic, 
            String logName_basic, 
            String objectType_dmimp, 
            Boolean isPreviewMode_dmimp, 
            Number enqueueTime_dmimp, 
            Number startTime_dmimp, 
            Number endTime_dmimp, 
            Number numRecInCsvFile_dmimp, 
            Number numRecCreated_dmimp, 
            Number numChildRecCreated_dmimp, 
            Number numRecUpdated_dmimp, 
            Number numChildRecUpdated_dmimp, 
            Number numRecError_dmimp, 
            String parentMatchingType_dmimp, 
            String childMatchingType_dmimp, 
            Boolean triggerWfRules_dmimp, 
            String fileEncoding_dmimp) {
        // Only the code and the six basic values go to BasicLogRecord; everything after
        // logName_basic stays in this class.
        super(logRecordCode, 
                organizationId_basic, 
                userId_basic, 
                runTime_basic, 
                cpuTime_basic, 
                remoteAddr_basic, 
                logName_basic);
        // Each argument is wrapped exactly once here, since all fields are final: four strings,
        // two booleans and nine numbers.
        this.objectType_dmimp = new StringLogFieldType(objectType_dmimp);
        this.isPreviewMode_dmimp = new BooleanLogFieldType(isPreviewMode_dmimp);
        // enqueueTime_dmimp, startTime_dmimp and endTime_dmimp are wrapped as given, with no
        // conversion and no comparison between them.
        this.enqueueTime_dmimp = new NumberLogFieldType(enqueueTime_dmimp);
        this.startTime_dmimp = new NumberLogFieldType(startTime_dmimp);
        this.endTime_dmimp = new NumberLogFieldType(endTime_dmimp);
        this.numRecInCsvFile_dmimp = new NumberLogFieldType(numRecInCsvFile_dmimp);
        this.numRecCreated_dmimp = new NumberLogFieldType(numRecCreated_dmimp);
        this.numChildRecCreated_dmimp = new NumberLogFieldType(numChildRecCreated_dmimp);
        this.numRecUpdated_dmimp = new NumberLogFieldType(numRecUpdated_dmimp);
        this.numChildRecUpdated_dmimp = new NumberLogFieldType(numChildRecUpdated_dmimp);
        this.numRecError_dmimp = new NumberLogFieldType(numRecError_dmimp);
        this.parentMatchingType_dmimp = new StringLogFieldType(parentMatchingType_dmimp);
        this.childMatchingType_dmimp = new StringLogFieldType(childMatchingType_dmimp);
        this.triggerWfRules_dmimp = new BooleanLogFieldType(triggerWfRules_dmimp);
        this.fileEncoding_dmimp = new StringLogFieldType(fileEncoding_dmimp);
    }

    /**
     * Takes the constructor's parameters minus the code and returns the record without emitting
     * it.
     */
    public static ImportLogRecord make_dmimp(String organizationId_basic, 
            String userId_basic, 
            Number runTime_basic, 
            Number cpuTime_basic, 
            String remoteAddr_basic, 
            String logName_basic, 
            String objectType_dmimp, 
            Boolean isPreviewMode_dmimp, 
            Number enqueueTime_dmimp, 
            Number startTime_dmimp, 
            Number endTime_dmimp, 
            Number numRecInCsvFile_dmimp, 
            Number numRecCreated_dmimp, 
            Number numChildRecCreated_dmimp, 
            Number numRecUpdated_dmimp, 
            Number numChildRecUpdated_dmimp, 
            Number numRecError_dmimp, 
            String parentMatchingType_dmimp, 
            String childMatchingType_dmimp, 
            Boolean triggerWfRules_dmimp, 
            String fileEncoding_dmimp) {
        // Arguments pass through position for position. Several neighbours share a type, such as
        // the nine Numbers, so swapping two of them would compile without any warning.
        ImportLogRecord logRecord = new ImportLogRecord("dmimp",
                organizationId_basic, 
                userId_basic, 
                runTime_basic, 
                cpuTime_basic, 
                remoteAddr_basic, 
                logName_basic, 
                objectType_dmimp, 
                isPreviewMode_dmimp, 
                enqueueTime_dmimp, 
                startTime_dmimp, 
                endTime_dmimp, 
                numRecInCsvFile_dmimp, 
                numRecCreated_dmimp, 
                numChildRecCreated_dmimp, 
                numRecUpdated_dmimp, 
                numChildRecUpdated_dmimp, 
                numRecError_dmimp, 
                parentMatchingType_dmimp, 
                childMatchingType_dmimp, 
                triggerWfRules_dmimp, 
                fileEncoding_dmimp);
        return logRecord;
    }

    /**
     * Takes the same parameters as make_dmimp, preceded by the logger; it builds the record, emits
     * it right away and returns nothing.
     */
    public static void log_dmimp(Logger logger, 
            String organizationId_basic, 
            String userId_basic, 
            Number runTime_basic, 
            Number cpuTime_basic, 
            String remoteAddr_basic, 
            String logName_basic, 
            String objectType_dmimp, 
            Boolean isPreviewMode_dmimp, 
            Number enqueueTime_dmimp, 
            Number startTime_dmimp, 
            Number endTime_dmimp, 
            Number numRecInCsvFile_dmimp, 
            Number numRecCreated_dmimp, 
            Number numChildRecCreated_dmimp, 
            Number numRecUpdated_dmimp, 
            Number numChildRecUpdated_dmimp, 
            Number numRecError_dmimp, 
            String parentMatchingType_dmimp, 
            String childMatchingType_dmimp, 
            Boolean triggerWfRules_dmimp, 
            String fileEncoding_dmimp) {
        BaseLogRecord logRecord = new ImportLogRecord("dmimp",
                organizationId_basic, 
                userId_basic, 
                runTime_basic, 
                cpuTime_basic, 
                remoteAddr_basic, 
                logName_basic, 
                objectType_dmimp, 
                isPreviewMode_dmimp, 
                enqueueTime_dmimp, 
                startTime_dmimp, 
                endTime_dmimp, 
                numRecInCsvFile_dmimp, 
                numRecCreated_dmimp, 
                numChildRecCreated_dmimp, 
                numRecUpdated_dmimp, 
                numChildRecUpdated_dmimp, 
                numRecError_dmimp, 
                parentMatchingType_dmimp, 
                childMatchingType_dmimp, 
                triggerWfRules_dmimp, 
                fileEncoding_dmimp);
        // Emission is delegated to BaseLogRecord.log, which receives both the logger and the
        // record.
        BaseLogRecord.log(logger, logRecord);
    }

    @Override
    public List<String> getLogFields() {
        // Starts from the parent's list, which must accept additions, and then appends the fifteen
        // entries in declaration order. For example, if the parent returns 6 entries,
        // objectType_dmimp is at index 6 and fileEncoding_dmimp at index 20.
        List<String> fields = super.getLogFields();
        fields.add(this.objectType_dmimp.toString());
        // Boolean and number wrappers are converted to strings too, so this list holds only String
        // entries.
        fields.add(this.isPreviewMode_dmimp.toString());
        fields.add(this.enqueueTime_dmimp.toString());
        fields.add(this.startTime_dmimp.toString());
        fields.add(this.endTime_dmimp.toString());
        fields.add(this.numRecInCsvFile_dmimp.toString());
        fields.add(this.numRecCreated_dmimp.toString());
        fields.add(this.numChildRecCreated_dmimp.toString());
        fields.add(this.numRecUpdated_dmimp.toString());
        fields.add(this.numChildRecUpdated_dmimp.toString());
        fields.add(this.numRecError_dmimp.toString());
        fields.add(this.parentMatchingType_dmimp.toString());
        fields.add(this.childMatchingType_dmimp.toString());
        fields.add(this.triggerWfRules_dmimp.toString());
        fields.add(this.fileEncoding_dmimp.toString());
        return fields;
    }

    @Override
    public List<Object> getRawLogFields() {
        // Keeps the same order as getLogFields, but stores each wrapper's value, so the Boolean
        // and Number entries keep their types instead of being turned into text.
        List<Object> fields = super.getRawLogFields();
        fields.add(this.objectType_dmimp.getValue());
        fields.add(this.isPreviewMode_dmimp.getValue());
        fields.add(this.enqueueTime_dmimp.getValue());
        fields.add(this.startTime_dmimp.getValue());
        fields.add(this.endTime_dmimp.getValue());
        fields.add(this.numRecInCsvFile_dmimp.getValue());
        fields.add(this.numRecCreated_dmimp.getValue());
        fields.add(this.numChildRecCreated_dmimp.getValue());
        fields.add(this.numRecUpdated_dmimp.getValue());
        fields.add(this.numChildRecUpdated_dmimp.getValue());
        fields.add(this.numRecError_dmimp.getValue());
        fields.add(this.parentMatchingType_dmimp.getValue());
        fields.add(this.childMatchingType_dmimp.getValue());
        fields.add(this.triggerWfRules_dmimp.getValue());
        fields.add(this.fileEncoding_dmimp.getValue());
        return fields;
    }
}
