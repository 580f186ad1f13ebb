/*
 * Holds the id length constants and quick validity checks. isValidId accepts only lengths 15 or 18
 * where the first character is not uppercase, the fifth is '0', and the id is not EMPTY_KEY. It
 * can also require every character to be a base-62 digit. getKeyPrefix returns the first three
 * characters.
 */
package lib.id;

import lib.util.Base62Num;

public class IdTraits
{
    public static final String EMPTY_KEY = "000000000000000";
    public static final String MAX_KEY = "zzzzzzzzzzzzzzz";
    public static final int KEY_LENGTH = EMPTY_KEY.length();
    /**
     * 15 + 3 = 18.
     */
    public static final int CASE_SAFE_ID_LENGTH = KEY_LENGTH + IdConverter.NUM_EXTRA_CHARS_FOR_CASE_INSENSITIVE_ID;
    public static final int KEY_PREFIX_LENGTH = 3;

    public static boolean isValidId(String id)
    {
        if (id == null)
            return false;
        int len = id.length();
        // charAt(4) runs only after the length test passes, so the index is in range.
        return (len == KEY_LENGTH || len == CASE_SAFE_ID_LENGTH) &&
               !Character.isUpperCase(id.charAt(0)) && id.charAt(4) == '0' &&
               !isEmptyKey(id);
    }

    /**
     * A null id throws NullPointerException at id.length(); an empty id returns true.
     */
    public static boolean isValidIdChars(String id)
    {
        int len = id.length();
        char c;
        for (int i = 0; i < len; i++)
        {
            c = id.charAt(i);
            if (!Base62Num.isBase62Digit(c))
                return false;
        }
        return true;
    }

    public static boolean isValidId(String id, boolean checkEachCharacter)
    {
        if (!isValidId(id))
            return false;
        return checkEachCharacter ? isValidIdChars(id) : true;
    }

    public static boolean isValidKeyPrefix(String keyPrefix, boolean checkEachCharacter)
    {
        if (keyPrefix == null || keyPrefix.length() != KEY_PREFIX_LENGTH)
            return false;
        return checkEachCharacter ? isValidIdChars(keyPrefix) : true;
    }

    public static boolean isEmptyKey(String id)
    {
        return EMPTY_KEY.equals(id);
    }

    /**
     * EMPTY_KEY is accepted here even though isValidId rejects it, giving "000".
     */
    public static String getKeyPrefix(String id)
    {
        if (!isEmptyKey(id) && !isValidId(id))
            throw new IllegalArgumentException("Id=" + id);
        return id.substring(0, KEY_PREFIX_LENGTH);
    }

    private IdTraits()
    {
        assert false;
    }
}
