package lib.text;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * This class provides some utilities for doing encoding-related string manipulations.
 */
public final class EncodingUtil {

    // everything in this class is static
    private EncodingUtil() {}

    /**
     * Given a string and an encoding, determines how many bytes the String would occupy.
     * @param s    The string.
     * @param encoding  How it is to be encoded (e.g. UTF-8, US-ASCII); null means the platform default.
     * @return The number of bytes this String would take in that encoding. If the string is null, then this
     *          returns -1.
     * @throws RuntimeException If the encoding is not known
     */
    public static int getEncodedByteLength(String s, String encoding) {
        // Returns -1 for null so callers can tell it apart from an empty string, which returns 0.
        if (null == s) {
            return -1;
        }
        try {
            byte[] sBytes = (null != encoding ? s.getBytes(encoding) : s.getBytes());
            return sBytes.length;
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("couldn't encode string {" + s + "} into " + encoding + " encoded byte[]");
        }
    }

    /**
     * Given an encoding string, truncates an input to some target length in bytes. If the input is null,
     * returns null. If you give it a negative length, it will throw an exception. If you give an
     * encoding that it doesn't support it will throw. If you give it an empty string, it will give you
     * back an empty string.
     *
     * @param s        The string.
     * @param length   The number of bytes permitted in the output.
     * @param encoding What encoding to convert to.
     * @return The truncated String.
     */
    public static String truncateToEncodedByteLength(String s, int length, String encoding) {
        if (0 > length) {
            throw new IllegalArgumentException("invalid length < 0; "+length+" is not valid");
        } else if (null == s) {
            return null;
        } else {
            // A null encoding is treated as UTF-8 here, while getEncodedByteLength uses the
            // platform default for null.
            if (encoding == null || ("UTF-8".equals(encoding) || "UTF8".equals(encoding))) {
                // calculate the length of the truncated string by number of output bytes, not input
                // characters.
                if (s.length() < length / 3) { // can't be more than three bytes per character
                    return s;
                }
                int byteLength = 0;
                for (int i = 0; i < s.length(); ++i) {
                    char c = s.charAt(i);
                    // A surrogate pair is counted as 3 + 3 bytes, and the cut never falls between
                    // the two halves of a pair.
                    byteLength += (c > '\u007f' ? c > '\u07ff' ? 3 : 2 : 1); // 3 bytes above 07FF, 2 above 007F
                    if (byteLength > length) {
                        // Keeps only the chars before the one that overflowed; e.g. limit 4 with
                        // "ab€" gives 1 + 1 + 3 = 5, so the result is "ab".
                        return s.substring(0, i > 0 && Character.isLowSurrogate(c)
                                && Character.isHighSurrogate(s.charAt(i - 1)) ? i - 1 : i);
                    }
                }
                // the whole string fits
                return s;
            } else if ("US-ASCII".equals(encoding) || "ISO-8859-1".equals(encoding)) {
                // single-byte charsets are counted directly instead of being run through an encoder.
                if (s.length() < length / 2) {
                    return s;
                }
                int byteLength = 0;
                for (int i = 0; i < s.length(); ++i) {
                    char c = s.charAt(i);
                    // Chars above 00FF are counted as 2 bytes here, which gives a cut no later
                    // than the true encoded length.
                    byteLength += (c > '\u00ff' ? 2 : 1); // 2 bytes for chars outside 8 bits, 1 for the rest
                    if (byteLength > length) {
                        return s.substring(0, i);
                    }
                }
                // the whole string fits
                return s;
            } else {
                // There is no guarantee that this encoding results in one byte per char.  There is
                // no way to know for sure how many bytes the result is going to occupy without actually
                // encoding it.

                CharsetEncoder encoder = Charset.forName(encoding).newEncoder();
                float multiplier = encoder.maxBytesPerChar();
                // Fast path using the encoder's worst case; e.g. a max of 4 bytes and a limit of
                // 20 returns strings under 5 chars as they are.
                if (s.length() < length/(int)Math.ceil(multiplier)) {
                    return s;
                }

                CharBuffer cbuf = CharBuffer.wrap(s);
                // The output buffer holds exactly length bytes, so encoding stops with an overflow
                // once the limit is reached.
                ByteBuffer bbuf = ByteBuffer.allocate(length);
                CoderResult result = encoder.encode(cbuf, bbuf, true);

                // Possible results:
                //  - underflow: fully encoded everything, return String
                //  - overflow:  some text was encoded, but we ran out of buf. Returning substring
                //  - error:     something went wrong ( eg. non-ascii char in us-ascii )
                if (result.isUnderflow()) {
                    return s;
                } else if (result.isOverflow()) {
                    // cbuf.position() is how many chars were fully consumed, so the substring
                    // matches the bytes that were written.
                    return s.substring(0, cbuf.position());
                } else {
                    try {
                        result.throwException();
                    } catch (CharacterCodingException ex) {
                        throw new RuntimeException(ex);
                    }
                    // Unreachable, since throwException always throws for an error result; it
                    // satisfies the compiler.
                    throw new AssertionError();
                }
            }
        }
    }

    /**
     * Truncates a String to a given number of *Java* chars. Don't use it for anything
     * charset-specific. Really just here so you don't have to hand-code the null checking
     * logic each time you want to truncate by chars.
     *
     * @param s      The String
     * @param length The # of characters to remain.
     * @return The truncated string.
     */
    public static final String truncateToCharacterLength(String s, int length) {
        if (null == s) {
            return null;
        }
        String b = s;
        if (b.length() > length) {
            b = b.substring(0, length);
        }
        return b;
    }

    private static final int getByteSize(final CharsetEncoder encoder, final String input) {
        final CharBuffer inBuf  =  CharBuffer.wrap( input.toCharArray() );
        // Sizes the output for the worst case, so the whole input is encoded and position() gives
        // its exact byte size.
        return encodeUptoByteLength( encoder, inBuf, (int)(input.length()* encoder.maxBytesPerChar()) ).position();
    }

    private static String truncateAtByteLength(final CharsetEncoder encoder, final CharBuffer inBuf, int maxsize ) {
         final ByteBuffer outBuf = encodeUptoByteLength(encoder, inBuf, maxsize);
         return new String(outBuf.array(), 0, outBuf.position(), encoder.charset());
    }

   /**
    * It encodes the CharBuffer inBuf into ByteBuffer upto the limit maxlen.
    * and returns the ByteBuffer containing the data.
    */
    private static ByteBuffer encodeUptoByteLength(final CharsetEncoder encoder, final CharBuffer inBuf, final int maxsize) {
        // The input buffer is reused after an earlier encode, so rewinding makes encoding start
        // again from the first char.
        inBuf.rewind(); // Probably inBuf is in some random state before this call.
        // Reset and flush are required for a fresh encode with encoders that keep state.
        encoder.reset();
        encoder.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);

        final byte[] output = new byte[maxsize];
        final ByteBuffer outBuf = ByteBuffer.wrap(output);
        encoder.encode( inBuf, outBuf, true );
        encoder.flush(outBuf);

        return outBuf;
    }

    /**
     * Returns input truncated to length "maxsize", and appends extra string in case input is truncated.
     *
     * @param input String which requires to be truncated
     * @param maxsize maximum byte size of truncated string
     * @param charset the charset into which input needs to be truncated into.
     * @param suffix Suffix that needs to be added at the end if string is truncated.  Not added if input value is null, not truncated or suffix length is 0
     * @return          truncated value.
     */
    public static String truncateToEncodedByteLength(String input, final int maxsize,
                                                     final Charset charset, final String suffix) {
        if (input == null) {
            return input;
        }

        final CharsetEncoder encoder  =  charset.newEncoder();
        final CharBuffer inBuf  =  CharBuffer.wrap(input.toCharArray());

        final ByteBuffer outBuf = encodeUptoByteLength(encoder, inBuf, maxsize);


        // Chars still left in the input mean the limit was hit.
        if (! inBuf.hasRemaining()) {
            // input-string fit within the limit, so no need to truncate. -- we are done
            return input;
        }

        // Input did not fit. It's truncated.

        // if suffix is absent or zero len, we don't add any extra string.
        if (suffix == null || suffix.length() == 0) {
            return new String(outBuf.array(), 0, outBuf.position(), encoder.charset());
        }

        // encode suffix to find its byte size, then truncate the output to leave room for it.

        int suffixByteSize = getByteSize(encoder, suffix);
        // Encodes the input again into maxsize minus the suffix bytes, so the output plus the
        // suffix fits in maxsize. A suffix larger than maxsize gives a negative array size and
        // throws.
        String output = truncateAtByteLength(encoder, inBuf, maxsize - suffixByteSize);

        return output + suffix;
    }
}
