package lib.context;

import com.google.common.base.Function;

import common.util.JavaUtil;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.config.Config;

import shared.logging.SFDCLog;
import shared.util.Debug;

public abstract class AbstractContextProvider<C extends Context> implements ContextProvider<C>, Traceable {

    private static final Logger logger = SFDCLog.open(AbstractContextProvider.class);

    private boolean getStackTraces = false;

    protected abstract C getInitialValue();
    
    protected static void registerContextProvider( final AbstractContextProvider<?> provider ) {
        Contexts.get().registerContextProvider( provider );
    }
    
    /**
     * Always call this method to establish the context outside the standard provider methods!
     */
    protected void establish( final C context, boolean checkEstablished, Object handle) {
        // Re-establishing over a live context throws unless the subclass allows it; when allowed
        // it only logs outside production.
        if (checkEstablished && established()) {
            if (!allowReestablish()) {
                throw new IllegalStateException(
                        "You cannot reestablish a context without releasing it first: was established at "
                                + Contexts.get().getCheckoutInfo(getEstablishInfo()));
            }

            if (!Config.isProduction() && logger.isLoggable(getWarningLevel())) {
                logger.log(getWarningLevel(), "You cannot reestablish a context without releasing it first: was established at "
                                + Contexts.get().getCheckoutInfo(getEstablishInfo()) + "\ncurrently at "
                                + Debug.getStackTrace());
            }
        }

        // The null check follows the re-establish check, so a null context still fails after that
        // check passes.
        if (context == null) throw new NullPointerException("You cannot establish a null context");

        establishRaw(context, handle);

        // onEstablish runs only after the frame is stored, so the callback already sees this
        // context as established.
        if (context instanceof ReleaseableContext) ((ReleaseableContext) context).onEstablish();
    }

    protected Level getWarningLevel() {
        return Level.WARNING;
    }

    abstract void establishRaw(final C context, Object handle);

    /**
     * Always call this method to release the context outside of the standard provider methods!
     */
    protected abstract void release();
    /**
     * The purpose of this method is to differentiate between wanting to release to a previous frame (if one exists)
     * versus releasing back to null.
     */
    abstract Throwable releaseFully(Throwable ex);
    /**
     * If this is true, it is currently only through an onRelease callback on an owning Context. The thread
     * that owns this context can only call release once (from within a try-finally). This method returns
     * true if it is valid to be establishing the context at that time. Default value is false
     */
    protected boolean allowReestablish() { return false; }

    protected abstract boolean shouldAutoEstablish();

    IllegalStateException notEstablishedEx() {
        return new IllegalStateException("You cannot ask for this if the context hasn't been established");
    }

    protected boolean getStackTracesForEstablish() {
        return getStackTraces;
    }

    @Override
    public boolean setGetStackTraces(boolean getStackTraces) {
        final boolean originalValue = this.getStackTraces;
        this.getStackTraces = getStackTraces;
        return originalValue;
    }

    protected boolean canBeReestablishedDuringContextRelease() {
        return false;
    }

    protected boolean shouldComplainOnAutoRelease() {
        return true;
    }

    /**
     * Gets the current context frame, and potentially autoestablishes a context
	 * 
     * @param getLatest is not used by ContinuableStackableContextProviders because they should be using simple local context
     * @param returnNullIfNotEstablished will auto establish unless returnNullIfNotEstablished is true and autoestablish is false
     */
    abstract ContextFrame<C> getFrameAndEstablishIfNecessary(boolean getLatest, boolean returnNullIfNotEstablished);

    /**
     * Gets the context local instance of this class
     */
    protected final <T> T getContextLocal(ContextLocal<T> local) {
        // The local must belong to this provider; with assertions off a foreign local is read from
        // this provider's frame.
        assert(local.getProvider() == this) : "Programmer error. Wrong Context Local being queried";

        // Passing false means an unestablished context either auto-establishes or throws; a null
        // frame never comes back here.
        ContextFrame<C> frame = getFrameAndEstablishIfNecessary(local.isContextSpecific(), false);
        return frame.get(local);
    }

    /**
     * Gets an entry within a context local but without creating the context local variable, will return null
     * if creating the context local variable returns null
     */
    protected final <T> T getContextLocalOrNull(ContextLocal<T> local) {
        assert(local.getProvider() == this) : "Programmer error. Wrong Context Local being queried";

        // Passing true lets an absent, non-auto context yield null instead of throwing.
        ContextFrame<C> frame = getFrameAndEstablishIfNecessary(local.isContextSpecific(), true);
        if (frame == null) return null;
        return frame.get(local);
    }
    /**
     * Returns true is the context local has been initialized
     */
    protected final boolean isContextLocalSet(final ContextLocal<?> local) {
        assert(local.getProvider() == this) : "Programmer error. Wrong Context Local being queried";

        // A frame that has not yet read or set the local reports false, even though get would
        // create it.
        ContextFrame<C> frame = getFrameAndEstablishIfNecessary(local.isContextSpecific(), false);
        return frame.hasValue(local);
    }

    /**
     * Removes a Context Local value if it exists
     */
    protected final void removeContextLocal( final ContextLocal<?> local ) {
        assert(local.getProvider() == this) : "Programmer error. Wrong Context Local being queried";
        final ContextFrame<C> frame = getFrameAndEstablishIfNecessary(local.isContextSpecific(), false);
        frame.remove(local);
    }
    /**
     * Set the context local
     */
    protected final <T> void setContextLocal(final ContextLocal<T> local, final T value) {
        assert(local.getProvider() == this) : "Programmer error. Wrong Context Local being queried";
    
        ContextFrame<C> frame = getFrameAndEstablishIfNecessary(local.isContextSpecific(), false);        
        frame.set(local, value);
    }

    final static class ContextFrame<C extends Context> implements Traceable {
        private final Traceable establishInfo;
        private final C context;
        
        private Map<ContextLocal<?>,Object> localValues;

        public ContextFrame(C context) {
            this(context, false);
        }

        public ContextFrame(C context, boolean getStackTracesForEstablish) {
            this(context, getStackTracesForEstablish, null);
        }

        public ContextFrame(C context, boolean getStackTracesForEstablish, ContextFrame<C> previousFrame) {
            assert context != null : "You cannot establish a null context";
            
            this.context = context;
            // A Traceable context is its own establish record unless stack traces are wanted, in
            // which case a fresh record captures them.
            this.establishInfo = context instanceof Traceable && !getStackTracesForEstablish ? (Traceable) context :
                    new TraceableImpl(getStackTracesForEstablish);
            
            // Only inheritable locals carry over from the previous frame, each transformed by
            // getInheritedValue; the rest start empty.
            if (previousFrame != null && previousFrame.localValues != null) {
                this.localValues = JavaUtil.newMap(8);
                for(Map.Entry<ContextLocal<?>, Object> entry : previousFrame.localValues.entrySet()) {
                    if (entry.getKey() instanceof ContextLocal.InheritableContextLocal) {
                        @SuppressWarnings("unchecked")
                        ContextLocal.InheritableContextLocal<Object,C> icl = (ContextLocal.InheritableContextLocal<Object,C>)entry.getKey();
                        localValues.put(icl, icl.getInheritedValue(entry.getValue(), context, previousFrame.context));
                    }
                }
            }
        }

        public C getContext() {
            return context;
        }

        @Override
        public long getWhenEstablished() {
            return establishInfo.getWhenEstablished();
        }

        @Override
        public StackTraceElement[] getWhereEstablished() {
            return establishInfo.getWhereEstablished();
        }

        @Override
        public String getWhoEstablished() {
            return establishInfo.getWhoEstablished();
        }

        @Override
        public boolean isOwnerThread() {
            return establishInfo.isOwnerThread();
        }

        public final boolean hasValue(ContextLocal<?> clocal) {
            // No map yet means nothing was ever stored.
            return localValues != null ? localValues.containsKey(clocal) : false;
        }

        public <T> T get(ContextLocal<T> local) {
            // The map is made lazily on first access, and the initial value is stored so later
            // reads return the same value.
            if (localValues == null) {
                localValues = JavaUtil.newMap(4);
                T initialValue = local.initialValue();
                localValues.put(local, initialValue);
                return initialValue;
            }
            
            // Look the value up first; containsKey is only needed when the stored value is null.
            @SuppressWarnings("unchecked")
            T result = (T)localValues.get(local);
            if (result != null) return result;
            // A stored null is a real value; without this check it would be replaced by a fresh
            // initial value on every read.
            if (localValues.containsKey(local)) return null;
            
            // We only end up here if the return result is null and the context
            // local doesn't contain a key with null value. Therefore, this is 
            // initialization.
            T initialValue = local.initialValue();
            localValues.put(local, initialValue);
            return initialValue;
        }

        public void remove(ContextLocal<?> local) {
            if (localValues != null) {
                localValues.remove(local);
            }
        }
        
        public <T> void set(ContextLocal<T> local, T value) {
            if (localValues == null) {
                localValues = JavaUtil.newMap(4);
            }
            localValues.put(local, value);
        }

        @Override
        public String toString() {
            return "ContextFrame:" + getContext() + ":" + establishInfo;
        }
        
        public static <IC extends Context> Function<ContextFrame<IC>,IC> getContextTransform() {
            return new Function<ContextFrame<IC>,IC>() {
                @Override
                public IC apply(ContextFrame<IC> context) {
                    return context.getContext();
                }
                
            };
        }

    }

    @Override
    public final long getWhenEstablished() {
        return getEstablishInfo().getWhenEstablished();
    }

    @Override
    public final StackTraceElement[] getWhereEstablished() {
        return getEstablishInfo().getWhereEstablished();
    }

    @Override
    public final String getWhoEstablished() {
        return getEstablishInfo().getWhoEstablished();
    }

    @Override
    public final boolean isOwnerThread() {
        // Checks established first because getEstablishInfo throws when no context is set.
        return established() ? getEstablishInfo().isOwnerThread() : false;
    }
}
