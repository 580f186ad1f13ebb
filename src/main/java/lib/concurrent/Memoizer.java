package lib.concurrent;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

import net.jcip.annotations.ThreadSafe;

/**
 * Memoizer<A, V> takes a class that implements Computable<A, V> and
 * caches its result, making sure not to compute the result more than
 * once.
 * 
 * <p>
 * Memoizer is thread-safe. Here are the key points:
 * </p>
 * <ul>
 * <li>Memoizer uses the concurrency-safe class ConcurrentHashMap to
 * store results.</li>
 * <li>Note most of the work is done <em>off</em> of any lock**. However,
 * to make sure that the computable function is <em>not</em> invoked more than
 * once, we do use the Check-Then-Op idiom on the results: putIfAbsent on
 * Future. It is a little weird to drop a Future into the ConcurrentMap, but
 * just a few lines past that, we end up getting it (with a blocking call).</li>
 * </ul>
 * <p>
 * Due to wanting to avoid blocking or locking, some additional contract is
 * required by the Computable implementation. First, the computation should not
 * loop, or it'll be blocking another thread. You can have it call another
 * Computable, but if it continuously loops, that's clearly not good. The other
 * thing is it should never throw Error and ideally would never throw any
 * Exception. Also, a Computable may opt-out of this class -- if it is
 * just as easy to compute from given input every time, then do that.
 * </p>
 * 
 * <p>
 * ** It is true that no lock has been acquired to do the computation. However,
 * a timeout is still necessary because get will <em>only</em> return in one of
 * these three ways: 1. This thread has invoked the computable and is here while
 * the computable computes the value, so it blocks in this code until it is
 * done. 2. Another thread has invoked the computable and still computing, 3. Or
 * another (or this) thread has invoked the computable in the past and has
 * completed the <em>potentially very lengthy</em> computation. So generally
 * speaking, it is possible that this thread needs to block in this code for a
 * potentially very long time.
 * </p>
 * 
 * NOTE: For Memoizer to work correctly, A must have a correct definition of
 * .equals and .hashCode because Memoizer stores the result in a key'd hash map.
 * 
 */

@ThreadSafe
public class Memoizer<A, V> {

    private static final Logger logger = SFDCLog.open(Memoizer.class);

    /**
     * Limits interrupt retries in get, and the number of passes in clean.
     */
    private static final int NUM_RETRIES = 3;

    /**
     * A Memoizable computes a raw function value.
     * @param <A> the argument type
     * @param <V> the return value type
     */
    public static interface Memoizable<A, V> extends Computable<A, V> {

        /**
         * Invoked before getting a result for this key when the result
         * is not yet available, which means the caller may block for a
         * long time. Allows a chance to unstick when knowledge is gained
         * that the request is no longer needed, is taking too long, etc.
         * A Memoizable must <b>NOT</b> contain a blocking call.
         * 
         * @param arg the method argument, to be used for determining timeouts or other useful information
         */
        void mayBlock(A arg);

    }

    /**
     * Equality compares results only once both tasks are done. A failed task compares by its
     * exception object. This lets remove(arg, value) match a finished entry.
     */
    private static final class EqualFutureTask<V> extends FutureTask<V> {

        private EqualFutureTask(Callable<V> callable) {
            super(callable);
        }

        /**
         * Runs immediately so the task is already done holding the result, and it can be used as
         * an equality probe.
         */
        private EqualFutureTask(final V result) {
            super(new Callable<V>() {
                public V call() throws Exception {
                    return result;
                }
            });
            run();
        }

        @Override
        public boolean equals(Object that) {
            if (this == that)
                return true;
            if (that == null)
                return false;
            if (getClass() != that.getClass())
                return false;
            EqualFutureTask other = (EqualFutureTask) that;
            if (isDone() && other.isDone()) {
                return getResult().equals(other.getResult());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Unsupported because equality changes as the task completes, so instances must never
            // be used as hash keys.
            throw new UnsupportedOperationException(
                    "Since this object can change equality over time, "
                            + "hash code is not supported.");
        }

        private Object getResult() {
            try {
                return get();
            } catch (Exception ex) {
                return ex;
            }
        }

    }

    public static class Builder<A, V> {
        /**
         * The Integer.MIN_VALUE sentinel means no size limit and no cleaner.
         */
        private int maxSize = Integer.MIN_VALUE;
        private double percentageToClean = 0.8;
        private Memoizable<A, V> computable;
        private ExecutorService computer;
        private int initialSize;
        private InterruptHandler interruptHandler;

        public Builder<A, V> computable(Computable<A, V> computable) {
            // Wraps a plain Computable with a no-op mayBlock.
            this.computable = new MemoizedComputable<A, V>(computable);
            return this;
        }

        public Builder<A, V> memoizable(Memoizable<A, V> computable) {
            this.computable = computable;
            return this;
        }

        public Builder<A, V> initialSize(int initialSize) {
            this.initialSize = initialSize;
            return this;
        }

        public Builder<A, V> interruptHandler(InterruptHandler interruptHandler) {
            this.interruptHandler = interruptHandler;
            return this;
        }

        /**
         * maxSize will be a soft limit and a cleaner will try to
         * remove stuff if we go past it. Try to be as equitable as
         * possible as this is done randomly and we don't want
         * anything to stay in here very long if it can be helped.
         */
        public Builder<A, V> maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * A double between 0.0 and 1.0, percentageToClean determines
         * how much we clean out when we have to clean.
         */
        public Builder<A, V> percentageToCleanAtMax(double percentageToClean) {
            this.percentageToClean = percentageToClean;
            return this;
        }

        /**
         * ExecutorService used to compute the memoized values; if
         * omitted, we just call the compute method directly. If
         * provided, this may mean that the thread requesting the
         * information is <b>not</b> the thread that computes the
         * result.
         * 
         * Thus, ThreadLocals, especially important logging context
         * values, will not be propagated to the thread doing the
         * computation.
         */
        public Builder<A, V> computer(ExecutorService executor) {
            this.computer = executor;
            return this;
        }

        @NonNull
        public Memoizer<A, V> build() {
            return new Memoizer<A, V>(this);
        }
    }

    @NonNull
    private final ConcurrentMap<A, Future<V>> cache;
    @NonNull
    private final Memoizable<A, V> computable;
    @NonNull
    private final InterruptHandler interruptHandler;
    @NonNull
    private final ComputingStarted<A, V> computingStarted;
    @NonNull
    private final ExecutorService computer;
    private final int maxSize;

    private Memoizer(Builder<A, V> builder) {

        // maxSize must stay unset or be positive. computable and interruptHandler are required.
        if (builder.maxSize != Integer.MIN_VALUE && builder.maxSize <= 0)
            throw new IllegalArgumentException();
        if (builder.computable == null)
            throw new NullPointerException();
        if (builder.interruptHandler == null)
            throw new NullPointerException();

        this.maxSize = builder.maxSize;
        this.cache = new ConcurrentHashMap<A, Future<V>>(builder.initialSize);
        this.computable = builder.computable;
        this.interruptHandler = builder.interruptHandler;
        // Without an executor, tasks run on the thread that calls get.
        this.computer = builder.computer != null ? builder.computer
                : new DirectExecutorService();

        if (maxSize == Integer.MIN_VALUE) {
            computingStarted = new NullComputingStarted<A, V>();
        } else {
            // percentageToClean is checked only when a maxSize is set.
            if (builder.percentageToClean < 0.0
                    || builder.percentageToClean > 1.0)
                throw new IllegalArgumentException(
                        "percentageToClean must be between 0.0 and 1.0: "
                                + builder.percentageToClean);
            computingStarted = new SizedMemoizerCleaner(
                    builder.percentageToClean);
        }

    }

    public static class MemoizationException extends RuntimeException {
        MemoizationException(String msg, Throwable e) {
            super(msg, e);
            assert e != null;
        }
    }

    public static class MemoizationTimeoutException extends
            MemoizationException {
        public MemoizationTimeoutException(String msg, Throwable e) {
            super(msg, e);
        }
    }

    /**
     * Runs the computation on the argument the first time and returns the
     * result. Subsequent requests will return the cached result immediately.
     * 
     * If the thread is already interrupted on entry, interruptHandler is
     * invoked. Its return value is only logged.
     * 
     * @throws InterruptedException if waiting for the result is interrupted
     *             more than NUM_RETRIES times.
     */
    public V get(final A arg) throws InterruptedException, MemoizationException {
        // Long.MIN_VALUE means wait with no timeout.
        return get(arg, Long.MIN_VALUE, TimeUnit.NANOSECONDS);
    }
    
    public V get(final A arg, long timeout, TimeUnit unit) throws InterruptedException, MemoizationException {

        // The interrupt flag is left set; the handler is only consulted and logged. A
        // StackOverflowError from the handler is swallowed.
        if (Thread.currentThread().isInterrupted()) {
            try {
                String msg = interruptHandler.threadIsInterrupted();
                logger.info("Thread " + Thread.currentThread()
                        + " was interrupted before accessing " + arg + ": "
                        + msg);
            } catch (Exception x) {
                logger.info("Thread " + Thread.currentThread()
                        + " interruption handler exception: " + x.getMessage());
            } catch (StackOverflowError x) {
            }
        }

        int numRetries = 0;
        while (true) {
            // Check first, then putIfAbsent, so only one thread installs and starts a task for
            // each arg. Losers wait on the winner's future.
            Future<V> f = cache.get(arg);
            if (f == null) {
                Callable<V> eval = new Callable<V>() {
                    @Override
                    public V call() throws Exception {
                        return computable.compute(arg);
                    }
                };
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Creating task to compute: " + arg);
                }
                FutureTask<V> ft = new EqualFutureTask<V>(eval);
                f = cache.putIfAbsent(arg, ft);
                if (f == null) {
                    // we can return the f or the ft if we are here, they are
                    // equivalent
                    f = ft;
                    // The cleaner runs before the new task starts and may evict other finished
                    // entries. It never evicts unfinished ones.
                    computingStarted.started(arg);
                    computer.execute(ft);
                }
            }
            try {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Getting result for " + arg);
                }

                // Only invoke mayBlock if the result is not yet available
                if (!f.isDone()) {
                    computable.mayBlock(arg);
                }
                
                if (timeout == Long.MIN_VALUE)
                    return f.get();
                else 
                    return f.get(timeout, unit);
            } catch (InterruptedException e) {
                logger.info("Caught InterruptedException attempting to get "
                        + arg);
                // Post-increment allows NUM_RETRIES + 2 interrupted waits before rethrowing.
                // Between retries the loop waits again on the cache entry.
                if (numRetries++ > NUM_RETRIES)
                    throw e;
            } catch (CancellationException e) {
                // A cancelled task is removed only if it is still the mapped one, and the loop
                // then recomputes.
                cache.remove(arg, f);
            } catch (ExecutionException e) {
                // Failed results are not cached, so the next get computes again.
                cache.remove(arg, f);
                throw new MemoizationException("Unable to compute value for "
                        + arg, e);
            } catch (TimeoutException x) {
                // On timeout the task stays cached and keeps computing.
                throw new MemoizationTimeoutException("Timed out waiting for value to compute for "
                        + arg, x);
            }

        }
    }

    /**
     * Similar to get, but never starts a computation. Returns null if the
     * value was never requested or its computation was cancelled; otherwise
     * waits for the result.
     */
    public V getIfSet(A arg) throws InterruptedException, MemoizationException {
        return getIfSet(arg, Long.MIN_VALUE, TimeUnit.NANOSECONDS);
    }
    
    public V getIfSet(final A arg, long timeout, TimeUnit unit) throws InterruptedException, MemoizationException {
        Future<V> f = cache.get(arg);
        if (f != null) {
            try {
                if (timeout == Long.MIN_VALUE)
                    return f.get();
                else 
                    return f.get(timeout, unit);
            } catch (CancellationException e) {
            } catch (ExecutionException e) {
                throw new MemoizationException("Unable to compute value for "
                        + arg, e);
            } catch (TimeoutException x) {
                throw new MemoizationTimeoutException("Timed out waiting for value to compute for " + arg, x);
            }
        }
        return null;
    }

    /**
     * Gets an unmodifiable view of the keys. Outstanding conditions like
     * computation may not be shown.
     */
    @NonNull
    public Set<A> keySet() {
        return Collections.unmodifiableSet(cache.keySet());
    }

    /**
     * Gets all values in the cache.
     * 
     * @return a non-null Collection of values (may be empty)
     */
    @NonNull
    public Collection<V> values() {
        // Unfinished and failed computations are left out.
        Collection<Future<V>> futureValues = cache.values();
        Collection<V> values = new ArrayList<V>(futureValues.size());
        for (Future<V> v : futureValues) {
            if (v.isDone()) {
                try {
                    values.add(v.get());
                } catch (Exception ex) {
                    // just ignore this value and move on
                }
            }
        }
        return values;
    }

    /**
     * Clear out the cache. Computations already in progress are not
     * cancelled.
     */
    public void clear() {
        cache.clear();
    }

    int size() {
        return cache.size();
    }

    public void remove(A arg) {
        if (arg != null) {
            cache.remove(arg);
        }
    }

    public void remove(A arg, V value) {
        if (arg != null) {
            // Removes the entry only if its finished result equals value.
            cache.remove(arg, new EqualFutureTask<V>(value));
        }
    }

    public static class NullInterruptHandler implements InterruptHandler {
        public String threadIsInterrupted() throws InterruptedException {
            return null;
        }
    }

    static interface ComputingStarted<A, V> {
        void started(A arg);
    }

    static class NullComputingStarted<A, V> implements ComputingStarted<A, V> {
        public void started(A arg) {
        }
    }

    @ThreadSafe
    private class SizedMemoizerCleaner implements ComputingStarted<A, V> {

        private final double percentageToClean;
        private final AtomicBoolean isCleaning = new AtomicBoolean(false);

        SizedMemoizerCleaner(double percentageToClean) {
            this.percentageToClean = percentageToClean;
        }

        public void started(A arg) {
            int currentCount = size();
            // Only one thread cleans at a time; other threads skip cleaning instead of waiting.
            if (currentCount > maxSize) {
                if (isCleaning.compareAndSet(false, true)) {
                    try {
                        clean(currentCount);
                    } finally {
                        isCleaning.set(false);
                    }
                }
            }
        }

        private void clean(int currentCount) {
            // Example: maxSize 100 and percentage 0.8 give a target of 20. With 101 entries that
            // means removing 81.
            int targetCount = (int) (maxSize * (1.0 - percentageToClean));
            int numToClean = currentCount - targetCount;

            Random random = new Random();

            int i = 0;

            while (i < NUM_RETRIES) {

                for (Iterator<Future<V>> iter = cache.values().iterator(); iter
                        .hasNext();) {
                    Future<V> futureValue = iter.next();
                    if (futureValue.isDone()) {
                        // Each finished entry is removed with probability percentageToClean, for
                        // at most NUM_RETRIES passes. The target may not be reached.
                        if (random.nextDouble() < percentageToClean) {

                            iter.remove();
                            numToClean--;

                            if (numToClean <= 0)
                                return;

                        }
                    }
                }
                i++;
            }

        }

    }

    private static class MemoizedComputable<A, V> implements Memoizable<A, V> {

        Computable<A, V> computable;

        private MemoizedComputable(Computable<A, V> computable) {
            this.computable = computable;
        }

        public V compute(A arg) throws Exception {
            return computable.compute(arg);
        }

        public void mayBlock(A arg) {
            // nothing
        }

    }
}
