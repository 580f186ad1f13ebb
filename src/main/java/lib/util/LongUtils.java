/*
 * Implements NumberUtils for long values: each operation converts its Number arguments with
 * longValue() and computes in long arithmetic, and the atomic operations act on AtomicLong. The
 * single stateless instance comes from get().
 */
package lib.util;

import java.util.concurrent.atomic.AtomicLong;

public class LongUtils implements NumberUtils<Long, AtomicLong> {
    private static final LongUtils SINGLETON = new LongUtils();
    
    public static final LongUtils get() {
        return SINGLETON;
    }
    
    private LongUtils() {
    }
    
    @Override
    public void set(AtomicLong atomic, Number val) {
        atomic.set(val.longValue());
    }

    @Override
    public Long add(Number a, Number b) {
        // Overflow wraps silently, e.g. Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
        return a.longValue() + b.longValue();
    }

    @Override
    public boolean compareAndSet(AtomicLong atomic, Number expect, Number update) {
        return atomic.compareAndSet(expect.longValue(), update.longValue());
    }

    @Override
    public Long divide(Number a, Number b) {
        // Integer division truncates toward zero, so 7 / 2 gives 3; a zero divisor throws
        // ArithmeticException.
        return a.longValue() / b.longValue();
    }

    @Override
    public Long cast(Number val) {
        return val.longValue();
    }

    @Override
    public Long multiply(Number a, Number b) {
        return a.longValue() * b.longValue();
    }

    @Override
    public Long subtract(Number a, Number b) {
        return a.longValue() - b.longValue();
    }

    @Override
    public AtomicLong toAtomic(Number val) {
        return new AtomicLong(val.longValue());
    }
}
