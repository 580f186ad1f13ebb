package lib.concurrent;

import com.google.common.util.concurrent.ForwardingExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;

/**
 * ExecutorService that runs each task on the thread that submits it, before execute or submit
 * returns.
 */
public class DirectExecutorService extends ForwardingExecutorService {

    /**
     * Tasks run on the caller's thread, so exceptions from execute reach the caller, and submit
     * returns an already finished future.
     */
    private final ExecutorService delegate = MoreExecutors.sameThreadExecutor();

    @Override
    protected ExecutorService delegate() {
        return delegate;
    }
}
