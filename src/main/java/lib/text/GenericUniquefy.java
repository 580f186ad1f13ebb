package lib.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns a single, unique instance of value such that unique(a) == unique(a)
 * To avoid excessive memory use, this pool is capped in size.
 *
 * This class is not threadsafe!
 */
public class GenericUniquefy<T> {

    private static final int MAX_POOL_SIZE = 10000;

    /**
     * Shared pass-through instance that never stores anything; safe to share across types because
     * it only returns its argument.
     */
    private static final GenericUniquefy<Object> NO_OP = new GenericUniquefy<Object>() {
        @Override
        public Object unique(Object value) {
            return value;
        }
    };

    @SuppressWarnings("unchecked")
    public static <V> GenericUniquefy<V> noop() {
        return (GenericUniquefy<V>) NO_OP;
    }

    private final int maxPoolSize;
    private final Map<T, T> pool;

    public GenericUniquefy() {
        this(MAX_POOL_SIZE);
    }

    public GenericUniquefy(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        this.pool = new HashMap<T, T>();
    }

    public T unique(T value) {
        if (value == null) {
            return null;
        }

        // Values must have consistent equals and hashCode; the first equal instance seen is the
        // one returned.
        T oldValue = pool.get(value);
        if (oldValue != null) {
            return oldValue;
        } else if (pool.size() < maxPoolSize) {
            pool.put(value, value);
        }
        return value;
    }

}
