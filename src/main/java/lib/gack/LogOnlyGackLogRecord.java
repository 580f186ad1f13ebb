/*
 * Builds a log-only record from a gack, copying its organization, user, ids, thread, level, time,
 * throwable and source location. The message and extended message are rendered from the gack by
 * GackLogFormatter.
 */
package lib.gack;

import lib.logging.BaseLogOnlyGackLogRecord;
import lib.logging.LogRecordEnum;

/**
 * This is a log record based on a gack.
 *
 */

public class LogOnlyGackLogRecord extends BaseLogOnlyGackLogRecord
{
    /**
     * Transient, so the gack is not serialized with the record.
     */
    private final transient BaseGack gack;

    public LogOnlyGackLogRecord(GackLevel level, BaseGack gack)
    {

        super(LogRecordEnum.BaseLogOnlyGack.getCode(), gack.getOrganizationId(), gack.getUserId(),
              gack.getUniqueId(false), Long.toString(gack.getStackTraceId()),
              gack.getThreadName(),
              GackLogFormatter.getGackSummary(gack));


        setLevel(level.getLevel());
        setMillis(gack.getDate().getTime());
        setThrown(gack.getThrown());

        // Copy the thread and source information from the gack
        setThreadID((int)gack.getThreadId());
        setSourceClassName(gack.getSourceClassName());
        setSourceMethodName(gack.getSourceMethodName());

        // The stored message is the subject, but getMessage below returns the formatted log title.
        setMessage(gack.getSubject());

        this.gack=gack;
    }

    public BaseGack getGack()
    {
        return gack;
    }

    public String getMessage()
    {
        return GackLogFormatter.getGackLogTitle(gack);
    }

    public String getExtendedMessage()
    {
        return GackLogFormatter.formatGack(gack);
    }


}
