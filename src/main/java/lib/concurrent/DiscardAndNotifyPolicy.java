package lib.concurrent;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Discard tasks and notify the {@link Discardable}.
 * Use with the queue option of a {@link java.util.concurrent.ThreadPoolExecutor}.
 */
public class DiscardAndNotifyPolicy implements RejectedExecutionHandler {

    /**
     * Drops the rejected task and calls its onDiscard hook if it has one.
     */
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        discard(r);
    }

    /**
     * Runnables that do not implement Discardable, and null, are dropped silently.
     */
    protected void discard(Runnable r) {
        if (r instanceof Discardable) {
            ((Discardable)r).onDiscard();
        }
    }
}
