package lib.util;

/**
 * Base 62 digits: 0-9, A-Z and a-z.
 */
public class Base62Num {

    public static boolean isBase62Digit(char c) {
        // ASCII ranges only; accented or fullwidth letters return false.
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
