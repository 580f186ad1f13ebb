/*
 * Shares one buffered socket log writer per address. getConnection either returns the existing
 * writer for an address and raises its reference count, or creates a writer whose LogFlusher
 * drains a bounded queue to that socket. log only queues records and never blocks; it wakes the
 * flusher once the queue is over 70% full and counts every dropped record in two statistics. Each
 * getConnection call must be matched by one close. The last close removes the writer from the
 * shared map, flushes it, stops the flusher and waits for it to end. A shutdown hook flushes every
 * writer still in the map.
 */
package lib.logging;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.ErrorManager;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import lib.statistic.CountStatistic;
import lib.statistic.TimeWindowStatistic;

import net.jcip.annotations.GuardedBy;

import shared.util.TestAccessible;

/**
 * SocketLogWriter is a kind of log flusher which encapsulates socket and buffer array to speed up log writing to socket.
 * SocketLogWriter keeps one instance per address since creating multiple connections to the same address wastes resources.
 *
 */
public final class SocketLogWriter {         
     /**
      * Used only by the ErrorManager handed to each flusher, which logs flusher errors at INFO.
      */
     private static final Logger logger = shared.logging.SFDCLog.open(SocketLogWriter.class);
    /**
     * Bumped together with LATEST_DROPPED at every drop site: in log and in the flusher's error
     * callback.
     */
    public static final CountStatistic TOTAL_DROPPED = new CountStatistic("Logging;Socket", "Total dropped");
    /**
     * Built with windows of 5, 30 and 60 minutes plus a one-minute setting; each dropped record
     * adds 1.
     */
    public static final TimeWindowStatistic LATEST_DROPPED = new TimeWindowStatistic("Logging;Socket", "Latest dropped",
                                                                                     new long[] {5, 30, 60}, TimeUnit.MINUTES,
                                                                                     1, TimeUnit.MINUTES);
                                                                                      
    /**
     * keep the instances of active connections. When a connection is not referenced by any objects, close it.
     */
    @GuardedBy("connections")
    private static Map<InetSocketAddress, SocketLogWriter> connections;

    /**
     * Key of this writer in connections; the last close uses it to remove the entry.
     */
    private final InetSocketAddress address;

    /**
     * Bounded to queueSize and shared with the flusher: log offers records into it and the flusher
     * takes them out.
     */
    private final ArrayBlockingQueue<FormattableLogRecord> buffer;
    /**
     * Kept to compute the 70% wake-up threshold in log.
     */
    private final int queueSize;

    @TestAccessible
    private final LogFlusher flusher;

    /**
     * Starts at 1 for the caller that created the writer. Once it reaches 0, log and flush do
     * nothing.
     */
    @TestAccessible
    private final AtomicInteger refCount = new AtomicInteger(1);
    
    
    /**
     * The hook reads connections only when it runs at JVM exit, after the map below has been
     * assigned. It locks the map so no writer is added or removed while it iterates.
     */
    static
    {
        Runtime.getRuntime().addShutdownHook(new Thread("SocketLogWriterShutdownHook") {
            public void run() {
                synchronized (connections) {
                    for (SocketLogWriter writer: connections.values()) {
                        try {
                            // A flush error on one writer is swallowed so the remaining writers
                            // still get flushed.
                            writer.flush();
                        } catch (IOException ex) {
                            // ignore
                        }
                    }                    
                }
            }
        });
        connections = new HashMap<InetSocketAddress, SocketLogWriter>();
    }
    
    
    
    /**
     * Lookup, creation and the count increment all happen under the connections lock. This keeps
     * two callers from creating two writers for one address, and keeps a close from removing an
     * entry that another caller is about to reuse.
     */
    static SocketLogWriter getConnection(InetSocketAddress address, int queueSize) throws IOException {
        synchronized (connections) {
            SocketLogWriter connection = connections.get(address);
            if (connection == null) {
                connection = new SocketLogWriter(address, queueSize);
                connections.put(address, connection);
            } else {
                connection.refCount.incrementAndGet();
            }
            return connection;
        } 
    }

    private SocketLogWriter(InetSocketAddress address, int queueSize) throws IOException {
        // Checked only when assertions are enabled; the address must already be resolved and have
        // a positive port.
        assert(address != null && address.getAddress() != null);
        assert(address.getPort() > 0);

        this.address = address;
        this.queueSize = queueSize;
        buffer = new ArrayBlockingQueue<FormattableLogRecord>(queueSize);
        
        // Failures reported by the flusher through this ErrorManager are logged and counted as
        // drops.
        flusher = new LogFlusher.SocketLogFlusher(buffer,
                                     this.address,
                                     new ErrorManager() {
                                         @Override
                                         public void error(String msg, Exception ex, int code) {
                                             logger.log(Level.INFO, msg, ex);
                                             TOTAL_DROPPED.increment();
                                             LATEST_DROPPED.update(1);
                                         }
                                     });
        // The flusher is started before the writer is returned, so records can be drained as soon
        // as log queues them.
        flusher.start();
    }

    /**
     * Queues the record for the flusher; the record is dropped and counted if it cannot be queued.
     * @param msg the record to log
     * @param formatter the formatter used for the record
     */
    public void log(LogRecord msg, Formatter formatter) {
        if (refCount.get() > 0) {
            boolean success = false;
            // When the flusher reports an error, the record is not queued at all and counts as
            // dropped below.
            if (flusher.isOk()) {
                success = buffer.offer(new FormattableLogRecord(msg, formatter));
                // With queueSize 100, the threshold is 70.0, so the flusher is woken from the 71st
                // queued record on. It is checked even after a failed offer.
                if (buffer.size() > queueSize * 0.7)  // awake the writer if 70% full
                {
                    flusher.wakeup();
                }
                if (!success) { // full
                    flusher.queueFull();
                }
            } 
            // One check covers both a full queue and a flusher that is not ok.
            if (!success ) { // queue full or writer has an error
                TOTAL_DROPPED.increment();
                LATEST_DROPPED.update(1);
            }
        }
    }

    public void flush() throws IOException {
        if (refCount.get() <= 0)
            return;

        flusher.flush();
    }

    public void close() {
        assert(refCount.get() > 0);
        synchronized (connections) {
            // Decrementing under the connections lock orders this close against getConnection. A
            // writer is removed only when no holder is left.
            if (refCount.decrementAndGet() == 0)
            {
                connections.remove(address);
                // Records still queued are flushed before terminate, so they are written and not
                // lost.
                flusher.flush();
                flusher.terminate();
                
                try {
                    // Waits for the flusher to end. If interrupted, close returns without waiting.
                    flusher.join();
                } catch (InterruptedException e) {
                    // Ignore the error
                }         
                
            }
        }
    }
}
