/*
 * Checks that Memoizer runs its Computable once per argument and does not keep a failed result,
 * and that EphemeralIntMap drops a counter's key once it falls back to zero. Each Memoizer is
 * assembled through its Builder, given a computable and an interrupt handler before build.
 */
package lib.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Concurrency helpers.
 */
public class ConcurrencyHelpersTest {

    @Test
    public void memoizerComputesOnceAndCounterVanishesAtZero() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        Memoizer<String, Integer> memo = new Memoizer.Builder<String, Integer>()
                .computable(new Computable<String, Integer>() {
                    public Integer compute(String arg) {
                        calls.incrementAndGet();
                        return arg.length();
                    }
                })
                .interruptHandler(new Memoizer.NullInterruptHandler())
                .build();
        assertEquals(Integer.valueOf(5), memo.get("hello"));
        assertEquals(Integer.valueOf(5), memo.get("hello"));
        // The second get for the same argument is served from the cache, so the computation ran
        // only once.
        assertEquals(1, calls.get());

        EphemeralIntMap<String> counters = new EphemeralIntMap<>(16, 4);
        assertEquals(1, counters.incrementAndGet("k"));
        assertTrue(counters.keySet().contains("k"));
        // Falling to 0 removes the key, and get on the absent key then gives 0 rather than
        // failing.
        assertEquals(0, counters.decrementAndGet("k"));
        assertFalse(counters.keySet().contains("k"));
        assertEquals(0, counters.get("k"));
    }

    @Test
    public void failedComputationIsNotCached() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        Memoizer<String, Integer> memo = new Memoizer.Builder<String, Integer>()
                .computable(new Computable<String, Integer>() {
                    public Integer compute(String arg) {
                        if (calls.incrementAndGet() == 1)
                            throw new IllegalStateException("first try fails");
                        return 1;
                    }
                })
                .interruptHandler(new Memoizer.NullInterruptHandler())
                .build();
        try {
            memo.get("x");
            throw new AssertionError("no failure");
        } catch (Memoizer.MemoizationException expected) {
            // The exception thrown by the computation sits two causes deep inside the
            // MemoizationException.
            assertTrue(expected.getCause().getCause() instanceof IllegalStateException);
        }
        // The failure was not cached: this get runs the computation again, as its second call,
        // which succeeds.
        assertEquals(Integer.valueOf(1), memo.get("x"));
        assertEquals(2, calls.get());
    }
}
