/*
 * Opens one logger through SFDCLog when the class loads and returns that same instance from get().
 */
package lib.gack;

import java.util.logging.Logger;

import lib.logging.SFDCLog;

import shared.util.TestAccessible;

/**
 * Logger Gacks
 */
public class GackLogger {
    @TestAccessible
    private static final Logger logger = SFDCLog.open(GackLogger.class);
    
    public static Logger get() {
        return logger;
    }
}
