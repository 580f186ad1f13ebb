/*
 * Checks that Regexes matches a pattern against the whole input, gives false for a null pattern,
 * returns the same Pattern object for the same text, and lets bad syntax throw.
 */
package lib.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.regex.PatternSyntaxException;

import org.junit.Test;

/**
 * Text helpers (Regexes).
 */
public class RegexesTest {

    @Test
    public void matchesWholeInputWithCachedPattern() {
        assertTrue(Regexes.matches("a+b", "aaab"));
        // The trailing c makes this fail, so the match must cover all of the input, not just find
        // the pattern in it.
        assertFalse(Regexes.matches("a+b", "aaabc"));
        assertFalse(Regexes.matches(null, "x"));
        assertSame(Regexes.getPattern("a+b"), Regexes.getPattern("a+b"));
    }

    @Test(expected = PatternSyntaxException.class)
    public void badSyntaxSurfacesAsPatternSyntaxException() {
        Regexes.getPattern("a(");
    }
}
