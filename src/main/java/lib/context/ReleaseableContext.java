package lib.context;

/**
 * A context told when it is established and released, so it can set up or tear down its own state.
 */
public interface ReleaseableContext extends Context {
    
    //will be called from within the returned value of context.establish()
    public void onEstablish();
    
    //will be called before the actual release happens, will be executed 
    //in the same thread the context was established.
    public void onRelease();
    
    /**
     * Context held on a stack. The callbacks fire in this order: onPush on push, onPop before the
     * pop, then onReestablish with the new top, or null once the stack is empty.
     */
    public static interface Stackable<T extends Context> extends ReleaseableContext {
        
        //will be called whenever the contextprovider gets a push call.
        //will be called within the push call.
        public void onPush(T context);
        
        //will be called just before the pop itself will be called
        //will be called within the pop call.
        public void onPop(T context);
        
        //will be called just after the pop, the context is the new peek after 
        //the pop. this will just before the release call is made on the
        //ReleaseableContextProvider. If after the pop the stack is empty, this
        //will be called with null
        //will be called within the release call.
        public void onReestablish(T context);
    }
}
