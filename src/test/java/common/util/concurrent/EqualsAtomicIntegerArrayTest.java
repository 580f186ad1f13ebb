/*
 * Checks that two EqualsAtomicIntegerArray instances of length 2 holding the same values, index 1
 * left untouched in both, are equal and hash alike.
 */
package common.util.concurrent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EqualsAtomicIntegerArrayTest {

    @Test
    public void equalArraysHashAlike() {
        EqualsAtomicIntegerArray a = new EqualsAtomicIntegerArray(2);
        EqualsAtomicIntegerArray b = new EqualsAtomicIntegerArray(2);
        a.set(0, 4);
        b.set(0, 4);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }
}
