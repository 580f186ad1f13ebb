package lib.logging;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * This logging handler will throw a RuntimeException when it sees a line
 * with a certain text. The text can be set and then unset.
 */
public class LogFinderHandler extends Handler
{
    /**
     * Volatile so that setLine() from a test thread is seen by threads that log.
     */
    private volatile String line;

    public String getLine()
    {
        return line;
    }

    public void setLine(String s)
    {
        line = s;
    }

    @Override
    public void close() throws SecurityException
    {
        line = null;
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void publish(LogRecord record)
    {
        if (line != null)
        {
            // A record with a null message throws NullPointerException here while a line is set.
            if (record.getMessage().indexOf(line) != -1)
                throw new RuntimeException("Found the line: " + record.getMessage());
        }
    }
}
