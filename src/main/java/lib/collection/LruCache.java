package lib.collection;

import java.util.LinkedHashMap;
import java.util.Map;

import net.jcip.annotations.NotThreadSafe;

/**
 * Map holding at most capacity entries; get and put count as uses, and a put past the capacity
 * drops the least recently used entry.
 */
@NotThreadSafe
public class LruCache<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int capacity;

    public LruCache(int capacity) {
        // The true flag selects access order, so get and put move an entry to the newest end.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // This runs after each put. A capacity of 0 or less keeps the map empty.
        return size() > capacity;
    }
}
