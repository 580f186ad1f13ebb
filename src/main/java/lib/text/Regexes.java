package lib.text;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lib.concurrent.Computable;
import lib.concurrent.Memoizer;

import net.jcip.annotations.ThreadSafe;

/**
 * Utility class for compiling regexes into java.util.regex.Pattern objects.
 *
 * Regular expression compilation is expensive and memory intensive...  Pattern
 * objects are thread safe, and are immutable after being built.  This makes them suitable
 * for memoization.  Depending on the regex, they may be either very cheap or very expensive
 * to create when encountered the first time.
 */
@ThreadSafe
public final class Regexes {

    private Regexes() {
    }

    /**
     * Encapsulates the logic for building Pattern objects out of regexes.
     */
    private static class PatternCompiler implements Computable<String, Pattern> {

        @Override
        public Pattern compute(String regex) throws Exception {
            return Pattern.compile(regex);
        }
    }

    /**
     * A memoizer for Pattern objects, bounded to 512 entries.
     */
    private static final Memoizer<String, Pattern> patterns =
            new Memoizer.Builder<String, Pattern>()
            .initialSize(512)
            .maxSize(512)
            .computable(new PatternCompiler())
            .interruptHandler(new Memoizer.NullInterruptHandler())
            .build();

    /**
     * compiles the given regex
     *
     * @param regex
     * @return a compiled pattern object (note, this call can be very expensive the first time
     * a given regex is encountered by the system)
     * @throws PatternSyntaxException
     */
    @NonNull
    public static Pattern getPattern(String regex) throws PatternSyntaxException {
        try {
            // Long.MIN_VALUE means wait with no timeout, so a TimeoutException is not expected
            // here.
            return getPattern(regex, Long.MIN_VALUE, TimeUnit.NANOSECONDS);
        } catch (TimeoutException x) {
            throw new AssertionError(regex);
        }
    }

    /**
     * compiles the given regex
     *
     * @param regex the String to compile
     * @param timeout the amount of time to wait for compilation to complete.
     * @param unit the units for the timeout parameter
     * @return a compiled pattern object (note, this call can be very expensive the first time
     * a given regex is encountered by the system)
     * @throws TimeoutException if compilation takes longer than the specified timeout...
     * @throws PatternSyntaxException
     */
    @NonNull
    public static Pattern getPattern(String regex, long timeout, TimeUnit unit)
            throws TimeoutException, PatternSyntaxException {
        try {
            // Sentinel for "no timeout"; any other value, including 0, is passed on as a real
            // timeout.
            if (timeout == Long.MIN_VALUE) {
                return patterns.get(regex);
            }
            return patterns.get(regex, timeout, unit);
        } catch (InterruptedException x) {
            throw new RuntimeException(x);
        } catch (Memoizer.MemoizationException x) {
            // Unwraps the memoizer failure, rethrowing a known cause such as a syntax error, an
            // out-of-memory error or a timeout directly. Otherwise the original exception is
            // rethrown.
            RuntimeException toThrow = handlePatternCompileException(x, regex);
            if (toThrow == null) {
                throw x;
            }
            throw toThrow;
        }
    }

    /**
     * Either throws the recognised cause or returns null, so callers fall back to the original
     * exception. It follows only nested ExecutionException causes.
     */
    private static RuntimeException handlePatternCompileException(Throwable x, String regex) throws TimeoutException {
        if (x == null) {
            return null;
        }
        final Throwable cause = x.getCause();
        if (cause instanceof ExecutionException) {
            return handlePatternCompileException(cause, regex);
        } else if (cause instanceof PatternSyntaxException) {
            throw (PatternSyntaxException) cause;
        } else if (cause instanceof StackOverflowError) {
            throw (StackOverflowError) cause;
        } else if (cause instanceof OutOfMemoryError) {
            throw (OutOfMemoryError) cause;
        } else if (cause instanceof TimeoutException) {
            throw (TimeoutException) cause;
        }

        return null;
    }

    /**
     * Matches the whole input against the given regex, using the cached compiled pattern.
     *
     * @param regex
     *            the regex pattern to be used
     * @param input
     *            input string to be matched with regex pattern
     * @return true if regex pattern and input string match; false if either is null
     */
    public static boolean matches(String regex, String input) {
        if (regex == null || input == null) {
            return false;
        }

        // Invalid regex syntax still throws PatternSyntaxException; only null arguments yield
        // false.
        final Pattern pattern = getPattern(regex);
        final Matcher matcher = pattern.matcher(input);
        // matches() requires the whole input to match, unlike find().
        return matcher.matches();
    }
}
