/*
 * Wraps each value with an absolute expiry time and stores it in an LruCache of the given
 * capacity. put works out the expiry from the clock. get, containsKey and getExpirationTime go
 * through getWithFreshnessCheck, which deletes an expired entry when its key is looked up. Expired
 * entries are therefore removed lazily, and size, isEmpty and keySet still count them until a
 * lookup touches their key. The clock is System.currentTimeMillis unless mockTime is set.
 */
package lib.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.NotThreadSafe;

import shared.util.TestAccessible;

@NotThreadSafe
public class TimedLruCache<K, V> implements Map<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * Equality and hash use only the wrapped value, so two wrappers with different expiry times
     * compare equal.
     */
    private static class ValueWrapper<V> {

        private final V value;
        /**
         * Absolute expiry in epoch milliseconds; Long.MAX_VALUE means the entry never expires.
         */
        private final long timeToExpire;

        ValueWrapper(V value, long timeToExpire) {
            this.value = value;
            this.timeToExpire = timeToExpire;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ValueWrapper other = (ValueWrapper) obj;
            if (!value.equals(other.value))
                return false;
            return true;
        }

    }

    private final long defaultTtlMillis;
    private final LruCache<K, ValueWrapper<V>> theMap;

    /**
     * When non-null, replaces the system clock in every expiry computation and freshness check.
     */
    @TestAccessible
    private Long mockTime;

    public TimedLruCache(int capacity, long defaultTtlMillis) {
        theMap = new LruCache<K, ValueWrapper<V>>(capacity);
        this.defaultTtlMillis = defaultTtlMillis;
    }

    private long currentTimeMillis() {
        return mockTime != null ? mockTime : System.currentTimeMillis();
    }

    @Override
    public V put(K key, V value) {
        return put(key, value, defaultTtlMillis);
    }

    /**
     * @param ttlMillis
     *            if Long.MAX_VALUE, the value never expires
     */
    public V put(K key, V value, long ttlMillis) {
        // Example: at time 1000 with ttlMillis 500 the expiry is 1500, while Long.MAX_VALUE is
        // kept as is rather than added to the clock.
        long expiration = ttlMillis == Long.MAX_VALUE ?
                Long.MAX_VALUE : currentTimeMillis() + ttlMillis;
        ValueWrapper<V> ret = theMap.put(key, new ValueWrapper<V>(value,
                expiration));
        return ret != null ? ret.value : null;
    }

    @Override
    public V get(Object key) {
        ValueWrapper<V> ret = getWithFreshnessCheck(key);
        return ret != null ? ret.value : null;
    }

    /**
     * Returns time when this key will expire, or 0 if it doesn't exist
     */
    public long getExpirationTime(Object key) {
        // Returns Long.MAX_VALUE for entries stored without expiry, and 0 both for missing keys
        // and for expired keys, which this call also removes.
        ValueWrapper<V> ret = getWithFreshnessCheck(key);
        return ret != null ? ret.timeToExpire : 0;
    }

    private ValueWrapper<V> getWithFreshnessCheck(Object key) {
        ValueWrapper<V> ret = theMap.get(key);
        // An expired entry found here is removed from the backing map, so a read can shrink
        // size().
        if (ret != null && !isFresh(ret)) {
            theMap.remove(key);
            ret = null;
        }
        return ret;
    }

    private boolean isFresh(ValueWrapper<V> ret) {
        // The check is inclusive: an entry expiring at 1500 is still fresh at 1500 and stale at
        // 1501.
        return ret.timeToExpire >= currentTimeMillis();
    }

    @Override
    public void clear() {
        theMap.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        ValueWrapper<V> wrapper = getWithFreshnessCheck(key);
        return wrapper != null;
    }

    @Override
    public boolean containsValue(Object value) {
        // Scans every stored wrapper and counts only fresh matches; stale ones are skipped but not
        // removed. The null branch compares with == because equals can't be called on a null
        // argument.
        if (value == null) {
            for (ValueWrapper<V> v : theMap.values()) {
                if (v.value == null && isFresh(v)) {
                    return true;
                }
            }
        } else {
            for (ValueWrapper<V> v : theMap.values()) {
                if (value.equals(v.value) && isFresh(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Set<java.util.Map.Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmpty() {
        return theMap.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return theMap.keySet();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> source) {
        // One expiry is computed before the loop, so every entry in the batch shares the same
        // deadline.
        long timeout = defaultTtlMillis == Long.MAX_VALUE ?
                Long.MAX_VALUE : currentTimeMillis() + defaultTtlMillis;
        for (java.util.Map.Entry<? extends K, ? extends V> entry : source
                .entrySet()) {
            theMap.put(entry.getKey(),
                    new ValueWrapper<V>(entry.getValue(), timeout));
        }
    }

    @Override
    public V remove(Object key) {
        // Removes without a freshness check, so an expired value that hasn't been purged yet is
        // still returned.
        ValueWrapper<V> ret = theMap.remove(key);
        return ret != null ? ret.value : null;
    }

    @Override
    public int size() {
        return theMap.size();
    }

    @Override
    public Collection<V> values() {
        throw new UnsupportedOperationException();
    }

}
