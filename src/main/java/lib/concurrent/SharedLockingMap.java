package lib.concurrent;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;

import common.util.concurrent.EphemeralReadWriteLockMap;

import java.util.Set;

/**
 * A locking map designed to expire locks
 */
public class SharedLockingMap<K,V> extends EphemeralReadWriteLockMap<K,V> {
    /**
     * Load factor passed to the parent for both constructors, so callers only choose capacity and
     * concurrency.
     */
    private final static float DEFAULT_LOAD_FACTOR = 0.75f;

    public SharedLockingMap(boolean fair, final int initialCapacity, int concurrencyLevel, Supplier<V> factory, Predicate<? super V> expiryTest) {
        super(fair, initialCapacity, DEFAULT_LOAD_FACTOR, concurrencyLevel, factory, expiryTest);
    }

    public SharedLockingMap(boolean fair, final int initialCapacity, int concurrencyLevel, Supplier<V> factory) {
        super(fair, initialCapacity, DEFAULT_LOAD_FACTOR, concurrencyLevel, factory);
    }

    /**
     * Gets the current value, blocking until there is no writer thread
     */
    public V get(final K key) {
        // Takes the lock for this key and reads the guarded value; no release is made here, so a
        // matching release(key) is expected.
        GuardedValue<V> guard = lock(key, true, false);
        return guard.value;
    }

    /**
     * To cover users seeing the name lock and thinking read lock, this allows
     * users to check the existence without acquiring a lock on it - not that as
     * soon as this method returns the value might a semantically different meaning.
     */
    public boolean contains(final K key) {
        // Looks only at the current key set, so no lock is taken and the answer can be stale as
        // soon as it returns.
        return keySet().contains(key);
    }

    /**
     * A simple test facade for EphemeralReadWriteLockMap
     */
    Set<K> keys() {
        return keySet();
    }

    /**
     * Unblocks any read lock waiters, even if lockForWrite was called
     */
    public void release(final K key) {
        // Releases the read lock for the key whether or not a writer took it.
        releaseReadLockFor(key);
    }
}
