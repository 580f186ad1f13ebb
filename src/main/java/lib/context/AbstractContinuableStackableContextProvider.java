/*
 * Takes a snapshot of an established provider's context stack as a continuation, and installs it
 * on a thread where this provider has nothing established. A continuation can only be applied to
 * the provider that created it.
 */
package lib.context;

public abstract class AbstractContinuableStackableContextProvider<C extends Context> extends AbstractStackableContextProvider<C> implements ContinuableContextProvider<C> {

    @Override
    public final ContextContinuation<C> getContinuation() {
        // There must be an established stack to capture.
        if (!established()) throw new IllegalStateException("You cannot get a continuation without an established stack");
        return new ContextContinuationImpl<C>(this, getStack());
    }
    @Override
    public final void establishContinuation( ContextContinuation<C> continuation) {
        if (established()) throw new IllegalStateException("You cannot establish a continuation if you the context is already established");
        // Continuations made elsewhere are rejected before the cast below.
        if (!(continuation instanceof ContextContinuationImpl<?>)) throw new IllegalStateException("You cannot use a continuation not provided by this provider");
        // getStack checks that the provider is the same one and returns a new ContextStack built
        // from the saved one.
        setStack(((ContextContinuationImpl<C>)continuation).getStack(this));
    }

    final static class ContextContinuationImpl<T extends Context> implements ContextContinuation<T> {
        private final AbstractStackableContextProvider<T> provider;
        private final ContextStack<T> stack;
        
        ContextContinuationImpl(AbstractStackableContextProvider<T> provider, ContextStack<T> stack) {
            this.provider = provider;
            this.stack = stack;
        }
        
        ContextStack<T> getStack( AbstractStackableContextProvider<T> provider ) {
            if (provider != this.provider) throw new IllegalStateException("You cannot apply a continuation across context boundaries");
            // Builds a new ContextStack on every call, so the same continuation can be established
            // more than once.
            return new ContextStack<>(stack);
        }
        public T peek() {
            // Gives null when no stack was captured.
            return stack != null ? stack.getLastContext() : null;
        }
    }
}
