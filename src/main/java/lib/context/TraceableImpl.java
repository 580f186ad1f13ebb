/*
 * Captures, when constructed, the time, the current thread's name and id, and optionally its stack
 * trace, as a record of who established a context and where. The fields are final and set only in
 * the constructor. isOwnerThread compares the stored thread id with that of the calling thread.
 */
package lib.context;

import java.util.Date;

import net.jcip.annotations.Immutable;

import shared.util.Debug;

@Immutable
public class TraceableImpl implements Traceable {

    private final long whenEstablished;
    private final String whoEstablished;
    private final StackTraceElement[] whereEstablished;
    private final long ownerThreadId;
    
    /**
     * Must be built on the establishing thread, since every value is read from
     * Thread.currentThread().
     */
    TraceableImpl(boolean keepStackTrace) {
        whenEstablished=System.currentTimeMillis();
        Thread currentThread=Thread.currentThread();
        whoEstablished=currentThread.getName();
        ownerThreadId=currentThread.getId();
        if (keepStackTrace) {
            // Taking a stack trace is optional; when it is not kept, the field is null and
            // toString leaves out the stack trace section.
            whereEstablished=currentThread.getStackTrace();
        } else {
            whereEstablished=null;
        }
    }
    
    @Override
    public long getWhenEstablished() {
        return whenEstablished;
    }

    @Override
    public StackTraceElement[] getWhereEstablished() {
        return whereEstablished;
    }

    @Override
    public String getWhoEstablished() {
        return whoEstablished;
    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder(256);
        sb.append("Established by ").append(whoEstablished).append('\n');
        sb.append("Established at ").append(new Date(whenEstablished)).append('\n');
        if (whereEstablished != null) {
            sb.append("Stacktrace of checkout: ")
                    .append(Debug.formatStackTrace(whereEstablished, 2, 1024, true));
        }
        return sb.toString();
    }

    @Override
    public boolean isOwnerThread() {
        // Compares thread ids rather than names, because several threads can share a name.
        return ownerThreadId == Thread.currentThread().getId();
    }
    
}
