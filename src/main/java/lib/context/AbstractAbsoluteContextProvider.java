/*
 * Keeps one ContextFrame per thread in a ThreadLocal, with no stack, so establishing replaces the
 * frame and releasing clears it. When nothing is established, get and
 * getFrameAndEstablishIfNecessary fall back to getInitialValue and may auto-establish that value.
 * The inner wrapper runs a callable under a given context and then puts the caller's earlier
 * context back.
 */
package lib.context;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.concurrent.Callable;

public abstract class AbstractAbsoluteContextProvider<C extends Context> extends AbstractContextProvider<C> {
    
    private ThreadLocal<ContextFrame<C>> tl = new ThreadLocal<>();
    
    protected AbstractAbsoluteContextProvider() {}

    @Override
    public boolean established() {
        return tl.get() != null;
    }

    @Override 
    public C get() {
        final ContextFrame<C> current = tl.get();
        if (current != null) return current.getContext();
        C value = getInitialValue();
        // A null initial value means there is nothing to fall back to, so the caller gets the
        // not-established exception.
        if (value == null) throw notEstablishedEx();
        // current is always null here, and checkEstablished is false, so the reestablish check in
        // establish is skipped.
        if (shouldAutoEstablish()) establish(value, false, current);
        return value;
    }

    @Override
    @NonNull
    ContextFrame<C> getFrameAndEstablishIfNecessary(final boolean getLatest,final boolean returnNullIfNotEstablished) {
        final ContextFrame<C> current = tl.get();
        if (current != null) return current;
        C value = getInitialValue();
        if (value == null) {
            if (returnNullIfNotEstablished) return null;
            throw notEstablishedEx();
        }
        
        if (shouldAutoEstablish()) {
            establish(value, false, null);
            // Reads the ThreadLocal again to return the frame that establishRaw just stored.
            return tl.get();
        }
        
        // If auto-establish is off, an available initial value is still not used; the result is
        // the same as when no value exists.
        if (returnNullIfNotEstablished) return null;
        throw notEstablishedEx();
    }

    @Override
    public Traceable getEstablishInfo() {
       ContextFrame<C> current = tl.get();
       if (current == null) throw notEstablishedEx();
       return current;
    }

    @Override
    void establishRaw(final C context, @SuppressWarnings("unused") Object handle) {
        // The handle is ignored. Each call builds a fresh frame with no previous frame, so
        // context-local values from any earlier frame on this thread are dropped.
        tl.set(new ContextFrame<>(context, getStackTracesForEstablish()));
    }

    @Override
    protected void release() {
        final ContextFrame<C> frame = tl.get();
        // onRelease runs before the frame is removed, so the callback can still see the
        // established context.
        if (frame != null && frame.getContext() instanceof ReleaseableContext) ((ReleaseableContext)frame.getContext()).onRelease();
        tl.remove();
    }

    @Override
    final Throwable releaseFully(Throwable previousEx) {
        // If release throws, for example from onRelease, that exception replaces previousEx. The
        // finally block clears the ThreadLocal even in that case.
        try {
            release();
        } catch (Throwable e) {
            return e;
        } finally {
            tl.remove();
        }
        return previousEx;
    }
    
    /**
     * Clears the frame without calling onRelease on a ReleaseableContext.
     */
    protected void releaseWithoutCallbacks() {
        tl.remove();
    }
    protected <V> Callable<V> wrap( final C context, final Callable<V> callable ) {
        return new AbsoluteContextWrapper<>( context, callable );
    }

    final class AbsoluteContextWrapper<V> implements Callable<V> {

        private final Callable<V> callable;
        private final C context;

        AbsoluteContextWrapper( final C context, final Callable<V> callable ) {
            this.callable = callable;
            this.context = context;
        }

        @Override
        public V call() throws Exception {
            // The earlier context is released first so that the checked establish below does not
            // reject it as a reestablish. It is restored after the call in a fresh frame, which
            // drops its previous context-local values.
            C oldContext = established() ? get() : null;
            if (oldContext != null) release();
            establish(context, true, null);
            try {
                return callable.call();
            } finally {
                // Runs even when the callable throws, so the wrapped context never outlives the
                // call.
                release();
                if (oldContext != null) {
                    establish(oldContext, true, null);
                }
            }
        }

    }
}
