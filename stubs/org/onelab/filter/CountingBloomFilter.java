package org.onelab.filter;

/**
 * Stand-in for org.onelab.filter.CountingBloomFilter (not served on Maven Central): a counter per
 * position instead of a bit, incremented by add.
 */
public class CountingBloomFilter extends Filter {
    private final int[] counts;

    public CountingBloomFilter(int vectorSize, int nbHash) {
        super(vectorSize, nbHash);
        counts = new int[vectorSize];
    }

    @Override
    public void add(Key key) {
        for (int position : hash(key))
            counts[position]++;
    }

    @Override
    public boolean membershipTest(Key key) {
        for (int position : hash(key)) {
            if (counts[position] == 0)
                return false;
        }
        return true;
    }
}
