/*
 * Pairs a java.util.logging record with the Formatter that renders it, converting any record that
 * is not a BaseLogRecord into an UndefinedLogRecord first. A foreign record passes on its level
 * name, message and any thrown exception's stack trace, plus the current name from
 * SFDCLogFormatter.logNameSource. format and toString both run the formatter on the stored record.
 */
package lib.logging;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import shared.util.Debug;

/** Pairs a log record with the formatter used to render it. */
public class FormattableLogRecord {
    private final BaseLogRecord logRecord;
    private final Formatter formatter;
    
    public FormattableLogRecord(LogRecord logRecord, Formatter formatter) {
        // These checks only run when assertions are enabled; otherwise a null record fails at
        // getThrown or at the instanceof branch.
        assert (logRecord != null);
        assert (formatter != null);
        
        if (logRecord instanceof BaseLogRecord) {
            this.logRecord = (BaseLogRecord)logRecord;        
        } else {
            // A missing throwable gives a null stack trace rather than an empty string.
            Throwable ex =  logRecord.getThrown();
            String stackTrace = ex != null ? Debug.getStackTrace(ex) : null;
            // The static source is read once here, so the log name reflects its state at
            // construction; a null source yields a null log name.
            LogNameSource logNameSource = SFDCLogFormatter.logNameSource;
            this.logRecord = UndefinedLogRecord.make_X(
                logRecord.getLevel().getName(), 
                logNameSource != null ? logNameSource.getName() : null,
                logRecord.getMessage(), stackTrace);
        }
        
        this.formatter = formatter;
    }
    
    public String format() {
        return formatter.format(logRecord);
    }
    
    LogRecord getLogRecord() {
        return logRecord;
    }
    
    @Override
    public String toString() {
     	// Each call runs the formatter again rather than caching the text.
     	return format();
    }
}
