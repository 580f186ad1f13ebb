package shared.util;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;

/**
 * Converts to and from Base 64 representation.
 */
public class Base64 {

    /**
     * Translates the specified byte array into Base64 string.
     * @param binaryData a byte array to be translated
     *
     * @return the translated Base64 string
     */
    public static final char[] encode(byte[] binaryData) {
        return encode(binaryData, BASE64_ALPHABET);
    }

    /**
     *  Translates the specified range of the byte array into a Base64 string.
     * @throws java.lang.IndexOutOfBoundsException if {@code length > binaryData.length - offset}
     */
    public static final char[] encode(byte[] binaryData, int offset, int length) {
        return encode(binaryData, offset, length, BASE64_ALPHABET);
    }


    /**
      Translates the specified byte array into Url safe Base64 string.  The result may be
      used safely on http headers and query strings.

    @param binaryData a byte array to be translated
    @return the translated Base64 string
    */
    public static final char[] encodeUrlSafe(byte[] binaryData) {
        return encode(binaryData, URL_SAFE_BASE64_ALPHABET);
    }

    /**
     *  Translates the specified range of the byte array into a Url Safe Base64 string.  The result may be
     *  used safely on http headers and query strings.
     * @throws java.lang.IndexOutOfBoundsException if {@code length >
     * binaryData.length - offset}
     */
    public static final char[] encodeUrlSafe(byte[] binaryData, int offset, int length) {
        return encode(binaryData, offset, length, URL_SAFE_BASE64_ALPHABET);
    }

    /**
     * Translates the specified byte array into Base64 string format.
     *
     * @param binaryData the byte array to be translated
     * @param alphabet the characters to use for the alphabet.  65 characters expected, with the last character is padding
     * @return the translated Base64 string
     */
    public static final char[] encode(byte[] binaryData, char[] alphabet) {
         return encode(binaryData, 0, binaryData.length, alphabet);
    }


    /**
     * returns how many characters it would take to Base64 encode a given number of bytes.
     * @param byteLength The length of the byte input you plan to encode
     */
    public static int numCharsNeededForEncode(int byteLength) {
        // Rounds up to whole 4-character groups, padding included. For example, 4 bytes gives (4 +
        // 2) / 3 * 4 = 8 chars, and 0 bytes gives an empty result.
        return ((byteLength + 2) / 3) * 4;
    }


    /**
     *  Helper routine to translate the specified range of the byte array into a Base64 string.
     * @throws java.lang.IndexOutOfBoundsException if {@code length > binaryData.length - offset}
     */
    public static final char[] encode(byte[] binaryData, int offset, int len, char[] alphabet) {

        // The output is sized for full padded groups, so every slot gets filled, even in a final
        // partial group.
        char[] out = new char[numCharsNeededForEncode(len)];

        int limit = offset + len;

        int i = offset;
        int index = 0;

        // Each pass packs up to three input bytes into a 24-bit value and emits four characters.
        while (i < limit) {
            boolean b1, b2;
            // Masking with 0xff stops sign extension, so bytes at or above 0x80 keep their
            // unsigned value.
            int val = 0xff & binaryData[i];
            val <<= 8;

            if (i+1 < limit) {
                val |= (0xff & binaryData[i+1]);
                b1 = true;
            } else {
                b1 = false;
            }

            val <<= 8;
            if (i+2 < limit) {
                val |= (0xff & binaryData[i+2]);
                b2 = true;
            } else {
                b2 = false;
            }

            // Index 64 picks the padding character, so the alphabet must have at least 65 entries.
            // One missing byte gives one pad char and two give two.
            out[index + 3] = alphabet[(b2 ? (val & 0x3f) : 64)];
            val >>= 6;
            out[index + 2] = alphabet[b1 ? (val & 0x3f) : 64];
            val >>= 6;
            // The first two characters always carry data, because a group has at least one real
            // byte.
            out[index + 1] = alphabet[val & 0x3f];
            val >>= 6;
            out[index + 0] = alphabet[val & 0x3f];

            index += 4;
            i += 3;
        }

        return out;
    }

    /**
     * Translates the Base64 char array into a byte array.
     *
     * @return the byte array according to the Base64 representation
     */
    public static final byte[] decode(char[] base64) throws ParseException {
        return decode(base64, 0, base64.length, BASE64_CODES);
    }

    /**
     *  Translates the Base64 char array into a byte array as per the url safe alphabet.
     * @param base64 the data for decoding
     * @return the byte array according to the Base64 url-safe representation
     */
    public static final byte[] decodeUrlSafe(char[] base64) throws ParseException {
        return decode(base64, 0, base64.length, URL_SAFE_BASE64_DECODER);
    }

    /**
     *  Translates the specified range of a Base64 character array into a byte array per the url-safe alphabet.
     * @param base64 the data for decoding
     * @throws java.lang.IndexOutOfBoundsException if {@code length >
     * base64.length - offset}
     */
    public static final byte[] decodeUrlSafe(char[] base64, int offset, int len) throws ParseException {
        return decode(base64, offset, len, URL_SAFE_BASE64_DECODER);
    }

    /**
     * Translates the Base64 char array into a byte array using the specified decoding table.
     * @param base64 the data for decoding
     * @param codes the decoding table
     * @return the decoded byte array
     */
    public static final byte[] decode(char[] base64, byte[] codes) throws ParseException {
        return decode(base64, 0, base64.length, codes);
    }

    /**
     * Translates the specified range of an encoded char array into a decoded byte array using the specified decoding table.
     * @throws java.lang.IndexOutOfBoundsException if {@code length > base64.length - offset}
     */
    public static final byte[] decode(char[] base64, int offset, int len, byte[] codes) throws ParseException {
        char thisChar; // Current character.
        int bits;
        int accum = 0;

        int shift = 0; // # of excess bits stored in accum
        int srcIdx = offset; // Index of current character.

        // Output never exceeds three bytes per four input chars, so len is always enough capacity.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(len);

        int limit = offset + len;

        while (srcIdx <  limit) {  // Loop through the base64image
            thisChar = base64[srcIdx++];

            // Whitespace anywhere in the input is ignored, so line-wrapped text decodes.
            if (Character.isWhitespace(thisChar)) {
                continue;
            }

            // Only the low 8 bits of the char index the 256-entry table, so the table must cover
            // every value 0 to 255.
            bits = codes[0xff & thisChar];

            switch(bits) {
                // Padding is skipped wherever it appears, not only at the end, and it never ends
                // decoding.
                case -2: // valid but no value; skipped
                    continue;
                case -1: // these aren't -- throw parse exception
                    throw new ParseException("Unrecognized base64 character: " + thisChar,srcIdx-1);
                default: // should be 0..63
                    // Only the low shift + 6 bits of accum are ever read, so older bits that
                    // overflow the int do no harm.
                    accum <<= 6;            // Push in 6 bits of data
                    shift += 6;             // which is now in shift+1 .. shift+6
                    accum |= bits;          // Move over to the buffer

                    // Whenever we have 8 or more bits (i.e., 1 or more output bytes),
                    // write out one 8-bit byte.
                    if (shift >= 8) {
                        shift -= 8;         // Back away from starting position
                        bos.write((byte) ((accum >> shift) & 0xff)); // Remove topmost byte from the buffer
                    }//end if (shift >= 8)
            }//end switch(bits)
        }//end for each char in base64image

        return bos.toByteArray();
    }

    /**
     * All the default Base-64 characters. With padding char.
     */
    private final static char[] BASE64_ALPHABET
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * Decoding table for the standard alphabet: maps a character to its
     * 6-bit value, -1 for characters that are not allowed and -2 for padding.
     */
    private static final byte[] BASE64_CODES = new byte[256];

    static {
        // Builds the standard decoding table: 0..63 for alphabet characters, -2 for '=', and -1
        // for everything else.
        int i;

        for (i = 0; i < 256; i++) {
            BASE64_CODES[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            BASE64_CODES[i] = (byte) (i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            BASE64_CODES[i] = (byte) (26 + i - 'a');
        }

        for (i = '0'; i <= '9'; i++) {
            BASE64_CODES[i] = (byte) (52 + i - '0');
        }

        BASE64_CODES['+'] = 62;
        BASE64_CODES['/'] = 63;
        BASE64_CODES['='] = -2; // Padding code.
    }



    /**
     * Same layout as the standard alphabet with '_' and '.' in slots 62 and 63. The final '=' is
     * the padding character at index 64.
     */
    private final static char[] URL_SAFE_BASE64_ALPHABET
            = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_.=".toCharArray();


    /**
     * These codes are designed to map the base 64 alphabet so that the resulting
     * string of bytes will be able to be safely used on http headers and query strings
     */
    private final static byte[] URL_SAFE_BASE64_DECODER = new byte[256];

    static {
        // Must match URL_SAFE_BASE64_ALPHABET position for position, or round trips will not
        // restore the input.
        int i;

        for (i = 0; i < 256; i++) {
            URL_SAFE_BASE64_DECODER[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            URL_SAFE_BASE64_DECODER[i] = (byte) (i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            URL_SAFE_BASE64_DECODER[i] = (byte) (26 + i - 'a');
        }

        for (i = '0'; i <= '9'; i++) {
            URL_SAFE_BASE64_DECODER[i] = (byte) (52 + i - '0');
        }

        // '_' and '.' take the places of '+' and '/'
        URL_SAFE_BASE64_DECODER['_'] = 62;
        URL_SAFE_BASE64_DECODER['.'] = 63;

        URL_SAFE_BASE64_DECODER['='] = -2; // Padding code.
    }


    /**
     * Private non-instantiable constructor
     */
    private Base64() {  }

}
