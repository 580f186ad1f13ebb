package lib.gack;

import lib.logging.BaseLogRecord;
import lib.logging.BaseSuppressedGackLogRecord;

/**
 * Translates Gack to suppressedGack messages for the logging system.
 */
public class SuppressedGackLogRecord
{

    /**
     * Create a suppressed gack log record.
     *
     * @param gack  Copy the fields from this gack to initialize the record.
     * @param cause A message explaining why this Gack was discarded.
     * @return The log object to record to the logging subsystem.
     */
    public static BaseLogRecord create(BaseGack gack, String cause)
    {
        // Copies only the identifying fields and a summary of the gack; the cause explains why it
        // was discarded.
        return BaseSuppressedGackLogRecord.make_gslog(
                gack.getOrganizationId(), gack.getUserId(), gack.getUniqueId(false), Long.toString(gack.getStackTraceId()),
                gack.getThreadName(),
                cause,
                GackLogFormatter.getGackSummary(gack));
    }
}
