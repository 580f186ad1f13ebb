package lib.util;

/**
 * Comparison helpers for primitive values.
 */
public class ComparisonUtils {

    /**
     * @return a negative number, zero or a positive number as a is less than, equal to or greater than b
     */
    public static int compare(long a, long b) {
        // Compares instead of subtracting, because a - b can overflow a long.
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
