package lib.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Identifies a cluster node by a 1-based number. Ids 1 to 16 are shared instances, and higher ones
 * are built fresh each time, so compare with equals rather than ==.
 */
public final class RacNodeId {
    //for efficiency reasons, we'll pre-construct the first 16 nodes of a cluster, sharing them
    //for everyone.

    private static final List<RacNodeId> PRE_CONSTRUCTED;
    public static final int MAX_NUM_RAC_NODES=16;
    
    static {
        List<RacNodeId> preConstructed=new ArrayList<RacNodeId>(MAX_NUM_RAC_NODES);
        for (int i=0; i<MAX_NUM_RAC_NODES; i++) {
            preConstructed.add(new RacNodeId(i+1));
        }
        PRE_CONSTRUCTED=Collections.unmodifiableList(preConstructed);
    }

    /**
     * fromOneBasedIndex(1) maps to index 0, which is node "1". An argument of 0 or less throws.
     */
    public static RacNodeId fromOneBasedIndex(int index) {
        return fromZeroBasedIndex(index - 1);
    }

    public static RacNodeId fromZeroBasedIndex(int index) {
        if (index < 0) throw new IllegalArgumentException(
                    "zero-based index can't be less than zero: " + index);
        if (index < PRE_CONSTRUCTED.size()) {
            return PRE_CONSTRUCTED.get(index);
        } else {
            return new RacNodeId(index + 1);
        }
    }
    
    /**
     * Returns nodes 1..racNodeCount. Below 16 this is an unmodifiable view of the shared list; at
     * 16 and above it is a new modifiable list. A negative count makes subList throw.
     */
    public static List<RacNodeId> allRacNodes(int racNodeCount) {
        if (racNodeCount < PRE_CONSTRUCTED.size()) {
            return PRE_CONSTRUCTED.subList(0, racNodeCount);
        } else {
            //we are needing also a node outside the pre-constructed, so construct it all:
            List<RacNodeId> result=new ArrayList<RacNodeId>(racNodeCount);
            for (int i = 0; i < racNodeCount; i++) {
                result.add(fromZeroBasedIndex(i));
            }
            return result;
        }
    }
    
    private final int oneBasedIndex;

    private RacNodeId(int oneBasedIndex) {
        this.oneBasedIndex=oneBasedIndex;
    }

    public int getZeroBasedIndex() {
        return oneBasedIndex-1;
    }

    public int getOneBasedIndex() {
        return oneBasedIndex;
    }

    //make it possible to use this bean directly as key, it is very likely a map
    //will need to get set up to keep and alter settings for all cluster nodes
    //at once.

    @Override
    public int hashCode() {
        return oneBasedIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RacNodeId other = (RacNodeId) obj;
        return !(this.oneBasedIndex != other.oneBasedIndex);
    }

    @Override
    public String toString() {
        return String.valueOf(getOneBasedIndex());
    }

}
