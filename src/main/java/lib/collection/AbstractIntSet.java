package lib.collection;

/**
 * Skeleton of an IntSet written over iterator(), size() and contains(int). Sets built on it are
 * views, so add is not supported.
 */
public abstract class AbstractIntSet implements IntSet {

    public int[] toArray() {
        int[] result = new int[size()];
        IntIterator i = iterator();
        // The loop stops at size() or when the iterator runs dry. If the set shrinks meanwhile,
        // the unfilled slots stay 0.
        for (int n = 0; n < result.length && i.hasNext(); n++)
            result[n] = i.next();
        return result;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean containsAll(IntSet c) {
        IntIterator i = c.iterator();
        while (i.hasNext()) {
            if (!contains(i.next()))
                return false;
        }
        return true;
    }

    /**
     * Every set built on this class rejects add.
     */
    public boolean add(int value) {
        throw new UnsupportedOperationException();
    }
}
