package lib.collection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Array that grows when a slot past its end is set. size() is one past the highest slot ever set
 * to a non-null value (until clear), not the capacity; slots below it may hold null, and iteration
 * walks every slot below it, nulls included.
 */
public class ExpandableArray<T> implements Iterable<T> {
    private Object[] elements;
    private int size;

    /**
     * A capacity of 0 is allowed, because set grows the array to at least index + 1.
     */
    public ExpandableArray(int capacity) {
        elements = new Object[capacity];
    }

    public ExpandableArray(ExpandableArray<? extends T> toCopy) {
        // Only the used slots are copied, so the capacity equals size until the next set past the
        // end.
        elements = Arrays.copyOf(toCopy.elements, toCopy.size);
        size = toCopy.size;
    }

    /**
     * Returns null for any index outside [0, size()).
     */
    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index < 0 || index >= size)
            return null;
        return (T) elements[index];
    }

    /**
     * Grows the array to hold index; setting null past the end changes nothing.
     */
    public void set(int index, T value) {
        if (index >= size) {
            if (value == null)
                return;
            if (index >= elements.length)
                elements = Arrays.copyOf(elements, Math.max(index + 1, elements.length * 3 / 2 + 1));
            size = index + 1;
        }
        elements[index] = value;
    }

    public int size() {
        return size;
    }

    public void clear() {
        // Used slots are nulled so their elements can be collected. The capacity is kept.
        Arrays.fill(elements, 0, size, null);
        size = 0;
    }

    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int index = 0;

            public boolean hasNext() {
                // size is read live, so a set during iteration is seen and a clear ends it.
                return index < size;
            }

            public T next() {
                if (index >= size)
                    throw new NoSuchElementException();
                return get(index++);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
