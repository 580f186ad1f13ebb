/*
 * Logs a record whose fields come from a map keyed by LogRecordFieldEnum rather than from fixed
 * fields, with the record code and field list taken from a LogRecordEnum.
 */
package lib.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import lib.logging.fieldtypes.LogFieldType;

public class LogDataLogRecord extends BaseLogRecord
{
    private final LogRecordEnum logRecordEnum;
    private final Map<LogRecordFieldEnum,lib.logging.fieldtypes.LogFieldType<?>> data;

    protected LogDataLogRecord(LogRecordEnum logRecordEnum, Map<LogRecordFieldEnum, LogFieldType<?>> data)
    {
        super(logRecordEnum.getCode());
        this.logRecordEnum = logRecordEnum;
        this.data = data;
    }

    public static void logData(Logger logger, LogRecordEnum logRecordEnum, Map<LogRecordFieldEnum, LogFieldType<?>> data, List<String> extraFields, Map<String, String> extraParams, String extendedMessage)
    {
        BaseLogRecord logRecord = new LogDataLogRecord(logRecordEnum, data);
        logRecord.addAllExtraFields(extraFields);

        // Each extra parameter becomes one extra field of the form key=value. String.valueOf turns
        // a null key or value into "null"; for example, {a=1} adds "a=1".
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            logRecord.addExtraField(String.valueOf(entry.getKey()) + '=' + String.valueOf(entry.getValue()));
        }

        logRecord.setExtendedMessage(extendedMessage);

        logger.log(logRecord);
    }

    @Override
    public List<String> getLogFields()
    {
        // Builds a fresh list without calling super.getLogFields, so only the enum's context
        // fields appear.
        final LogRecordFieldEnum[] contextFields = this.logRecordEnum.getLogContextParams();
        final List<String> fields = new ArrayList<>(contextFields.length);

        // Adds one entry per context parameter, in the enum's order. A field missing from the map
        // yields null so later positions do not shift; for example, params [a,b,c] with only a and
        // c in data give [a, null, c].
        for (LogRecordFieldEnum field: contextFields) {
            final LogFieldType<?> fieldType = this.data.get(field);
            fields.add(fieldType != null ? fieldType.toString() : null);
        }

        return fields;
    }
}
