/*
 * Converts between 15-character ids, whose letter case matters, and 18-character ids that add
 * three check characters encoding that case. Each check character covers five of the first fifteen
 * characters: bit i of a 5-bit value is set when character i of the group is uppercase, and the
 * value 0..31 indexes CASE_DECODE_MATRIX. convertTo18 builds the suffix, convertTo15 recomputes it
 * and compares before stripping it, and convertTo15FromLower uses the suffix to restore the case
 * of the first fifteen characters. The 15-character checks are done by IdTraits.
 */
package lib.id;

import common.util.JavaUtil;

import java.util.Collections;
import java.util.Map;

public class IdConverter
{
    /**
     * Three groups of five characters cover exactly the 15 characters of a key.
     */
    public static final int NUM_EXTRA_CHARS_FOR_CASE_INSENSITIVE_ID = 3;

    /**
     * Indexed by a group's 5-bit case pattern, so values 0..25 give A..Z and 26..31 give 0..5.
     */
    private static char[] CASE_DECODE_MATRIX = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456".toCharArray();
    /**
     * Reverse of CASE_DECODE_MATRIX, from check character to its index, used by
     * convertTo15FromLower.
     */
    private static final Map<Character, Integer> CASE_DECODE_MAP;
    static {
        Map<Character, Integer> map = JavaUtil.newMap(64);
        for (int i = 0; i < CASE_DECODE_MATRIX.length; i++)
            map.put(CASE_DECODE_MATRIX[i], i);
        CASE_DECODE_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Null returns null. With passThroughIf18, an 18-character input comes back unchanged and its
     * suffix is not checked. Any other length except 15 throws. Example: for the group "aBcDe",
     * characters 1 and 3 are uppercase, so decode_value = 2 + 8 = 10 and 'K' is appended.
     */
    public static String convertTo18(String id15, boolean passThroughIf18)
            throws InvalidIdException
    {
        if (id15 == null)
            return null;
        if (passThroughIf18 && id15.length() == IdTraits.CASE_SAFE_ID_LENGTH)
            return id15;
        if (id15.length() != IdTraits.KEY_LENGTH)
            throw new InvalidIdException("id " + id15 + " must be 15 characters", id15);
        StringBuilder chars = new StringBuilder(IdTraits.CASE_SAFE_ID_LENGTH);
        chars.append(id15);
        int position = 0;
        for (int set = 0; set < NUM_EXTRA_CHARS_FOR_CASE_INSENSITIVE_ID; set++)
        {
            // bit_value goes 1, 2, 4, 8, 16, so the first character of a group is the lowest bit.
            int bit_value = 1, decode_value = 0; // reset for each bit set
            for (int bit = 0; bit < 5; bit++)
            {
                // Only uppercase letters set a bit; digits and lowercase letters leave it clear.
                if (Character.isUpperCase(chars.charAt(position)))
                    decode_value |= bit_value;
                bit_value *= 2;
                position++;
            }
            chars.append(CASE_DECODE_MATRIX[decode_value]);
        }
        return chars.toString();
    }

    /**
     * Null and empty are returned as they are. A 15-character id is returned after IdTraits
     * validation, which EMPTY_KEY skips. An 18-character id has its suffix recomputed from the
     * case of the first fifteen characters; the result is the prefix only if every check character
     * matches.
     */
    public static String convertTo15(String id18)
            throws InvalidIdException
    {
        if (id18 == null || id18.length() == 0)
            return id18;
        else if (id18.length() == IdTraits.KEY_LENGTH)
        {
            if (!id18.equals(IdTraits.EMPTY_KEY) &&
                            !IdTraits.isValidId(id18, true))
                    throw new InvalidIdException("bad id " + id18, id18);
            return id18;
        }
        else if (id18.length() != IdTraits.CASE_SAFE_ID_LENGTH)
            throw new InvalidIdException("bad id " + id18, id18);
        else
        {
            String baseId = id18.substring(0, IdTraits.KEY_LENGTH);
            int position = 0;
            for (int set = 0; set < NUM_EXTRA_CHARS_FOR_CASE_INSENSITIVE_ID; set++)
            {
                int bit_value = 1, decode_value = 0; // reset for each bit set
                for (int bit = 0; bit < 5; bit++)
                {
                    if (Character.isUpperCase(id18.charAt(position)))
                        decode_value |= bit_value;
                    bit_value *= 2;
                    position++;
                }
                // The comparison is case-sensitive, so a lowercased suffix fails here even when
                // the letters are right.
                if (id18.charAt(IdTraits.KEY_LENGTH + set) != CASE_DECODE_MATRIX[decode_value])
                    throw new InvalidIdException("malformed id " + id18, id18);
            }
            return baseId;
        }
    }

    /**
     * For 18 characters, the case of the first fifteen in the input is ignored and set again from
     * the suffix bits. The suffix is uppercased before lookup, so a fully lowercased id can be
     * restored. Example: suffix "k" maps to 10, so positions 1 and 3 become uppercase and
     * positions 0, 2 and 4 lowercase. A 15-character id is only validated, not recased.
     */
    public static String convertTo15FromLower(String id)
            throws InvalidIdException
    {
        if (id == null || id.length() == 0)
            return id;
        if (id.length() == IdTraits.KEY_LENGTH)
        {
            if (!id.equals(IdTraits.EMPTY_KEY) &&
                            !IdTraits.isValidId(id, true))
                throw new InvalidIdException("bad id " + id, id);
            return id;
        }
        else if (id.length() != IdTraits.CASE_SAFE_ID_LENGTH)
            throw new InvalidIdException("bad id " + id, id);
        else
        {
            StringBuilder baseId = new StringBuilder(id.substring(0, IdTraits.KEY_LENGTH));
            int position = 0;
            for (int set = 0; set < NUM_EXTRA_CHARS_FOR_CASE_INSENSITIVE_ID; set++)
            {
                int bit_value = 1;
                int decode_value = CASE_DECODE_MAP.get(Character.toUpperCase(id.charAt(IdTraits.KEY_LENGTH + set)));
                for (int bit = 0; bit < 5; bit++)
                {
                    char c = id.charAt(position);
                    boolean shouldBeUpper = (decode_value & bit_value) != 0;
                    boolean isUpper = Character.isUpperCase(c);
                    if (shouldBeUpper && !isUpper)
                        baseId.setCharAt(position, Character.toUpperCase(c));
                    if (!shouldBeUpper && isUpper)
                        baseId.setCharAt(position, Character.toLowerCase(c));
                    bit_value *= 2;
                    position++;
                }
            }
            return baseId.toString();
        }
    }

    /**
     * Only static members are used; with assertions enabled, a reflective call fails.
     */
    private IdConverter()
    {
        assert false;
    }
}
