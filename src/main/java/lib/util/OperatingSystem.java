package lib.util;

import lib.logging.SFDCLog;

/**
 * Enumeration of the operating systems that are recognized.
 *
 */
public enum OperatingSystem
{
    /**
     * Windows.
     */
    WINDOWS,
    /**
     * Linux.
     */
    LINUX,
    /**
     * Solaris or SunOS.
     */
    SOLARIS,
    /**
     * Mac OS.
     */
    MAC,
    /**
     * "Unknown".
     */
    UNKNOWN;


    /**
     * Set once by the static block below from the os.name property and never changed afterwards.
     */
    private static OperatingSystem OUR_OS;

    static {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("linux")) {
            OUR_OS = LINUX;
        }
        else if (os.startsWith("solaris") || os.startsWith("sunos")) {
            OUR_OS = SOLARIS;
        }
        else if (os.startsWith("windows")) {
            OUR_OS = WINDOWS;
        }
        else if (os.startsWith("mac os")) {
            // The prefix also covers names such as "mac os x".
            OUR_OS = MAC;
        }
        else {
            // An unrecognized name is logged once at class load and mapped to UNKNOWN instead of
            // failing.
            SFDCLog.open(OperatingSystem.class).warning("unknown operating system \"" + os + "\"");
            OUR_OS = UNKNOWN;
        }
    }

    /**
     * Get the operating system we're running on.
     */
    public static OperatingSystem getOperatingSystem() {
        return OUR_OS;
    }
}
