package lib.context;

import com.google.common.collect.Iterables;

import java.util.Arrays;

/**
 * A context provider is a provider which provides the context, if the provided
 * context is null then it uses the default context.
 */

public interface ContextProvider<C extends Context>
{
    /**
     * Get the name of the implementing context provider
     */
    public String getName();

    /**
     * Has the context been established yet.
     * 
     * @see #get
     * @return true if established implicitly or explicitly
     */
    public boolean established();

    /**
     * Various levels of context priorities, this is because if you want to build
     * a hierarchy of context providers, they aren't all queued in order, so a weaker
     * context provider may be established before a stronger one, so the weaker is
     * above the stronger, in the grander scheme of things.  Here are various priority
     * levels weak to strong
     * request - Things like request scheme and the like (e.g. all requests) 
     */
    public static enum ContextPriority
    {
        /**
         * Declared weakest first; code relies on ordinal order, with DB the strongest.
         */
        REQUEST,
        OPERATION,
        USER,
        LOG,
        APEX,
        CACHE,
        DB;

        // computed once rather than on every use
        static Iterable<ContextPriority> REVERSE_ORDER;
        static
        {
            // Reverse of declaration order, so iteration starts at DB and ends at REQUEST.
            REVERSE_ORDER = Iterables.reverse(Arrays.asList(values()));
        }

    }

    /**
     * Get the context, if no context is established, the default will be
     * returned instead
     * 
     * @see #established 
     * @return non-null context
     */
    public C get();

    /**
     * Get trace information for the established context.
     * 
     * @return Traceable info to be used in error messages. It's an error to call this if the context hasn't been
     *         established
     */
    public Traceable getEstablishInfo();

    /**
     * Set to true to enable stack traces
     */
    public boolean setGetStackTraces(boolean getStackTraces);

    public ContextPriority getContextPriority();

}
