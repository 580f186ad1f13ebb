package org.onelab.filter;

import com.google.common.hash.Hashing;

/**
 * Stand-in for org.onelab.filter.Filter (not served on Maven Central): the base of the Bloom
 * filters. The nbHash positions of a key come from Guava's 128-bit murmur3 hash split into two
 * halves (h1 + i * h2, modulo vectorSize).
 */
public abstract class Filter {
    protected final int vectorSize;
    protected final int nbHash;

    protected Filter(int vectorSize, int nbHash) {
        this.vectorSize = vectorSize;
        this.nbHash = nbHash;
    }

    public abstract void add(Key key);

    public abstract boolean membershipTest(Key key);

    protected int[] hash(Key key) {
        byte[] h = Hashing.murmur3_128().hashBytes(key.getBytes()).asBytes();
        long h1 = 0;
        long h2 = 0;
        for (int i = 0; i < 8; i++) {
            h1 |= (h[i] & 0xffL) << (8 * i);
            h2 |= (h[i + 8] & 0xffL) << (8 * i);
        }
        int[] positions = new int[nbHash];
        for (int i = 0; i < nbHash; i++)
            positions[i] = (int) Math.floorMod(h1 + i * h2, (long) vectorSize);
        return positions;
    }
}
