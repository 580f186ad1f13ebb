/*
 * Every call looks up getMap() afresh, so once a subclass returns a different map, later calls go
 * there. Views such as keySet, values and entrySet belong to whichever map was current when they
 * were requested. equals and hashCode are not forwarded and stay Object's.
 */
package lib.collection;

import java.util.Collection;
import java.util.Set;

/**
 * IntMap that hands every call to the map returned by getMap(), which subclasses may swap.
 */
public abstract class IntMapWrapper<V> implements IntMap<V> {

    /**
     * Called once per forwarded operation; must not return null.
     */
    protected abstract IntMap<V> getMap();

    public int size() {
        return getMap().size();
    }

    public boolean isEmpty() {
        return getMap().isEmpty();
    }

    public boolean containsValue(Object value) {
        return getMap().containsValue(value);
    }

    public boolean containsKey(int key) {
        return getMap().containsKey(key);
    }

    public V get(int key) {
        return getMap().get(key);
    }

    public V put(int key, V value) {
        return getMap().put(key, value);
    }

    public V remove(int key) {
        return getMap().remove(key);
    }

    public void putAll(IntMap<? extends V> t) {
        getMap().putAll(t);
    }

    public void clear() {
        getMap().clear();
    }

    public IntSet keySet() {
        // The returned view is bound to the map current now and does not follow a later swap.
        return getMap().keySet();
    }

    public Collection<V> values() {
        return getMap().values();
    }

    public Set<Entry<V>> entrySet() {
        return getMap().entrySet();
    }

    @Override
    public String toString() {
        // Prints only the wrapped map's contents.
        return getMap().toString();
    }
}
