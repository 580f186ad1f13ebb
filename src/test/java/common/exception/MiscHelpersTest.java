/*
 * Tests three small shared helpers: exception rethrowing, content-based array hashing with short
 * class names, and array creation from a list of dimensions. Each test calls the helper directly
 * and checks the identity or shape of what comes back.
 */
package common.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

import common.util.JavaUtil;
import shared.util.Debug;

/** Misc helpers. */
public class MiscHelpersTest {

    @Test
    public void executionExceptionIsUnwrappedAndCheckedOnesAreWrapped() {
        IllegalStateException cause = new IllegalStateException("x");
        try {
            // The cause sits under two ExecutionException layers, so the assertSame below only
            // passes if every layer is stripped and the original instance is thrown, not a copy.
            Exceptions.rethrowAsUnchecked(new ExecutionException(new ExecutionException(cause)));
            fail();
        } catch (IllegalStateException e) {
            assertSame(cause, e);
        }
        // A checked exception cannot be rethrown as is, so it is expected back inside the wrapper
        // type with the same instance as its cause.
        IOException io = new IOException("io");
        try {
            Exceptions.rethrowAsUnchecked(io);
            fail();
        } catch (Exceptions.UncheckedWrapperException e) {
            assertSame(io, e.getCause());
        }
    }

    @Test
    public void helpersHashArraysByContentAndShortenClassNames() {
        // Two distinct arrays with equal elements must hash alike, which identity hashing would
        // not give.
        assertEquals(JavaUtil.deepHashCode(new int[] {1, 2}), JavaUtil.deepHashCode(new int[] {1, 2}));
        // An anonymous class name like "Outer$1" has no usable inner name, so it shortens to the
        // enclosing class.
        assertEquals("Outer", Debug.getSimpleClassName("a.b.Outer$1"));
        assertEquals("Inner", Debug.getSimpleClassName("a.b.Outer$Inner"));
    }

    @Test
    public void arrayOfArraysTakesEveryDimension() {
        // Element type String[] plus dimensions {2, 3} yields a 2-by-3 String[][], so every
        // dimension is allocated.
        String[][] grid = JavaUtil.newInstance(String[].class, new int[] {2, 3});
        assertEquals(2, grid.length);
        assertEquals(3, grid[1].length);
    }
}
