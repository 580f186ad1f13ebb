/*
 * Stores one value per cluster node in a plain array indexed by the node's zero-based index, as a
 * compact, fixed replacement for a map keyed by RacNodeId.
 */
package lib.db;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RacNodeIdMap<V> {

    private final V[] array;

    public RacNodeIdMap(RacNodeIdMap<? extends V> copyFrom) {
        this(copyFrom.array);
    }

    public RacNodeIdMap(Map<RacNodeId, ? extends V> copyFrom) {
        int maxIndex=0;
        for (RacNodeId racNode : copyFrom.keySet()) {
            maxIndex=Math.max(maxIndex, racNode.getZeroBasedIndex());
        }
        // Sized to the highest index found, so gaps become null slots. For example, keys 1 and 3
        // (one-based) give an array of length 3 with null in the middle. An empty map still yields
        // length 1.
        array=(V[])new Object[maxIndex + 1];
        for (Map.Entry<RacNodeId, ? extends V> entry : copyFrom.entrySet()) {
            array[entry.getKey().getZeroBasedIndex()]=entry.getValue();
        }
    }

    
    public RacNodeIdMap(V[] copyFrom) {
        // The array is cloned, so later changes to the source array do not show up here.
        this.array=copyFrom.clone();
    }

    public V get(RacNodeId racNode) {
        int index=racNode.getZeroBasedIndex();
        // Nodes outside the array, such as those beyond the highest key given, read as null
        // instead of throwing.
        if (index < 0 || index >= array.length) {
            return null;
        } else {
            return array[index];
        }
    }
    
    public int size() {
        return array.length;
    }
    
    public List<V> values() {
        return Collections.unmodifiableList(Arrays.asList(array)); 
    }
    
}
