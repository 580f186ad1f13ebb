/*
 * Tests EncodingUtil's byte-length helpers, BufferedAppendable's spill to disk, and TextUtil's
 * literal splitting, charset replacement and escape decoding, each on small inputs whose expected
 * results are worked out in the assertions.
 */
package lib.text;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import shared.util.TextUtil;

/** Text helpers. */
public class TextHelpersTest {

    @Test
    public void truncatesByEncodedLength() {
        // each \u00e9 takes two bytes in UTF-8
        assertEquals("a\u00e9", EncodingUtil.truncateToEncodedByteLength("a\u00e9\u00e9", 4, "UTF-8"));
        // One byte for a and two for each accented e: 1 + 2 + 2 = 5.
        assertEquals(5, EncodingUtil.getEncodedByteLength("a\u00e9\u00e9", "UTF-8"));
        // a cut inside a surrogate pair drops the whole pair
        assertEquals("a", EncodingUtil.truncateToEncodedByteLength("a\ud83d\ude00", 4, "UTF-8"));
    }

    @Test
    public void bufferedAppendableSpillsToATempFileInOrder() throws Exception {
        // With a threshold of 4, most of the 9 characters appended overflow memory; appendTo must
        // still give them back in append order.
        BufferedAppendable buf = new BufferedAppendable(4);
        buf.append("abc").append("defgh").append('i');
        StringBuilder out = new StringBuilder();
        buf.appendTo(out);
        assertEquals("abcdefghi", out.toString());
        assertEquals(9, buf.length());
        buf.cleanUp();
    }

    @Test
    public void literalSplitsKeepOrDropEmptyFields() {
        assertEquals(Arrays.asList("", "a", "b"), TextUtil.splitSimple("/", "/a/b"));
        // The two trailing empty fields are dropped, but the empty one between the inner dots
        // stays.
        assertEquals(Arrays.asList("a", "", "b"), TextUtil.splitSimpleIgnoreTrailingEmpty(".", "a..b.."));
        assertEquals(Collections.singletonList(""), TextUtil.splitSimpleIgnoreTrailingEmpty(" ", ""));
        // The limit of 2 stops splitting after the first colon, so the rest keeps its own colon.
        assertEquals(Arrays.asList("host", "25:x"), TextUtil.splitSimpleIgnoreTrailingEmpty(":", "host:25:x", 2));
        // The accented e has no US-ASCII form and becomes a question mark.
        assertEquals("caf? ok", TextUtil.replaceIncompatibleCharacters("caf\u00e9 ok", "US-ASCII"));
        assertEquals("a\u00e9", TextUtil.convertEscapedToUnicode("a\\u00e9"));
    }
}
