/*
 * Log record with code "ffdel" holding three numbers and a flag, named for files checked, files
 * deleted, runtime in minutes and a suspended state. The constructor wraps the values. make_ffdel
 * returns the record, and log_ffdel passes it with the caller's Logger to BaseLogRecord.log. Both
 * field-list methods append the four values after the superclass entries in the same order.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.BooleanLogFieldType;
import lib.logging.fieldtypes.NumberLogFieldType;

public class FileForceDeleterLogRecord
    extends BaseLogRecord
{
    public static final LogRecordFieldEnum<Number> NUMBEROFFILESCHECKED_ffdel = LogRecordFieldEnum.numberOfFilesChecked_ffdel;
    public static final LogRecordFieldEnum<Number> NUMBEROFFILESDELETED_ffdel = LogRecordFieldEnum.numberOfFilesDeleted_ffdel;
    public static final LogRecordFieldEnum<Number> RUNTIMEINMINS_ffdel = LogRecordFieldEnum.runtimeInMins_ffdel;
    public static final LogRecordFieldEnum<Boolean> WASSUSPENDED_ffdel = LogRecordFieldEnum.wasSuspended_ffdel;

    private final NumberLogFieldType numberOfFilesChecked_ffdel;
    private final NumberLogFieldType numberOfFilesDeleted_ffdel;
    private final NumberLogFieldType runtimeInMins_ffdel;
    private final BooleanLogFieldType wasSuspended_ffdel;

    /**
     * The first three parameters are all Number, so a call that swaps the checked and deleted
     * counts still compiles. No relation between them, such as deleted not exceeding checked, is
     * enforced.
     */
    protected FileForceDeleterLogRecord(String logRecordCode, Number numberOfFilesChecked_ffdel, Number numberOfFilesDeleted_ffdel, Number runtimeInMins_ffdel, Boolean wasSuspended_ffdel) {
        super(logRecordCode);
        this.numberOfFilesChecked_ffdel = new NumberLogFieldType(numberOfFilesChecked_ffdel);
        this.numberOfFilesDeleted_ffdel = new NumberLogFieldType(numberOfFilesDeleted_ffdel);
        this.runtimeInMins_ffdel = new NumberLogFieldType(runtimeInMins_ffdel);
        this.wasSuspended_ffdel = new BooleanLogFieldType(wasSuspended_ffdel);
    }

    public static FileForceDeleterLogRecord make_ffdel(Number numberOfFilesChecked_ffdel, Number numberOfFilesDeleted_ffdel, Number runtimeInMins_ffdel, Boolean wasSuspended_ffdel) {
        FileForceDeleterLogRecord logRecord = new FileForceDeleterLogRecord("ffdel", numberOfFilesChecked_ffdel, numberOfFilesDeleted_ffdel, runtimeInMins_ffdel, wasSuspended_ffdel);
        return logRecord;
    }

    /**
     * Unlike make_ffdel, this keeps no reference to the record: it is built and logged at once.
     */
    public static void log_ffdel(Logger logger, Number numberOfFilesChecked_ffdel, Number numberOfFilesDeleted_ffdel, Number runtimeInMins_ffdel, Boolean wasSuspended_ffdel) {
        BaseLogRecord logRecord = new FileForceDeleterLogRecord("ffdel", numberOfFilesChecked_ffdel, numberOfFilesDeleted_ffdel, runtimeInMins_ffdel, wasSuspended_ffdel);
        BaseLogRecord.log(logger, logRecord);
    }

    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(numberOfFilesChecked_ffdel.toString());
        fields.add(numberOfFilesDeleted_ffdel.toString());
        fields.add(runtimeInMins_ffdel.toString());
        fields.add(wasSuspended_ffdel.toString());
        return fields;
    }

    /**
     * Mirrors getLogFields but uses getValue results. For make_ffdel(10, 2, 5, false), both lists
     * end with four entries for 10, 2, 5 and false at matching positions.
     */
    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.numberOfFilesChecked_ffdel.getValue());
        fields.add(this.numberOfFilesDeleted_ffdel.getValue());
        fields.add(this.runtimeInMins_ffdel.getValue());
        fields.add(this.wasSuspended_ffdel.getValue());
        return fields;
    }

}
