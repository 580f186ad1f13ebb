/*
 * Opens one shared logger through SFDCLog when the class loads, and returns it from a static
 * accessor.
 */
package lib.gack;

import java.util.logging.Logger;

import lib.logging.SFDCLog;

import shared.util.TestAccessible;

/** Output logging to Gacks without emails
 */
public class GackLogOnlyLogger {
    @TestAccessible
    private static final Logger logger = SFDCLog.open(GackLogOnlyLogger.class);
    
    public static Logger get() {
        return logger;
    }
}
