package com.perforce.api;

/**
 * Stand-in for the Perforce Java API (com.perforce.api): a failed Perforce command, with the
 * message the p4 executable printed.
 */
public class PerforceException extends Exception {
    private static final long serialVersionUID = 1L;

    public PerforceException(String message) {
        super(message);
    }
}
