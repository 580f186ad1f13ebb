/*
 * Hands out a read-write lock per key, creating its guard (a factory value plus a
 * ReentrantReadWriteLock) on first use and dropping it from the map once it is released and
 * clearTest accepts the value. Acquiring goes through lock, which loops until the lock it holds
 * belongs to the guard still mapped for the key, so a guard removed during the wait is never
 * returned. Releasing goes through releaseWriteLockFor or releaseReadLockFor, which must run on
 * the thread that took the lock and may remove the entry.
 */
package common.util.concurrent;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import shared.util.TestAccessible;

public abstract class EphemeralReadWriteLockMap<K,V> {

    /**
     * Strategies passed to lock: BLOCKING waits without interruption and always reports success,
     * while NONBLOCKING returns at once with the tryLock result.
     */
    private static enum Lockers implements Locker {
        BLOCKING {
            @Override
            public boolean lock(Lock l) {
                l.lock();
                return true;
            }
        }, NONBLOCKING {
            @Override
            public boolean lock(Lock l) throws InterruptedException {
                return l.tryLock();
            }
        }
    }

    protected EphemeralReadWriteLockMap(boolean fair, int initialCapacity,
            float loadFactor, int concurrencyLevel, 
            Supplier<V> factory, Predicate<? super V> clearTest) {
        this.fair = fair;
        this.map = new ConcurrentHashMap<>(initialCapacity,
                loadFactor, concurrencyLevel);
        this.factory = factory;
        this.clearTest = clearTest;
    }
    
    protected EphemeralReadWriteLockMap(boolean fair, int initialCapacity,
            float loadFactor, int concurrencyLevel, Supplier<V> factory) {
        // With an always-true clearTest, a guard is removed whenever its last holder releases it.
        this(fair, initialCapacity, loadFactor, concurrencyLevel, factory, 
                Predicates.<V>alwaysTrue());
    }
    
    protected Set<K> keySet() {
        return map.keySet();
    }

    protected GuardedValue<V> getGuard(K key) {
        return map.get(key);
    }
    
    /**
     * Returns null if the lock is not obtained within the timeout, and throws InterruptedException
     * if interrupted while waiting.
     */
    protected GuardedValue<V> tryLock(K key, boolean isRead, final long time, final TimeUnit unit) 
            throws InterruptedException {
        return lock(key, isRead, new Locker() {
            @Override
            public boolean lock(Lock l) throws InterruptedException {
                return l.tryLock(time, unit);
            }
        });
    }
    
    /**
     * Neither Lockers constant waits interruptibly, so the catch only adapts the checked signature
     * of the general lock.
     */
    protected GuardedValue<V> lock(K key, boolean isRead, boolean tryLock) {
        try {
            return lock(key, isRead, tryLock ? Lockers.NONBLOCKING : Lockers.BLOCKING);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    protected final GuardedValue<V> lock(K key, boolean isRead, Locker locker) throws InterruptedException {
        GuardedValue<V> guard;
        Lock subLock;
        while (true) {
            guard = getOrCreateGuard(key);
            subLock = isRead ? guard.lock.readLock() : guard.lock.writeLock();
            if (!locker.lock(subLock)) {
                return null;
            }
            // the guard may have been removed from the map while we waited; retry with a fresh one
            if (map.get(key) == guard) {
                break;
            }
            // Example: A holds the write lock and B waits for a read; A releases and removes the
            // guard, then B gets the read lock on the orphan, sees a different or missing entry,
            // unlocks and loops to the current guard.
            subLock.unlock();
        }
        return guard;
    }
    
    protected void releaseWriteLockFor(K key) {
        GuardedValue<V> guard = getGuard(key);
        assert guard != null : "No lock presently instantiated for key: " + key.toString();
        assert guard.lock.isWriteLockedByCurrentThread();
        // Removal happens only on the outermost reentrant release, and before unlocking, so any
        // thread that then acquires this guard finds it gone and retries.
        if (guard.lock.getWriteHoldCount() == 1 && clearTest.apply(guard.value)) {
            GuardedValue<V> existing = map.remove(key);
            assert guard == existing;
        }
        guard.lock.writeLock().unlock();
    }
    
    protected void releaseReadLockFor(K key) {
        GuardedValue<V> guard = getGuard(key);
        assert guard != null : "No lock presently instantiated for key: " + key.toString();
        assert guard.lock.getReadHoldCount() > 0;
        // The read lock is dropped first because a ReentrantReadWriteLock cannot move from read to
        // write while the read is held.
        guard.lock.readLock().unlock();
        // tryLock succeeds only when no other thread holds the lock; a hold count above 1 means
        // this thread already held the write lock, so the entry stays.
        if (clearTest.apply(guard.value) && guard.lock.writeLock().tryLock()) {
            try {
                if (guard.lock.getWriteHoldCount() == 1) {
                    // The conditional remove leaves a newer guard for the same key untouched.
                    map.remove(key, guard);
                }
            } finally {
                guard.lock.writeLock().unlock();
            }
        }
    }
    
    @TestAccessible 
    private final ConcurrentHashMap<K, GuardedValue<V>> map;
    private final Supplier<V> factory;
    private final Predicate<? super V> clearTest;
    private final boolean fair;

    protected static final float DEFAULT_LOAD_FACTOR = 0.75f;
    
    private GuardedValue<V> getOrCreateGuard(K key) {
        GuardedValue<V> guard = getGuard(key), existing;
        if (guard != null) {
            return guard;
        }
        // When putIfAbsent loses a race, the newly built guard and its factory value are discarded
        // and the winner's guard is used.
        guard = new GuardedValue<>(fair, factory.get());
        if ((existing = map.putIfAbsent(key, guard)) != null) {
            return existing;
        }
        return guard;
    }
    
    private interface Locker {
        public boolean lock(Lock l) throws InterruptedException;
    }
    
    /**
     * Pairs one factory value with its own lock; fair is passed to the lock's constructor.
     */
    protected static class GuardedValue<T> {
        public final T value;
        public final ReentrantReadWriteLock lock;
        public GuardedValue(boolean fair, T value) {
            this.value = value;
            this.lock = new ReentrantReadWriteLock(fair);
        }
    }
}
