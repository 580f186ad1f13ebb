package lib.util;

/**
 * Wrapper that keeps track of the number of clients that are referencing a particular item. When
 * the reference count drops to zero, it calls the finalRelease() method.
 */
public abstract class RefCount<T>
{
    private final T item;
    private int refCount;

    /**
     * Wraps the item, sets reference count to 1.
     *
     * @param item
     *            to wrap
     */
    public RefCount(T item)
    {
        this.item = item;
        // The creator holds the first reference and must release it like any other.
        this.refCount = 1;
    }


    /**
     * Not synchronized itself; it is called only from synchronized methods that already hold the
     * lock.
     */
    private void checkNotReleased()
    {
        if (refCount == 0) {
            throw new AlreadyReleasedException();
        }
    }


    /**
     * Increases refCount by 1. Throws an AlreadyReleasedException if the refCount is already 0.
     */
    public synchronized void addRef()
    {
        checkNotReleased();
        refCount++;
    }


    /**
     * Decreases refCount by 1. When refCount hits zero, the finalRelease() method is called on the
     * item.
     */
    public synchronized void release()
    {
        checkNotReleased();
        // finalRelease runs once, under this object's lock; every later addRef, release or getItem
        // throws.
        if (--refCount == 0) {
            finalRelease(item);
        }
    }

    /**
     * Increments refCount, returns item.
     */
    public T getItem()
    {
        // Each getItem call counts as a reference and needs a matching release.
        addRef();
        return item;
    }

    /**
     * Subclasses must implement to release the wrapped item once the reference count hits zero.
     */
    protected abstract void finalRelease(T item);


    protected synchronized int getCurrentCount()
    {
        return refCount;
    }



    public static class AlreadyReleasedException extends RuntimeException
    {
        AlreadyReleasedException()
        {
            super("attempt to operate on a RefCount object that's already been finalReleased");
        }
    }
}
