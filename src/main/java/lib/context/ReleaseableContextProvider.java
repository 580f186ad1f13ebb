package lib.context;

import java.util.concurrent.Callable;

/**
 * A provider holding at most one established context at a time. Establishing while one is present
 * throws IllegalStateException.
 */
public interface ReleaseableContextProvider<C extends Context> 
        extends ContextProvider<C>, Establishable {
    
    //establishes the context for this data
    //will throw an IllegalStateException if there's already a context
    public void establish(C contextSegment) throws IllegalStateException;
    
    //releases the last established context
    @Override
    public void release();
    
    //will return a Callable which wraps around the supplied callable.
    //will check the stack of this tree and establish everything till context
    //and then call the target callable.
    //will fail when one or more contexts on the stack are occupied already
    public <V> Callable<V> wrap(C context, final Callable<V> target);
    
}
