/*
 * Compares atomic int arrays element by element, with equals requiring the same length and the
 * same values.
 */
package common.util.concurrent;

import java.util.concurrent.atomic.AtomicIntegerArray;

public class EqualsAtomicIntegerArray extends AtomicIntegerArray {

    public EqualsAtomicIntegerArray(int length) {
        super(length);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof EqualsAtomicIntegerArray)) {
            return false;
        }
        EqualsAtomicIntegerArray otherObj = (EqualsAtomicIntegerArray) obj;
        if (this.length() != otherObj.length()) {
            return false;
        }
        for (int i = 0; i < length(); i++) {
            if (this.get(i) != otherObj.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is that of all elements' decimal strings joined with no separator, so {1,23}
        // and {12,3} both hash as "123"; equal arrays always hash alike.
        StringBuffer val = new StringBuffer();
        for (int i = 0; i < length(); i++) {
            val.append(this.get(i));
        }
        return val.toString().hashCode();
    }
}
