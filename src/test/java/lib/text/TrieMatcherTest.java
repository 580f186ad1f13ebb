/*
 * Compiles one trie of three overlapping words, each with a replacement, and checks which word
 * match picks from a start position and how replaceMultiple rewrites a string.
 */
package lib.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** TrieMatcher, which EscapedStringLogFieldType and JsonSchemaCompressor use. */
public class TrieMatcherTest {

    private final TrieMatcher m = TrieMatcher.compile(new String[] {"ab", "abc", "bcd"}, new String[] {"1", "2", "3"});

    @Test
    public void matchTakesTheLeftmostPositionThenTheLongestWord() {
        // From position 0, ab and abc start at 1 and bcd starts at 2; the leftmost start wins,
        // then the longer of ab and abc.
        TrieMatch match = m.match("xabcd", 0);
        assertEquals(1, match.getPosition());
        assertEquals("abc", match.getWord());
        assertEquals("2", match.getReplacement());
        assertEquals("bcd", m.match("xabcd", 2).getWord());
        // From position 3 only d is left, and no word starts there.
        assertNull(m.match("xabcd", 3));
    }

    @Test
    public void replaceMultipleDoesNotRescanReplacedText() {
        // abc becomes 2, d stays, ab becomes 1; bcd starts inside abc, which is already replaced,
        // so it is not matched.
        assertEquals("2d1-", TrieMatcher.replaceMultiple("abcdab-", m));
        assertEquals("none", TrieMatcher.replaceMultiple("none", m));
    }
}
