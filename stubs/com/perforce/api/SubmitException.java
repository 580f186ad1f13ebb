package com.perforce.api;

/**
 * Stand-in for the Perforce Java API (com.perforce.api): a change that could not be submitted.
 */
public class SubmitException extends PerforceException {
    private static final long serialVersionUID = 1L;

    public SubmitException(String message) {
        super(message);
    }
}
