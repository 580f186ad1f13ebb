package com.perforce.api;

/**
 * Stand-in for the Perforce Java API (com.perforce.api): platform test and clean-up.
 */
public class Utils {
    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    /** Every p4 command this stand-in runs has ended when its call returns, so nothing is left over. */
    public static void cleanUp() {
    }
}
