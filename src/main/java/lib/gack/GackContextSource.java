package lib.gack;

/**
 * Implemented by contexts so that the correct context can be given
 * for each Gack.
 */
@Deprecated
public interface GackContextSource
{

    /**
     * Indicates whether this instance can generate local stack traces for the purposes of tracking
     * gacks.
     */
    boolean isOkayToGenerateLocalStackTrace();

    /**
     * The request URI of the context, used with the Gack context data.
     */
    String getRequestURI();

    /**
     * Gets context data.
     * @param thrown The thrown Gack or null
     * @return The context data.
     */
    String getGackContextData(Throwable thrown);
    
}
