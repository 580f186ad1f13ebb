/*
 * Builds the executor for an HTTP server by handing every argument straight to a
 * ThreadPoolExecutor, with no defaults or checks of its own.
 */
package lib.http.storage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lib.concurrent.NamedThreadFactory;

public class BasicThreadPoolConstructor implements HttpServerInfo.ThreadPoolConstructor {

    @Override
    public ThreadPoolExecutor construct(
        int minThreads,
        int maxThreads,
        long threadTimeout,
        TimeUnit threadTimeoutUnits,
        BlockingQueue<Runnable> queue,
        NamedThreadFactory threadFactory,
        RejectedExecutionHandler rejectHandler)
    {
        // ThreadPoolExecutor checks the sizes itself; for example, minThreads 5 with maxThreads 2
        // throws IllegalArgumentException.
        return new ThreadPoolExecutor(
            minThreads,
            maxThreads,
            threadTimeout,
            threadTimeoutUnits,
            queue,
            threadFactory,
            rejectHandler);
    }

    
}
