/*
 * Gives AtomicLong value-based equality between instances of the same class, using the current
 * value at the time of each call.
 */
package common.util.concurrent;

import java.util.concurrent.atomic.AtomicLong;

public class EqualsAtomicLong extends AtomicLong {

    public EqualsAtomicLong(long initialValue) {
        super(initialValue);
    }

    public static final EqualsAtomicLong ZERO = new EqualsAtomicLong(0);

    public EqualsAtomicLong() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return get() == ((EqualsAtomicLong) obj).get();
    }

    @Override
    public int hashCode() {
        final long l = get();
        // Folds the high 32 bits into the low 32, as Long.hashCode does.
        return (int) (l ^ (l >>> 32));
    }

}
