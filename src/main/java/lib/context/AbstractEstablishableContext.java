/*
 * Base context that is always established, has a no-op release, and answers every establish-trace
 * query from a TraceableImpl. That TraceableImpl is created in the constructor, so the recorded
 * time, thread and optional stack trace are those of construction.
 */
package lib.context;

public abstract class AbstractEstablishableContext implements Context, Establishable {
    private final TraceableImpl establishDelegate;
    
    public AbstractEstablishableContext(boolean keepStackTrace) {
        establishDelegate = new TraceableImpl(keepStackTrace);
    }

    @Override
    public boolean established() { return true; }
    @Override
    public void release() { }
    @Override
    public long getWhenEstablished() {
        return establishDelegate.getWhenEstablished();
    }
    @Override
    public StackTraceElement[] getWhereEstablished() {
        return establishDelegate.getWhereEstablished();
    }
    @Override
    public String getWhoEstablished() {
        return establishDelegate.getWhoEstablished();
    }
    @Override
    public boolean isOwnerThread() {
        return establishDelegate.isOwnerThread();
    }
    
    /**
     * Subclasses can hand out this delegate to share the construction-time trace.
     */
    protected Traceable getTraceableDelegate() {
        return establishDelegate;
    }

}
