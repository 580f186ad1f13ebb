/*
 * Gives AtomicInteger value-based equality: two instances of the same class are equal when their
 * current values match, and the hash is the current value, so both change whenever the value does.
 */
package common.util.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

public class EqualsAtomicInteger extends AtomicInteger {

    public EqualsAtomicInteger(int initialValue) {
        super(initialValue);
    }
    
    public static final EqualsAtomicInteger ZERO = new EqualsAtomicInteger(0);

    public EqualsAtomicInteger() {
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return get() == ((EqualsAtomicInteger) obj).get();
    }

    @Override
    public int hashCode() {
        return get();
    }

}
