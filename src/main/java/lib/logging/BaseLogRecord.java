package lib.logging;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This is the base log record from which all other log records are extended.
 * Note that a {@link BaseLogRecordFormatter} should be employed to format base
 * log records.
 * 
 * IMPLEMENTATION NOTE: This base log record does not have any fields, only a
 * log record code, a date, and a thread ID. The fields are added by the
 * subclasses.
 *
 */
public abstract class BaseLogRecord extends LogRecord 
{
    private final String logRecordCode;
    private final List<String> extraFields;
    private String extendedMessage;

    /**
     * Use this constructor to create new LogRecord objects.
     */
    protected BaseLogRecord(final String logRecordCode)
    {
        // Every record is logged at INFO with no message text; the formatter builds each line from
        // the fields instead.
        super(Level.INFO, null);
        extraFields = new LinkedList<String>();
        this.logRecordCode = logRecordCode;
        this.extendedMessage = null;
        // This records the thread that built the record, not the one that publishes it. The long
        // id is cast to int, so ids above Integer.MAX_VALUE wrap.
        setThreadID((int)Thread.currentThread().getId());
    }

    /**
     * Returns the formatted fields of this record; subclasses append their own.
     */
    public List<String> getLogFields() {
        // Returns a new mutable list so each override can call super and append its own fields.
        // The order of appends is the column order in the output.
        return new LinkedList<String>();
    }
    
    /**
     * Returns the raw field values of this record; subclasses append their own.
     */
    public List<Object> getRawLogFields() {
        return new LinkedList<Object>();
    }

    public final String getLogRecordCode(){
        return logRecordCode;
    }

    protected final void addExtraField(final String field) {
        extraFields.add(field);
    }

    protected final void addAllExtraFields(final List<String> fields) {
        extraFields.addAll(fields);
    }

    public final boolean hasExtraFields() {
        return extraFields.size() > 0;
    }

    public final List<String> getExtraFields() {
        // Returns the live list, not a copy, so callers that change it change this record.
        return extraFields;
    }

    protected final void setExtendedMessage(final String extendedMessage) {
        this.extendedMessage = extendedMessage;
    }

    public String getExtendedMessage() {
        return extendedMessage;
    }

    /**
     * Subclass log_ helpers publish through here, so the logger's level filter applies at INFO.
     */
    protected static void log(final Logger logger, final BaseLogRecord log) {
        logger.log(log);
    }

    @Override
    public final long getSequenceNumber() {
        return super.getSequenceNumber();
    }

    @Override
    public final void setSequenceNumber(final long seq) {
    	// The sequence number assigned at construction may not be changed
        throw new UnsupportedOperationException();
    }
}
