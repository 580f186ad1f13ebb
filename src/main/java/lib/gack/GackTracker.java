/*
 * Remembers recently seen gacks by identity, most recent first, and sends each tracked gack
 * through a filter node for that identity, built from one shared filter list. A gack's identity is
 * its trackable id when it has one, otherwise the stack trace of its cause or thrown value.
 * Entries older than the time window are dropped while the list is scanned, and the list is cut
 * back to a maximum length after each insert.
 */
package lib.gack;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class GackTracker
{
    private static class Tracker extends GackFilterNode
    {
        /**
         * Key compared with equals: either the trackable id string or a ComparableThrowable.
         */
        public Object identifier;

        private Tracker(Object identifier, GackFilterList filterList)
        {
            this.identifier=identifier;
            addFilterList(filterList);
        }

        public String getGackTitleName()
        {
            return identifier.toString();
        }
    }

    /**
     * Wraps a stack trace so that two traces with equal frames in the same order are equal and
     * hash alike, which lets a trace act as a tracker key.
     */
    private static class ComparableThrowable
    {
        private final StackTraceElement [] stackTraces;
        private ComparableThrowable(StackTraceElement [] trace)
        {
            stackTraces=trace;
        }

        public boolean equals(Object o)
        {
            if (o!=null && o instanceof ComparableThrowable)
                return Arrays.equals(stackTraces, ((ComparableThrowable)o).stackTraces);
            return false;
        }

        public int hashCode()
        {
            return Arrays.hashCode(stackTraces);
        }

    }

    private final int maxGacksRemembered;       // total number of gacks to remember
    private final int maxTimeRemembered;        // max time in ms to keep gacks

    private final GackFilterList filterList;

    private LinkedList<Tracker> recentGacks=new LinkedList<Tracker>();

    public GackTracker(int maxGacksRemembered, int maxTimeRemembered, GackFilterList filterList)
    {
        this.maxGacksRemembered=maxGacksRemembered;
        this.maxTimeRemembered=maxTimeRemembered;
        this.filterList=filterList;
    }

    void reset()
    {
        recentGacks.clear();
    }

    public void track(BaseGack gack)
    {
        String identifier = gack.getTrackableId();
        if (identifier != null) {
            doTrack(gack, identifier);
        } else {
            doTrack(gack, new ComparableThrowable(gack.getCauseOrThrown().getStackTrace()));
        }
    }

    /**
     * Synchronized because the shared list is scanned, reordered and trimmed. A found tracker
     * keeps its state and moves to the front, so repeat gacks build on the same node.
     */
    private synchronized void doTrack(BaseGack gack, Object identifier)
    {
        Object id = identifier==null ? "" : identifier;

        Tracker tr=null;

        long now=System.currentTimeMillis();

        long expireThresh = now-maxTimeRemembered;

        boolean found=false;
        Iterator it = recentGacks.iterator();
        while(it.hasNext()) {
            tr=(Tracker)it.next();
            // Expired entries are removed during this scan, but the scan stops at the first match,
            // so expired entries behind it stay until a later call reaches them.
            if(tr.lastThrown() < expireThresh)
            {
                it.remove();
                continue;
            }

            if(tr.identifier.equals(id))
            {
                it.remove();
                found=true;
                break;
            }
        }

        if(!found)
            tr = new Tracker(id, filterList);

        // Example with a maximum of 2 and list [A, B]: a new C gives [C, A, B], and the trim below
        // drops B.
        recentGacks.addFirst(tr);

        while(recentGacks.size() > maxGacksRemembered) recentGacks.removeLast();

        tr.doAction(gack);
        gack.setTracked();
    }
}
