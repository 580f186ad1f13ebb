package lib.concurrent;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Discard the oldest task from the queue and add the new task to the queue.
 * Use with the queue option of a {@link java.util.concurrent.ThreadPoolExecutor}.
 */
public class DiscardOldestAndNotifyPolicy extends DiscardAndNotifyPolicy {

    /**
     * Makes room by dropping the queue head. poll may return null if the queue is empty.
     * Re-executing can be rejected again and re-enter this method.
     */
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        if (!e.isShutdown()) {
            discard(e.getQueue().poll());
            e.execute(r);
        } else {
            // After shutdown the new task itself is discarded.
            discard(r);
        }
    }

}
