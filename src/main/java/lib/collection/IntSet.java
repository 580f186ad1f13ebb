package lib.collection;

/**
 * Set of primitive ints with no boxing.
 */
public interface IntSet {

    int[] toArray();

    IntIterator iterator();

    /**
     * Returns the number of entries in the set.
     * 
     * @return number of entries in this set.
     */
    int size();

    /**
     * Returns <tt>true</tt> if the set contains no entries.
     * 
     * @return <tt>true</tt> if the set contains no entries, <tt>false</tt> otherwise
     */
    boolean isEmpty();

    /**
     * Returns <tt>true</tt> if the set contains the specified value.
     * 
     * @return <tt>true</tt> if the set contains the specified value.
     */
    boolean contains(int value);

    /**
     * Membership test against every value of another IntSet.
     */
    boolean containsAll(IntSet c);

    boolean add(int value);

    boolean remove(int value);

    void clear();
}
