/*
 * Reading calls go to the wrapped set unchanged, while add, remove and clear always throw
 * UnsupportedOperationException.
 */
package lib.collection;

/**
 * Read-only view of an IntSet; changes made to the wrapped set stay visible.
 */
public class UnmodifiableIntSet implements IntSet {
    private final IntSet set;

    public UnmodifiableIntSet(IntSet set) {
        this.set = set;
    }

    public int[] toArray() {
        return set.toArray();
    }

    public IntIterator iterator() {
        // The wrapped set's own iterator is returned as is.
        return set.iterator();
    }

    public int size() {
        return set.size();
    }

    public boolean isEmpty() {
        return set.isEmpty();
    }

    public boolean contains(int value) {
        return set.contains(value);
    }

    public boolean containsAll(IntSet c) {
        return set.containsAll(c);
    }

    /**
     * Throws even when value is already present and the set would not change.
     */
    public boolean add(int value) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(int value) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }
}
