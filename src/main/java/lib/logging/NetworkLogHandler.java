/*
 * Sends java.util.logging records over the network. The handler holds a destination and a queue
 * size, and on the first publish after either changes it obtains a SocketLogWriter for them. It
 * then passes each loggable record, with its formatter, to that writer. Setters only raise
 * needsInit, so reconfiguring is lazy and takes effect on the next publish. Failures while
 * connecting, writing or flushing are reported through the ErrorManager instead of being thrown to
 * the caller.
 */
package lib.logging;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import shared.util.TestAccessible;
import shared.util.TextUtil;

/**
 * Handler that writes formatted log records to a host:port destination
 * through a queued socket writer.
 */
public class NetworkLogHandler extends Handler
{
    private static final int    DefaultQueueSize = 1000;

    /**
     * These fields are read without a lock in publish, so they are volatile. initialize checks
     * needsInit again under its own lock before connecting.
     */
    private volatile boolean              needsInit = true;
    private volatile int                  queueSize = DefaultQueueSize;
    private volatile InetSocketAddress    destAddress;
    @TestAccessible private volatile SocketLogWriter        log;

    public NetworkLogHandler()
    {
        // Level OFF makes isLoggable reject every record until a level is configured, so nothing
        // is sent by default.
        setLevel(Level.OFF);
        setFormatter(new SFDCLogFormatter());
    }

    /**
     *
     * @return Specifies the size of the buffer in log entries.
     */
    public int getQueueSize()
    {
        return queueSize;
    }

    /**
     *
     * @param queueSize - Specifies the size of the buffer in log entries.
     */
    public void setQueueSize(int queueSize)
    {
        // Accepts 1 to 1,000,000 inclusive. For example, 0 throws here and leaves the current size
        // and writer untouched.
        if (queueSize < 1 || queueSize > 1000000)
            throw new IllegalArgumentException("Queue size must be between 1 and a million elements.");
        this.queueSize = queueSize;
        needsInit = true;
    }

    /**
     *
     * @return the address to be used by this appender.
     */
    public String getAddress()
    {
        if (destAddress == null)
            return null;
        return destAddress.getHostName() + ":" + destAddress.getPort();
    }

    /**
     *
     * @param address - A host:portNo to which this appender would log
     * @throws UnknownHostException - if the host name could not be
     * resolved into an IP address.
     */
    public void setAddress(String address) throws UnknownHostException
    {
        List<String> parts = TextUtil.splitSimpleIgnoreTrailingEmpty(":", address, 2);
        if (parts.size() == 2)
        {
            InetAddress addr = InetAddress.getByName(parts.get(0));
            // Integer.valueOf throws NumberFormatException for a non-numeric port. Ports above
            // 65535 are rejected by the InetSocketAddress constructor rather than here.
            int port = Integer.valueOf(parts.get(1));
            if (port <= 0)
                throw new IllegalArgumentException("Destination port of " + port + " is not allowed in address: " + address);
            destAddress = new InetSocketAddress(addr, port);
        }
        else
        {
            throw new IllegalArgumentException("Specified address must be of the form 'host:port': " + address);
        }
        needsInit = true;
    }

    private synchronized void initialize()
    {
        if (needsInit)
        {
            // With no address set, log keeps its current value, and if no writer was ever created,
            // publish sends nothing.
            if (destAddress != null)
            {
                try
                {
                    log = SocketLogWriter.getConnection(destAddress, queueSize);
                }
                catch (IOException ex)
                {
                    // needsInit is still cleared below after a failure, so no retry happens until
                    // a setter raises it again. log keeps whatever writer it held before.
                    reportError("NetworkLogHandler: Unable to initialize.", ex, ErrorManager.OPEN_FAILURE);
                }
            }
            needsInit = false;
        }
    }

    @Override
    public void publish(LogRecord record)
    {
        try
        {
            if (needsInit)
                initialize();
            if ((log != null) && (record != null) && (this.isLoggable(record)))
                log.log(record, getFormatter());
        }
        catch (Exception ex)
        {
            // Any Exception, including one from the writer or formatter, goes to the ErrorManager,
            // so it does not reach the code that logged.
            reportError("NetworkLogHandler: Unable to write log record.", ex, ErrorManager.WRITE_FAILURE);
        }
    }

    @Override
    public void flush()
    {
        if (log != null)
        {
            try
            {
                log.flush();
            }
            catch (IOException ex)
            {
                // Handler.flush declares no checked exception, so the IOException is reported
                // rather than thrown.
                reportError("NetworkLogHandler: Unable to flush log.", ex, ErrorManager.FLUSH_FAILURE);
            }
        }
    }

    @Override
    public void close()
    {
        if (log != null)
        {
            log.close();
        }
    }
}
