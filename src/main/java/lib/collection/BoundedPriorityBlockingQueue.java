/*
 * Every operation takes the one lock around a plain PriorityQueue, and two conditions on that lock
 * link producers and consumers: each insert signals notEmpty and each extract signals notFull. The
 * bounded and blocking calls loop on the size check and wait on the matching condition, so the
 * queue never grows past maxCapacity through these methods. put and take are the timed forms with
 * an effectively unbounded wait.
 */
package lib.collection;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A priority queue that blocks producers while it holds maxCapacity elements; the smallest element
 * by the comparator leaves first.
 */
public class BoundedPriorityBlockingQueue<E> extends AbstractQueue<E> implements BlockingQueue<E> {

    /**
     * Not thread-safe by itself; read or changed only while lock is held.
     */
    private final PriorityQueue<E> queue;
    private final int maxCapacity;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Producers wait here while the queue is full; each removed element wakes one of them.
     */
    private final Condition notFull = lock.newCondition();
    private final Condition notEmpty = lock.newCondition();

    public BoundedPriorityBlockingQueue(int initialCapacity, Comparator<? super E> comparator, int maxCapacity) {
        if (maxCapacity <= 0) {
            throw new IllegalArgumentException("maxCapacity must be positive: " + maxCapacity);
        }
        // PriorityQueue rejects an initial capacity below 1, so 0 or negative values are raised to
        // 1.
        this.queue = new PriorityQueue<E>(Math.max(1, initialCapacity), comparator);
        this.maxCapacity = maxCapacity;
    }

    /**
     * Caller must hold lock; signal wakes a single waiting consumer, since one new element can
     * satisfy only one.
     */
    private void insert(E e) {
        queue.add(e);
        notEmpty.signal();
    }

    private E extract() {
        E e = queue.poll();
        notFull.signal();
        return e;
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        lock.lock();
        try {
            // Non-blocking form: a full queue fails at once with false and nothing is inserted.
            if (queue.size() >= maxCapacity) {
                return false;
            }
            insert(e);
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        if (e == null) {
            throw new NullPointerException();
        }
        long nanos = unit.toNanos(timeout);
        // An interrupt while waiting for the lock throws InterruptedException instead of blocking
        // on.
        lock.lockInterruptibly();
        try {
            // A loop, not an if: a woken producer can find the slot taken by another producer or
            // wake spuriously, so the size is checked again.
            while (queue.size() >= maxCapacity) {
                if (nanos <= 0) {
                    return false;
                }
                // awaitNanos returns the time still left, so repeated wakeups share one budget; at
                // zero or below the offer gives up with false.
                nanos = notFull.awaitNanos(nanos);
            }
            insert(e);
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(E e) throws InterruptedException {
        // Long.MAX_VALUE nanoseconds is roughly 292 years, which serves as waiting until space
        // appears.
        offer(e, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    }

    @Override
    public E poll() {
        lock.lock();
        try {
            // Checking isEmpty first keeps extract from signalling notFull when nothing was
            // removed.
            return queue.isEmpty() ? null : extract();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            // Same re-check as timed offer: another consumer may take the element between the
            // signal and this thread waking.
            while (queue.isEmpty()) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = notEmpty.awaitNanos(nanos);
            }
            return extract();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        // Shares the timed poll path with the same huge budget as put.
        return poll(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    }

    @Override
    public E peek() {
        lock.lock();
        try {
            return queue.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return queue.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        // size() takes and releases the lock itself, so the result can already be out of date when
        // the caller uses it.
        return maxCapacity - size();
    }

    @Override
    public int drainTo(Collection<? super E> c) {
        return drainTo(c, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection<? super E> c, int maxElements) {
        lock.lock();
        try {
            int n = 0;
            while (n < maxElements && !queue.isEmpty()) {
                // Each extract signals notFull, so a drain of n elements can wake up to n blocked
                // producers.
                c.add(extract());
                n++;
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    /**
     * @return an iterator over a snapshot of the elements, in no particular order
     */
    @Override
    public Iterator<E> iterator() {
        lock.lock();
        try {
            // Copying under the lock lets the caller iterate without holding it; PriorityQueue
            // order is heap order, not sorted.
            return new ArrayList<E>(queue).iterator();
        } finally {
            lock.unlock();
        }
    }
}
