package org.onelab.filter;

import java.util.BitSet;

/**
 * Stand-in for org.onelab.filter.BloomFilter (not served on Maven Central): a bit vector of
 * vectorSize bits with nbHash positions per key.
 */
public class BloomFilter extends Filter {
    private final BitSet bits;

    public BloomFilter(int vectorSize, int nbHash) {
        super(vectorSize, nbHash);
        bits = new BitSet(vectorSize);
    }

    @Override
    public void add(Key key) {
        for (int position : hash(key))
            bits.set(position);
    }

    @Override
    public boolean membershipTest(Key key) {
        for (int position : hash(key)) {
            if (!bits.get(position))
                return false;
        }
        return true;
    }
}
