/*
 * A read-only view over an IntMap. Every mutator throws UnsupportedOperationException, and the
 * entry, key and value views are returned inside unmodifiable wrappers. The map is held by
 * reference, not copied, so changes made through the original remain visible here.
 */
package lib.collection;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class UnmodifiableIntMap<E> extends IntMapWrapper<E> implements
                Serializable {

    private final IntMap<E> map;

    public UnmodifiableIntMap(IntMap<E> map) {
        this.map = map;
    }

    @Override
    protected IntMap<E> getMap() {
        return map;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<IntMap.Entry<E>> entrySet() {
        return Collections.unmodifiableSet(super.entrySet());
    }

    @Override
    public IntSet keySet() {
        return new UnmodifiableIntSet(super.keySet());
    }

    @Override
    public E put(int key, E value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(IntMap<? extends E> source) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E remove(int key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<E> values() {
        return Collections.unmodifiableCollection(super.values());
    }

}
