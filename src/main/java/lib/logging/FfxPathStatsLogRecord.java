/*
 * Log record with code "fffss" holding one string and two numbers: path_fffss, numberOfFiles_fffss
 * and sizeOfFiles_fffss. make_fffss returns the record, and log_fffss builds the same record and
 * hands it with the caller's Logger to BaseLogRecord.log.
 */
package lib.logging;

import java.util.List;
import java.util.logging.Logger;

import lib.logging.fieldtypes.NumberLogFieldType;
import lib.logging.fieldtypes.StringLogFieldType;

public class FfxPathStatsLogRecord
    extends BaseLogRecord
{
    public static final LogRecordFieldEnum<String> PATH_fffss = LogRecordFieldEnum.path_fffss;
    public static final LogRecordFieldEnum<Number> NUMBEROFFILES_fffss = LogRecordFieldEnum.numberOfFiles_fffss;
    public static final LogRecordFieldEnum<Number> SIZEOFFILES_fffss = LogRecordFieldEnum.sizeOfFiles_fffss;

    private final StringLogFieldType path_fffss;
    private final NumberLogFieldType numberOfFiles_fffss;
    private final NumberLogFieldType sizeOfFiles_fffss;

    /**
     * The two counts are both Number, so swapping them still compiles. Nothing here checks that
     * they are non-null or non-negative.
     */
    protected FfxPathStatsLogRecord(String logRecordCode, String path_fffss, Number numberOfFiles_fffss, Number sizeOfFiles_fffss) {
        super(logRecordCode);
        this.path_fffss = new StringLogFieldType(path_fffss);
        this.numberOfFiles_fffss = new NumberLogFieldType(numberOfFiles_fffss);
        this.sizeOfFiles_fffss = new NumberLogFieldType(sizeOfFiles_fffss);
    }

    public static FfxPathStatsLogRecord make_fffss(String path_fffss, Number numberOfFiles_fffss, Number sizeOfFiles_fffss) {
        FfxPathStatsLogRecord logRecord = new FfxPathStatsLogRecord("fffss", path_fffss, numberOfFiles_fffss, sizeOfFiles_fffss);
        return logRecord;
    }

    public static void log_fffss(Logger logger, String path_fffss, Number numberOfFiles_fffss, Number sizeOfFiles_fffss) {
        BaseLogRecord logRecord = new FfxPathStatsLogRecord("fffss", path_fffss, numberOfFiles_fffss, sizeOfFiles_fffss);
        BaseLogRecord.log(logger, logRecord);
    }

    /**
     * Appends the three values after the superclass entries, in constructor order. Example: for
     * make_fffss("/tmp", 3, 4096), both lists end with three entries taken from the wrappers built
     * from "/tmp", 3 and 4096, in that order: string forms here and getValue results in
     * getRawLogFields.
     */
    public List<String> getLogFields() {
        List<String> fields = super.getLogFields();
        fields.add(path_fffss.toString());
        fields.add(numberOfFiles_fffss.toString());
        fields.add(sizeOfFiles_fffss.toString());
        return fields;
    }

    public List<Object> getRawLogFields() {
        List<Object> fields = super.getRawLogFields();
        fields.add(this.path_fffss.getValue());
        fields.add(this.numberOfFiles_fffss.getValue());
        fields.add(this.sizeOfFiles_fffss.getValue());
        return fields;
    }

}
