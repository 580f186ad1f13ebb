/*
 * Adapts a java.util.logging LogRecord into a gack, mapping its level and copying its message,
 * thrown exception, and source class and method names.
 */
package lib.logging;

import java.util.logging.LogRecord;

import lib.gack.BaseGack;
import lib.gack.GackLevel;

public class LogRecordGack extends BaseGack
{
    public LogRecordGack(LogRecord logRecord)
    {
        super(GackLevel.mapLevel(logRecord.getLevel()),
            logRecord.getMessage(), logRecord.getThrown());
        setSourceClassName(logRecord.getSourceClassName());
        setSourceMethodName(logRecord.getSourceMethodName());
    }
}
