package lib.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job C9: text helpers. */
public class TextHelpersTest {

    @Test
    public void truncatesByEncodedLength() {
        // each \u00e9 takes two bytes in UTF-8
        assertEquals("a\u00e9", EncodingUtil.truncateToEncodedByteLength("a\u00e9\u00e9", 4, "UTF-8"));
        assertEquals(5, EncodingUtil.getEncodedByteLength("a\u00e9\u00e9", "UTF-8"));
    }

    @Test
    public void bufferedAppendableSpillsToATempFileInOrder() throws Exception {
        BufferedAppendable buf = new BufferedAppendable(4);
        buf.append("abc").append("defgh").append('i');
        StringBuilder out = new StringBuilder();
        buf.appendTo(out);
        assertEquals("abcdefghi", out.toString());
        assertEquals(9, buf.length());
        buf.cleanUp();
    }
}
