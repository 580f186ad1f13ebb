package lib.gack;

/**
 * Exception wrapped around the throwable of every Gack, so that a stack trace
 * is always generated to help recipients find where a gack was fired from.
 */
public class GackContext extends Exception
{
    /**
     * Construct an {@link Exception} with the given cause, which may be {@code null}.
     */
    public GackContext(Throwable thrown)
    {
        // A null cause is allowed; getCause then returns null, which BaseGack takes to mean no
        // throwable was supplied.
        super(thrown);
    }

    
}
