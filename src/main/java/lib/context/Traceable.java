package lib.context;

/**
 * Records where, when and by which thread something was established, for diagnostics.
 */
public interface Traceable {
    
    /**
     * Epoch milliseconds. Contexts.getCheckoutInfo treats -1 as no time recorded.
     */
    long getWhenEstablished();
    
    String getWhoEstablished();
    
    StackTraceElement[] getWhereEstablished();
    
    //will return whether the thread executing the method has been the thread
    //to establish this context.
    boolean isOwnerThread();
}
