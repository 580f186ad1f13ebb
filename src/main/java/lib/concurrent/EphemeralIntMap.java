/*
 * Keeps per-key AtomicInteger counters inside a SharedLockingMap built with a supplier of new zero
 * counters and a predicate that tests for zero. Each mutator fetches the counter with
 * counters.get, applies one AtomicInteger operation and calls counters.release in a finally block,
 * so every get is paired with a release. get reads only keys that counters.contains reports and
 * returns 0 otherwise, which matches getDefault.
 */
package lib.concurrent;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * EphemeralIntMap provides a set of unordered integers that
 * can be thought of as counters. The counters are assumed to
 * be zero unless they've been incremented or decremented.
 * 
 * Arbitrary getAndSet calls or adding arbitrary values to a
 * counter won't work reliably because values can be removed
 * at any time.
 */
public class EphemeralIntMap<K> implements ConcurrentIntMap<K> {

    // Private Properties

    private final SharedLockingMap<K, AtomicInteger> counters;

    /**
     * Passed to SharedLockingMap as its clear predicate. When incrementAndGet and then
     * decrementAndGet on a new key return 1 and then 0, the counter matches this predicate.
     */
    private static final Predicate<AtomicInteger> isZeroPredicate = new Predicate<AtomicInteger>() {
        public boolean apply(AtomicInteger input) {
            return input.get() == 0;
        }
    };

    private static final Supplier<AtomicInteger> zeroAtomicIntegerSupplier = new Supplier<AtomicInteger>() {
        public AtomicInteger get() {
            return new AtomicInteger();
        }
    };

    // Public Interface

    @Override
    public Set<K> keySet() {
        return counters.keys();
    }

    /**
     * Uses the built-in zero supplier and zero predicate; the other constructor lets callers
     * replace both.
     */
    public EphemeralIntMap(int initialCapacity, int concurrencyLevel) {
        counters = new SharedLockingMap<K, AtomicInteger>(
            false, initialCapacity, concurrencyLevel,
            zeroAtomicIntegerSupplier,
            isZeroPredicate);
    }

    public EphemeralIntMap(int initialCapacity, int concurrencyLevel, Supplier<AtomicInteger> atomicIntegerSupplier, Predicate<AtomicInteger> clearPredicate) {
        counters = new SharedLockingMap<K, AtomicInteger>(
                false, initialCapacity, concurrencyLevel,
                atomicIntegerSupplier,
                clearPredicate);
    }

    public int get(K key) {
        // The contains check keeps a read of an unknown key from going through counters.get, so it
        // returns 0 with no counter to release.
        if (counters.contains(key)) {
            AtomicInteger counter = counters.get(key);
            try {
                return counter.get();
            } finally {
                counters.release(key);
            }
        } else {
            return 0;
        }
    }

    public int addAndGet(K key, int delta) {
        AtomicInteger counter = counters.get(key);
        try {
            return counter.addAndGet(delta);
        } finally {
            counters.release(key);
        }
    }

    public int incrementAndGet(K key) {
        AtomicInteger counter = counters.get(key);
        try {
            return counter.incrementAndGet();
        } finally {
            counters.release(key);
        }
    }

    public int decrementAndGet(K key) {
        AtomicInteger counter = counters.get(key);
        try {
            return counter.decrementAndGet();
        } finally {
            counters.release(key);
        }
    }

    public void set(K key, int newValue) {
        AtomicInteger counter = counters.get(key);
        try {
            counter.set(newValue);
        } finally {
            counters.release(key);
        }
    }

    @Override
    public int getDefault() {
        return 0;
    }
}
