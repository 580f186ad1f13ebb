/*
 * Specializes the ephemeral map to plain per-key locks: every guard holds the one shared Object
 * from the supplier, and the always-true clear test drops a key's entry once its last holder
 * releases it. Blocking calls return nothing, and the try calls turn the base class's null into
 * false.
 */
package common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.concurrent.TimeUnit;

public class ReadWriteLockMap<K>
    extends EphemeralReadWriteLockMap<K, Object> {
    
    /**
     * Suppliers.ofInstance returns this same Object on every call.
     */
    private static final Supplier<Object> supplier = Suppliers.ofInstance(new Object());
    
    public ReadWriteLockMap(boolean fair, int initialCapacity,
        float loadFactor, int concurrencyLevel) {
    super(fair, initialCapacity, loadFactor, concurrencyLevel, supplier);
}
    public void lockForRead(K key) {
        lock(key, true, false);
    }
    
    public void lockForWrite(K key) {
        lock(key, false, false);
    }
    
    public boolean tryLockForRead(K key) {
        return null != lock(key, true, true);
    }
    
    public boolean tryLockForWrite(K key) {
        return null != lock(key, false, true);
    }
    
    public boolean tryLockForRead(K key, long time, TimeUnit unit) throws InterruptedException {
        return null != tryLock(key, true, time, unit);
    }
    
    public boolean tryLockForWrite(K key, long time, TimeUnit unit) throws InterruptedException {
        return null != tryLock(key, false, time, unit);
    }
    
    /**
     * Both checks report only the calling thread's holds, not those of other threads.
     */
    public boolean isLockedForRead(K key) {
        GuardedValue<?> guard = getGuard(key);
        return guard != null && guard.lock.getReadHoldCount() > 0;
    }
    
    public boolean isLockedForWrite(K key) {
        GuardedValue<?> guard = getGuard(key);
        return guard != null && guard.lock.isWriteLockedByCurrentThread();
    }
    
    /**
     * Must be called by the thread holding the lock, once per acquisition.
     */
    public void unlockForWrite(K key) {
        releaseWriteLockFor(key);
    }
    
    public void unlockForRead(K key) {
        releaseReadLockFor(key);
    }

}
