package org.onelab.filter;

/**
 * Stand-in for org.onelab.filter.Key (not served on Maven Central): the bytes a filter hashes.
 */
public class Key {
    private final byte[] bytes;

    public Key(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
