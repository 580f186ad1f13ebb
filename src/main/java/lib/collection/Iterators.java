package lib.collection;

import java.util.Iterator;

/**
 * Iterator helpers.
 */
public final class Iterators {

    private Iterators() {
    }

    /**
     * Wraps an iterator for use in a for-each loop; the result can be iterated only once.
     */
    public static <T> Iterable<T> asIterable(final Iterator<T> iterator) {
        return new Iterable<T>() {
            public Iterator<T> iterator() {
                // The same iterator is handed out every time, so a second loop sees only what the
                // first left.
                return iterator;
            }
        };
    }
}
