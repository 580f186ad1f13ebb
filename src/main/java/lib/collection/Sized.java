package lib.collection;

/**
 * Gives its own weight for size-bounded caches.
 */
public interface Sized {
    /**
     * @return an approximate memory size of this instance
     */
    public int getSize();
}
