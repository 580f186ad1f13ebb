package lib.context;

/**
 * A provider whose current state can be captured and later put back, for example on another
 * thread.
 */
public interface ContinuableContextProvider<C extends Context> 
        extends ContextProvider<C> {
    
    //Give out a ContextContinuation object, the state of the context at the
    //time, the continuation handle can be used with establishContinuation to
    //restore the state.
    ContextContinuation<C> getContinuation();
    
    //Be very sure the providers state supports what you're doing, like having
    //stackables where the continuable pushes to the bottom of the stack
    void establishContinuation(ContextContinuation<C> continuation);
    
    /**
     * Gives read access to the captured context without establishing it.
     */
    static interface ContextContinuation<T extends Context> {
        public T peek();
    }
}
