package lib.logging;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.collection.BoundedPriorityBlockingQueue;

/**
 * Bounded buffer that orders records by sequence number, so the lowest number leaves first no
 * matter the order they were added.
 */
class LogBucket
{
    private final BlockingQueue<FormattableLogRecord> buffer;
    private final int addWaitTime;

    /**
     * Constructs a bucket with given size.
     *
     * @param statLabel  the statLabel
     * @param size the buffer size
     * @param addWaitTime milliseconds to wait when adding to a full buffer
     */
    LogBucket(String statLabel, int size, int addWaitTime)
    {
        // The initial capacity is 1 and size is the upper bound passed to the queue.
        this.buffer = new BoundedPriorityBlockingQueue<>(1, new Comparator<FormattableLogRecord>() {
            @Override
            public int compare(FormattableLogRecord o1, FormattableLogRecord o2)
            {
                // A null record sorts before any other, though add asserts it never receives null.
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                long thisVal = o1.getLogRecord().getSequenceNumber();
                long anotherVal = o2.getLogRecord().getSequenceNumber();
                // Compares explicitly so that long sequence numbers are never cast to int; a
                // subtraction could overflow.
                return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
            }
        }, size);

        this.addWaitTime = addWaitTime;
    }

    /**
     * Returns number of log records currently buffered.
     */
    public int size()
    {
        return this.buffer.size();
    }

    /**
     * Inserts a new item.
     *
     * @param logData the logRecord to add
     * @return success or not
     */
    public boolean add(FormattableLogRecord logData) throws Exception
    {
        assert logData != null;
        // Waits up to addWaitTime ms for room; returns false if the buffer is still full after
        // that.
        return buffer.offer(logData, this.addWaitTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns LogRecord removed from bucket.
     * Returns null if bucket is empty.
     *
     * @return log record
     */
    public FormattableLogRecord remove() throws Exception
    {
        // Does not block: returns null at once when the bucket is empty.
        return buffer.poll();
    }
}
