package lib.context;

import common.util.JavaUtil;

import java.util.Map;

/**
 * ContextLocals are special thread locals which are bound to the lifetime
 * of a context definition on a thread.
 *  
 * @param <T> -
 *                The type being stored, which you want unique to a
 *                context definition
 */
public class ContextLocal<T>
{

    private final AbstractContextProvider<?> provider;

    /**
     * Create a new context local whose values are kept by the given provider.
     * 
     * @param provider -
     *            The provider the value is bound to
     */
    public ContextLocal(ContextProvider<?> provider)
    {
        // only AbstractContextProviders can hold context locals
        assert provider instanceof AbstractContextProvider : "You cannot create a ContextLocal for a non abstract provider";
        this.provider = (AbstractContextProvider<?>) provider;
    }

    protected final AbstractContextProvider<?> getProvider()
    {
        return provider;
    }

    /**
     * @see ThreadLocal#initialValue
     */
    protected T initialValue()
    {
        return null;
    }

    /**
     * @see ThreadLocal#get
     */
    public final T get()
    {
        return provider.getContextLocal(this);
    }

    /**
     * @see ThreadLocal#get
     */
    public final T getOrNull()
    {
        return provider.getContextLocalOrNull(this);
    }

    /**
     * @see ThreadLocal#set
     */
    public final void set(T value)
    {
        provider.setContextLocal(this, value);
    }

    /**
     * Whether a value has been set for the current context
     */
    public final boolean isSet()
    {
        return provider.isContextLocalSet(this);
    }

    /**
     * @see ThreadLocal#remove 
     */
    public final void remove()
    {
        provider.removeContextLocal(this);
    }

    /**
     * True means the value belongs to one context and is not kept when the data moves to an
     * overriding context.
     */
    boolean isContextSpecific()
    {
        return true;
    }

    /* Helpers for ContextLocals whose value is a Map
     */
    public static <K, V> ContextLocal<Map<K, V>> contextLocalMap(
        ContextProvider<?> ctxProvider)
    {
        return new ContextLocalMap<K, V>(ctxProvider);
    }

    public static <K, V> AbsoluteContextLocal<Map<K, V>> absoluteContextLocalMap(
        StackableContextProvider<?> ctxProvider)
    {
        return new AbsoluteContextLocalMap<K, V>(ctxProvider);
    }

    static class ContextLocalMap<K, V> extends ContextLocal<Map<K, V>>
    {
        private ContextLocalMap(ContextProvider<?> provider)
        {
            super(provider);
        }

        @Override
        protected Map<K, V> initialValue()
        {
            // Each context gets its own fresh map rather than sharing one instance.
            return JavaUtil.newMap(16);
        }

    }

    static class AbsoluteContextLocalMap<K, V> extends ContextLocal.AbsoluteContextLocal<Map<K, V>>
    {
        private AbsoluteContextLocalMap(StackableContextProvider<?> provider)
        {
            super(provider);
        }

        @Override
        protected Map<K, V> initialValue()
        {
            return JavaUtil.newMap(16);
        }
    }

    /**
     * ContextLocal whose value can be carried over to a different context
     * 
     * @param <T> The type of the value
     * @param <C> The context type of the provider
     */
    public static class InheritableContextLocal<T, C extends Context> extends ContextLocal<T>
    {
        public InheritableContextLocal(ContextProvider<C> provider)
        {
            super(provider);
        }

        /**
         * @param oldValue The result from get
         * @param newContext The new context
         * @param prevContext The previous context
         * @return the value for the new context, by default the old value
         */
        protected T getInheritedValue(T oldValue, C newContext, C prevContext)
        {
            // The default carries the same instance over, so a mutable value ends up shared
            // between the old and new contexts.
            return oldValue;
        }
    }

    /**
     * ContextLocal that will not be nulled out when its context data is propagated to an overriding context
     */
    public static class AbsoluteContextLocal<T> extends ContextLocal<T>
    {
        /**
         * Needs a stackable provider, because only stacked contexts pass data on to an overriding
         * context.
         */
        public AbsoluteContextLocal(StackableContextProvider<?> provider)
        {
            super(provider);
        }

        @Override
        final boolean isContextSpecific()
        {
            return false;
        }
    }

}
