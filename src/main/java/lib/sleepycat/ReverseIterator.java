/*
 * Iterates an EntityCursor backwards, from its last entry to its first, rethrowing cursor database
 * errors as unchecked exceptions.
 */
package lib.sleepycat;

import com.google.common.collect.AbstractIterator;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.persist.EntityCursor;

/**
 * An iterator over an {@link EntityCursor} that goes from the last entry to the first.
 */
public class ReverseIterator<T> extends AbstractIterator<T> {
    private final EntityCursor<T> cursor;
    private boolean doneLast;

    public ReverseIterator(EntityCursor<T> cursor) throws DatabaseException {
        this.cursor = cursor;
    }

    @Override
    protected T computeNext() {
        try {
            // The first call positions at last() and every later call steps with prev(); a null
            // entry ends iteration.
            T t = doneLast ? cursor.prev() : cursor.last();
            doneLast = true;
            if (t == null) {
                endOfData();
            }
            return t;
        } catch (DatabaseException e) {
            throw new RuntimeException(e);
        }
    }
}
