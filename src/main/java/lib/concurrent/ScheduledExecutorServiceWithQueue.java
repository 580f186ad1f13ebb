package lib.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Allows access to the underlying queue to see how backed up tasks have gotten.
 */
public interface ScheduledExecutorServiceWithQueue extends ScheduledExecutorService{
    /**
     * Exposes pending tasks so a caller can measure the backlog.
     */
    BlockingQueue<Runnable> getQueue();
}
