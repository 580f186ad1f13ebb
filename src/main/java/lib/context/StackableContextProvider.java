package lib.context;

import java.util.List;

/**
 * A provider that keeps a stack of contexts. Pops that take a context check it by identity, not
 * equals, so the caller must pass back the very instance that was pushed.
 */
public interface StackableContextProvider<C extends Context> 
        extends ReleaseableContextProvider<C> {
    
    //will push a new context on the stack
    //CANNOT be called if the stackable does not provide a way to push upon
    //itself.
    public void push(C contextSegment);
    
    //will pop the current parent from the stack. and return the current parent,
    //adjusted to the one now locally top of the stack.
    //the context object will compare its identity with the one passed as the 
    //parameter, and will throw an IllegalStateException if they're not the
    //same object instance
    public C pop(C poppedContext) throws IllegalStateException;
    
    //will pop the current parent from the stack. and 
    //the context object will compare its identity with the one passed as the 
    //parameter, and will throw an IllegalStateException if they're not the
    //same object instance
    public void popIfNotNull(C poppedContext) throws IllegalStateException;
    
    //will pop the current parent from the stack. If there is no more parent
    //after removing the top of the stack, it will return null
    //using this method is probably a design flaw if you're trying to implement
    //this on a stackable provider tree.
    public C pop() throws IllegalStateException;
    
    //will peek the current value of the stack and return null if nothing is
    //there.
    public C peek();

    //will return a immutable list of the different parents of the same type.
    //please note that the actual providers attached to the contexts are the 
    //same providers, but the nodes are not giving you the chance to get the 
    //providers.
    public List<C> getContexts();
}
