/*
 * Adapts between Avro GenericArrays and Java collections. The copyOf methods build new
 * GenericData.Array instances with ARRAY_SCHEMA_FOR_HASHCODE. Other methods make read-only
 * GenericArray views over an Iterable or Collection, a one-element array, and a read-only List
 * view of a GenericArray. The views read through to their source instead of copying it.
 */
package lib.avro;

import com.google.common.collect.Iterators;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericArray;
import org.apache.avro.generic.GenericData;

public final class GenericArrays {
    /**
     * Throws even when invoked reflectively, so no instance can exist.
     */
    private GenericArrays() {
        throw new UnsupportedOperationException();
    }
    /**
     * Unmodifiable list view
     */
    public static <V> List<V> asUnmodifiableList(final GenericArray<V> a) {
        // Only reads are overridden, so AbstractList's write methods throw
        // UnsupportedOperationException.
        return new AbstractList<V>() {
            @Override
            public Iterator<V> iterator() {
                return a.iterator();
            }
            @Override
            public int size() {
                return (int)a.size();
            }
            @Override
            public V get(int index) {
                if (index < 0 || index >= size()) {
                    throw new IndexOutOfBoundsException();
                }
                // Each get walks a new iterator from the start: get(2) calls next three times, so
                // an indexed loop over the view takes quadratic time.
                Iterator<V> itr = a.iterator();
                V result = null;
                for (int i = 0; i <= index; i++) {
                    result = itr.next();
                }
                return result;
            }
        };
    }
    public static <V> GenericArray<V> copyOf(GenericArray<V> a) {
        if (a.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException();
        }
        return copyOf(a, (int)a.size());
    }
    public static <V> GenericArray<V> copyOf(Collection<V> a) {
        return copyOf(a, a.size());
    }
    /**
     * size only sets the initial capacity; every element the iterable yields is added, whether
     * that is fewer or more than size.
     */
    public static <V> GenericArray<V> copyOf(Iterable<V> a, int size) {
        final GenericArray<V> result = new GenericData.Array<>(size, AvroSerializationUtil.ARRAY_SCHEMA_FOR_HASHCODE);
        for (V v : a) {
            result.add(v);
        }
        return result;
    }
    /**
     * Appends into to without clearing it first.
     */
    public static <V> void copyTo(GenericArray<V> from, Collection<V> to) {
        for (V v : from) {
            to.add(v);
        }
    }
    public static <V> GenericArray<V> asUnmodifiableGenericArray(Collection<V> a) {
        return asUnmodifiableGenericArray(a, a.size());
    }
    /**
     * size is fixed when the view is made, while iterator reads the live source, so if the source
     * changes the two can disagree. peek always returns null and getSchema throws.
     */
    public static <V> GenericArray<V> asUnmodifiableGenericArray(final Iterable<V> a, final int size) {
        return new GenericArray<V>() {
            @Override
            public void add(V element) {
                throw new UnsupportedOperationException();
            }
            public void clear() {
                throw new UnsupportedOperationException();
            }
            @Override
            public V peek() {
                return null;
            }
            @Override
            public long size() {
                return size;
            }
            @Override
            public Iterator<V> iterator() {
                return a.iterator();
            }
            public Schema getSchema() {
                throw new UnsupportedOperationException();
            }
        };
    }
    @NonNull
    public static <T> GenericArray<T> of(T t) {
        // Reports size 1, and each iterator call yields t once through a fresh singleton iterator;
        // like the views above, it rejects add and clear and has no schema.
        return new GenericArray<T>() {
            @Override
            public long size() {
                return 1;
            }
            @Override
            public Iterator<T> iterator() {
                return Iterators.singletonIterator(t);
            }
            @Override
            public void add(T element) {
                throw new UnsupportedOperationException();
            }
            public void clear() {
                throw new UnsupportedOperationException();
            }
            @Override
            public T peek() {
                return null;
            }
            public Schema getSchema() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
