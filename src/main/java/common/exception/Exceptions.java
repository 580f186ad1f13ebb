package common.exception;

import java.util.concurrent.ExecutionException;

public final class Exceptions {
    private Exceptions() {
        throw new UnsupportedOperationException();
    }

    public static class UncheckedWrapperException extends RuntimeException {
        public UncheckedWrapperException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Returns null only for null input or an ExecutionException chain ending in a null cause;
     * errors propagate unwrapped.
     */
    private static RuntimeException getUncheckedException(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        // for futures - unwrap (recursively if needed) java.util.concurrent.ExecutionException
        if (t instanceof ExecutionException) {
            // Nested ExecutionExceptions unwrap recursively until a non-ExecutionException cause
            // is found.
            return getUncheckedException(t.getCause());
        }
        return new UncheckedWrapperException(t);
    }

    /**
     * Rethrow a throwable object so that it is if it were a runtime exception. RuntimeExceptions are rethrown as-is. A checked exception
     * is wrapped in an UncheckedWrapperException
     * @param t - the original exception
     */
    public static void rethrowAsUnchecked(Throwable t)
            throws RuntimeException {
        RuntimeException runtime = getUncheckedException(t);
        // A null result still needs something to throw, so the original (possibly null) throwable
        // is wrapped.
        if (runtime == null) {
            throw new UncheckedWrapperException(t);
        }
        throw runtime;
    }

    /**
     * Like rethrowAsUnchecked, except that exceptions subclasses are rethrown, not wrapped
     */
    public static void rethrowAsException(Throwable t)
            throws Exception {
        // Checked exceptions pass through unchanged; only non-Exception throwables reach the
        // unchecked path.
        if (t instanceof Exception) {
            throw (Exception) t;
        }
        rethrowAsUnchecked(t);
    }
}
