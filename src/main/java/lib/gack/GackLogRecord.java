package lib.gack;

import lib.logging.BaseGackLogRecord;
import lib.logging.LogRecordEnum;

/** Represents a logger event */
public class GackLogRecord extends BaseGackLogRecord {

    /**
     * Transient, so the gack is not serialized with the record.
     */
    private final transient BaseGack gack;

    /** Create a GackLogRecord for the gack that will generate the gack on the log file and webserver 
     *  via GackLogHandler and the logfiles and emails via the SFDCGackLogHandler
     * 
     * @param level
     * @param gack
     */
    public GackLogRecord(GackLevel level, BaseGack gack) {
        this(LogRecordEnum.BaseGack.getCode(), level, gack);
    }
    
    /** Create a GackLogRecord for the derived gack that will generate the gack subclass on the log file and webserver 
     *  via GackLogHandler and the logfiles and emails via the SFDCGackLogHandler
     *  Provided for subclasses, so that the proper class can be created from the logRecordCode
     * 
     * @param level
     * @param gack
     */
    protected GackLogRecord(String logRecordCode, GackLevel level, BaseGack gack) {
        // Builds the summary fields from the gack up front; getMessage below returns the full log
        // title instead of the message set here.
        super(logRecordCode, gack.getOrganizationId(), gack.getUserId(), gack.getUniqueId(false), 
                Long.toString(gack.getStackTraceId()), gack.getThreadName(), GackLogFormatter.getGackSummary(gack));
        setLevel(level.getLevel());
        setMillis(gack.getDate().getTime());
        setThrown(gack.getThrown());
        // The thread id is narrowed to int because LogRecord stores it that way.
        setThreadID((int)gack.getThreadId());
        setSourceClassName(gack.getSourceClassName());
        setSourceMethodName(gack.getSourceMethodName());
        setMessage(gack.getSubject());
        this.gack = gack;
    }
    
    /** Get the included gack object
     * @return the gack
     */
    public BaseGack getGack() { return gack; }
    
    /** get a one-line summary to appear in logs */
    @Override
    public String getMessage() {
        // Rebuilt on every call, so it follows any later changes to the gack.
        return GackLogFormatter.getGackLogTitle(gack);
    }
    
    /** get a full detailed gack message to appear in email, gack files */
    @Override
    public String getExtendedMessage() {
        return GackLogFormatter.formatGack(gack);
    }
}
