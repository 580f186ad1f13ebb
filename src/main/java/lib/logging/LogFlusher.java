package lib.logging;

import java.io.IOException;
import java.io.Writer;
import java.net.SocketAddress;
import java.nio.channels.ByteChannel;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.ErrorManager;

import net.jcip.annotations.GuardedBy;

import shared.util.TestAccessible;

/**
 * This keeps flushing log messages from a queue to a channel. It will
 * run as fast as possible to empty the buffer once it wakes up.
 */
public abstract class LogFlusher<T extends ByteChannel> extends Thread
{
    // Wake every second to peek at the message buffer
    private static final int LogSenderInterval = 1000;
    /**
     * This is 30,000 ms of writer inactivity before queueFull() forcibly closes the channel.
     */
    private static final int MaxInactiveTimeInterval = 1000 * 30;
    private static final int Minute = 1000 * 60;

    @TestAccessible
    private static int[] SleepTimeOnFailure = { 0, Minute, 10 * Minute };

    private static final AtomicLong flusherCounter = new AtomicLong(1);

    /**
     * A LogFlusher connected to a single socket.
     */
    public static class SocketLogFlusher extends LogFlusher<SocketChannel>
    {
        private final SocketAddress address;

        /**
         * The created flusher will be afflicted by a 1-second delay before
         * first flush.
         *
         * @param   buffer  The buffer to watch to flush.
         *
         * @param   address The address of the logging server to connect to
         *                  when logging.
         */
        public SocketLogFlusher(
            BlockingQueue<FormattableLogRecord> buffer,
            SocketAddress address,
            ErrorManager errorManager)
                throws IOException
        {
            super(buffer, address.toString(), errorManager);
            this.address = address;
            // The channel opens eagerly, so `channel` is never null once the subclass is
            // constructed. Connecting is deferred to the sender thread.
            openChannel();
        }

        @Override
        protected SocketChannel createChannel()
            throws IOException
        {
            return SocketChannel.open();
        }

        @Override
        protected void connectChannel(SocketChannel channel)
            throws IOException
        {
            if (!channel.isConnected())
                channel.connect(address);
        }
    }

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition dataReady = lock.newCondition();

    @GuardedBy("lock")
    private long lastNotified;

    /**
     * This doubles as the monitor between flush() callers and the sender thread. flush() sets it,
     * and await() clears it and notifies.
     */
    private final AtomicBoolean flushing = new AtomicBoolean(false);

    private final BlockingQueue<FormattableLogRecord> buffer;

    @TestAccessible
    private final ErrorManager errorManager;

    private volatile boolean shouldTerminate = false;
    private volatile boolean isOk = true;

    private volatile AtomicLong lastActivityTime =
        new AtomicLong(System.currentTimeMillis());
    private volatile T channel;
    private Writer writer;

    /**
     * Constructor a new flusher. Not until openChannel() is called does
     * a channel open.
     *
     * @param   buffer  The buffer to watch to flush.
     *
     * @param   name    The name of this flusher for use when creating
     *                  a thread name.
     *                  
     * @param   errorManager    Use this to report any errors while flushing.
     */
    protected LogFlusher(
        BlockingQueue<FormattableLogRecord> buffer,
        String name,
        ErrorManager errorManager)
            throws IOException
    {
        super("LogFlusher(" + flusherCounter.getAndIncrement() + ") " + name);
        assert buffer != null;
        assert errorManager != null;
        this.buffer = buffer;
        this.errorManager = errorManager;
    }

    /**
     * Returns true if the previous write operation succeeded.
     */
    public boolean isOk()
    {
        return isOk;
    }

    /**
     * Wakes up the thread to start sending messages out if it isn't already.
     * This method never blocks.
     */
    public void wakeup()
    {
        wakeup(false);
    }

    /**
     * Wakes up the thread and waits until the buffer is flushed.
     */
    public void flush()
    {
        wakeup(true);
        synchronized (flushing)
        {
            flushing.set(true);
            // The loop waits until the sender reaches its next await(), that is, after it has
            // drained the queue or entered back-off. If the thread is not running, this blocks
            // forever.
            while (flushing.get())
            {
                try { flushing.wait(); } catch (InterruptedException ex) { }
            }
        }
    }

    /**
     * The buffer is full. If there has been no activity in the past 30
     * seconds, the channel is closed so that the connection gets reset.
     */
    public void queueFull()
    {
        long now = System.currentTimeMillis();
        // Only the call that closes the channel records activity, so the channel is closed at most
        // once per 30 s window of a full queue.
        long last = lastActivityTime.get();
        if (now > last + MaxInactiveTimeInterval
            && lastActivityTime.compareAndSet(last, now))
        {
            // Closing makes the blocked write fail with an IOException, which sends the run loop
            // through its reconnect path.
            try { channel.close(); }
            catch (IOException ex)
            {
                errorManager.error("LogFlusher: Writer is blocked, " +
                    "but unable to close channel due to ",
                    ex, ErrorManager.CLOSE_FAILURE);
            }
        }
    }

    /**
     * Causes the thread to wake up and close the channel. No data is flushed
     * after this call, and the thread cannot be restarted.
     */
    public void terminate()
    {
        shouldTerminate = true;
        // Closing breaks any write in progress. The forced wakeup then ends the wait so the loop
        // can see shouldTerminate.
        try { channel.close(); }
        catch (IOException ex) { }
        wakeup(true);
    }

    /**
     * Should be called once to open a channel and create a writer for the
     * channel.
     */
    protected final void openChannel()
        throws IOException
    {
        channel = createChannel();
        // An 8 KB buffered UTF-8 writer means data reaches the socket only on flush() or when the
        // buffer fills.
        writer = Channels.newWriter(
            channel, 
            Charset.forName("UTF-8").newEncoder(),
            8*1024);
    }

//--------------------------------------------------------------------------
// Abstract methods.

    /**
     * Subclasses should implement this method to create a channel.
     */
    protected abstract T createChannel()
        throws IOException;
    
    /**
     * Connect the specified channel if it is not already connected.
     */
    protected abstract void connectChannel(T channel)
        throws IOException;

    /**
     * This method determines the back-off time to wait before attempting
     * to open the channel again.
     */
    protected void handleError(int numFailures)
    {
        // With numFailures at 0 the first failure still reports ok and retries with no delay.
        isOk = (numFailures == 0);
        // The index is clamped so that any failure count past the table reuses the last, longest
        // delay.
        long sleeptime = SleepTimeOnFailure[Math.min(numFailures,
            SleepTimeOnFailure.length - 1)];
        await(sleeptime);
    }

//--------------------------------------------------------------------------
// Sender thread

    @Override
    public final void run()
    {
        int numFailures = 0;
        while (!shouldTerminate)
        {
            // Activity is stamped on every pass, so queueFull() treats an idle but live thread as
            // active.
            lastActivityTime.set(System.currentTimeMillis());

            // Sleep for a little bit to let data accumulate
            await(LogSenderInterval);

            // Take the next message
            FormattableLogRecord msg = buffer.poll();
            while (msg != null && !shouldTerminate)
            {
                lastActivityTime.set(System.currentTimeMillis());
                // There is a message to send.

                try
                {
                    // Make sure a channel is open and bound
                    if (!channel.isOpen())
                        openChannel();
                    connectChannel(channel);

                    // Write the data.
                    writer.write(msg.format());
                    
numFailures = 0;
isOk = true;
                    // Take the next message to see if we have to flush now
                    msg = buffer.poll();
                    // The writer is flushed only once the queue is drained, so a burst of records
                    // shares one flush.
                    if (msg == null)
                    {
                        writer.flush();
                    }
                }
                catch (IOException ex)
                {
                    errorManager.error("LogFlusher: Error sending message: " +
                        msg, ex, ErrorManager.WRITE_FAILURE);
                    try { channel.close(); }
                    catch (IOException ex2)
                    {
                        errorManager.error("LogFlusher: Error closing channel "+
                            "after failure: ", ex2, ErrorManager.CLOSE_FAILURE);
                    }
                    // The message that failed is dropped, not requeued. The post-increment means
                    // the first error uses back-off index 0.
                    handleError(numFailures++);
                    // msg is null only if the error came from the final flush. The record was
                    // written, so the state is reported ok.
                    if (msg == null)
                        isOk = true;
                }
            }
        }
    }

    /**
     * Notifies the thread so that existing messages are flushed. This
     * method should not be called with locks in place that could block
     * other threads.
     */
    private void wakeup(boolean force)
    {
        boolean success = false;
        try
        {
            // The lock is tried with a timeout so that loggers never block for long. If it is not
            // acquired, the wakeup is skipped and the sender wakes on its 1 s timer.
            success = lock.tryLock(100, TimeUnit.MILLISECONDS);
            long now = System.currentTimeMillis();
            // Unforced wakeups are throttled to one signal per 500 ms so that busy logging does
            // not wake the sender on every record.
            if (success && (force || lastNotified + 500 < now))
            {
                lastNotified = now;
                dataReady.signal();
            }
        }
        catch (InterruptedException ie) { return; }
        finally
        {
            if (success)
                lock.unlock();
        }
    }

    /**
     * Similar to sleep but returns as soon as the thread is woken up or
     * the terminate condition is triggered.
     */
    protected void await(long millis)
    {
        // Entering await() means the queue was drained or the thread is backing off, so pending
        // flush() callers are released here.
        synchronized (flushing)
        {
            if (flushing.get())
            {
                flushing.set(false);
                flushing.notifyAll();
            }
        }

        try
        {
            long tim = System.currentTimeMillis();
            lock.lock();
            try
            {
                // The remaining time is measured from before the lock was taken, so time spent
                // waiting for the lock counts against the timeout.
                tim = tim + millis - System.currentTimeMillis();
                if (tim > 0 && !shouldTerminate)
                    dataReady.await(tim, TimeUnit.MILLISECONDS);
            }
            finally
            {
                lock.unlock();
            }
        }
        catch (InterruptedException ie) { }
    }
}
